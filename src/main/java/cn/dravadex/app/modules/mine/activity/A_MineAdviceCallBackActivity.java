/*
 * Screen where the logged-in user types feedback and posts it to the server. onCreate inflates the
 * layout, and initViews wires the back button and a submit listener. A tap on submit hides the
 * keyboard and calls requestAdvice, which posts the user ID and the trimmed text with the activity
 * itself as the request handler. The handler callbacks show the loading dialog when the request
 * starts and dismiss it on failure or success; on success they also empty the text box.
 */
package cn.dravadex.app.modules.mine.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.Protocol;

public class A_MineAdviceCallBackActivity extends BaseActivity implements MApiRequestHandler {

    EditText adviceContent;
    ImageView backButton;
    TextView submitButton;

    InputMethodManager inputMethodManager;
    AppApplication app;

    A_LoadingDialog loadingDialog; 

    private void initViews() {

        loadingDialog = new A_LoadingDialog(this);

        adviceContent = (EditText) findViewById(R.id.etAdviceContent);
        backButton = (ImageView) findViewById(R.id.ivBack);
        submitButton = (TextView) findViewById(R.id.tvSure);

        // Kept as a field so SubmitClickListener can hide the keyboard before sending.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        app = (AppApplication) getApplication();

        backButton.setOnClickListener(IntentUtils.getBackListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    final void requestAdvice() {

        // The user ID is read from the session's login info at send time, and the text is trimmed,
        // so "  abc " goes out as "abc"; the callbacks below receive the outcome.
        MApiRequest request = MApiHelper.mapiPost(mContext, URLConfig.URL_API_HOST + "/usercenter/sysmessage/getfeedback_1_0.ashx",
                Protocol.HTTP, "userid", AppSession.getInstance().getLoginInfo().getUserID(), "content", adviceContent.getText().toString().trim());

        mapiService().exec(request, this);
    }

    @Override
    public void onRequestStart(MApiRequest r) {

        // Skips the dialog when the activity is already finishing, because showing a dialog on a
        // window that is going away can fail.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest r, int progress, int total) {
    }

    @Override
    public void onRequestFailed(MApiRequest r, MApiResponse response) {
        loadingDialog.dismiss();

        // On failure the server's message text is shown as it stands.
        showToast(response.message().content());
    }

    @Override
    public void onRequestFinish(MApiRequest r, MApiResponse response) {
        loadingDialog.dismiss();

        showToast("意见反馈提交成功！");

        // Empties the box after a successful post so the next feedback starts blank.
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

        // A request still running at destroy time would leave the dialog showing, so it is
        // dismissed here.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** Hides the keyboard and sends the feedback. */
    static class SubmitClickListener implements View.OnClickListener {
        private final A_MineAdviceCallBackActivity activity;

        SubmitClickListener(A_MineAdviceCallBackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Uses the window token of the tapped view to close the soft keyboard before the
            // request starts.
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            activity.requestAdvice();
        }
    }
}
