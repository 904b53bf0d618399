/*
 * Shows one message passed in through the launching intent and, when its state is 1, tells the
 * server to set it to state 2. The outcome of that call is kept in requestSucceeded, and
 * onBackPressed reads it. When it is true, the screen returns RESULT_OK with the message id so the
 * caller can mark the message read; otherwise it closes without a result.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

/**
 * 消息详情页面
 *
 */
public class QSMyMessageDetailActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {

	private ImageView backButton;
	private TextView nextButton;

	private Intent intent;
	private TextView contentText;
	private String messageId;
	private String messageContent;
	/**
	 * Parsed from the "state" string extra; only 1 triggers the server update.
	 */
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

		messageId = intent.getStringExtra("MessageId");
		messageContent = intent.getStringExtra("MessageContent");
		contentText.setText(messageContent);
		state = StringUtils.toInt(intent.getStringExtra("state"));
		
		if(state == 1){
			markAsRead();
		}
	}
	
	/**
	 * Starts true, so a message that needs no update (state other than 1) still returns its id on
	 * back. A failed update sets it false and a finished one sets it true again.
	 */
	private boolean requestSucceeded = true;

	/**
	 * Posts the user id (an empty one is sent as "0"), the message id and the new state 2. The
	 * response body is not read; only whether the call finished or failed matters.
	 */
	private void markAsRead() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		params.put("MessageId", messageId);
		params.put("State", "2");
		MApiRequest request = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/SetMsgState_1_0.ashx",
				params);
		mapiService().exec(request, this);
	}

	
	/**
	 * 开始请求
	 * 
	 * @param request
	 */
	@Override
	public void onRequestStart(MApiRequest request) {

	}

	/**
	 * 进度状态改变
	 * 
	 * @param request
	 * @param alreadyReadSize
	 * @param sumSize
	 */
	@Override
	public void onRequestProgress(MApiRequest request, int alreadyReadSize, int sumSize) {
	}

	/**
	 * 请求发生错误
	 * 
	 * @param request
	 * @param response
	 */
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		requestSucceeded = false;
	}
	
	/**
	 * 请求成功
	 * 
	 * @param request
	 * @param response
	 */
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		requestSucceeded = true;
	}
	
	@Override
	public void onBackPressed() {
		// Until the update's callback arrives the flag is still true, so leaving early also
		// reports the id.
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
				startActivity(new Intent(mContext, QSAddFirstActivity.class));
				break;
		}
	}
}
