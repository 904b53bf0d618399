package cn.dravadex.app.modules.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.common.ApiConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.LoadingDialog;

import com.dravadex.supplier.net.api.ApiCallback;
import com.dravadex.supplier.net.api.Request;
import com.dravadex.supplier.net.api.RequestMethod;
import com.dravadex.supplier.net.api.Response;

/**
 * Feedback screen: sends the trimmed text with the logged-in user's id and reports the result as a
 * toast.
 */
public class A_MineAdviceCallBackActivity extends BaseActivity implements ApiCallback<Request, Response> {

    EditText adviceContent;
    ImageView backButton;
    TextView submitButton;

    InputMethodManager inputMethodManager;
    AppApplication app;

    LoadingDialog loadingDialog; 

    private void initViews() {

        loadingDialog = new LoadingDialog(this);

        adviceContent = (EditText) findViewById(R.id.etAdviceContent);
        backButton = (ImageView) findViewById(R.id.ivBack);
        submitButton = (TextView) findViewById(R.id.tvSure);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        app = (AppApplication) getApplication();

        backButton.setOnClickListener(IntentUtils.createBackListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    final void requestAdvice() {

        // Content is trimmed before sending, so leading and trailing spaces never reach the
        // server.
        Request request = RequestFactory.create(context, ApiConfig.HOST + "/usercenter/sysmessage/getfeedback_1_0.ashx",
                RequestMethod.HTTP, "userid", AppSession.getInstance().getLoginUser().getUserId(), "content", adviceContent.getText().toString().trim());

        requestService().exec(request, this);
    }

    @Override
    public void onRequestStart(Request r) {

        // The dialog is not shown once the activity is finishing, because its window is already
        // going away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onRequestProgress(Request r, int progress, int total) {
    }

    @Override
    public void onRequestFailed(Request r, Response response) {
        // The text is left in place, so the user can retry without retyping.
        loadingDialog.dismiss();

        showToast(response.error().getMessage());
    }

    @Override
    public void onRequestSuccess(Request r, Response response) {
        loadingDialog.dismiss();

        showToast("意见反馈提交成功！");

        // The field is emptied only after the server accepts the feedback.
        adviceContent.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_mine_advicecallback);

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
