/*
 * Shows the signed-in user's profile page: the nickname and avatar URL come from the launching
 * intent, and rows open a nickname editor, an account detail page, a camera-or-album action sheet
 * and a logout confirmation. onCreate builds the dialogs, picker, API client and upload listener
 * that onClick and onActivityResult use later, so those handlers depend on it having run first. A
 * nickname edit comes back through onActivityResult under SET_USER_NICKNAME and updates the
 * nickName field. A picked photo is cropped to a circle, shown at once, and uploaded together with
 * that nickname through UploadTask.
 */
package cn.dravadex.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.ActionSheetBuilder;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.PhotoPicker;
import cn.dravadex.app.control.SheetColor;
import cn.dravadex.app.task.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 用户资料编辑页面
 */
public class A_MineUserCenterActivity extends BaseActivity implements View.OnClickListener{

	// 页面上用到的成员变量（View等）
	private ImageView backView;
	ImageView userPhotoView;
	private TextView nicknameView;
	private Button exitLoginButton;
	private RelativeLayout userPhotoLayout;
	private RelativeLayout nicknameLayout;
	private TextView accountInfoView;

	LoadingDialog loadingDialog;
	ApiClient apiClient;
	private UploadListener uploadListener;
	AppApplication app;

	PhotoPicker imageChooser;
	private String nickName;
	protected Bitmap userPhotoBitmap;
	String userPhotoUrl;
	/**
	 * Request code for the nickname editor; onActivityResult compares against it to tell that
	 * result apart from the photo picker's request codes.
	 */
	private final int SET_USER_NICKNAME = 0x00000002;


	Handler handler = new Handler();
	int pendingAction = 0;
	int defaultAction = 1;
	
	
	/**
	 * 注销确认框
	 */
	AlertDialog logoutDialog;

	// 发起用户中心接口请求，结果交由UserCenterRequestListener处理
	static void postUserCenterRequest(A_MineUserCenterActivity activity) {
		activity.apiClient.request(ApiUrls.USER_CENTER, null, new UserCenterRequestListener(activity));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply carrying a non-empty "nickname" extra changes the page; a
		// cancelled or empty reply leaves the old nickname in place.
		if(requestCode == SET_USER_NICKNAME){
			// 结果码
			if(resultCode == RESULT_OK && data != null){
				// 从子activity中取出用户昵称
				String nn = data.getStringExtra("nickname");
				// 判断是否为空
				if(!StringUtils.isEmpty(nn)){
					nickName = nn;
					// 设置到页面上
					nicknameView.setText(nickName);
					return;
				}
			}
		}else{
			// Only the picker's two request codes get this far; code 1 from the account info page
			// falls through with no effect.
			if(requestCode != 1 && (requestCode == 100002 || requestCode == 100001)){
				HashMap bundle = imageChooser.getResultHandler().parseResult(requestCode, data);
				// A null map from the picker's result handler ends handling here, with no display
				// change and no upload.
				if(bundle != null){
					userPhotoBitmap = (Bitmap)bundle.get("bitmap");
					File file = (File)bundle.get("file");
					// userPhotoBitmap keeps the uncropped image, while the view shows the derived
					// copy. The crop makes the bitmap square, and the corner radius is half its
					// width. For example, a 200 px square gets radius 100, which turns it into a
					// circle.
					Bitmap bmp = ImageUtils.cropSquare(userPhotoBitmap);
					Bitmap cutphotobmp = ImageUtils.toRoundCorner(bmp, bmp.getWidth(), bmp.getWidth(), bmp.getWidth() / 2.0F);
					userPhotoView.setImageBitmap(cutphotobmp);
				
					// 上传文件和参数
					Map params = new HashMap();
					// The current nickname travels with the upload; it may still be null if the
					// launching intent had no "nickName" extra and no edit has happened.
					params.put("nickname", nickName);
					
					ArrayList<File> files = new ArrayList<File>();
					// If the picker supplied no file, the upload still runs, with an empty file
					// list.
					if(file != null){
						files.add(file);
					}
					
					// 如果activity销毁，显示loading框不做考虑
					if(!isFinishing()){
						// The upload starts only when the activity is not finishing and the
						// loading dialog exists; otherwise the new photo is only shown locally.
						if(loadingDialog != null){
							loadingDialog.show();
							new UploadTask(A_MineUserCenterActivity.this, uploadListener , params, files, ApiUrls.USER_PHOTO_UPLOAD).start();
						}
					}
				}
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.rlUserPhoto:
			// 显示拍照与相册选取的底部控件
			new ActionSheetBuilder(this).create().cancelable().cancelOnTouchOutside().addItem("拍照", SheetColor.Blue, new PhotoCameraAction(this)).addItem("从相册中选择", SheetColor.Blue, new PhotoAlbumAction(this)).show();
			break;
		case R.id.rlNickname:
			// 传递相关数据，以及请求码至昵称编辑页面（子页面），进入昵称编辑页面
			Intent intent = new Intent(A_MineUserCenterActivity.this, A_MineInfoManageActivity.class);
			intent.putExtra("userPhoto", userPhotoUrl);		// 传递用户头像
			intent.putExtra("nickName", nickName);			// 传递用户昵称
			// The cast selects the Parcelable overload of putExtra, so the editor receives an
			// explicit null "bitmap" extra.
			intent.putExtra("bitmap", (Parcelable) null);	// 不传递位图
			intent.putExtra("index", 1);					// 传递索引，以判断打开哪个布局
			startActivityForResult(intent, SET_USER_NICKNAME);	// 打开该编辑页面，完成后返回结果
			break;
		case R.id.tvAccountInfo:
			// 跳转至用户信息详情页面
			startActivityForResult(new Intent(this, A_MineUserInfoActivity.class), 1);
			break;
		case R.id.btnExitLogin:
			// 弹出注销的确认框
			logoutDialog.show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_usercenter);
		
		// 初始化对象
		loadingDialog = new LoadingDialog(this);
		uploadListener = new UploadListener(this);
		apiClient = new ApiClient(this);
		
		// 利用findViewById来初始化View对象
		userPhotoLayout = (RelativeLayout) findViewById(R.id.rlUserPhoto);
		userPhotoView = (ImageView) findViewById(R.id.ivUserPhoto);
		accountInfoView = (TextView) findViewById(R.id.tvAccountInfo);
		backView = (ImageView) findViewById(R.id.ivBack);
		nicknameView = (TextView) findViewById(R.id.tvNickName);
		nicknameLayout = (RelativeLayout) findViewById(R.id.rlNickname);
		exitLoginButton = (Button) findViewById(R.id.btnExitLogin);
		
		// 初始化应用实体
		app = (AppApplication) this.getApplication();
		
		// 初始化图片选择器
		imageChooser = new PhotoPicker(this, getResources().getString(R.string.app_name));
		imageChooser = new PhotoPicker(this, "photostore");
		
		// 获取传递过来的昵称与用户头像URL
		userPhotoUrl = this.getIntent().getStringExtra("userPhoto");
		nickName = this.getIntent().getStringExtra("nickName");
		nicknameView.setText(nickName);
		
		// 给返回功能、选择头像、选择昵称、查看账户信息按钮设置监听
		backView.setOnClickListener(UiUtils.getBackListener(this));
		exitLoginButton.setOnClickListener(this);
		userPhotoLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		accountInfoView.setOnClickListener(this);
		
		// 如果用户头像已经存在，直接显示
		if(userPhotoBitmap != null){
			userPhotoView.setImageBitmap(userPhotoBitmap);
		}else{
			new Thread(new PhotoDownloadTask(this)).start();
		}
		
		// 注销对话框
		logoutDialog = new AlertDialog.Builder(this).setTitle("是否确认注销账户？").setPositiveButton("确定", new LogoutConfirmListener(this)).setNegativeButton("取消",  new LogoutCancelListener(this)).create();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps the loading dialog from outliving the activity's window, for
		// example while an upload is still running.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}

}
