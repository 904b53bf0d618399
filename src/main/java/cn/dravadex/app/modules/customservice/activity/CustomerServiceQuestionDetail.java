/*
 * Shows one question's title and HTML answer, using the question id and page title from the
 * launching intent. onCreate finds the views, binds the intent extras and click listeners, then
 * requests the detail. The callbacks either fill in the title text and the answer web view, or
 * show a message with a retry in the loading layer. bindIntentExtras has to run before
 * loadQuestionDetail because it sets questionId, which the request sends.
 */
package cn.dravadex.app.modules.customservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情页面
 * 
 */
public class CustomerServiceQuestionDetail extends BaseActivity implements View.OnClickListener, MApiRequestHandler {

	private ImageView backButton;
	private TextView titleView, questionTitleView;
	private LinearLayout contentContainer;
	private WebView answerWebView;
	private ImageView serviceButton;
	private A_LoadingView loadingView;
	
	/**
	 * If the QuestionID extra is missing it stays -1, and it is sent as the string "-1".
	 */
	private int questionId = -1;
	
	
	public CustomerServiceQuestionDetail(){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_customerservice_questiondetail);
        
        initViews();
        bindIntentExtras();
        
        loadQuestionDetail();
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.ivBack);
		titleView = (TextView) findViewById(R.id.tvHead);
		contentContainer = (LinearLayout) findViewById(R.id.ll_content);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		questionTitleView = (TextView) findViewById(R.id.tv_tittle);
		answerWebView = (WebView) findViewById(R.id.tv_content);
		serviceButton = (ImageView) findViewById(R.id.iv_service);
	}
	
	/**
	 * Besides reading the extras, this wires the back and service buttons; both are handled by
	 * onClick.
	 */
	private void bindIntentExtras(){
		backButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		String questionTypeName = intent.getStringExtra("QuestionTypeName");
		titleView.setText(questionTypeName);
		
		questionId = intent.getIntExtra("QuestionID", -1);
		
		serviceButton.setOnClickListener(this);
	}
	
	/**
	 * Sends only the question id. The retry listener calls this again with the same id.
	 */
	final void loadQuestionDetail() {
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("QuestionID", questionId+"");
        
        String url = URLConfig.URL_API_HOST + "/qa/GetQuestionDetailByID.ashx";
        MApiRequest request = MApiHelper.mapiPostMap(mContext, url, body);

        mapiService().exec(request, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
   		// The loading animation shows only while the loading layer is visible. A successful
   		// response hides it.
   		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
    }

    @Override
    public void onRequestProgress(MApiRequest request, int position, int total) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {

    	// The layer is made visible first because a previous successful response may have hidden
    	// it; the error text and retry then appear in it.
    	loadingView.setVisibility(View.VISIBLE);
    	showLoadError(response.message().content(), null);
    	
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
    	
    	JSONObject j = (JSONObject)response.result();
    	// Content is shown and the loading layer hidden before the body is checked; an empty
    	// body shows the loading layer again with a retry in it.
    	contentContainer.setVisibility(View.VISIBLE);
	    loadingView.setVisibility(View.GONE);	
    	if (StringUtils.isEmpty(j.optString("body"))) {
	    	loadingView.setVisibility(View.VISIBLE);
	    	showLoadError("暂无数据", null);
	        return;
	    }
    	    
				try {
					
					// optString gives empty text for a missing QuestionTitle or QuestionAnswer, so
					// the views are cleared rather than left unchanged.
					JSONObject body = NBSJSONObjectInstrumentation.init(j.optString("body"));
					
				    questionTitleView.setText(body.optString("QuestionTitle"));
	    	 			    
				    // The answer is loaded as HTML with the API host as its base URL, so relative
				    // links and images in it resolve against that host.
				    answerWebView.loadDataWithBaseURL(URLConfig.URL_API_HOST, body.optString("QuestionAnswer"), "text/html","utf-8", "");
				} catch (JSONException e) {
					// If the body does not parse, the content container stays shown and the
					// loading layer stays hidden.
					e.printStackTrace();
				}
    }

    
    private class DetailRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	loadQuestionDetail();
        }
    }

    /**
     * This screen has no paging, so every error goes to the loading layer with a retry that
     * reloads the same question.
     */
    private void showLoadError(String error, View.OnClickListener retryListener) {
       
            if(null == retryListener) {
                retryListener = new DetailRetryListener();
            }
           
            loadingView.showNoData(error, retryListener);
      
    }
	
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()){
			case R.id.ivBack:
		    	// Back simply finishes this screen and returns to whichever question list opened
		    	// it.
		    	finish();
		    	break;
		    case R.id.iv_service:
		    	IntentUtils.openOnlineService(mContext,0,"");
		    	break;
		}
	}
	
	
}
