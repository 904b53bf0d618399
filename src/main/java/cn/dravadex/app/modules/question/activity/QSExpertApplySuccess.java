/*
 * Shows the screen that follows a successful expert application. It loads a page from the API host
 * into a WebView and offers three exits: back to QSMainActivity, on to QSAddFirstActivity, or to
 * the question home.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.IntentUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 问答模块：申请专家成功页面
 */
public class QSExpertApplySuccess extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView homeText;
    private TextView nextText;
    private Button agreeButton;

    private void initViews() {
        homeText = (TextView) findViewById(R.id.tv_home);
        nextText = (TextView) findViewById(R.id.tv_next);
        agreeButton = (Button) findViewById(R.id.tv_agree);

        homeText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        webView= (WebView) findViewById(R.id.webview);
        String url= URLConfig.URL_API_HOST+"/Expert/ApplySuccess_1_0.html";
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mContext, QSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_home:
                // Home uses the same route as the back key.
                onBackPressed();
                break;
            case R.id.tv_next:
                startActivity(new Intent(mContext, QSAddFirstActivity.class));
                finish();
                break;
            case R.id.tv_agree:
                // Unlike back and home, this finishes the screen explicitly after opening the
                // question home with false.
                IntentUtils.startQuestionHome(mContext, false);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_qs_expert_apply_success);

        initViews();
    }

}
