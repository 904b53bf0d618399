/*
 * Shows and edits the logged-in user's profile: avatar, nickname, email and masked mobile, plus
 * entries for password management and logout. initViews fills the rows from the session's
 * UserEntity and the launching Intent. If no avatar bitmap is held yet, it starts a background
 * thread that downloads the photo and posts it back through uiHandler. Row clicks open edit
 * screens, and their results return to onActivityResult by request code, which refreshes the text
 * or, for a new photo, shows it and starts ThreadUpdataInfo to upload it; UserCenterHandler hides
 * the loading dialog when that thread reports back. Logout passes through a confirmation dialog,
 * then a POST whose onRequestFinish clears the session and returns to the main screen.
 */
package cn.dravadex.app.modules.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapUtil;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.ActionSheetDialog;
import cn.dravadex.app.control.ActionSheetDialog.ButtonStyle;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.imagepicker.utils.ChoosePhoto;
import cn.dravadex.app.imagepicker.utils.SDCardImageLoader;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.service.upload.ThreadUpdataInfo;
import cn.dravadex.app.widgets.RoundImageView;
import cn.dravadex.app.modules.common.activity.TakePhotoActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.util.DensityUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class A_MineUserCenterActivity extends BaseActivity implements
		OnClickListener, MApiRequestHandler {
	private ImageView backView;
	private TextView nicknameView, emailView, mobileView;
	private Button exitButton;
	private RoundImageView avatarView;
	private RelativeLayout photoLayout, nicknameLayout, emailLayout,
			mobileLayout;
	private TextView pwdManageView;
	/**
	 * 10001 is the code sent to TakePhotoActivity, and its result is read as a "photoPath" file
	 * path. Results arriving with 10002 are handed to imageHelper's callback, which must supply
	 * both a "bitmap" and a "file" entry before anything happens.
	 */
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 10001;
	private static final int REQUEST_CODE_TAKE_PHOTO = 10002;
	private ChoosePhoto imageHelper;
	private A_LoadingDialog loadingDialog;
	private UserCenterHandler userCenterHandler;
	private UserEntity userInfo;
	private String nickName;
	/**
	 * Package-private because CancelOrderListener reads it on its worker thread. When the
	 * "userPhoto" extra is non-empty it takes priority over the session's photo URL.
	 */
	String userPhoto;
	private SDCardImageLoader photoPicker;
	/**
	 * Created while the activity is constructed on the main thread, so anything posted to it runs
	 * on the UI thread; the download thread relies on this to touch avatarView.
	 */
	Handler uiHandler = new Handler();
	
	private String phone;
	int stateFlag = 0;
	int defaultFlag = 1;
	
	private void initViews() {
		// Decodes gallery images to roughly a 116dp square, the avatar's display size; at density
		// 2 that is about 232px per side.
		photoPicker = new SDCardImageLoader(this,
				DensityUtil.dip2px(mContext, 116.0f),
				DensityUtil.dip2px(mContext, 116.0f));
		loadingDialog = new A_LoadingDialog(this);
		userCenterHandler = new UserCenterHandler(this);
		photoLayout = (RelativeLayout) this.findViewById(R.id.rlUserPhoto);
		avatarView = (RoundImageView) this.findViewById(R.id.ivUserPhoto);
		pwdManageView = (TextView) findViewById(R.id.tvPwdManage);
		backView = (ImageView) this.findViewById(R.id.ivBack);
		nicknameView = (TextView) this.findViewById(R.id.tvNickName);
		nicknameLayout = (RelativeLayout) this.findViewById(R.id.rlNickname);
		exitButton = (Button) this.findViewById(R.id.btnExitLogin);
		imageHelper = new ChoosePhoto(this, "DCIM/Camera");
		// Assumes a logged-in session: the entity is dereferenced on the next line with no null
		// check.
		userInfo = AppSession.getInstance().getLoginInfo();
		int isBind = userInfo.getIsValidMobile();
		String email = userInfo.getEmail();
		phone = userInfo.getMobile();
		emailView = (TextView) this.findViewById(R.id.tvEmail);
		mobileView = (TextView) this.findViewById(R.id.tvMobile);
		emailLayout = (RelativeLayout) this.findViewById(R.id.rlEmail);
		mobileLayout = (RelativeLayout) this.findViewById(R.id.rlMobile);
		// The number is masked only when bound (1) and longer than 7 characters, keeping the first
		// 3 and everything from index 7, so 13812345678 becomes 138****5678. If it is bound but
		// the number is shorter, the layout's default text stays.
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
		// On a fresh onCreate no bitmap has been set yet, so the download thread runs; it fills
		// avatarBitmap so the image is not fetched twice.
		if (avatarBitmap != null) {
			avatarView.setImageBitmap(avatarBitmap);
		} else
		    new Thread(new CancelOrderListener(this)).start();
		
		// Configures the inherited dialog once; only the right button has a listener, and it
		// performs the logout, while the left button just closes.
		mCustomAlertDialog.setMessage("是否确认注销账户？");
		mCustomAlertDialog.setLeftButton("取消", null);
		mCustomAlertDialog.setRightButton("确定", new SendSmsListener(this));
	
	}
	
	/**
	 * POST with no arguments; the outcome arrives at this activity's MApiRequestHandler callbacks
	 * below.
	 */
	final void logout(){
		MApiRequest req = MApiHelper.mapiPostArgs(mContext, URLConfig.URL_API_HOST +
				"/usercenter/logout_1_0.ashx", (String[]) null);
		mapiService().exec(req, this);
	}

	

	protected Bitmap avatarBitmap;

	@Override
	public void onRequestStart(MApiRequest req) {
		
	}

	@Override
	public void onRequestProgress(MApiRequest req, int current, int total) {
		
	}

	@Override
	public void onRequestFailed(MApiRequest req, MApiResponse resp) {
		
	}

	/**
	 * Any finished request counts as a successful logout: the login flag and stored session are
	 * cleared before the main screen opens on the "tag3" tab. onRequestFailed is empty, so a
	 * failed call leaves the screen as it is.
	 */
	@Override
	public void onRequestFinish(MApiRequest req, MApiResponse resp) {
		showToast("注销成功！");
		IntentUtils.setLoginStatus(mContext, false);
		AppSession.getInstance().cleanLoginInfo(mContext);
		UIHelper.showMain(this, "tag3");
		finish();
	}

	/**
	 * Receives reports from the ThreadUpdataInfo upload. Message 400 carries an error text in obj,
	 * which is toasted; every message, whatever its code, hides the loading dialog.
	 */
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

		// Cancelled or failed returns are ignored, so the displayed values stay unchanged.
		if (resultCode == Activity.RESULT_OK) {

			// The edited nickname or email is read back from the session rather than from the
			// result Intent, and its colour switches from the gray placeholder to normal content.
			if (requestCode == 2) {
				if (data != null) {
					int type = data.getIntExtra("reviseType", -1);
					// 0为修改昵称，1为修改邮箱
					if (type == 0) {
						nickName = AppSession.getInstance().getLoginInfo().getNickName();
						nicknameView.setText(nickName);
						nicknameView.setTextColor(getResources().getColor(
								R.color.content_color));
					} else if (type == 1) {
						emailView.setText(AppSession.getInstance().getLoginInfo().getEmail());
						emailView.setTextColor(getResources().getColor(
								R.color.content_color));
					}
				}

			} else if (requestCode == 1) {
				
			} else if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
				// Path from the in-app camera screen: the picture is shown at once through
				// photoPicker, then compressed by imageHelper into a smaller file and uploaded
				// along with the current nickname. The upload only starts while the activity is
				// not finishing.
				if (data != null) {
					String avatarPath = data.getStringExtra("photoPath");
					if (!StringUtils.isEmpty(avatarPath)) {
						final File avatarFile = new File(avatarPath);
						if (avatarFile.exists()) {
						
							photoPicker.loadImage(3, avatarPath, avatarView);
							Map<String, String> infoMap = new HashMap<String, String>();
							infoMap.put("nickname", nickName);
							String imgUrl = avatarPath;
							ArrayList<File> imgList = new ArrayList<File>();
							if (avatarFile != null) {
								File avatarImg = imageHelper.CompressFileToSmallFile(imgUrl);
								imgList.add(avatarImg);
							}
							if (!isFinishing() && loadingDialog != null) {
								loadingDialog.show();
								ThreadUpdataInfo task = new ThreadUpdataInfo(
										this, userCenterHandler, infoMap,
										imgList, URLConfig.URL_API_HOST
												+ "/usercenter/myinfomanage_1_0.ashx");
								task.start();
							}
						}
					}
				}

			} else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				// Here the image is cropped to a square and then rounded with a radius of half its
				// width, so a 300px square gets radius 150, which yields a circle. avatarBitmap
				// keeps the uncropped bitmap, and the file from the callback is uploaded without
				// compressing.
				if (data != null) {
					HashMap<String, Object> result = imageHelper.setCallback().getResult(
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
									ThreadUpdataInfo task = new ThreadUpdataInfo(
											this, userCenterHandler, infoMap,
											imgList, URLConfig.URL_API_HOST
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
		// The photo row opens a two-item sheet: the first item is the camera screen (HideTipTask),
		// the second is the gallery (ChoosePhotoListener).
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
			// The bound state is read live from the session, not from the values cached in
			// initViews. A bound user goes to the change-mobile screen with the current number;
			// otherwise the register screen opens with false.
			if (AppSession.getInstance().getLoginInfo().getIsValidMobile() == 1) {
				IntentUtils.toChangeMobile(mContext, AppSession.getInstance().getLoginInfo().getMobile());
			} else
				UIHelper.showRegister(this, false);
			break;
		case R.id.tvPwdManage:
			// Password management needs both a bound mobile and a non-empty number; otherwise the
			// user is sent to register a mobile first.
			if (AppSession.getInstance().getLoginInfo().getIsValidMobile() == 1
					&& !StringUtils.isEmpty(AppSession.getInstance().getLoginInfo()
							.getMobile()))
				IntentUtils.toActivity(mContext, PS_PassWordManageActivity.class);
			else
				UIHelper.showRegister(this, false);
			break;
		// recordExitLogin runs when the dialog is shown, before the user confirms or cancels.
		case R.id.btnExitLogin:
			mCustomAlertDialog.show();
			IntentUtils.recordExitLogin(mContext);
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
		// Dismissing here keeps the loading dialog from outliving the activity's window, which
		// Android would report as a leaked window.
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/** Loads the user's photo off the main thread and shows it when it arrives. */
	static class CancelOrderListener implements Runnable {
		private final A_MineUserCenterActivity activity;

		CancelOrderListener(A_MineUserCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the worker thread started in initViews. If both the extra and the session
			// URL are empty, nothing is loaded. Network access and decoding stay on this thread,
			// and only the field assignment and setImageBitmap are posted to the UI thread. A
			// stream that does not decode gives a null bitmap and is ignored, and any exception is
			// only printed.
			String url = StringUtils.isEmpty(activity.userPhoto)
					? AppSession.getInstance().getLoginInfo().getUserPhoto() : activity.userPhoto;
			if (StringUtils.isEmpty(url))
				return;
			try {
				InputStream in = new URL(url).openStream();
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap != null)
					activity.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							activity.avatarBitmap = bitmap;
							activity.avatarView.setImageBitmap(bitmap);
						}
					});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The confirmed log out. */
	static class SendSmsListener implements OnClickListener {
		private final A_MineUserCenterActivity activity;

		SendSmsListener(A_MineUserCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the confirmation before the request starts, so it is not left on screen while
			// onRequestFinish finishes the activity.
			activity.mCustomAlertDialog.dismiss();
			activity.logout();
		}
	}

	/** "拍照": the app's camera screen answers with "photoPath". */
	static class HideTipTask implements ActionSheetDialog.OnSheetItemClickListener {
		private final A_MineUserCenterActivity activity;

		HideTipTask(A_MineUserCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			// Because this uses REQUEST_CODE_CHOOSE_PHOTO, the camera result goes to the
			// "photoPath" branch of onActivityResult, not the REQUEST_CODE_TAKE_PHOTO branch.
			activity.startActivityForResult(new Intent(activity, TakePhotoActivity.class), REQUEST_CODE_CHOOSE_PHOTO);
		}
	}

	/** "从相册中选择": the system gallery; the picture comes back to the photo helper's callback. */
	static class ChoosePhotoListener implements ActionSheetDialog.OnSheetItemClickListener {
		private final A_MineUserCenterActivity activity;

		ChoosePhotoListener(A_MineUserCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(int which) {
			activity.imageHelper.doChoosePhoto();
		}
	}
}
