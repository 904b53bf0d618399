/*
 * Shows the reviews of one item page by page with pull-to-refresh. loadComments posts the item id,
 * the user id and a page request for pageNumber. The reply callbacks stop the refresh indicator,
 * then either add rows to the list shared with the adapter or show an empty or error state.
 * Pull-down resets pageNumber to 1, and scrolling to the end moves it up while hasMoreData is set;
 * page 1 replaces the rows, while later pages add to them. The header shows the review count and
 * the average score to one decimal.
 */
package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.home.adapter.CommentListAdapter;
import cn.dravadex.app.modules.shopping.New_ShoppingCartActivity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论列表
 */
public class A_MartCommentListActivity extends BaseActivity implements OnClickListener,MApiRequestHandler {

	private ImageView backButton;

	private TextView titleText;

	private ImageView cartButton;

	private A_Badge cartBadge;

	private LinearLayout scoreLayout;

	private TextView scoreText;

	private PullToRefreshListView refreshListView;

	private TextView noCommentText;

	private CommentListAdapter commentAdapter;

	private A_LoadingView loadingView;

	/**
	 * Total review count from the last reply's "page" object; it stays 0 until a reply carries
	 * one.
	 */
	private int totalCount;

	private int itemId;

	private ListView listView;

	/**
	 * The adapter holds this same list, so rows change by editing it and notifying the adapter,
	 * never by assigning a new list.
	 */
	private List<JSONObject> comments = new ArrayList<JSONObject>();
	
  	/**
  	 * Page to request next; it also decides whether results replace or add to the rows, and
  	 * whether errors fill the screen or show as a toast.
  	 */
  	int pageNumber = 1;

	private int pageSize = 16;

	boolean hasMoreData = true;

	/**
	 * On page 1 the rows are cleared and the loading view shows the message with a retry that
	 * reloads; on later pages only a toast appears and load-more is switched off.
	 */
	private void showLoadError(String errorMsg, android.view.View.OnClickListener listener) {
		if (pageNumber == 1) {
			if (listener == null)
				listener = new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadComments();
					}
				};
			comments.clear();
			commentAdapter.notifyDataSetChanged();
			loadingView.showNoData(errorMsg, listener);
		} else {
			this.showToast(errorMsg);
 			refreshListView.setHasMoreData(false);
 		}
	}
	
	private void initView() {
		loadingView = (A_LoadingView) this.findViewById(R.id.wgt_loading);
		scoreLayout = (LinearLayout) this.findViewById(R.id.ll_score);
		scoreText = (TextView) this.findViewById(R.id.tv_score);
		noCommentText = (TextView) this.findViewById(R.id.tv_zanwu);

		// Falls back to -1 when the extra is missing, and is still sent as "-1".
		itemId = getIntent().getIntExtra("itemId", -1);
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);

		titleText = (TextView) this.findViewById(R.id.tvHead);

		cartBadge = (A_Badge) findViewById(R.id.wgt_badge);
	    cartBadge.setNumber(AppSession.getInstance().getShoppingCart(mContext).getShoppingCartCount());
		cartButton = (ImageView) findViewById(R.id.iv_goShopCar);
		cartButton.setOnClickListener(this);

		// 上拉加载，下拉刷新
		refreshListView = (PullToRefreshListView)findViewById(R.id.mPullToRefreshListView);
		// Pull-up is off and scroll loading is on, so the next page loads when the list is
		// scrolled to its end; load-more stays off until the first reply turns it on.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setHasMoreData(false);
		
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				loadComments();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 只有hasMoreData启动上拉加载功能
				if (hasMoreData) {
					pageNumber += 1;
					loadComments();
				}
			}
		});

		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		commentAdapter = new CommentListAdapter(mContext,
				comments);
		listView.setAdapter(commentAdapter);
	}
	
	

	final void loadComments() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("itemId", itemId + "");
		param.put("userId", AppSession.getInstance().getLoginInfo().getUserID());

		// The page request travels as a JSON string inside the form, for example
		// {"pageSize":16,"pageNumber":2}.
		JSONObject pageInfo = new JSONObject();
		try {
			pageInfo.put("pageSize", pageSize);
			pageInfo.put("pageNumber", pageNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		param.put("pageInfo", pageInfo.toString());

		
		MApiRequest request = MApiHelper.mapiPostMap(mContext, "/Item/getitemcomment_2_0.ashx", param);	
	     mapiService().exec(request, this);
     
	}
 
 
	@Override
	public void onRequestStart(MApiRequest request) {
		handleRequestStart(request);
	}

	@Override
	public void onRequestProgress(MApiRequest request, int done, int total) {
		onRequestProgressChanged(request, done, total);
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse error) {
		// Failures go through handleRequestFailed, which on page 1 hides the list and shows the error.
		handleRequestFailed(request, error);
	}
	
	public void handleRequestStart(MApiRequest request) {
		// The spinner is shown only while the loading view is already visible, so loading later
		// pages does not cover the list.
		if(loadingView.getVisibility()==View.VISIBLE)
			loadingView.showLoading();
		
		 
	}

	public void onRequestProgressChanged(MApiRequest request, int done, int total) {
		
	}

	public void handleRequestFailed(MApiRequest request, MApiResponse response) {
		com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
		if (pageNumber == 1) {
			scoreLayout.setVisibility(View.GONE);
			noCommentText.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
		}
        showLoadError(response.message().content(),null);
	}
	
	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		handleCommentResult(request, response);
	}
	
	public void handleCommentResult(MApiRequest request, MApiResponse response) {
		// The refresh indicator is stopped before any parsing, so it ends even when the reply
		// turns out to be malformed.
		com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshListView);
		JSONObject result=(JSONObject) response.result();
			
			try {
				
				// A reply without page info leaves totalCount at its previous value.
				if(!StringUtils.isEmpty(result.optString("page"))){
					JSONObject jsonObject2 = new JSONObject(result.optString("page"));
					totalCount = jsonObject2.optInt("tCount");
 				}
				
				if (!StringUtils.isEmpty(result.optString("body"))) {
					JSONObject body = new JSONObject(result.optString("body"));
					titleText.setText("评论 (" + body.optInt("reviewTotal") + ")");
					DecimalFormat format = new DecimalFormat("0.0");
					// The average is shown to one decimal place, so 4.36 appears as 4.4.
					scoreText.setText(format.format(body.optDouble("reviewAverage")));
					// With no detail list, only the title and score change and the rows and empty
					// state stay as they were.
					if(!StringUtils.isEmpty(body.optString("itemReviewDetailInfo"))){
						JSONArray commentList =new JSONArray(body.optString("itemReviewDetailInfo"));
						List<JSONObject> moreList=new ArrayList<JSONObject>();
						for(int i=0;i<commentList.length();i++)
						{
							moreList.add(commentList.optJSONObject(i));
						}
						if (moreList != null && moreList.size() > 0) {
							scoreLayout.setVisibility(View.VISIBLE);
							noCommentText.setVisibility(View.GONE);
							scoreText.setText(format.format(body.optDouble("reviewAverage")));
							if (pageNumber == 1) {
								comments.clear();
							}
							comments.addAll(moreList);
							if (pageNumber == 1)
								commentAdapter.notifyDataSetInvalidated();
							else
								commentAdapter.notifyDataSetChanged();
							// 加载更多的启用，完全加载启用刷新
							if (pageNumber * pageSize >= totalCount) {
								// Reached once the requested pages cover totalCount: with 40
								// reviews, page 2 covers 32 and keeps load-more on, while page 3
								// covers 48 and lands here.
								refreshListView.setHasMoreData(false);
								hasMoreData = false;
							} else {
								refreshListView.setHasMoreData(true);
								hasMoreData = true;
							}
							
							loadingView.setVisibility(View.GONE);
							refreshListView.setVisibility(View.VISIBLE);
 
						} else {
							scoreLayout.setVisibility(View.GONE);
							noCommentText.setVisibility(View.VISIBLE);
							loadingView.setVisibility(View.VISIBLE);
							refreshListView.setVisibility(View.INVISIBLE);
							// An empty array on page 1 shows the no-comments state; on a later
							// page it only shows a toast.
							showLoadError("暂无评论",null);
						}
					}
					
					
				} else {
					scoreLayout.setVisibility(View.GONE);
					noCommentText.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.VISIBLE);
					refreshListView.setVisibility(View.INVISIBLE);
					showLoadError("暂无数据",null);
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged, and the views keep whatever state they had.
				e.printStackTrace();
			}
	
	
	}

 
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			this.onBackPressed();
			break;
		case R.id.iv_goShopCar:
			Intent intent = new Intent(mContext,New_ShoppingCartActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_activity_mart_commentlist);

		initView();
		// initView must run first, because the reply handlers use the views and the adapter it
		// sets up.
		loadComments();
	}
	
	
}
