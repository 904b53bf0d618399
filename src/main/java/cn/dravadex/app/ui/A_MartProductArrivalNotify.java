/*
 * Collects an email and a phone number for an out-of-stock item and submits an
 * arrival-notification request. onCreate reads the item id from the itemID extra, 0 if absent, and
 * wires cancel to finish and confirm to NotifySureClickListener. submitNotify sends the email and
 * mobile fields, so they must be set before it runs, together with the item id and the car model.
 */
package cn.dravadex.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppApplication;

import java.util.HashMap;

import org.json.JSONException;

import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.AutoModelCodec;

/**
 * 缺货信息
 */
public class A_MartProductArrivalNotify extends BaseActivity {
	EditText emailEdit;// 邮箱地址
	EditText phoneEdit;//手机号码
	
	int itemId;
	
	String email;
	String mobile;
	
	LoadingDialog loadingDialog;
	ApiClient requestClient ;
	InputMethodManager inputManager;
	
	private TextView cancelText;
	private TextView sureText;

	// 提交到货通知
	final void submitNotify() {
		// Item id and car model go out as strings alongside the contact fields.
		HashMap reqMap = new HashMap();
		reqMap.put("email", email);
		reqMap.put("mobile", mobile);
		reqMap.put("itemID", itemId + "");
		AppApplication application = (AppApplication) getApplication();
		String autoModel;
		// The car model is sent as an empty string when there is no car info, no model, or
		// serialization fails, so the request carries an autoModel key on every path.
		try {
			autoModel = application.getCarInfo() != null && application.getCarInfo().getAutoModel() != null
					? AutoModelCodec.toJson(application.getCarInfo().getAutoModel()) : "";
		} catch (JSONException e) {
			e.printStackTrace();
			autoModel = "";
		}
		reqMap.put("autoModel", autoModel);
		requestClient.request(ApiUrls.ARRIVAL_NOTIFY, reqMap, new NotifySubmitCallback(this));
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mart_product_arrival_notify);
		
		loadingDialog = new LoadingDialog(this);
		requestClient = new ApiClient(this);
		
		cancelText = (TextView) findViewById(R.id.tvCancel);
		sureText = (TextView) findViewById(R.id.tvSure);
		
		emailEdit = (EditText) findViewById(R.id.etUserEmail);
		phoneEdit = (EditText) findViewById(R.id.etUserPhone);

		inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		itemId = getIntent().getIntExtra("itemID", 0);
		
		cancelText.setOnClickListener(UiUtils.finishListener(this));
		sureText.setOnClickListener(new NotifySureClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
}
