/*
 * Shows a paged list of questions for one question type, whose id and name come from the launching
 * intent. It also has a header view that gets an online-service button once the last page is in.
 * onCreate builds the views and requests page 1. The pull listener changes pageNo and calls
 * loadQuestions again, and the request callbacks merge each page into the questions list that the
 * adapter was given. pageNo, noMoreData and totalCount are shared between the listener and the
 * callbacks, so pageNo has to be set before loadQuestions sends it. Errors on page 1 go to the
 * loading layer with a retry; later pages get a toast.
 */
package cn.dravadex.app.modules.customservice.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题列表
 */
public class CustomerServiceCommonQsActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {

	private TextView titleView;
	private ImageView backButton, serviceButton;
	private LinearLayout includeLayout;
	private PullToRefreshListView refreshList;
	private View headerView, footerView;
	private ListView listView;
	
	/**
	 * Both are filled from the intent in initViews. If the id extra is missing it stays -1, and it
	 * is sent as the string "-1".
	 */
	private String questionTypeName = "";
	private int questionTypeId = -1;
	
	/**
	 * Created in the constructor so initViews can hand it to QuestionAdapter. The callbacks change
	 * it in place with clear and addAll and then notify the adapter.
	 */
	private List<JSONObject> questions;
	private QuestionAdapter questionAdapter;
	private MergeAdapter listAdapter;
	private A_LoadingView loadingView;
	
    /**
     * Page numbers start at 1. pageNo and noMoreData are package-private so PullRefreshListener
     * can read and change them.
     */
    int pageNo = 1;
    private int pageSize = 10;
    /**
     * Taken from the server's tCount on each response that has a page object. It is compared with
     * pageNo * pageSize to decide whether more pages exist.
     */
    private int totalCount;
    boolean noMoreData = false;
	
	public CustomerServiceCommonQsActivity(){
		questions = new ArrayList<JSONObject>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_custom_question);
        
        initViews();
        
        //加载常见问题数据
        loadQuestions();
	}
	
	private void initViews(){
	    
	    //定义加载层
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        
        //获取问题类型ID、名称
        questionTypeName = getIntent().getStringExtra("QuestionTypeName");
        questionTypeId = getIntent().getIntExtra("QuestionTypeID", -1);
        
        //设置表头
		titleView = (TextView) findViewById(R.id.tvHead);
 		titleView.setText(questionTypeName);
 		
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        
        //定义问题列表及头部和尾部
        refreshList = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        // Pull-up loading is off and scroll-to-end loading is on, so reaching the bottom of the
        // list is what calls onPullUpToRefresh.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(new PullRefreshListener(this));
        listView = refreshList.getRefreshableView();
        listView.setDivider(null);
        
        // Inflated once and kept. onRequestFinish clears includeLayout before it may add this view
        // again, so it never appears twice.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.include_custom_footerview, null);
        serviceButton = (ImageView) footerView.findViewById(R.id.iv_service);
        serviceButton.setOnClickListener(this);
        
        //定义列表headerView
        headerView = LayoutInflater.from(mContext).inflate(R.layout.include_linearlayout_customer, null);
        // includeLayout lives inside headerView and is the slot where the service footer is
        // placed.
        includeLayout = (LinearLayout) headerView.findViewById(R.id.ll_include);
        
        questionAdapter = new QuestionAdapter(mContext, questions, 1);
        listAdapter = new MergeAdapter();
        listAdapter.addAdapter(questionAdapter);
        listAdapter.addView(headerView);
        listView.setAdapter(listAdapter);
        
	}
	
	/**
	 * Sends the current pageNo, pageSize and type id as strings. The response comes back through
	 * this activity's MApiRequestHandler callbacks.
	 */
	final void loadQuestions() {
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("PageNo", pageNo+"");
        body.put("PageSize", pageSize+"");
        body.put("QuestionTypeID", questionTypeId+"");
        
        String url = URLConfig.URL_API_HOST + "/qa/GetQuestionListByType.ashx";
        MApiRequest request = MApiHelper.mapiPostMap(mContext, url, body);

        mapiService().exec(request, this);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
   		// The full loading animation shows only while the loading layer is still visible, that is,
   		// on the first load or after an error. Once the list is up, later page requests do not
   		// cover it.
   		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
    }

    @Override
    public void onRequestProgress(MApiRequest request, int position, int total) {
    	
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {

    	// Finishing the refresh first stops the pull indicator whatever branch follows.
    	PullRefreshHelper.finishRefresh(refreshList);
		if (loadingView.getVisibility() == View.VISIBLE) {
			showLoadingError(response.message().content(), null);
		} else {
			showToast(response.message().content());
			// A failed later page steps pageNo back. For example, if page 3 fails, pageNo returns
			// to 2, and the next scroll raises it to 3 again and retries the same page.
			if (pageNo > 1) {
				pageNo--;
			}
		}
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
    	PullRefreshHelper.finishRefresh(refreshList);
    	// Clearing on every response means the footer is only present when this response sets
    	// noMoreData.
    	includeLayout.removeAllViews();
    	JSONObject j = (JSONObject)response.result();
    	try {
    		// Without a "page" object nothing else is parsed; totalCount is updated before the
    		// body checks, which show the "none" message and return early.
    		if (!StringUtils.isEmpty(j.optString("page"))) {
    			JSONObject page = NBSJSONObjectInstrumentation.init(j.optString("page"));
    			totalCount = page.optInt("tCount");
    			
    			if (StringUtils.isEmpty(j.optString("body"))) {
    				// On page 1 the loading layer stays visible for the message. On later pages it
    				// is hidden and showLoadingError takes its toast branch.
    				loadingView.setVisibility(pageNo == 1 ? View.VISIBLE : View.GONE);
    				showLoadingError("暂无" + questionTypeName, null);
    		        return;
    		    }
    		    
    		    JSONObject body = NBSJSONObjectInstrumentation.init(j.optString("body"));
    		    if (StringUtils.isEmpty(body.optString("QuestionList"))) {
    		    	loadingView.setVisibility(pageNo == 1 ? View.VISIBLE : View.GONE);
    		    	showLoadingError("暂无" + questionTypeName, null);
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
    		        // Example: pageNo 2, pageSize 10, totalCount 25 gives 20 < 25, so more data is
    		        // reported; with totalCount 20 it is not, noMoreData becomes true and the footer
    		        // is shown.
    		        if(pageNo*pageSize<totalCount){
    		            noMoreData = false;
    		            refreshList.setHasMoreData(true);
    		        }else{
    		            noMoreData = true;
    		            refreshList.setHasMoreData(false);
    		        }
    		        
    		        loadingView.setVisibility(View.GONE);
    		        refreshList.setVisibility(View.VISIBLE);
    		        
    		        if(noMoreData){
    		        	includeLayout.addView(footerView);
    		        }
    		    }else{
    		    	loadingView.setVisibility(View.VISIBLE);
    			    showLoadingError("暂无" + questionTypeName, null);
    		    }
    		   
 		   }
    		
    		
    	} catch (JSONException e) {
    		// A parse error only prints the stack trace. The refresh indicator was already
    		// finished at the top of this method.
    		e.printStackTrace();
    	}
    }

    
    /**
     * Installed only by showLoadingError's page-1 branch, so the reload it starts asks for page 1.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	loadQuestions();
        }
    }

    /**
     * On page 1 it empties the list and shows the message with a retry in the loading layer. On
     * any later page it shows a fixed toast and tells the list there is no more data, which stops
     * further scroll loading.
     */
    private void showLoadingError(String error, View.OnClickListener retryListener) {
        if(pageNo == 1){
            if(null == retryListener) {
                retryListener = new RetryClickListener();
            }
            questions.clear();
            questionAdapter.notifyDataSetChanged();
            loadingView.showNoData(error, retryListener);
      }else{
          showToast("加载失败");
          refreshList.setHasMoreData(false);          
      }
    }
    
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Back goes through onBackPressed. The service button, which sits in footerView, opens
		// online service.
		switch (v.getId()){
		    case R.id.ivBack:
		    	this.onBackPressed();
		    	break;
		    case R.id.iv_service:
		    	IntentUtils.openOnlineService(mContext,0,"");
		    	break;
		}
	}

	/** Pull down reloads the first page; scrolling to the end loads the next page until the last is in. */
	static class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final CustomerServiceCommonQsActivity activity;

		PullRefreshListener(CustomerServiceCommonQsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// pageNo is reset before the request, so the server is asked for page 1 and
			// onRequestFinish clears the old list.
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
			// The page is raised before the request. onRequestFailed steps it back if the load
			// fails.
			activity.pageNo++;
			activity.loadQuestions();
		}
	}
}
