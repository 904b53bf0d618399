/*
 * Lists the user's own posted articles, a page at a time, in a pull-to-refresh list. onCreate
 * builds the views and requests page 1. Each response lands in onShareListLoaded, which replaces
 * the list on page 1, appends on later pages, and compares pageIndex * pageSize with totalCount to
 * decide whether more pages remain. pageIndex, hasReachedEnd and shareList are shared state: the
 * refresh listener moves pageIndex before each request, and onResponseError steps it back when a
 * later page fails. A failure or an empty first page swaps the content for the loading view's
 * no-data message, whose retry reloads page 1.
 */
package cn.dravadex.app.modules.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.home.activity.A_DarenDetailActivity;
import cn.dravadex.app.modules.mine.adapter.MyShareAdapter;
import cn.dravadex.app.modules.mine.model.MineMyShareEntity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.Protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @类描述：我发布 
 */
public class A_MineMyShareActivity extends BaseActivity implements MApiRequestHandler {

	
	private A_LoadingView loadingView;// 加载视图
	private LinearLayout contentLayout;// 内容视图
	private TextView noShareView; // 无数据时显示的提示
	private ImageView backView; // 返回视图
	private PullToRefreshListView refreshListView; // 列表控件
	private ListView listView;
	private MyShareAdapter shareAdapter;// 适配器
	/**
	 * Changed in place by onShareListLoaded (clear, then addAll), each time followed by
	 * notifyDataSetChanged on the adapter built over it.
	 */
	List<MineMyShareEntity> shareList = new ArrayList<MineMyShareEntity>(); //数据集合
	
	final int firstPageIndex = 1; // 第一页序号
	final int defaultPageIndex = 1;
	final int initialItemIndex = 0;
	/**
	 * The 1-based page currently requested. It is raised before a next-page request and lowered
	 * again if that request fails.
	 */
	int pageIndex = 1;
	private int pageSize;
	/**
	 * Overwritten by each successful response's page.tCount before the end-of-list check reads it.
	 */
	private int totalCount = 41;
	/**
	 * Set in onShareListLoaded. While true, scrolling to the end sends no request.
	 */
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
		
		// The next page loads on scrolling to the end rather than by pulling up. Pull-down still
		// reloads page 1 through the refresh listener.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(new ShareRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		
		backView.setOnClickListener(IntentUtils.getBackListener(this));
      
		shareAdapter = new MyShareAdapter(this,R.layout.a_activity_mine_myshare_item,shareList);
        listView.setAdapter(shareAdapter);
        
		listView.setOnItemClickListener(new ShareItemClickListener(this));// 设置选项点击监听器	
	}

	
	/**
	 * 请求发布文章数据
	 */
	final void requestShareList() {
		int fromType = 0;
		String strUrl = "/usercenter/myshare_1_0.ashx";
		// Sends accountType fixed at 0 and the current pageIndex. The response comes back through
		// the MApiRequestHandler callbacks below, ending in onRequestFinish or onRequestFailed.
		MApiRequest request = MApiHelper.mapiPost(this, strUrl, Protocol.HTTP,
				"accountType", fromType+"", "pageIndex", pageIndex+"");
		mapiService().exec(request, this);
	}
	
	
	@Override
	public void onRequestStart(MApiRequest request) {
		// This only calls showLoading, and only while the loading view is still
		// visible, which is before any list content is shown.
		showLoading(request);
	}
	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
		onProgress(request, current, total);
		
	}
	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		onResponseError(request, response);
		
	}
	
	/**
	 * 请求开始时刷新载入界面
	 * @param request 请求
	 */
	public void showLoading(MApiRequest request) {
		// Only the first load, while the loading view still covers the screen, shows it. Once
		// content appears the view is GONE, so later page loads leave it hidden.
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
	public void onProgress(MApiRequest request, int loadedSize, int tatalSize){
		
	}
	
	/**
	 * 请求出错时
	 * @param request 请求
	 * @param response 响应
	 */
	public void onResponseError(MApiRequest request, MApiResponse response) {
		// Stops the pull or scroll indicator whichever way the request ended.
		com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
		// The pull-up listener raised pageIndex before sending. So a failed page 3 steps back to
		// 2, and the next scroll to the end asks for page 3 again.
		if (pageIndex > firstPageIndex) {
			pageIndex--;
		}
		// A failure before any content is shown puts the message and a retry in place of the list.
		// Once the list is up, a toast leaves it intact.
		if (loadingView.getVisibility() == View.VISIBLE) {
			showEmptyView(response.message().content(), null);
		} else {
			showToast(response.message().content());
		}
	}
	
	/**
	 * 展示空视图
	 * @param emptyMsg 空内容
	 * @param retryListener 重试监听器
	 */
	public void showEmptyView(String emptyMsg, View.OnClickListener retryListener){
		contentLayout.setVisibility(View.GONE); // 隐藏内容
		if (retryListener == null) {
			// The default retry resets to page 1 and requests again.
			retryListener = new EmptyRetryListener(this);
		}
		loadingView.showNoData(emptyMsg, retryListener); 
	}
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		onShareListLoaded(request, response);
	}
	
	/**
	 * 请求成功时处理文章列表
	 * @param request 请求
	 * @param response 响应
	 */
	public void onShareListLoaded(MApiRequest request, MApiResponse response){
		JSONObject object = (JSONObject)response.result();
		com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
		List<MineMyShareEntity> tempList = null;
		try {
			// If body or page cannot be read, the JSONException is printed and the fields not yet
			// assigned keep their earlier values. When body itself fails, tempList stays null and
			// the code falls to the empty branches below.
			tempList = MineMyShareEntity.parseList(object.getString("body"));
			// optInt yields 0 when pSize is absent.
			pageSize = object.getJSONObject("page").optInt("pSize");
			totalCount = object.getJSONObject("page").optInt("tCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(!StringUtils.isEmptyList(tempList)){
			noShareView.setVisibility(View.GONE); // 隐藏无数据提示
			// Page 1 replaces the rows, so a pull-down refresh does not duplicate them; later
			// pages append.
			if(pageIndex == firstPageIndex){
				shareList.clear();
			}
			shareList.addAll(tempList);
			shareAdapter.notifyDataSetChanged();
			boolean hasMore = true;
			// Example: with pageSize 20 and totalCount 41, page 2 gives 40 < 41, so more pages are
			// allowed. Page 3 gives 60 >= 41 and marks the end.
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
			refreshListView.setVisibility(View.VISIBLE);
		}else if (pageIndex > firstPageIndex && !shareList.isEmpty()) {
			hasReachedEnd = true;
			refreshListView.setHasMoreData(false);
		}else {
			// This branch runs when nothing is loaded, so it hides the list and shows the empty
			// message.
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
		// Page 1 is requested only after initViews, because every callback touches those views.
		requestShareList();
	}

	/** Pull down reloads page 1; scrolling to the end loads the next page until the last one. */
	static class ShareRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final A_MineMyShareActivity activity;

		ShareRefreshListener(A_MineMyShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reset before requesting so the response clears the list. setHasMoreData(true)
			// reopens scroll loading after an earlier end.
			activity.pageIndex = activity.firstPageIndex;
			activity.refreshListView.setHasMoreData(true);
			activity.requestShareList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Once hasReachedEnd is set, scrolling to the end sends nothing until a page-1
			// response clears it.
			if (!activity.hasReachedEnd) {
				activity.pageIndex++;
				activity.requestShareList();
			}
		}
	}

	/** A tapped post opens its article. */
	static class ShareItemClickListener implements AdapterView.OnItemClickListener {
		private final A_MineMyShareActivity activity;

		ShareItemClickListener(A_MineMyShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			// Rows whose item is not a MineMyShareEntity do nothing. The article id goes to the
			// detail screen as a string extra named articleId.
			if (item instanceof MineMyShareEntity) {
				activity.startActivity(new Intent(activity, A_DarenDetailActivity.class)
						.putExtra("articleId", String.valueOf(((MineMyShareEntity) item).getArticleId())));
			}
		}
	}

	/** Retry from the empty view: reload page 1. */
	static class EmptyRetryListener implements View.OnClickListener {
		private final A_MineMyShareActivity activity;

		EmptyRetryListener(A_MineMyShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Unlike pull-down, this leaves the list's has-more flag unchanged; a page-1 response
			// with rows sets it again.
			activity.pageIndex = activity.firstPageIndex;
			activity.requestShareList();
		}
	}
}
