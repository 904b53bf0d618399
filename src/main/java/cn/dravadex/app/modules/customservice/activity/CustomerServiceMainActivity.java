package cn.dravadex.app.modules.customservice.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.HeaderListAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.common.ApiConfig;
import cn.dravadex.app.common.DensityUtils;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.AutoSwitchLineViewGroup;
import cn.dravadex.app.modules.customservice.adapter.QuestionListAdapter;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.util.PullRefreshHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.net.ApiRequest;
import com.dravadex.supplier.net.ApiResponse;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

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
public class CustomerServiceMainActivity extends BaseActivity implements ApiCallback, View.OnClickListener {
	
    /**
     * Two loading layers: one in the header for the type request and one in the footer for the
     * question list.
     */
    private A_LoadingView listLoading;
    private A_LoadingView typeLoading;
	private PullToRefreshListView pullList;
	private ListView listView;
	
	private AutoSwitchLineViewGroup typeContainer;
	private LinearLayout onlineAskButton,phoneAskButton;
	
	private List<JSONObject> questions;
	private QuestionListAdapter questionAdapter;
	private HeaderListAdapter listAdapter;
	private LayoutInflater inflater;
	
	/**
	 * Callbacks are routed by identity against these fields. Each load overwrites its field, so a
	 * response to an earlier request matches neither and is ignored.
	 */
	private Request typeRequest;
	private Request listRequest;
	
	List<JSONObject> questionTypes;
    
    int pageNo = 1;
    private int pageSize = 15;
    private int totalCount = 0;
    /**
     * Starts true and is set only once the first page arrives.
     */
    boolean hasMore = true;
    
    public CustomerServiceMainActivity() {
        questions = new ArrayList<JSONObject>();
        questionTypes = new ArrayList<JSONObject>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kf_main);
        
        initViews();
        
        // Both requests run concurrently; their callbacks may arrive in either order.
        loadQuestionTypes();
        
        loadQuestions();
	}
	
	private void initViews(){
        inflater = LayoutInflater.from(this);
		pullList = (PullToRefreshListView) findViewById(R.id.mPullCustomerService);
		pullList.setPullLoadEnabled(false);
		pullList.setScrollLoadEnabled(true);
		// No scroll loading until the first page has reported its total.
		pullList.setHasMoreData(false);
		pullList.setOnRefreshListener(new MainRefreshListener(this));
        listView = pullList.getRefreshableView();
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listAdapter = new HeaderListAdapter();
    	// The header holds the type chips and their loading layer, so they scroll with the list.
    	View headView = inflater.inflate(R.layout.activity_kf_main_top_item, null);
    	typeContainer = (AutoSwitchLineViewGroup) headView.findViewById(R.id.llQuestionType);
    	typeLoading = (A_LoadingView)headView.findViewById(R.id.wgt_loading_qstype);
    	listAdapter.addView(headView);
    	
    	View footerView = inflater.inflate(R.layout.widget_inc_loading_customer, null);
    	listLoading = (A_LoadingView)footerView.findViewById(R.id.wgt_loading_qsList);
    	listAdapter.addView(footerView, true);
    	
        questionAdapter = new QuestionListAdapter(CustomerServiceMainActivity.this, questions, 0);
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
     * Page 1 errors replace the list and offer a retry in the footer layer; later pages keep their
     * rows, show a toast and stop loading more.
     */
    private void showListError(String error, View.OnClickListener retryListener) {
        if(pageNo == 1){
            if(null == retryListener) {
                retryListener = new ListRetryListener();
            }
            questions.clear();
            questionAdapter.notifyDataSetChanged();
            listLoading.showError(error, retryListener);
      }else{
          showToast(error);
          pullList.setHasMoreData(false);          
      }
    }
    
    /**
     * Type errors always go to the header layer with a retry, whatever page the list is on.
     */
    private void showTypeError(String error, View.OnClickListener retryListener) {
            if(null == retryListener) {
                retryListener = new MainRetryListener(this);
            }
            typeLoading.showError(error, retryListener);
    }
    
	final void loadQuestionTypes() {
		
        String url = ApiConfig.BASE_URL + "/qa/GetQuestionType.ashx";
        // This request sends no body parameters.
        typeRequest = RequestFactory.create(context, url, (String[])null);

        getApiService().execute(typeRequest, this);
    }
	
	final void loadQuestions() {
		
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("PageNo", pageNo+"");
        body.put("PageSize", pageSize+"");
        
        String url = ApiConfig.BASE_URL + "/qa/GetFrontShowQuestion_Paging.ashx";
        listRequest = RequestFactory.create(context, url, body);

        getApiService().execute(listRequest, this);
    }

    @Override
    public void hideLoading(ApiRequest request) {
    	hideLoading((Request) request);
    }

    @Override
    public void onProgressUpdate(ApiRequest request, int position, int total) {
    	onProgressUpdate((Request) request, position, total);
    }

    @Override
    public void onRequestFailed(ApiRequest request, ApiResponse exception) {
        onRequestFailed((Request) request, (Response) exception);
    }

    public void hideLoading(Request request) {
    	// Only the layer belonging to the finished request is touched.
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

    public void onProgressUpdate(Request request, int position, int total) {
    	
    }

    public void onRequestFailed(Request request, Response response) {
    	
    	// On a type failure the chip row is hidden so the error layer takes its place.
    	if(request == typeRequest){
    		typeContainer.setVisibility(View.GONE);
    		typeLoading.setVisibility(View.VISIBLE);
    		showTypeError(response.getError().getMessage(), null);
    	}else if(request == listRequest){
    		// Only list failures end the pull-refresh indicator.
    		PullRefreshHelper.finishRefresh(pullList);
    		listLoading.setVisibility(View.VISIBLE);
    		showListError(response.getError().getMessage(), null);
    	}
    }

    @Override
    public void onRequestSucceeded(ApiRequest request, ApiResponse resultObject) {
        onRequestSucceeded((Request) request, (Response) resultObject);
    }

    public void onRequestSucceeded(Request request, Response response) {
    	if(request == typeRequest){
    		try {
        		JSONObject j = (JSONObject) response.getResult();
        	    // Here "body" is the type array itself; the list response nests its array under
        	    // body.QuestionList.
        	    if (StringUtils.isEmpty(j.optString("body"))) {
        	        showTypeError("暂无问题分类", null);
        	        return;
        	    }
        	    
        	    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(j.optString("body"));
        	    // Cleared before refilling so a reload does not duplicate types.
        	    questionTypes.clear();
        	    for(int i = 0; i<jsonArray.length(); i++){
        	    	questionTypes.add(jsonArray.optJSONObject(i));
        	    }
    	    	if(questionTypes != null && questionTypes.size() > 0){
    	    		
    	    		typeLoading.setVisibility(View.GONE);
    	    		typeContainer.setVisibility(View.VISIBLE);
    	    		// Old chips are removed before new ones are added.
    	    		typeContainer.removeAllViews();
    	    		
    	   		    for(int i=0;i<questionTypes.size();i++){
    	   		    	
    	   		    	// Inflating against typeContainer with attach false picks up its layout
    	   		    	// params; the chip is added on the next line.
    	   		    	TextView imageView = (TextView)inflater.inflate(R.layout.activity_kf_main_imageview, typeContainer, false);
    	   		    	imageView.setText(questionTypes.get(i).optString("QuestionTypeName"));
    	   		    	typeContainer.addView(imageView);
    	   		    	imageView.setPadding(DensityUtils.dip2px(context, 15.0F), DensityUtils.dip2px(context, 6.0F), DensityUtils.dip2px(context, 15.0F), DensityUtils.dip2px(context, 6.0F));
    	   		        // The index i tells the listener which entry of questionTypes was tapped.
    	   		        imageView.setOnClickListener(new QuestionTypeClickListener(this, i));
    	   		   }
    	   		}else{
    	   		    showTypeError("暂无问题分类", null);
    	   		}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}else if(request == listRequest){
    		try {
        		JSONObject j = (JSONObject)response.getResult();
        		// The refresh indicator is stopped before parsing so the early returns below
        		// cannot leave it running.
        		PullRefreshHelper.finishRefresh(pullList);
        		// A missing "page" does not stop parsing here; totalCount keeps its previous
        		// value.
        		if (!StringUtils.isEmpty(j.optString("page"))) {
        			JSONObject page = NBSJSONObjectInstrumentation.init(j.optString("page"));
        			totalCount = page.optInt("tCount");
        			
        		}
        		
        		if (StringUtils.isEmpty(j.optString("body"))) {
        			listLoading.setVisibility(View.GONE);
        	        showListError("暂无数据", null);
        	        return;
        	    }
        	    
        	    JSONObject body = NBSJSONObjectInstrumentation.init(j.optString("body"));
        	    if (StringUtils.isEmpty(body.optString("QuestionList"))) {
        	    	return;
        	    }
        	    
        	    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(body.optString("QuestionList"));
        	    List<JSONObject> questionList = new ArrayList<JSONObject>();
        	    for(int i = 0; i<jsonArray.length(); i++){
        	    	questionList.add(jsonArray.optJSONObject(i));
        	    }
    	    	if(questionList != null && questionList.size() > 0){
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
    	    		// reported; with totalCount 15 it is not and hasMore becomes true.
    	    		if(pageNo*pageSize<totalCount){
    	    			hasMore = false;
    	    			pullList.setHasMoreData(true);
    	    		}else{
    	    			hasMore = true;
    	    			pullList.setHasMoreData(false);
    	    		}
    	    		
    	    		listLoading.setVisibility(View.GONE);
    	    		
    	    	}else{
    	    		listLoading.setVisibility(View.GONE);
    		        showListError("暂无数据", null);
    	    	}
        	    
    		   } catch (JSONException e){
    			   e.printStackTrace();
    		   }
    	}
    	
    }

	
	@Override
	public void onBackPressed() {
		// Back presses go to ExitHelper instead of simply finishing this screen.
		ExitHelper.handleBackPressed(this);
	}
	
	@Override
	public void onClick(View view){
	    NBSEventTrace.onClickEvent(view);
	    switch(view.getId()){
	        case R.id.llOnLineAsk:
	            IntentUtils.openOnlineService(context,0,"");
	            break;
	        case R.id.llPhoneAsk:
	        	IntentUtils.callPhone(context, "400-555-0100");
	            break;
	    }
	}
	
}
