package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.common.ApiConfig;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.ShareItem;
import cn.dravadex.app.modules.mine.adapter.ShareAdapter;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.network.ApiRequest;
import com.dravadex.supplier.network.ApiResponse;
import com.dravadex.supplier.network.http.ApiCallback;
import com.dravadex.supplier.network.http.Request;
import com.dravadex.supplier.network.http.RequestMethod;
import com.dravadex.supplier.network.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @类描述：我发布 
 */
public class A_MineMyShareActivity extends BaseActivity implements ApiCallback {

	
	private A_LoadingView loadingView;// 加载视图
	private LinearLayout contentLayout;// 内容视图
	private TextView noShareView; // 无数据时显示的提示
	private ImageView backView; // 返回视图
	private PullToRefreshListView refreshListView; // 列表控件
	private ListView listView;
	private ShareAdapter shareAdapter;// 适配器
	List<ShareItem> shareList = new ArrayList<ShareItem>(); //数据集合
	
	final int firstPageIndex = 1; // 第一页序号
	final int defaultPageIndex = 1;
	final int initialItemIndex = 0;
	int pageIndex = 1;
	private int pageSize;
	/**
	 * Replaced only when a response carries page.tCount. If parsing stops earlier, the end-of-list
	 * check uses the previous value, which starts at 41.
	 */
	private int totalCount = 41;
	protected boolean hasReachedEnd = false; // 是否已经加载到最后一页

	/**
	 * 初始化视图
	 */
	private void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.lvPullShare);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		contentLayout = (LinearLayout) findViewById(R.id.llContent);
		backView = (ImageView)findViewById(R.id.ivBack);
		noShareView = (TextView) findViewById(R.id.tvNoShare);
		
		// Pull-up loading is off and scroll loading is on, so further pages are requested by
		// scrolling to the bottom.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new ShareRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		
		backView.setOnClickListener(IntentUtils.backListener(this));
      
		shareAdapter = new ShareAdapter(this,R.layout.a_activity_mine_myshare_item,shareList);
        listView.setAdapter(shareAdapter);
        
		listView.setOnItemClickListener(new ShareItemClickListener(this));// 设置选项点击监听器	
	}

	
	/**
	 * 请求发布文章数据
	 */
	final void requestShareList() {
		int fromType = 0;
		String strUrl = ApiConfig.BASE_URL + "/usercenter/myshare_1_0.ashx";
		// accountType is always sent as 0. pageIndex is read from the field when the request is
		// built, so set it before calling.
		Request request = RequestFactory.createRequest(context, strUrl, RequestMethod.HTTP,
				"accountType", fromType+"", "pageIndex", pageIndex+"");
		getRequestService().exec(request, this);
	}
	
	
	@Override
	public void onRequestStart(ApiRequest request) {
		Request req = (Request) request;
		// Despite its name, this only calls showLoading, and only while the loading view is still
		// visible, which is before any list content is shown.
		hideLoading(req);
	}
	@Override
	public void onRequestProgress(ApiRequest request, int rate, int position) {
		Request req = (Request) request;
		onProgress(req, rate, position);
		
	}
	@Override
	public void onRequestFailed(ApiRequest request, ApiResponse response) {
		Request req = (Request) request;
		Response resp = (Response) response;
		onResponseError(req, resp);
		
	}
	
	/**
	 * 请求开始时刷新载入界面
	 * @param request 请求
	 */
	public void hideLoading(Request request) {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showLoading();
		}
	}
		
	/**
	 * 进度变化
	 * @param request
	 * @param loadedSize 已加载
	 * @param tatalSize 总大小
	 */
	public void onProgress(Request request, int loadedSize, int tatalSize){
		
	}
	
	/**
	 * 请求出错时
	 * @param request 请求
	 * @param response 响应
	 */
	public void onResponseError(Request request, Response response) {
		com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
		// With no content on screen yet, the error replaces the page with a message and a retry
		// action. Otherwise the loaded list stays and only a toast is shown.
		if (loadingView.getVisibility() == View.VISIBLE) {
			showEmptyView(response.getError().getMessage(), null);
		} else {
			showToast(response.getError().getMessage());
		}
	}
	
	/**
	 * 展示空视图
	 * @param emptyMsg 空内容
	 * @param retryListener 重试监听器
	 */
	public void showEmptyView(String emptyMsg, View.OnClickListener retryListener){
		contentLayout.setVisibility(View.GONE); // 隐藏内容
		// A null listener falls back to the default retry listener.
		if (retryListener == null) {
			retryListener = new EmptyRetryListener(this);
		}
		loadingView.showMessage(emptyMsg, retryListener); 
	}
	@Override
	public void onRequestFinish(ApiRequest request, ApiResponse response) {
		Request req = (Request) request;
		Response resp = (Response) response;
		onShareListLoaded(req, resp);
	}
	
	/**
	 * 请求成功时处理文章列表
	 * @param request 请求
	 * @param response 响应
	 */
	public void onShareListLoaded(Request request, Response response){
		JSONObject object = (JSONObject)response.getResult();
		com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
		// If parsing throws, tempList can stay null and the empty branch runs. pageSize and
		// totalCount may also keep their earlier values.
		List<ShareItem> tempList = null;
		try {
			tempList = ShareItem.parseList(object.getString("body"));
			pageSize = object.getJSONObject("page").optInt("pSize");
			totalCount = object.getJSONObject("page").optInt("tCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(!StringUtils.isEmpty(tempList)){
			noShareView.setVisibility(View.GONE); // 隐藏无数据提示
			// Only the first page clears the list; later pages append.
			if(pageIndex == firstPageIndex){
				shareList.clear();
			}
			shareList.addAll(tempList);
			shareAdapter.notifyDataSetChanged();
			boolean hasMore = true;
			// With pSize 20 and tCount 41: page 2 gives 40 < 41, so there is more; page 3 gives 60
			// >= 41, so the end is reached. If pSize is absent, optInt gives 0, and the end is
			// reached only when tCount <= 0.
			if(pageIndex * pageSize >= totalCount){
				hasReachedEnd = true;
				hasMore = false;
			}else {
				hasReachedEnd = false;
				hasMore = true;
			}
			refreshListView.setHasMoreData(hasMore);
			loadingView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}else {
			// This branch runs for any page, so an empty later page also hides the list and shows
			// the empty message.
			loadingView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			noShareView.setVisibility(View.GONE); // 隐藏无数据提示
			refreshListView.setVisibility(View.INVISIBLE); // 隐藏列表
			showEmptyView("您还没有发布过文章", null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_myshare);
		
		initViews();
		// Requested after initViews because the callbacks use the views and adapter set up there.
		requestShareList();
	}

}
