/*
 * First step of password recovery: the user types a phone number or, after switching mode, an
 * email, and asks for a code. findType (0 phone, 1 email) decides which of mobile and email
 * GetCodeClickListener fills; the other is set to empty, and requestCode posts both to the code
 * endpoint. On success the revise screen opens with the same findType, mobile and email. A
 * RESULT_OK coming back under request code 1 is passed on, so this screen closes with it.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

public class A_FindPasswdActivity extends BaseActivity implements MApiRequestHandler {
    private ImageView backButton;
    private TextView titleText;
    TextView rightTextView;
    TextView tipText;
    EditText phoneInput;
    Button getCodeButton;
    /**
     * Once a code is requested, one of mobile and email holds the typed account and the other is
     * the empty string.
     */
    String mobile = "";
    String email = "";
    /**
     * 0 means recovery by phone, 1 by email. RightTextClickListener flips it with 1 - findType.
     */
    int findType = 0;
    InputMethodManager inputMethodManager;
    private A_LoadingDialog loadingDialog;

    private void initViews() {
        this.loadingDialog = new A_LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleText = (TextView) findViewById(R.id.tvHead);
        rightTextView = (TextView) findViewById(R.id.tvRight);
        tipText = (TextView) findViewById(R.id.tvTip);
        phoneInput = (EditText) findViewById(R.id.etBoundPhoneNumber);
        getCodeButton = (Button) findViewById(R.id.bnGetPhoneValidateCode);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setupViews() {
        titleText.setText("忘记密码");
            // The label names the other mode, the one a tap switches to: in phone mode it offers
            // email recovery.
            if (findType == 0)
                rightTextView.setText("邮箱找回");
            else if (findType == 1)
                rightTextView.setText("手机找回");
        rightTextView.setOnClickListener(new RightTextClickListener(this));
        backButton.setOnClickListener(IntentUtils.finishListener(this));
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
    }

    final void requestCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Both keys are always sent, one of them empty.
        params.put("mobile", mobile);
        params.put("email", email);
        MApiRequest request = MApiHelper.mapiPostMap(mContext,
                "/usercenter/forgetpwd/postcode_1_0.ashx", params);
        mapiService().exec(request, this);
    }

    /**
     * 请求开始的时候，需要加载加载框
     * */
    @Override
    public void onRequestStart(MApiRequest request) {
        // A dialog shown for a closing activity would have no live window to attach to, so it is
        // skipped then.
        if (!this.isFinishing() && loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void onRequestProgress(MApiRequest request, int bytesReceived,
            int totalBytes) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        loadingDialog.dismiss();
        showToast(response.message().content());
    }

    // 请求成功
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // The code request succeeded; the next screen gets the mode and the account that was used.
        loadingDialog.dismiss();
        IntentUtils.toFindPasswdRevise(this, findType, mobile, email);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only a RESULT_OK under request code 1 closes this screen, passing RESULT_OK to its own
        // caller. Any other result leaves it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_user_findpasswd);
        this.initViews();
        this.setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity while a request is still
        // pending.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /** Switches between finding by phone (findType 0) and by email (1). */
    static class RightTextClickListener implements View.OnClickListener {
        private final A_FindPasswdActivity activity;

        RightTextClickListener(A_FindPasswdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Toggles 0 to 1 and 1 to 0. The input is cleared because an account typed for one
            // mode does not fit the other.
            activity.findType = 1 - activity.findType;
            activity.rightTextView.setText(activity.findType == 0 ? "邮箱找回" : "手机找回");
            activity.tipText.setText(activity.findType == 0 ? "请输入绑定的手机号码" : "请输入绑定的邮箱");
            activity.phoneInput.setText("");
        }
    }

    /** Takes the phone or email that was typed and asks for a code. */
    static class GetCodeClickListener implements View.OnClickListener {
        private final A_FindPasswdActivity activity;

        GetCodeClickListener(A_FindPasswdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Trimmed, so input of only spaces counts as empty and gets the mode's prompt instead
            // of a request.
            String account = activity.phoneInput.getText().toString().trim();
            if (StringUtils.isEmpty(account)) {
                activity.showToast(activity.findType == 0 ? "请输入手机号码" : "请输入邮箱");
                return;
            }
            activity.mobile = activity.findType == 0 ? account : "";
            activity.email = activity.findType == 0 ? "" : account;
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.requestCode();
        }
    }
}
