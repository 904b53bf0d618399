/*
 * Edits one profile field, chosen by the "reviseType" extra: 0 for nickname, 1 for email, and any
 * other value for mobile. initViews reads all three current values from the session's login info,
 * fills the box with the chosen one, and sets the title, hint, input type and length limit. A save
 * tap checks the text, stores it in the matching field, and saveUserInfo posts all three values
 * together. On success only the revised field is written back to the session, and the activity
 * finishes with RESULT_OK and the reviseType in its result intent.
 */
package cn.dravadex.app.modules.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.Protocol;

public class A_MineInfoManageActivity extends BaseActivity implements MApiRequestHandler {

    private TextView finishButton;
    private ImageView backButton;
    private TextView titleText;
    EditText editText;
    ImageView clearButton;
    private TextView tipText;
    private TextView hintText;

    private A_LoadingDialog loadingDialog;

    /**
     * The three values that saveUserInfo posts; the two not being edited keep what initViews read
     * from the session.
     */
    String mobile;
    String email;
    String nickName;
    int reviseType;


    private void initViews() {

        tipText = (TextView) findViewById(R.id.tvTip);
        clearButton = (ImageView) findViewById(R.id.ivClear);
        mobile = AppSession.getInstance().getLoginInfo().getMobile();
        email = AppSession.getInstance().getLoginInfo().getEmail();
        nickName = AppSession.getInstance().getLoginInfo().getNickName();
        // Defaults to 0, so a missing extra edits the nickname.
        reviseType = getIntent().getIntExtra("reviseType", 0);

        editText = (EditText) findViewById(R.id.etEdit);
        hintText = (TextView) findViewById(R.id.tvBan);

        loadingDialog = new A_LoadingDialog(A_MineInfoManageActivity.this);
        titleText = (TextView) findViewById(R.id.tvTitle);
        finishButton = (TextView) findViewById(R.id.tvFinish);
        finishButton.setText("保存");

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(IntentUtils.getBackListener(this));
        finishButton.setOnClickListener(new SaveClickListener(this));

        if (reviseType == 0) {
            titleText.setText("昵称");
            tipText.setText("昵称：");
            editText.setHint("请输入昵称");
            editText.setText(nickName);
            hintText.setText("支持英文、数字、汉字，但是不得超过10个字");
            // setFilters replaces any existing filters, so the limits are exactly 10 characters
            // for nickname, 25 for email and 11 for mobile.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (reviseType == 1) {
            titleText.setText("邮箱");
            tipText.setText("邮箱：");
            editText.setHint("请输入Email");
            editText.setText(email);
            hintText.setText("");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        } else {
            titleText.setText("手机号");
            tipText.setText("手机号：");
            editText.setHint("请输入手机号");
            editText.setText(mobile);
            // Only the mobile case switches the keyboard to digits.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            hintText.setText("支持11位手机号");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }

        // The clear button's first state is set by hand because the watcher is added only after
        // the box has been filled.
        if (StringUtils.isEmpty(editText.getText().toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.getText().toString().length());
        editText.addTextChangedListener(new MobileTextWatcher(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
    }

    final void saveUserInfo() {
        // Every save sends all three fields, whatever reviseType is, with a null or empty value
        // sent as an empty string.
        MApiRequest request = MApiHelper.mapiPost(mContext,
                new StringBuilder(String.valueOf(URLConfig.URL_API_HOST)).append("/usercenter/saveuserinfo_1_0.ashx").toString(), Protocol.HTTP,
                "userid", AppSession.getInstance().getLoginInfo().getUserID(), "email", (StringUtils.isEmpty(email) ? "" : email), "mobile", (StringUtils.isEmpty(mobile) ? "" : mobile), "nickName", (StringUtils.isEmpty(nickName) ? "" : nickName));
        mapiService().exec(request, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // The dialog is null-checked here, unlike in the failure and success callbacks.
        if ((!isFinishing()) && (this.loadingDialog != null)) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        this.loadingDialog.dismiss();
        showToast(response.message().content());
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        this.loadingDialog.dismiss();
        showToast("保存成功！");

        // Uses the same reviseType split as initViews and writes only the field that
        // SaveClickListener just set.
        if (reviseType == 0) {
            AppSession.getInstance().getLoginInfo().setNickName(nickName);
        } else if (reviseType == 1) {
            AppSession.getInstance().getLoginInfo().setEmail(email);
        } else {
            AppSession.getInstance().getLoginInfo().setMobile(mobile);
        }

        // The result intent carries reviseType so the calling screen can tell which field changed.
        Intent intent = new Intent();
        intent.putExtra("reviseType", reviseType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_info_manage);

        initViews();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

    }

    /**
     * Takes the edited text into the field being revised and saves the profile; an empty value,
     * an email or a mobile number in the wrong form is refused with a toast.
     */
    static class SaveClickListener implements View.OnClickListener {
        private final A_MineInfoManageActivity activity;

        SaveClickListener(A_MineInfoManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String text = activity.editText.getText().toString().trim();
            if (StringUtils.isEmpty(text)) {
                // An empty or all-space entry shows the box's hint as the message and sends
                // nothing.
                activity.showToast(activity.editText.getHint().toString());
            } else if (activity.reviseType == 0) {
                activity.nickName = text;
                activity.saveUserInfo();
            } else if (activity.reviseType == 1) {
                // Uses Android's built-in Patterns.EMAIL_ADDRESS pattern; on a mismatch neither
                // the field nor the server is updated.
                if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    activity.showToast("邮箱格式不正确");
                    return;
                }
                activity.email = text;
                activity.saveUserInfo();
            } else if (!StringUtils.isMobileNO(text)) {
                activity.showToast("手机号码格式不正确");
            } else {
                activity.mobile = text;
                activity.saveUserInfo();
            }
        }
    }

    /** Shows the clear button while the field holds text. */
    static class MobileTextWatcher implements TextWatcher {
        private final A_MineInfoManageActivity activity;

        MobileTextWatcher(A_MineInfoManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the clear button's setText(""), so clearing also
            // hides the button.
            activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    static class ClearClickListener implements View.OnClickListener {
        private final A_MineInfoManageActivity activity;

        ClearClickListener(A_MineInfoManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Emptying the box triggers MobileTextWatcher, which hides this button.
            activity.editText.setText("");
        }
    }
}
