package cn.dravadex.app.modules.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.api.request.RequestFactory;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.ApiConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapUtil;
import cn.dravadex.app.common.DensityUtils;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.ActionSheetDialog;
import cn.dravadex.app.control.ActionSheetDialog.ButtonStyle;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.UserInfo;
import cn.dravadex.app.imagepicker.util.CameraHelper;
import cn.dravadex.app.imagepicker.util.ImageLoader2;
import cn.dravadex.app.network.upload.MultipartUploadTask;
import cn.dravadex.app.widgets.RoundImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class A_MineUserCenterActivity extends BaseActivity implements
		OnClickListener, ApiCallback {
	private ImageView backView;
	private TextView nicknameView, emailView, mobileView;
	private Button exitButton;
	private RoundImageView avatarView;
	private RelativeLayout photoLayout, nicknameLayout, emailLayout,
			mobileLayout;
	private TextView pwdManageView;
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 10001;
	private static final int REQUEST_CODE_TAKE_PHOTO = 10002;
	private CameraHelper imageHelper;
	private LoadingDialog loadingDialog;
	private UserCenterHandler userCenterHandler;
	private UserInfo userInfo;
	private String nickName;
	String userPhoto;
	private ImageLoader2 photoPicker;
	Handler uiHandler = new Handler();
	
	private String phone;
	int stateFlag = 0;
	int defaultFlag = 1;
	
	private void initViews() {
		photoPicker = new ImageLoader2(this,
				DensityUtils.dip2px(context, 116.0f),
				DensityUtils.dip2px(context, 116.0f));
		loadingDialog = new LoadingDialog(this);
		userCenterHandler = new UserCenterHandler(this);
		photoLayout = (RelativeLayout) this.findViewById(R.id.rlUserPhoto);
		avatarView = (RoundImageView) this.findViewById(R.id.ivUserPhoto);
		pwdManageView = (TextView) findViewById(R.id.tvPwdManage);
		backView = (ImageView) this.findViewById(R.id.ivBack);
		nicknameView = (TextView) this.findViewById(R.id.tvNickName);
		nicknameLayout = (RelativeLayout) this.findViewById(R.id.rlNickname);
		exitButton = (Button) this.findViewById(R.id.btnExitLogin);
		imageHelper = new CameraHelper(this, "DCIM/Camera");
		userInfo = AppSession.getInstance().getUserInfo();
		int isBind = userInfo.getIsBind();
		String email = userInfo.getEmail();
		phone = userInfo.getMobile();
		emailView = (TextView) this.findViewById(R.id.tvEmail);
		mobileView = (TextView) this.findViewById(R.id.tvMobile);
		emailLayout = (RelativeLayout) this.findViewById(R.id.rlEmail);
		mobileLayout = (RelativeLayout) this.findViewById(R.id.rlMobile);
		if (isBind == 1) {
			if (!StringUtils.isEmpty(phone) && phone.length() > 7) {
				mobileView.setText(phone.substring(0, 3) + "****"
						+ phone.substring(7));
				mobileView.setTextColor(getResources().getColor(
						R.color.content_color));
			}

		} else {
			mobileView.setText("未设置");
			mobileView.setTextColor(getResources().getColor(
					R.color.content_gray));
		}
		if (StringUtils.isEmpty((email))) {
			emailView.setText("未设置");
			emailView.setTextColor(getResources().getColor(
					R.color.content_gray));

		} else {
			emailView.setText(email);

		}
		mobileLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		userPhoto = this.getIntent().getStringExtra("userPhoto");
		nickName = this.getIntent().getStringExtra("nickName");
		if (StringUtils.isEmpty(nickName)) {
			nicknameView.setText("未设置");
			nicknameView.setTextColor(getResources().getColor(
					R.color.content_gray));
		} else {
			nicknameView.setText(nickName);
		}
		backView.setOnClickListener(IntentUtils.getBackListener(this));
		exitButton.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		pwdManageView.setOnClickListener(this);
		if (avatarBitmap != null) {
			avatarView.setImageBitmap(avatarBitmap);
		} else
		    new Thread(new CancelOrderListener(this)).start();
		
		confirmDialog.setMessage("是否确认注销账户？");
		confirmDialog.setNegativeButton("取消", null);
		confirmDialog.setPositiveButton("确定", new SendSmsListener(this));
	
	}
	
	final void logout(){
		Request req = RequestFactory.createRequest(context, ApiConfig.BASE_URL +
				"/usercenter/logout_1_0.ashx", (String[]) null);
		getRequestService().exec(req, this);
	}

	

	protected Bitmap avatarBitmap;

	@Override
	public void onRequestStart(Request req) {
		
	}

	@Override
	public void onRequestProgress(Request req, int total, int complete) {
		
	}

	@Override
	public void onRequestError(Request req, Response resp) {
		
	}

	@Override
	public void onRequestSuccess(Request req, Response resp) {
		showToast("注销成功！");
		IntentUtils.setLoginStatus(context, false);
		AppSession.getInstance().clearUser(context);
		IntentUtils.toMainTab(this, "tag3");
		finish();
	}

	class UserCenterHandler extends Handler {
		WeakReference<Context> contextRef;

		UserCenterHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
				showToast(msg.obj.toString());
				break;
			}
			((A_MineUserCenterActivity) contextRef.get()).loadingDialog.hide();
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == 2) {
				if (data != null) {
					int type = data.getIntExtra("reviseType", -1);
					// 0为修改昵称，1为修改邮箱
					if (type == 0) {
						nicknameView.setText(AppSession.getInstance().getUserInfo().getNickName());
						nicknameView.setTextColor(getResources().getColor(
								R.color.content_color));
					} else if (type == 1) {
						emailView.setText(AppSession.getInstance().getUserInfo().getEmail());
						emailView.setTextColor(getResources().getColor(
								R.color.content_color));
					}
				}

			} else if (requestCode == 1) {
				
			} else if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
				if (data != null) {
					String avatarPath = data.getStringExtra("photoPath");
					if (!StringUtils.isEmpty(avatarPath)) {
						final File avatarFile = new File(avatarPath);
						if (avatarFile.exists()) {
						
							photoPicker.displayImage(3, avatarPath, avatarView);
							Map<String, String> infoMap = new HashMap<String, String>();
							infoMap.put("nickname", nickName);
							String imgUrl = avatarPath;
							ArrayList<File> imgList = new ArrayList<File>();
							if (avatarFile != null) {
								File avatarImg = imageHelper.compressImage(imgUrl);
								imgList.add(avatarImg);
							}
							if (!isFinishing() && loadingDialog != null) {
								loadingDialog.show();
								MultipartUploadTask task = new MultipartUploadTask(
										this, userCenterHandler, infoMap,
										imgList, ApiConfig.BASE_URL
												+ "/usercenter/myinfomanage_1_0.ashx");
								task.start();
							}
						}
					}
				}

			} else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				if (data != null) {
					HashMap<String, Object> result = imageHelper.getPhotoHandler().handleResult(
							requestCode, resultCode, data);
					if (result != null && result.get("bitmap") != null
							&& result.get("file") != null) {
						avatarBitmap = (Bitmap) result.get("bitmap");
						File avatarFile = (File) result.get("file");
						Bitmap avatarTemp = BitmapUtil.cropSquare(avatarBitmap);
						if (avatarTemp != null) {
							// 以宽度一半为圆角半径，裁剪为圆形头像
							Bitmap scaledBmp = BitmapUtil.toRoundCorner(avatarTemp,
									avatarTemp.getWidth(), avatarTemp.getWidth(),
									avatarTemp.getWidth() / 2.0f);
							if (scaledBmp != null) {
								avatarView.setImageBitmap(scaledBmp);
								Map<String, String> infoMap = new HashMap<String, String>();
								infoMap.put("nickname", nickName);
								ArrayList<File> imgList = new ArrayList<File>();
								if (avatarFile != null) {
									imgList.add(avatarFile);
								}
								if (!isFinishing() && loadingDialog != null) {
									loadingDialog.show();
									MultipartUploadTask task = new MultipartUploadTask(
											this, userCenterHandler, infoMap,
											imgList, ApiConfig.BASE_URL
													+ "/usercenter/myinfomanage_1_0.ashx");
									task.start();
								}
							}
						}
					}
				}
			} else if (requestCode == 4) {
				if (data != null) {
					String changePhone = data
							.getStringExtra("Mobile");
					if (!StringUtils.isEmpty(changePhone)) {

						mobileView.setText(changePhone.substring(0, 3)
								+ "****" + changePhone.substring(7));
						mobileView.setTextColor(getResources().getColor(
								R.color.content_color));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.rlUserPhoto:
			new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ButtonStyle.Blue, new HideTipTask(this))
					.addSheetItem("从相册中选择", ButtonStyle.Blue, new ChoosePhotoListener(this)).show();
			break;
		case R.id.rlNickname:
			IntentUtils.toReviseInfo(this, 0);
			break;
		case R.id.rlEmail:
			IntentUtils.toReviseInfo(this, 1);
			break;
		case R.id.rlMobile:
			if (AppSession.getInstance().getUserInfo().getIsBind() == 1) {
				IntentUtils.toChangeMobile(context, AppSession.getInstance().getUserInfo().getMobile());
			} else
				IntentUtils.toBindMobile(this, false);
			break;
		case R.id.tvPwdManage:
			if (AppSession.getInstance().getUserInfo().getIsBind() == 1
					&& !StringUtils.isEmpty(AppSession.getInstance().getUserInfo()
							.getMobile()))
				IntentUtils.toActivity(context, PS_PassWordManageActivity.class);
			else
				IntentUtils.toBindMobile(this, false);
			break;
		case R.id.btnExitLogin:
			confirmDialog.show();
			IntentUtils.recordExitLogin(context);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_usercenter);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
