/*
 * Lets the user subscribe to an arrival notice for one item. On create it reads the item id, asks
 * the server for contact details already saved for that item, and prefills the email and phone
 * boxes. Submitting posts the email, mobile, item id and current vehicle model to a second
 * endpoint. Both requests use this activity as handler, and each callback tells them apart by
 * comparing the request against the two stored fields. The loading dialog shown when either
 * request starts is dismissed on finish, on failure and on destroy.
 */
package cn.dravadex.app.modules.home.activity;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.control.A_LoadingDialog;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class A_MartProductArrivalNotify extends BaseActivity implements
		MApiRequestHandler {

	//<editor-fold desc="field">
    private TextView cancelButton;
    private TextView sureButton;
    EditText emailEdit;
    EditText phoneEdit;
    String email;
    String mobile;
    /**
     * Taken from the intent extra "itemID", with 0 when the extra is absent, and sent as a decimal
     * string in both requests.
     */
    private int itemId;
    InputMethodManager inputMethodManager;

    private A_LoadingDialog progressDialog;

    /**
     * Kept so the callbacks can tell by reference which request a response belongs to; each must
     * be assigned before exec is called.
     */
    private MApiRequest itemInfoRequest;
    private MApiRequest arrivalNoticeRequest;
    //</editor-fold>

	//<editor-fold desc="private method">

	/**
	 * 初始化控件
	 */
	private void initViews() {
		progressDialog = new A_LoadingDialog(this);
		
		cancelButton = (TextView) findViewById(R.id.tvCancel);
		sureButton = (TextView) findViewById(R.id.tvSure);
		emailEdit = (EditText) findViewById(R.id.etUserEmail);
		phoneEdit = (EditText) findViewById(R.id.etUserPhone);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		itemId = getIntent().getIntExtra("itemID", 0);
		cancelButton.setOnClickListener(IntentUtils.getBackListener(this));
		sureButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * 接口：获取已保存的到货通知联系方式
	 */
	private void requestItemInfo() {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		// The prefill endpoint takes the key "ItemId" while the submit uses "itemID"; for itemId
		// 1024 both send the string "1024".
		requestParams.put("ItemId",itemId+"");
		itemInfoRequest = MApiHelper.mapiPostMap(mContext,
				"/Item/getitemarrivalnotice_1_0.ashx", requestParams);
		mapiService().exec(itemInfoRequest, this);
	}

	/**
	 * 订阅到货通知
	 */
	final void submitArrivalNotice() {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		// Sends whatever email and mobile hold at the time of the call.
		requestParams.put("email", email);
		requestParams.put("mobile", mobile);
		requestParams.put("itemID", itemId+"");
		// Empty string when the session has no current auto model or its inner model is null,
		// otherwise that model's JSON string.
		requestParams.put(
				"autoModel",
				(AppSession.getInstance().getCurrentAutoModel(mContext) == null ? ""
						: (AppSession.getInstance().getCurrentAutoModel(mContext)
								.getAutoModel() == null ? "" : AppSession
								.getInstance().getCurrentAutoModel(mContext)
								.getAutoModel().toJsonStr())));
		arrivalNoticeRequest = MApiHelper.mapiPostMap(mContext,
				"/item/arrivalnotice_1_0.ashx", requestParams);
		mapiService().exec(arrivalNoticeRequest, this);
	}
    //</editor-fold>

	//<editor-fold desc="implement method">

	@Override
	public void onRequestStart(MApiRequest request) {
		// Skipped while the activity is finishing, so no dialog is attached to a closing window.
		if (!isFinishing() && progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int currentLen, int totalLen) {

	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse error) {
        // Dismissed for either request. Only a failed submit shows the server message; a failed
        // prefill shows nothing and leaves the fields empty.
        progressDialog.dismiss();
        if (request == arrivalNoticeRequest) {
            showToast(error.message().content());
        }
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		progressDialog.dismiss();
		// A successful submit hands RESULT_OK back to the caller and closes the screen; there is
		// no second step.
		if (request == arrivalNoticeRequest) {
            showToast("提交成功");
            setResult(RESULT_OK);
            this.finish();
        } else if(request == itemInfoRequest) {
			// The body is itself a JSON string, so it is parsed a second time; an empty Email or
			// Mobile leaves that box untouched, and a parse error is only logged, leaving both
			// boxes as they were.
			JSONObject object = (JSONObject) response.result();
			if (!StringUtils.isEmpty(object.optString("body"))) {
				JSONObject object2;
				try {
					object2 = new JSONObject(object.optString("body"));
					if (!StringUtils.isEmpty(object2.optString("Email"))) {
						emailEdit.setText(object2.optString("Email"));
					}
					if (!StringUtils.isEmpty(object2.optString("Mobile"))) {
						phoneEdit.setText(object2.optString("Mobile"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//</editor-fold>

	//<editor-fold desc="override method">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mart_product_arrival_notify);

		initViews();
		requestItemInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A request still pending at destroy could leave the dialog showing, so it is dismissed
		// here.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	//</editor-fold>
}
