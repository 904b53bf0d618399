/*
 * Lets the user write an answer to the question whose id arrives in the "QuestionId" extra and
 * post it. A tap on the right title-bar text checks the input and sends one asynchronous request,
 * which is kept in answerRequest. The callbacks compare against that request by identity: they
 * show a progress dialog when it starts, a toast when it fails, and on success a toast, RESULT_OK
 * and finish. onDestroy dismisses the dialog.
 */
package cn.dravadex.app.modules.question.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

/**
 * 添加回答界面
 */
public class QSAddAnswerActivity extends BaseActivity implements
        View.OnClickListener,MApiRequestHandler {

    /***
     * 等待框
     */
    private A_LoadingDialog progressDialog;
    /***
     * 返回
     */
    private ImageView backButton;
    private TextView submitButton;
    /***
     * 回答内容
     */
    private EditText answerEdit;
    private String questionId;
    private MApiRequest answerRequest;

    private void initViews() {
        questionId = getIntent().getStringExtra("QuestionId");
        progressDialog = new A_LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        answerEdit = (EditText) findViewById(R.id.et_qs_anser);
        submitButton = (TextView) findViewById(R.id.tv_right);
        submitButton.setOnClickListener(this);
    }

    private void submitAnswer() {
        String answertext = answerEdit.getText().toString();
        // Newlines, tabs and spaces are removed only for the emptiness test; the text is sent
        // unchanged, whitespace included.
        if (StringUtils.isEmpty(answertext
                .replace("\n", "").replace("\t", "")
                .replace(" ", ""))) {
            super.showToast("请输入回答内容");
        }else{
            String userId = AppSession.getInstance().getLoginInfo().getUserID();
            HashMap<String,Object> params = new HashMap<String, Object>();
            // A missing user id is sent as "0".
            params.put("UserId",StringUtils.isEmpty(userId)?"0":userId);
            params.put("ReplyContent",answertext);
            params.put("QuestionId",questionId);
            answerRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Reply/SubmitReply_1_0.ashx", params);
            mapiService().exec(answerRequest,this);
        }
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // Identity comparison, so only callbacks for this exact request object change the screen.
        if(request == answerRequest){
            progressDialog.show();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int uploadBytes, int totalBytes) {

    }

    /**
     * 请求服务器失败回调
     *
     * @param response
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        if(request == answerRequest){
            // The dialog is dismissed on failure so the user can edit and submit again; on success
            // the activity finishes and onDestroy dismisses it.
            progressDialog.dismiss();
            super.showToast(response.message().content());
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request == answerRequest) {
            super.showToast("发布答案成功");
            // No data intent is set; the caller only sees RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tv_right:
                submitAnswer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_add_answer);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to the window of a destroyed activity.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
