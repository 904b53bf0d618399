/*
 * Builds the customer-service home screen: a list whose header holds question-type chips and whose
 * trailing view shows the list's loading state, followed by paged common questions, plus buttons
 * for online service and a phone call. onCreate builds the views and then sends two independent
 * requests, one for the types and one for the first page of questions. Both requests share the
 * same handler callbacks, which tell them apart by comparing the request object with typeRequest
 * and listRequest. Tapping a type chip opens CustomerServiceCommonQsActivity for that type. The
 * refresh listener drives paging through the shared pageNo and noMoreData fields.
 */
package cn.dravadex.app.modules.customservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoSwitchLineViewGroup;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.customservice.question.QuestionAdapter;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.util.PullRefreshHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服中心
 * 
 */
@SuppressWarnings("deprecation")
public class CustomerServiceMainActivity extends BaseActivity implements MApiRequestHandler, View.OnClickListener {
	
    /**
     * listLoading sits in the footer view and reports the question list. typeLoading sits in the
     * header and reports the type chips.
     */
    private A_LoadingView listLoading;
    private A_LoadingView typeLoading;
	private PullToRefreshListView pullList;
	private ListView listView;
	
	private AutoSwitchLineViewGroup typeContainer;
	private LinearLayout onlineAskButton,phoneAskButton;
	
	private List<JSONObject> questions;
	private QuestionAdapter questionAdapter;
	private MergeAdapter listAdapter;
	private LayoutInflater inflater;
	
	/**
	 * Each field holds the most recent request of its kind, and the callbacks compare by identity.
	 * When a newer list request replaces listRequest, a reply to the older one matches neither
	 * branch and is dropped.
	 */
	private MApiRequest typeRequest;
	private MApiRequest listRequest;
	
	/**
	 * Package-private so QuestionTypeClickListener can look up a chip's type by index. It is
	 * cleared and refilled on each types response, and the chips are rebuilt from it in the same
	 * order.
	 */
	List<JSONObject> questionTypes;
    
    int pageNo = 1;
    private int pageSize = 15;
    private int totalCount = 0;
    /**
     * Starts true, matching setHasMoreData(false) in initViews, so scroll loading does nothing
     * until a first page shows that more pages exist.
     */
    boolean noMoreData = true;
    
    public CustomerServiceMainActivity() {
        questions = new ArrayList<JSONObject>();
        questionTypes = new ArrayList<JSONObject>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kf_main);
        
        initViews();
        
        loadQuestionTypes();
        
        loadQuestions();
	}
	
	private void initViews(){
        inflater = LayoutInflater.from(this);
		pullList = (PullToRefreshListView) findViewById(R.id.mPullCustomerService);
		// Pull-up loading is off and scroll-to-end loading is on, so reaching the bottom calls
		// onPullUpToRefresh.
		pullList.setPullLoadEnabled(false);
		pullList.setScrollLoadEnabled(true);
		pullList.setHasMoreData(false);
		pullList.setOnRefreshListener(new MainRefreshListener(this));
        listView = pullList.getRefreshableView();
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listAdapter = new MergeAdapter();
    	View headView = inflater.inflate(R.layout.activity_kf_main_top_item, null);
    	typeContainer = (AutoSwitchLineViewGroup) headView.findViewById(R.id.llQuestionType);
    	typeLoading = (A_LoadingView)headView.findViewById(R.id.wgt_loading_qstype);
    	listAdapter.addView(headView);
    	
    	// The footer's A_LoadingView is where page-1 list errors and the list's retry appear.
    	View footerView = inflater.inflate(R.layout.widget_inc_loading_customer, null);
    	listLoading = (A_LoadingView)footerView.findViewById(R.id.wgt_loading_qsList);
    	listAdapter.addView(footerView, true);
    	
        questionAdapter = new QuestionAdapter(CustomerServiceMainActivity.this, questions, 0);
        listAdapter.addAdapter(questionAdapter);
 		listView.setAdapter(listAdapter);
 		
 		onlineAskButton = (LinearLayout) findViewById(R.id.llOnLineAsk);
 		phoneAskButton = (LinearLayout) findViewById(R.id.llPhoneAsk);
 		onlineAskButton.setOnClickListener(this);
 		phoneAskButton.setOnClickListener(this);
	}
	
    private class ListRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	loadQuestions();
        }
    }
	
    /**
     * On page 1 it empties the list and shows the message with a retry that reloads questions. On
     * later pages it toasts the message and marks the list as having no more data.
     */
    private void showListError(String error, View.OnClickListener retryListener) {
        if(pageNo == 1){
            if(null == retryListener) {
                retryListener = new ListRetryListener();
            }
            questions.clear();
            questionAdapter.notifyDataSetChanged();
            listLoading.showNoData(error, retryListener);
      }else{
          showToast(error);
          pullList.setHasMoreData(false);          
      }
    }
    
    /**
     * The types have no paging, so every error goes to the header loading view, with a retry that
     * reloads only the types.
     */
    private void showTypeError(String error, View.OnClickListener retryListener) {
            if(null == retryListener) {
                retryListener = new MainRetryListener(this);
            }
            typeLoading.showNoData(error, retryListener);
    }
    
	final void loadQuestionTypes() {
		
        String url = URLConfig.URL_API_HOST + "/qa/GetQuestionType.ashx";
        // The type list takes no arguments.
        typeRequest = MApiHelper.mapiPostArgs(mContext, url, (String[])null);

        mapiService().exec(typeRequest, this);
    }
	
	/**
	 * Unlike the per-type screen, this request sends only the page number and size, with no type
	 * id.
	 */
	final void loadQuestions() {
		
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("PageNo", pageNo+"");
        body.put("PageSize", pageSize+"");
        
        String url = URLConfig.URL_API_HOST + "/qa/GetFrontShowQuestion_Paging.ashx";
        listRequest = MApiHelper.mapiPostMap(mContext, url, body);

        mapiService().exec(listRequest, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
    	// Each loading view animates only while it is still visible, so it does not reappear over
    	// content that is already shown.
    	if(request == typeRequest){
	   		if (typeLoading.getVisibility() == View.VISIBLE) {
	   			typeLoading.showLoading();
			}
    	}else if(request == listRequest){
    		if (listLoading.getVisibility() == View.VISIBLE) {
    			listLoading.showLoading();
    		}
    	}
    }

    @Override
    public void onRequestProgress(MApiRequest request, int position, int total) {
    	
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
    	
    	if(request == typeRequest){
    		// The chip container is hidden and the header loading view takes its place with the
    		// error and retry.
    		typeContainer.setVisibility(View.GONE);
    		typeLoading.setVisibility(View.VISIBLE);
    		showTypeError(response.message().content(), null);
    	}else if(request == listRequest){
    		// The refresh is finished here and the footer loading view is made visible before the
    		// error is shown. On page 1 that shows a retry; later pages get a toast.
    		PullRefreshHelper.finishRefresh(pullList);
    		listLoading.setVisibility(View.VISIBLE);
    		showListError(response.message().content(), null);
    	}
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
    	if(request == typeRequest){
    		try {
        		JSONObject j = (JSONObject) response.result();
        	    if (StringUtils.isEmpty(j.optString("body"))) {
        	        showTypeError("暂无问题分类", null);
        	        return;
        	    }
        	    
        	    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(j.optString("body"));
        	    // Clearing before the refill keeps the list indices equal to the chip indices
        	    // built below.
        	    questionTypes.clear();
        	    for(int i = 0; i<jsonArray.length(); i++){
        	    	questionTypes.add(jsonArray.optJSONObject(i));
        	    }
    	    	if(questionTypes != null && questionTypes.size() > 0){
    	    		
    	    		typeLoading.setVisibility(View.GONE);
    	    		typeContainer.setVisibility(View.VISIBLE);
    	    		// Removing the old chips first keeps a repeated successful response from
    	    		// adding duplicates.
    	    		typeContainer.removeAllViews();
    	    		
    	   		    for(int i=0;i<questionTypes.size();i++){
    	   		    	
    	   		    	// The container is passed so the chip gets its layout params, but with
    	   		    	// attachToRoot false; it is added explicitly on the next line.
    	   		    	TextView imageView = (TextView)inflater.inflate(R.layout.activity_kf_main_imageview, typeContainer, false);
    	   		    	imageView.setText(questionTypes.get(i).optString("QuestionTypeName"));
    	   		    	typeContainer.addView(imageView);
    	   		    	// Padding is 15dp left and right and 6dp top and bottom, converted to
    	   		    	// pixels for this screen's density.
    	   		    	imageView.setPadding(DensityUtil.dip2px(mContext, 15.0F), DensityUtil.dip2px(mContext, 6.0F), DensityUtil.dip2px(mContext, 15.0F), DensityUtil.dip2px(mContext, 6.0F));
    	   		        // The listener keeps index i and reads questionTypes only at click time.
    	   		        imageView.setOnClickListener(new QuestionTypeClickListener(this, i));
    	   		   }
    	   		}else{
    	   		    showTypeError("暂无问题分类", null);
    	   		}
    		} catch (JSONException e) {
    			e.printStackTrace();
    			showTypeError("暂无问题分类", null);
    		}
    	}else if(request == listRequest){
    		try {
        		JSONObject j = (JSONObject)response.result();
        		PullRefreshHelper.finishRefresh(pullList);
        		// With no page object, totalCount keeps its old value. On the first response that
        		// is 0, so 1 * 15 < 0 is false and noMoreData becomes true.
        		if (!StringUtils.isEmpty(j.optString("page"))) {
        			JSONObject page = NBSJSONObjectInstrumentation.init(j.optString("page"));
        			totalCount = page.optInt("tCount");
        			
        		}
        		
        		// An empty body or an empty QuestionList shows "no data". The footer loading view
        		// stays visible only on page 1.
        		if (StringUtils.isEmpty(j.optString("body"))) {
        			listLoading.setVisibility(pageNo == 1 ? View.VISIBLE : View.GONE);
        	        showListError("暂无数据", null);
        	        return;
        	    }
        	    
        	    JSONObject body = NBSJSONObjectInstrumentation.init(j.optString("body"));
        	    if (StringUtils.isEmpty(body.optString("QuestionList"))) {
        	    	listLoading.setVisibility(pageNo == 1 ? View.VISIBLE : View.GONE);
        	    	showListError("暂无数据", null);
        	    	return;
        	    }
        	    
        	    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(body.optString("QuestionList"));
        	    List<JSONObject> questionList = new ArrayList<JSONObject>();
        	    for(int i = 0; i<jsonArray.length(); i++){
        	    	questionList.add(jsonArray.optJSONObject(i));
        	    }
    	    	if(questionList != null && questionList.size() > 0){
    	    		// Page 1 replaces the list; any later page appends to it.
    	    		if(pageNo == 1){
    	    			questions.clear();
    	    		}
    	    		questions.addAll(questionList);
    	    		
    	    		if(pageNo == 1){
    	    			//重新设置数据源
    	    			questionAdapter.notifyDataSetInvalidated();
    	    		}else{
    	    			//更新现有数据
    	    			questionAdapter.notifyDataSetChanged();
    	    		}
    	    		// Example: pageNo 1, pageSize 15, totalCount 40 gives 15 < 40, so more data is
    	    		// reported; with totalCount 15 it is not and noMoreData becomes true.
    	    		if(pageNo*pageSize<totalCount){
    	    			noMoreData = false;
    	    			pullList.setHasMoreData(true);
    	    		}else{
    	    			noMoreData = true;
    	    			pullList.setHasMoreData(false);
    	    		}
    	    		
    	    		// On success the footer loading view is hidden, so only the questions show
    	    		// below the header.
    	    		listLoading.setVisibility(View.GONE);
    	    		
    	    	}else{
    	    		listLoading.setVisibility(pageNo == 1 ? View.VISIBLE : View.GONE);
    		        showListError("暂无数据", null);
    	    	}
        	    
    		   } catch (JSONException e){
    			   // A parse error is handled like an empty response: "no data", with a retry on
    			   // page 1.
    			   e.printStackTrace();
    			   listLoading.setVisibility(pageNo == 1 ? View.VISIBLE : View.GONE);
    			   showListError("暂无数据", null);
    		   }
    	}
    	
    }

	
	@Override
	public void onBackPressed() {
		// Back presses go to the main page at the last tab (the app's tags) instead of simply finishing this screen.
		app.JumpByTagName(this);
	}
	
	@Override
	public void onClick(View view){
	    NBSEventTrace.onClickEvent(view);
	    switch(view.getId()){
	        case R.id.llOnLineAsk:
	            // The online-service call takes the same arguments as the one on the per-type
	            // question screen.
	            IntentUtils.openOnlineService(mContext,0,"");
	            break;
	        case R.id.llPhoneAsk:
	        	// Dials the service hotline number given here through IntentUtils.
	        	IntentUtils.callPhone(mContext, "400-555-0100");
	            break;
	    }
	}

	/** Pull down reloads the first page; scrolling to the end loads the next page while there is one. */
	static class MainRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final CustomerServiceMainActivity activity;

		MainRefreshListener(CustomerServiceMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// pageNo is reset before the request, so page 1 is fetched and onRequestFinish clears
			// the old list.
			activity.pageNo = 1;
			activity.loadQuestions();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// noMoreData is true once the last page is in
			if (activity.noMoreData) {
				PullRefreshHelper.finishRefresh(refreshView);
				return;
			}
			// The page is raised before the request. The failure path does not step it back.
			activity.pageNo++;
			activity.loadQuestions();
		}
	}

	/**
	 * Used only for the type chips' error state, so it reloads the types and leaves the question
	 * list alone.
	 */
	static class MainRetryListener implements View.OnClickListener {
		private final CustomerServiceMainActivity activity;

		MainRetryListener(CustomerServiceMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadQuestionTypes();
		}
	}

	/** A type chip opens the type's questions. */
	static class QuestionTypeClickListener implements View.OnClickListener {
		private final CustomerServiceMainActivity activity;
		private final int index;

		QuestionTypeClickListener(CustomerServiceMainActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The index was fixed when the chip was built. Every types response rebuilds both
			// questionTypes and the chips, so they stay in step.
			JSONObject type = activity.questionTypes.get(index);
			// These extra keys are the ones CustomerServiceCommonQsActivity reads in initViews, so
			// the names must stay the same on both sides.
			activity.startActivity(new Intent(activity, CustomerServiceCommonQsActivity.class)
					.putExtra("QuestionTypeID", type.optInt("QuestionTypeID"))
					.putExtra("QuestionTypeName", type.optString("QuestionTypeName")));
		}
	}
}
