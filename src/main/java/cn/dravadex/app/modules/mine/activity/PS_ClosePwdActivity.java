/*
 * Turns off the user's payment password after asking for it once more. TextWatcher callbacks keep
 * the password field, the clear icon and the close button's enabled state and background in step
 * with the input. Pressing close sends an MD5 hash of the password with status 0 to the
 * close-pay-password endpoint. The MApiRequestHandler callbacks show a loading dialog while the
 * request runs, toast the server's message on failure, and on success mark payment password as
 * disabled in the session and return RESULT_OK, which PS_PayManageActivity awaits under request
 * code 100.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

public class PS_ClosePwdActivity extends BaseActivity implements TextWatcher,
        OnClickListener, MApiRequestHandler {

    private ImageView backView;
    private Button closeButton;
    private EditText passwordInput;
    private ImageView clearView;
    private String password;
    private A_LoadingDialog loadingDialog;
    public final int defaultStatus = 1;

    /**
     * The status goes to the server as a string; the only call in this class passes 0. The
     * password arrives already hashed by onClick.
     */
    private void requestClosePwd(String pwd, int i) {
        HashMap<String, Object> kvPairs = new HashMap<String, Object>();
        kvPairs.put("password", pwd);
        kvPairs.put("status", String.valueOf(i));
        MApiRequest req = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST
                + "/usercenter/closepaypassword_1_0.ashx", kvPairs);
        mapiService().exec(req, this);
    }

    private void initViews() {

        clearView = (ImageView) findViewById(R.id.ivClear);
        clearView.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.ivBack);
        backView.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees a non-empty password.
        closeButton.setEnabled(false);
        passwordInput = (EditText) findViewById(R.id.etPassWord);
        // Caps the input at 16 characters, including pasted text, which is cut off.
        passwordInput.setFilters(new InputFilter[]{new LengthFilter(16)});
        passwordInput.addTextChangedListener(this);
        loadingDialog = new A_LoadingDialog(this);

    }

    @Override
    public void onRequestStart(MApiRequest req) {
        if (!isFinishing() && loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void onRequestProgress(MApiRequest req, int current, int total) {

    }

    @Override
    public void onRequestFailed(MApiRequest req, MApiResponse resp) {
        // Checks for null before dismissing; resp.message().content() is shown as the server's own
        // error text.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        showToast(resp.message().content());
    }

    @Override
    public void onRequestFinish(MApiRequest req, MApiResponse resp) {
        // The flag is changed only on the in-memory session entity; saveLoginInfo is not called
        // here.
        loadingDialog.dismiss();
        AppSession.getInstance().getLoginInfo().setIsEnabledPayPwd(0);
        showToast("成功关闭支付密码");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Both onTextChanged and afterTextChanged re-read the whole field into password; only
        // afterTextChanged also updates the close button.
        password = passwordInput.getText().toString();
        if (!StringUtils.isEmpty(password)) {
            clearView.setVisibility(View.VISIBLE);
        } else {
            clearView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivClear:
                // Clearing fires the watcher, which hides this icon and disables the close button.
                passwordInput.setText("");
                break;
            case R.id.btnClose:
                // A second guard besides the disabled button: empty input shows a prompt instead
                // of sending a request.
                if (StringUtils.isEmpty(password)) {
                    showToast("请输入支付密码");
                } else {
                    // Only the MD5 hash is sent, with status 0.
                    requestClosePwd(StringUtils.toMD5(password), 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_activity_close_paypassword);
        initViews();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        password = passwordInput.getText().toString();
        if (!StringUtils.isEmpty(password)) {
            clearView.setVisibility(View.VISIBLE);
        } else {
            clearView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(password)) {
            closeButton.setEnabled(true);
            closeButton.setBackgroundResource(R.drawable.border_yellow_bg_yellow_button_shape);
        } else {
            closeButton.setEnabled(false);
            closeButton.setBackgroundResource(R.drawable.border_gray_bg_gray_button_shape);
        }
    }

}
