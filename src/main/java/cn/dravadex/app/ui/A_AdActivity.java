/*
 * Shows a web page in a YCWebView, with its URL, title and source screen taken from the intent
 * extras "url", "title" and "activity". The page gets a JavaScript interface named "shareText".
 * Image paths returned through onActivityResult are uploaded with UploadTask while the loading
 * dialog is shown, and the results are reported to uploadHandler. The public fields backTarget,
 * rightButtonText and inputDialogJson are filled in from outside. They control where the back key
 * goes and what showRightButton and showInputDialog display.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ActivityNavigator;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.EditDialog;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.YCWebView;
import cn.dravadex.app.entity.JsInterface;
import cn.dravadex.app.task.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class A_AdActivity extends BaseActivity {
	
	ImageView backButton;
	public UploadHandler uploadHandler;
	TextView titleView,rightTextView;
	YCWebView webView;
	LoadingDialog loadingDialog;
	public A_LoadingView loadingView;
	/**
	 * -1 clears the stack and goes back to 1000; 0 or 1 just finish; any other value clears the
	 * stack and goes back to that value.
	 */
	public int backTarget = 0;
	public String rightButtonAction;
	public String rightButtonText;
	/**
	 * JSON read by showInputDialog with the keys kType, jsBack, lbValue, btnText and lbText.
	 */
	public String inputDialogJson;
	String sourceActivityName;
	JSONObject inputConfig = null;
	String callbackName;
	String jsBackName;
	EditDialog inputDialog;
	JsInterface jsInterface = null;// 自定义js对像
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_ad);
        
		// A missing "activity" extra becomes an empty string, so the equals call in onKeyDown
		// never sees null.
		sourceActivityName = getIntent().getStringExtra("activity")==null?"":getIntent().getStringExtra("activity");
        uploadHandler = new UploadHandler(this);

		backButton = (ImageView) findViewById(R.id.ivBack);
		webView = (YCWebView) findViewById(R.id.webview);

		titleView = (TextView) findViewById(R.id.tvTitle);
		rightTextView = (TextView) findViewById(R.id.tvRight);
		loadingDialog = new LoadingDialog(this);
		loadingView = (A_LoadingView)findViewById(R.id.wgt_loading);
		webView.setLoadingView(loadingView);


		backButton.setOnClickListener(new BackClickListener(this));
		
		String homeUrl = getIntent().getStringExtra("url");
		WebSettings settings = webView.getSettings();
		// Passwords and form data are not saved; JavaScript and zoom are enabled.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		webView.url = homeUrl;
		
		jsInterface = new JsInterface(this);
		// Page scripts reach jsInterface under the global name "shareText".
		webView.addJavascriptInterface(jsInterface, "shareText");

		webView.loadUrl(homeUrl);

		webView.setWebChromeClient(new AdChromeClient(this, (byte) 0));
		
		if(!StringUtils.isEmpty(getIntent().getStringExtra("title"))){
			titleView.setText(getIntent().getStringExtra("title"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("requestCode", requestCode+"");
		if (data != null){
            // Results without data are ignored for every request code. Code 3 reloads the page
            // through a posted runnable, and any other code is treated as an image pick.
            if(requestCode == 3){ //返回刷新
            	new Handler().post(new ReloadRunnable(this));
            }
			else{
				Bundle bundle = data.getExtras();
				//获取图片路径集合
				@SuppressWarnings("unchecked")
				ArrayList<String> mImagePaths = (ArrayList<String>) bundle.getSerializable("dataList");
				Map<String, String> params = new HashMap<String, String>();
				// The upload is tagged with the web view's pendingUrl as sType.
				params.put("sType",webView.pendingUrl);
				
				ArrayList<File> files = new ArrayList<File>();
				for (int i=0;i<mImagePaths.size();i++){
					files.add(new File(mImagePaths.get(i)));
				}
				// Nothing is uploaded when the activity is finishing, so the dialog is never shown
				// on a closing window.
				if(!isFinishing()){
					loadingDialog.show();
					new UploadTask(this, uploadHandler, params, files,ApiUrls.UPLOAD_IMAGES).start();
				}
			}
        }
	}

	@Override
	protected void onDestroy() {
		// All three dialogs are dismissed before super.onDestroy so none outlive the window.
		if(webView.loadingDialog != null)
			webView.loadingDialog.dismiss();
		if(loadingDialog != null)
			loadingDialog.dismiss();
		if(inputDialog != null)
			inputDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here; other keys go to the default handling.
		boolean res = true;
		
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// When opened from A_SearchActivity, back returns RESULT_OK and closes, ignoring
    		// backTarget.
    		if (sourceActivityName.equals(A_SearchActivity.class.getSimpleName())) {
    			setResult(RESULT_OK);
    			finish();
			} else {
	    		if(backTarget == -1){
	    			ActivityNavigator.clearTop();
	    			ActivityNavigator.backTo(1000);
	    		}else{
	    			if(backTarget==0 || backTarget==1){
					 	finish(); 
					}
					else{
						ActivityNavigator.clearTop();
						ActivityNavigator.backTo(backTarget);
					}	        		
	    		}
			}
        }else{
        	res = super.onKeyDown(keyCode, event);
        }
        return res;
	}

	// 显示右上角按钮
	static void showRightButton(A_AdActivity activity) {
		activity.rightTextView.setVisibility(View.VISIBLE);
		activity.rightTextView.setText(activity.rightButtonText);
		activity.rightTextView.setOnClickListener(new RightButtonClickListener(activity));
	}

	// 按inputDialogJson的配置弹出数字输入框
	static void showInputDialog(A_AdActivity activity) {
		try {
			// Bad JSON or any missing key throws JSONException, which is caught, and the dialog is
			// not shown.
			activity.inputConfig = new JSONObject(activity.inputDialogJson);
			activity.inputConfig.getString("kType").equals("num");
			// The jsBack name is kept on the activity for when the input is confirmed.
			activity.jsBackName = activity.inputConfig.getString("jsBack");
			activity.inputDialog = new EditDialog(activity, new InputConfirmListener(activity), false);
			activity.inputDialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			// The field accepts digits only, at most six of them, and is prefilled from lbValue
			// with the cursor placed at its end.
			activity.inputDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			activity.inputDialog.getEditText().setText(activity.inputConfig.getString("lbValue"));
			activity.inputDialog.getEditText().setSelection(activity.inputConfig.getString("lbValue").length());
			activity.inputDialog.getEditText().setHint("");
			activity.inputDialog.setButtonText(activity.inputConfig.getString("btnText"));
			activity.inputDialog.setLabel(activity.inputConfig.getString("lbText"));
			activity.inputDialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posting delays ResumeRunnable until after onResume has returned.
		new Handler().post(new ResumeRunnable(this));
	}
}
