package cn.dravadex.app.modules.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.common.ApiConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.LoadingDialog;

import com.dravadex.supplier.net.api.ApiCallback;
import com.dravadex.supplier.net.api.Request;
import com.dravadex.supplier.net.api.RequestMethod;
import com.dravadex.supplier.net.api.Response;

/**
 * Edits one profile field, chosen by the "reviseType" extra: 0 is nickname, 1 is email, and any
 * other value is mobile.
 */
public class A_MineInfoManageActivity extends BaseActivity implements ApiCallback<Request, Response> {

    private TextView finishButton;
    private ImageView backButton;
    private TextView titleText;
    EditText editText;
    ImageView clearButton;
    private TextView tipText;
    private TextView hintText;

    private LoadingDialog loadingDialog;

    String mobile;
    String email;
    String nickName;
    int reviseType;


    private void initViews() {

        tipText = (TextView) findViewById(R.id.tvTip);
        clearButton = (ImageView) findViewById(R.id.ivClear);
        mobile = AppSession.getInstance().getUserInfo().getMobile();
        email = AppSession.getInstance().getUserInfo().getEmail();
        nickName = AppSession.getInstance().getUserInfo().getNickName();
        // A missing extra defaults to 0, so the nickname editor opens.
        reviseType = getIntent().getIntExtra("reviseType", 0);

        editText = (EditText) findViewById(R.id.etEdit);
        hintText = (TextView) findViewById(R.id.tvBan);

        loadingDialog = new LoadingDialog(A_MineInfoManageActivity.this);
        titleText = (TextView) findViewById(R.id.tvTitle);
        finishButton = (TextView) findViewById(R.id.tvFinish);
        finishButton.setText("保存");

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(IntentUtils.createBackListener(this));
        finishButton.setOnClickListener(new SaveClickListener(this));

        if (reviseType == 0) {
            titleText.setText("昵称");
            tipText.setText("昵称：");
            editText.setHint("请输入昵称");
            editText.setText(nickName);
            hintText.setText("支持英文、数字、汉字，但是不得超过10个字");
            // Length limits are 10 for nickname, 25 for email and 11 for mobile. Only the mobile
            // field is switched to numeric input.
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
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            hintText.setText("支持11位手机号");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }

        // The clear button starts visible only when the prefilled value is non-empty.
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
        // All three fields are always sent, with null or empty values sent as "", so a single save
        // sends the whole profile.
        Request request = RequestFactory.create(context,
                new StringBuilder(String.valueOf(ApiConfig.HOST)).append("/usercenter/saveuserinfo_1_0.ashx").toString(), RequestMethod.HTTP,
                "userid", AppSession.getInstance().getLoginUser().getUserId(), "email", (StringUtils.isEmpty(email) ? "" : email), "mobile", (StringUtils.isEmpty(mobile) ? "" : mobile), "nickName", (StringUtils.isEmpty(nickName) ? "" : nickName));
        requestService().exec(request, this);
    }

    @Override
    public void onRequestStart(Request paramRequest) {
        if ((!isFinishing()) && (this.loadingDialog != null)) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void onRequestProgress(Request paramRequest, int paramInt1, int paramInt2) {
    }

    @Override
    public void onRequestFailed(Request paramRequest, Response paramResponse) {
        this.loadingDialog.dismiss();
        showToast(paramResponse.error().getMessage());
    }

    @Override
    public void onRequestSuccess(Request paramRequest, Response paramResponse) {
        this.loadingDialog.dismiss();
        showToast("保存成功！");

        // Only the field being edited is written back to the session copy of the user info.
        if (reviseType == 0) {
            AppSession.getInstance().getUserInfo().setNickName(nickName);
        } else if (reviseType == 1) {
            AppSession.getInstance().getUserInfo().setEmail(email);
        } else {
            AppSession.getInstance().getUserInfo().setMobile(mobile);
        }

        Intent intent = new Intent();
        // reviseType is returned so the caller knows which field changed.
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
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

    }

}
