package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.common.ApiConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.net.ApiRequest;
import com.dravadex.supplier.net.ApiResponse;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

import java.util.HashMap;

/**
 * 消息详情页面
 *
 */
public class QSMyMessageDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

	private ImageView backButton;
	private TextView nextButton;

	private Intent intent;
	private TextView contentText;
	private String messageId;
	private String messageContent;
	private int state;//消息状态 1未读2已读

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_messagexiangqing);

		initViews();
	}


	private void initViews() {
		intent = getIntent();

		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.tv_next);
		nextButton.setOnClickListener(this);

		contentText = (TextView) findViewById(R.id.tv_messagexiangqing);

		// The id and content come from string extras; state also arrives as a string and is
		// converted to an int.
		messageId = intent.getStringExtra("MessageId");
		messageContent = intent.getStringExtra("MessageContent");
		contentText.setText(messageContent);
		state = StringUtils.toInt(intent.getStringExtra("state"));
		
		// Only unread messages (state 1) trigger the server call; opening an already read message
		// sends nothing.
		if(state == 1){
			markAsRead();
		}
	}
	
	/**
	 * Starts true, so leaving a page that sent no request still returns RESULT_OK with the id.
	 * Only a failed call sets it to false.
	 */
	private boolean requestSucceeded = true;

	/**
	 * Asks the server to set this message's state to 2, meaning read. The response only updates
	 * requestSucceeded. An empty user id is sent as "0".
	 */
	private void markAsRead() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getUserInfo().getUserId();
		params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		params.put("MessageId", messageId);
		params.put("State", "2");
		Request request = RequestFactory.create(context, ApiConfig.BASE_URL + "/Common/SetMsgState_1_0.ashx",
				params);
		getRequestService().execute(request, this);
	}

	/* (non-Javadoc)
	 * @see com.dravadex.supplier.net.http.ApiCallback#onStart(com.dravadex.supplier.net.ApiRequest)
	 */
	@Override
	public void onStart(ApiRequest request) {
		onRequestStarted((Request) request);
	}

	/* (non-Javadoc)
	 * @see com.dravadex.supplier.net.http.ApiCallback#onProgress(com.dravadex.supplier.net.ApiRequest, int, int)
	 */
	@Override
	public void onProgress(ApiRequest request, int alreadyReadSize, int sumSize) {
		onRequestProgress((Request) request, alreadyReadSize, sumSize);
	}

	/* (non-Javadoc)
	 * @see com.dravadex.supplier.net.http.ApiCallback#onFailed(com.dravadex.supplier.net.ApiRequest, com.dravadex.supplier.net.ApiResponse)
	 */
	@Override
	public void onFailed(ApiRequest request, ApiResponse response) {
		onRequestError((Request) request, (Response) response);
	}
	
	/**
	 * 开始请求
	 * 
	 * @param request
	 */
	public void onRequestStarted(Request request) {

	}

	/**
	 * 进度状态改变
	 * 
	 * @param request
	 * @param alreadyReadSize
	 * @param sumSize
	 */
	public void onRequestProgress(Request request, int alreadyReadSize, int sumSize) {
	}

	/**
	 * 请求发生错误
	 * 
	 * @param request
	 * @param response
	 */
	public void onRequestError(Request request, Response response) {
		// After a failure, back navigation takes the default path and returns no result, so the
		// list does not mark the row read.
		requestSucceeded = false;
	}
	
	/* (non-Javadoc)
	 * @see com.dravadex.supplier.net.http.ApiCallback#onFinished(com.dravadex.supplier.net.ApiRequest, com.dravadex.supplier.net.ApiResponse)
	 */
	@Override
	public void onFinished(ApiRequest request, ApiResponse response) {
		onRequestSuccess((Request) request, (Response) response);
	}

	/**
	 * 请求成功
	 * 
	 * @param request
	 * @param response
	 */
	public void onRequestSuccess(Request request, Response response) {
		requestSucceeded = true;
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_OK with the MessageId extra is what the message list checks before it marks the
		// row read.
		if(requestSucceeded){
			Intent intent = new Intent();
			intent.putExtra("MessageId", messageId);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.ivBack:
				// 返回上一级页面
				onBackPressed();
				break;
			case R.id.tv_next:
				// 跳转下一页调用的方法
				startActivity(new Intent(context, QSAddFirstActivity.class));
				break;
		}
	}
}
