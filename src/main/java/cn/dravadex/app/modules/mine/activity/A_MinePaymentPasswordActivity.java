/*
 * Lets the user either set a payment password or change an existing one on a single screen.
 * initViews reads the IsPayPassword extra: 0 or absent shows the set form, any other value shows
 * the change form, and isSetMode records which form the rest of the code follows. Tapping submit
 * runs validateInputs for that mode. Only if it passes does submitPassword post the new and old
 * passwords, each passed through StringUtils.toMD5. The request callbacks show and dismiss the
 * loading dialog: a finished request shows a mode-specific toast and closes the screen, and a
 * failed one shows the server's message.
 */
package cn.dravadex.app.modules.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.Protocol;

/**
 * 设置、修改支付密码
 */
public class A_MinePaymentPasswordActivity extends BaseActivity implements MApiRequestHandler{
	
	private ImageView backButton;//返回按钮	
	private A_LoadingDialog loadingDialog; // 进度加载框
	private TextView titleView;//标题控件
	private TextView submitView;//提交
	//设置支付密码
	private LinearLayout setPasswordLayout;//设置密码的layout	
	private EditText setPasswordInput;//设置密码输入框
	private EditText confirmPasswordInput;//确认密码输入框
	
	//修改支付密码
	private TableLayout revisePasswordLayout;//修改密码的layout
	private EditText formalPasswordInput;//原密码
	private EditText newPasswordInput;//新密码
	private EditText confirmNewPasswordInput;//确认新密码
	
	/**
	 * Read once in initViews; only 0 versus non-zero matters.
	 */
	private int isPayPassword;//是否已设置支付密码：0=没有设置
	private boolean isSetMode = true; // 是否为设置密码页
	private String oldPayPassword;
	private String payPassword;
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		loadingDialog = new A_LoadingDialog(this);
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		submitView = (TextView) findViewById(R.id.tvSure);
		setPasswordLayout = (LinearLayout)findViewById(R.id.llSetPaymentPassword);	
		setPasswordInput = (EditText) findViewById(R.id.etSetPaymentPassword);
		confirmPasswordInput = (EditText) findViewById(R.id.etConfirmPassWord);
		revisePasswordLayout = (TableLayout)findViewById(R.id.tlRevisePaymentPassword);
		formalPasswordInput = (EditText) findViewById(R.id.etFormalPassword);
		newPasswordInput = (EditText) findViewById(R.id.etNewPassword);
		confirmNewPasswordInput = (EditText) findViewById(R.id.etConfirmPassword);
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(IntentUtils.getBackListener(this));
		
		Intent	intent = getIntent();
		isPayPassword = intent.getIntExtra("IsPayPassword", 0);
		if(isPayPassword == 0){
			setPasswordLayout.setVisibility(View.VISIBLE);
			revisePasswordLayout.setVisibility(View.GONE);
			isSetMode = true;
			titleView.setText("设置支付密码");
		}else{
			setPasswordLayout.setVisibility(View.GONE);
			revisePasswordLayout.setVisibility(View.VISIBLE);
			isSetMode = false;
			titleView.setText("修改支付密码");
		}
		
		submitView.setOnClickListener(new SubmitClickListener());//提交按钮
	}
	
	/**
	 * 验证输入
	 * @return 输入是否有效
	 */
	private boolean validateInputs() {
		// Every field is checked even after an earlier one fails, so all error markers appear at
		// once. The count only decides the result.
		int errorCount = 0;
		if(this.isSetMode){
			// Inputs are trimmed first, so lengths exclude leading and trailing spaces: "  abc123
			// " counts as 6 characters.
			String payPassword = setPasswordInput.getText().toString().trim();
			String payPassword2 = confirmPasswordInput.getText().toString().trim();
			
			/**设置支付密码*/
			if(payPassword.equals("")){
				setPasswordInput.setError(Html.fromHtml("<font color='red'>设置支付密码不能为空</font>"));
				errorCount++;
			}else if((payPassword.length()<6) || (payPassword.length()>16)){
				setPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
				errorCount++;
			}
			
			//确认支付密码
			if (payPassword2.equals("")) {
				confirmPasswordInput.setError(Html.fromHtml("<font color='red'>确认支付密码不能为空！</font>"));
				errorCount++;
			} else if(!(payPassword.equals(payPassword2))){
				if((payPassword2.length()<6) || (payPassword2.length()>16)){
					confirmPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
					errorCount++;
				}else{
					confirmPasswordInput.setError(Html.fromHtml("<font color='red'>两次密码输入错误！</font>"));
					errorCount++;
				}
				
			}
		}else{
			
			/**修改支付密码*/			
			String formalPwd = formalPasswordInput.getText().toString().trim();
			String newPwd = newPasswordInput.getText().toString().trim();
			String confirmNewPwd =confirmNewPasswordInput.getText().toString().trim();
			
			int lengthOSentPwd = formalPwd.length();
			int getLengthNSentPwd = newPwd.length();
			int getLengthConfirmNewPwd = confirmNewPwd.length();
			//原支付密码
			if(formalPwd.equals("")){
				formalPasswordInput.setError(Html.fromHtml("<font color='red'>请输入原密码！</font>"));
				errorCount++;
			}else if(lengthOSentPwd<6||lengthOSentPwd>16){
				formalPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
				errorCount++;
			}
			//新支付密码
			if(newPwd.equals("")){
				newPasswordInput.setError(Html.fromHtml("<font color='red'>请输入新密码！</font>"));
				errorCount++;
			}else if(getLengthNSentPwd < 6 || getLengthNSentPwd > 16){
				newPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
				errorCount++;
			}
			//确认新支付密码
			if (confirmNewPwd.equals("")) {
				confirmNewPasswordInput.setError(Html.fromHtml("<font color='red'>请输入确认密码！</font>"));
				errorCount++;
			}else{
				// Here length is checked before equality, so a confirm entry of the wrong length
				// shows the length message rather than the mismatch message.
				if(getLengthConfirmNewPwd < 6 || getLengthConfirmNewPwd > 16){
					confirmNewPasswordInput.setError(Html.fromHtml("<font color='red'>密码为6-16位数字、字母或符号，建议混合使用</font>"));
					errorCount++;
				}
				else if(!newPwd.equals(confirmNewPwd)){//两次密码输入不一致
					confirmNewPasswordInput.setError(Html.fromHtml("<font color='red'>新密码两次输入不一致！</font>"));
					errorCount++;
				}				
			}
		}
		// True only when errorCount is 0.
		return !(errorCount != 0);
	}
	 
	
	/**
	 * 提交支付密码
	 */
	private void submitPassword() {
		//获取值
		if(this.isSetMode){
			// The set form has no old password, so an empty string is sent in its place. Values
			// are re-read and trimmed the same way validateInputs read them.
			oldPayPassword = "";
			payPassword = setPasswordInput.getText().toString().trim();
		}else{
			oldPayPassword = formalPasswordInput.getText().toString().trim();
			payPassword = newPasswordInput.getText().toString().trim();
		}
		
		// The full URL is URLConfig.URL_API_HOST followed by the endpoint path.
		String sUrl = URLConfig.URL_API_HOST + "/usercenter/setpaypassword_1_0.ashx";
		// Both values are sent as StringUtils.toMD5 results, not as the typed text.
		MApiRequest request = MApiHelper.mapiPost(mContext, sUrl, Protocol.HTTP,
				"payPassword",StringUtils.toMD5(payPassword), "oldPayPassword", StringUtils.toMD5(oldPayPassword));
		mapiService().exec(request, this);
	}
	
	/**
	 * 提交点击监听器
	 */
	private class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Invalid input leaves error markers on the fields and sends nothing.
			if (validateInputs()) {// 验证输入
				submitPassword();// 提交支付密码信息
			}
		}		
	}
	
	/**
	 * 显示加载进度
	 * @param request 请求
	 */
	@Override
	public void onRequestStart(MApiRequest request) {
		// Skipped while the activity is finishing, so no dialog is opened for a screen that is
		// closing.
		if (!isFinishing() && (this.loadingDialog != null)) {
			this.loadingDialog.show();
		}
	}
	
	/**
	 * 进度变化
	 * @param request 请求
	 * @param current 已加载
	 * @param total 总大小
	 */
	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
		
	}
	
	/**
	 * 请求失败
	 * @param request 请求
	 * @param response 响应
	 */
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		loadingDialog.dismiss();
		// The screen stays open, so the user can correct the input and submit again.
		showToast(response.message().content());
	}
	
	/**
	 * 支付密码提交成功
	 * @param request 请求
	 * @param response 响应
	 */
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response){
		// The response body is not read here. The toast depends only on isSetMode, and then the
		// screen closes.
		loadingDialog.dismiss();
		if(isSetMode){
			showToast("支付密码设置成功！");
		}else{
			showToast("支付密码修改成功！");
		}
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_paymentpassword);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog if the activity is destroyed while a request is still running.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}
}
