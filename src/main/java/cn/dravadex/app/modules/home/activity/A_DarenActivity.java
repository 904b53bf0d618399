/*
 * Shows a paged list of articles for one car brand and model, fetched five at a time from the
 * articlelist endpoint and shown through DarenArticleAdapter. onCreate builds the views and reads
 * an optional RiderCircleEntity from the intent. loadArticles then posts the request with this
 * activity as handler, and onRequestFinish parses the JSON into DarenArticle objects. It uses the
 * page's tCount to decide whether more pages remain. pageIndex and endReached are shared between
 * the request callbacks and the nested refresh and retry listeners. Results from the model picker,
 * from login and from a per-article screen come back through onActivityResult, which either
 * reloads from page 1 or patches one article in place.
 */
package cn.dravadex.app.modules.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.DarenArticle;
import cn.dravadex.app.modules.home.adapter.DarenArticleAdapter;
import cn.dravadex.app.modules.home.model.RiderCircleEntity;

import com.lee.pullrefresh.utils.UtilPullToRefresh;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_DarenActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {

	public RelativeLayout headerLayout;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private LinearLayout dataLayout;
	private A_LoadingView loadingView;
	private ImageLoader2 imageLoader;
	AppApplication app;
	RelativeLayout topLayout;
	ImageView backButton;
	TextView addButton;

	/**
	 * Current brand and model selection. It comes from the intent extra or the picker result, or
	 * is created in onRequestFinish when the response carries a brand id, and the footer button
	 * forwards it to a new instance.
	 */
	RiderCircleEntity autoModel;
	DarenArticleAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is changed in place so that notifyDataSetChanged
	 * reflects every update.
	 */
	List<DarenArticle> articles = new ArrayList<DarenArticle>();
	
	/**
	 * End-of-list footer with a link to the brand's articles; it is attached only once all tCount
	 * articles are loaded and detached whenever a request starts.
	 */
	private RelativeLayout footerView;
	
	String brandName = "";
	String modelName = "";
	
	LinearLayout selectCarLayout;
	ImageView carImage;
	TextView carTitleText;
	
	RelativeLayout tipLayout;
    ImageView myPhotoView;
    TextView commentNumText;
    
    /**
     * One-based page sent by loadArticles. Pull-up and retry increment it, pull-down and a new
     * model selection reset it to 1, and a failed request decrements it.
     */
    int pageIndex = 1;
    /**
     * True after the last page, or after an empty result; pull-up then only completes the refresh
     * and sends no request.
     */
    boolean endReached = false;
    
    /**
     * Stays true only while no entity has arrived from the intent or the picker, letting
     * loadArticles fall back to the session's current model.
     */
    private boolean useDefaultModel = true;
    
    /**
     * Set to 1 when the post button is tapped while logged out, so the post screen opens once
     * request code 3 returns OK.
     */
    private int pendingSendHeart = 0;
    
    TextView footerText;
	
	/**
	 * Zero means no selection; with both at zero, loadArticles may use the session model instead.
	 */
	int modelId = 0, brandId = 0;

    /**
     * Reports a page start to Umeng under this class's simple name; called when a new model
     * selection takes effect.
     */
    private void trackScreen() {
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

	/**
	 * The views must exist before loadArticles runs, because the request callbacks use footerView,
	 * loadingView and listView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_daren);
		initViews();
		loadArticles();
	}
	
	public void initViews(){
		tipLayout = (RelativeLayout)findViewById(R.id.relative1);
		tipLayout.setVisibility(View.GONE);
		tipLayout.setOnClickListener(this);
		
		myPhotoView = (ImageView)findViewById(R.id.ivi_riders_circle_my_photo);
		commentNumText = (TextView)findViewById(R.id.txt_riders_circle_commen_num);
		
		// Inflated without a parent so that it can later be attached as a list footer.
		footerView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.daren_footer_view_end, null);
		LinearLayout btn = (LinearLayout)footerView.findViewById(R.id.btn_layout2);
		btn.setOnClickListener(this);
		footerText = ((TextView) footerView.findViewById(R.id.txt_title2));
		loadingView = (A_LoadingView)findViewById(R.id.wgt_loading);
		dataLayout = (LinearLayout)findViewById(R.id.ll_datalist);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
		
		// The next page is loaded by scrolling to the end of the list, not by a pull-up gesture.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(20);
		listView.setScrollingCacheEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		
		refreshListView.setOnRefreshListener(new DarenRefreshListener(this));
		
		imageLoader = new ImageLoader2(this, NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.def_bg));
		
		headerLayout = (RelativeLayout)findViewById(R.id.relative);
		 app = (AppApplication)getApplication();
		 autoModel = (RiderCircleEntity)getIntent().getSerializableExtra("listData");
		// An entity in the intent overrides the session's default model. Because both ids start at
		// 0, trackScreen fires here unless the entity's ids are both 0.
		if (autoModel != null){
			useDefaultModel = false;
			if (modelId != autoModel.getAutoModelId() || brandId != autoModel.getAutoBrandId()) {
			    trackScreen();
			}
			modelId = autoModel.getAutoModelId();
			brandId = autoModel.getAutoBrandId();
		}
		
		selectCarLayout = (LinearLayout)findViewById(R.id.ll_selcar);
		selectCarLayout.setOnClickListener(this);
		carTitleText = (TextView)findViewById(R.id.tv_cartitle);
		carImage = (ImageView)findViewById(R.id.iv_car);
		
		topLayout = (RelativeLayout)findViewById(R.id.relative_top);
		topLayout.setOnClickListener(this);
		
		backButton = (ImageView)findViewById(R.id.ivBack);
		backButton.setOnClickListener(IntentUtils.getBackListener(this));
		addButton = (TextView)findViewById(R.id.tvAdd);
		addButton.setOnClickListener(this);
	}

	@Override
    public void onRequestStart(MApiRequest request) {
        // The footer is taken off while any page loads; onRequestFinish adds it back only when the
        // last page has been reached.
        if (footerView.getParent() != null) {
            listView.removeFooterView(footerView);
        }
        // The spinner is refreshed only when the loading view is already showing; after a
        // successful load that view is GONE, so later pages load without it.
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.showLoading();
    }
    
    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Stepping back lets the next pull-up or retry ask again for the same page. For example,
        // if page 3 fails, pageIndex drops to 2, and retry raises it to 3 again.
        UtilPullToRefresh.refreshComplete(refreshListView);
        pageIndex--;
        showMessage("获取数据失败,点击重试", null);
    }
    
	/**
	 * Hides the list and shows the text in loadingView; with a null listener, a tap retries the
	 * page that failed.
	 */
	public void showMessage(String text, View.OnClickListener clickListener) {
        dataLayout.setVisibility(View.GONE);
        loadingView.showNoData(text, ( clickListener == null ? new DarenRetryClickListener(this): clickListener));
    }

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// The pull animation is completed before any parsing that may throw JSONException.
		UtilPullToRefresh.refreshComplete(refreshListView);
		JSONObject jsonObject = (JSONObject)response.result();
		try {
			JSONObject json = jsonObject.getJSONObject("body");
			JSONObject json2 = jsonObject.getJSONObject("page");
			// Total article count on the server; it is compared with articles.size() below to
			// decide whether another page exists.
			int tCount = json2.getInt("tCount");
			if(json.has("myReview") && json.optJSONObject("myReview") != null){
				JSONObject json1 = json.getJSONObject("myReview");
				imageLoader.displayImage(json1.getString("photoImg"),myPhotoView);
				String text = json1.getString("text");
				commentNumText.setText(json1.getString("text"));
				// The tip shows only when the text is non-empty and is not "0". For example, "3"
				// and "10" show the tip, but "0" hides it.
				if (!StringUtils.isEmpty(text) && !json1.getString("text").trim().equals("0")) {
					tipLayout.setVisibility(View.VISIBLE);
				} else {
					tipLayout.setVisibility(View.GONE);
				}
			}
			else{
				tipLayout.setVisibility(View.GONE);
			}
			JSONArray articlesJson = null;
			// The server can send the literal string "null" here, which shows a "no car model yet"
			// label instead of the model text.
			String temp = json.getString("autoModelText").trim();
			if (temp.equals("null"))
				carTitleText.setText("暂无车型");
			else
				carTitleText.setText("当前选择的车型 : " + json.getString("autoModelText"));
			// The brand name is kept for the footer link text.
			String s = json.getString("autoBrandName");
			
			// A usable autoBrandId (not empty and not the string "null") is copied into autoModel.
			// If autoModel is null, one is created with the mark flag set, and the footer button
			// reads that flag.
			if (json.getString("autoBrandId") != null && !json.getString("autoBrandId").trim().equals("") && !json.getString("autoBrandId").trim().equals("null")) {
				if (autoModel == null) {
					autoModel = new RiderCircleEntity();
					autoModel.setIsmark(true);
				}
				autoModel.setAutoBrandId(json.getInt("autoBrandId"));
			}
			
			// When the field's string form is empty, articlesJson stays null, and that counts as
			// no data below.
			if(!StringUtils.isEmpty(json.get("articles").toString()))
				articlesJson = json.getJSONArray("articles");
			if(pageIndex == 1)
				articles.clear();
			if(articlesJson != null && articlesJson.length() > 0){
				for(int i = 0; i < articlesJson.length(); i++){
					JSONObject info = articlesJson.getJSONObject(i);
					DarenArticle article = new DarenArticle();
					article.setViewType(2);
					JSONObject shareJson = info.optJSONObject("share");
					if(shareJson != null){
						article.setShareContent(shareJson.optString("shareContent"));
						article.setShareLink(shareJson.optString("shareLink"));
						article.setSharePic(shareJson.optString("sharePic"));
						article.setShareTitle(shareJson.optString("shareTitle"));
					}
					article.setCarName(info.optString("carName"));
					article.setArticleContent(info.optString("articleContent"));
					article.setArticleId(info.getString("articleId"));
					article.setArticleText(info.getString("articleText"));
					article.setArticleType(info.getString("articleType"));// 文章类型
					article.setContent(info.getString("content"));
					article.setCreateTimeText(info.getString("createTimeText"));
					article.setMoreReviewText(info.getString("moreReviewText"));
					article.setUserName(info.getString("userName"));
					
					article.setFlowerCount(info.optInt("flowerCount"));
					article.setMarrow(info.optInt("marrow"));
					ArrayList<String> userimage = new ArrayList<String>();
					String username = "";
					if(!StringUtils.isEmpty(info.optString("flowerUsers")))
					{
						// flowerUsers arrives as a JSON array inside a string. Up to ten entries
						// are kept. Names get a separator only before the fifth and not after the
						// last, so a, b, c gives "a、b、c", and seven users give the first five with
						// no trailing separator.
						JSONArray flowerUsers = NBSJSONArrayInstrumentation.init(info.optString("flowerUsers"));
						int num = flowerUsers != null ? flowerUsers.length() : 0;
						for(int m = 0 ; m < num && m < 10 ; m++ )
						{
							userimage.add(flowerUsers.optString(m));
							// only the first five names are joined into the display text
							if (m < 5) {
								username = String.valueOf(username) + flowerUsers.optString(m) + (m<4 && m != num-1 ? "、" :"");
							}
						}
					}
					
					article.setFlowerUsers(userimage);
					article.setFlowerUserNames(username);
					article.setIsPraise(info.optInt("isPraise"));
					article.setPhotoImgUrl(info.getString("photoImgUrl"));
					
					// reviews and imgUrls are read with getJSONArray, so a missing one throws and
					// ends parsing of the whole response in the catch below.
					JSONArray reviewsJson = info.getJSONArray("reviews");
					// reviewCount is the full array length, but only the first three reviews fill
					// the three fixed slots; for example, five reviews give a count of 5 and slots
					// 1 to 3.
					if(reviewsJson.length() > 0){
						article.setReviewCount(reviewsJson.length());
						if(reviewsJson.length() == 1){
							JSONObject reviewsJson1 = reviewsJson.getJSONObject(0);
							article.setReviewUserName1(reviewsJson1.getString("userName"));
							article.setReviewContent1(reviewsJson1.getString("content"));
						}else if(reviewsJson.length() == 2){
							JSONObject reviewsJson1 = reviewsJson.getJSONObject(0);
							article.setReviewUserName1(reviewsJson1.getString("userName"));
							article.setReviewContent1(reviewsJson1.getString("content"));
							JSONObject reviewsJson2 = reviewsJson.getJSONObject(1);
							article.setReviewUserName2(reviewsJson2.getString("userName"));
							article.setReviewContent2(reviewsJson2.getString("content"));
						}else if(reviewsJson.length() >= 3){
							JSONObject reviewsJson1 = reviewsJson.getJSONObject(0);
							article.setReviewUserName1(reviewsJson1.getString("userName"));
							article.setReviewContent1(reviewsJson1.getString("content"));
							JSONObject reviewsJson2 = reviewsJson.getJSONObject(1);
							article.setReviewUserName2(reviewsJson2.getString("userName"));
							article.setReviewContent2(reviewsJson2.getString("content"));
							JSONObject reviewsJson3 = reviewsJson.getJSONObject(2);
							article.setReviewUserName3(reviewsJson3.getString("userName"));
							article.setReviewContent3(reviewsJson3.getString("content"));
						}
					}else{
						article.setReviewCount(0);
					}
					JSONArray imgUrlJson = info.getJSONArray("imgUrls");
					if(imgUrlJson.length() > 0){
						ArrayList<String> imgUrlList = new ArrayList<String>();
						ArrayList<String> souceImgUrlList = new ArrayList<String>();
						// souceImgUrl is optional, so a missing one adds an empty string and keeps
						// both lists the same length and aligned by index.
						for(int j = 0 ; j < imgUrlJson.length(); j++){
							JSONObject imgUrlJson1 = imgUrlJson.getJSONObject(j);
							imgUrlList.add(imgUrlJson1.getString("imgUrl"));
							souceImgUrlList.add(imgUrlJson1.optString("souceImgUrl"));
						}
						
						article.setImgUrls(imgUrlList);
						article.setSourceImgUrls(souceImgUrlList);
					}
					articles.add(article);
				}
			}
			// No articles at all shows a prompt to be the first to post; its tap runs the same
			// path as the post button.
			if(articles.size() == 0 || articlesJson == null ){
				endReached = true;
				showMessage("该保养心得暂时还没有文章哦~我来第一个发",new DarenPostClickListener(this));
			}else{
				dataLayout.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				if (adapter == null) {
					adapter = new DarenArticleAdapter(this, articles);
					listView.setAdapter(adapter);
				} else {
					// Page 1 replaced the whole list and later pages only append; either way the
					// adapter is told its data changed.
					adapter.notifyDataSetChanged();
				}
				// More pages remain while fewer than tCount are loaded. With tCount 12, pages 1
				// and 2 give 10, so more remain; page 3 brings it to 12, which shows the footer
				// and stops paging.
				if (articles.size() < tCount) {
					endReached = false;
					refreshListView.setHasMoreData(true);
					if (footerView.getParent() != null) {
						listView.removeFooterView(footerView);
					}
				} else {
					listView.addFooterView(footerView);
					footerText.setText("去" + s + "保养心得看看");
					endReached = true;
					refreshListView.setHasMoreData(false);
				}
			}
		} catch (JSONException e) {
			// Parse errors are only logged; the refresh is already complete, and the list and
			// loading view keep their state.
			e.printStackTrace();
		}
	}
	
	/**
	 * Only page 1 replaces the list, once its response arrives; any other page appends to it.
	 */
	public void loadArticles(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Explicit ids win when either is set. Otherwise the session model's sub id is sent if the
		// default is still in use and the session has a model; failing both, zero ids are sent.
		if (brandId != 0 || modelId != 0) {
			params.put("autoBrandId", String.valueOf(brandId));//品牌id
			params.put("autoModelId", String.valueOf(modelId));//车型id
		} else {
			if (useDefaultModel && AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel() != null) {
				params.put("autoModelSubId", String.valueOf(AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().getAutoModelSubId()));//车型id
			} else {
				params.put("autoBrandId", String.valueOf(brandId));//品牌id
				params.put("autoModelId", String.valueOf(modelId));//车型id
			}
		}
		
		params.put("pageIndex", pageIndex+"");//页码
		params.put("pageSize", "5");//每页多少条，5条
		params.put("experType", "1");
		params.put("articleType", "1");
		MApiRequest request = MApiHelper.mapiPostMap(mContext,"/riderscircle/articlelist_2_0.ashx",params);
		// This activity is the handler, so onRequestStart, onRequestFailed and onRequestFinish
		// above all run for this request.
		mapiService().exec(request,A_DarenActivity.this);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; anything else is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Model picker result, started with code 110 from ll_selcar. pageIndex is reset before
			// the refresh starts, so the response replaces the list.
			if(requestCode == 110 && data !=null){
			    trackScreen();
				autoModel = (RiderCircleEntity)data.getSerializableExtra("listData");
				if (autoModel != null) {
					useDefaultModel = false;
					modelId = autoModel.getAutoModelId();
					brandId = autoModel.getAutoBrandId();
				}
				pageIndex = 1;
				refreshListView.doPullRefreshing(true, 500);
			}else if(requestCode == 3){
				// 主要用于登录成功后跳转
				if (pendingSendHeart == 1) {
					Intent intent = new Intent(this, cn.dravadex.app.modules.home.activity.A_DarenSendHeartActivity.class);
					startActivity(intent);
					// Cleared so that a later login does not open the post screen again.
					pendingSendHeart = 0;
				}
			} else if (requestCode == 100 && data != null && data.getExtras() != null) {
					int type = data.getExtras().getInt("type");
					int position = data.getExtras().getInt("position");
					
					if(this.articles.size() <= position )
						return ;
					
					if(type == 0 || type == 1)
					{
						int isPrise = data.getExtras().getInt("isPraise");
						if(articles != null && articles.size() > 0)
						{
							articles.get(position).setIsPraise(isPrise);
							// The count goes up by one whatever isPraise value came back.
							articles.get(position).setFlowerCount(articles.get(position).getFlowerCount() + 1); //本地刷新鲜花数据
							
							ArrayList<String> userimage = data.getStringArrayListExtra("flowerUsers");
							articles.get(position).setFlowerUsers(userimage);
							String username = "";
							if(!StringUtils.isEmptyList(userimage))
							{
								int num = userimage.size();
								// Same joining rule as in onRequestFinish, with at most five
								// names.
								for(int m = 0 ; m < num && m < 5 ; m++ )
								{
									username = String.valueOf(username) + userimage.get(m) + (m<4 && m != num -1 ? "、" :"");
								}
							}
							articles.get(position).setFlowerUserNames(username);
						}
					}
					
					if(type == 0 || type == 2)
					{
						articles.get(position).setReviewCount(articles.get(position).getReviewCount() + 1); //本地刷新留言数据
						if(!articles.get(position).getMoreReviewText().trim().equals("") && !articles.get(position).getMoreReviewText().trim().equals("null"))
						{
							// moreReviewText holds a number as text, so "4" becomes "5"; it is
							// left alone when empty or "null".
							int total = 1 + StringUtils.toInt(articles.get(position).getMoreReviewText().trim());
							articles.get(position).setMoreReviewText(total + "");
						}
					}
					
					adapter.notifyDataSetChanged();
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The click is passed to the NBS tracer before dispatching by view id.
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.relative_top:
			// Tapping the top bar scrolls back to the first item.
			listView.setSelection(0);
			break;
		case R.id.tvAdd:
			if (AppSession.getInstance().isLogin) {
				intent = new Intent(this, A_DarenSendHeartActivity.class);
				startActivity(intent);
			} else {
				// While logged out, the wish to post is remembered and the user is sent to log in.
				pendingSendHeart = 1;
				showToast("用户未登录");
				IntentUtils.toLogin(this);
			}
			break;
		case R.id.relative1:
			// The tip is hidden before opening the user's reviews.
			tipLayout.setVisibility(View.GONE);
			IntentUtils.toMyReviews(this);
			break;
		case R.id.ll_selcar:
			Intent intent2 = new Intent(mContext, A_DarenModelsChooseActivity.class);
			startActivityForResult(intent2, 110);
			break;
		case R.id.btn_layout2:
			// Opens a new instance of this activity for the whole brand. model is the same object
			// as autoModel, so these setters also change this activity's selection. The brand id
			// is cleared too when no model is chosen and the entity is not marked. For example,
			// modelId 0, brand 7 and mark false send 0 and 0, and the new instance then asks for
			// zero ids.
			intent = new Intent(this, A_DarenActivity.class);
			if(this.autoModel != null){
				RiderCircleEntity model = this.autoModel;
				if(modelId == 0 && model.getAutoBrandId() != 0 && !model.isIsmark()){
					model.setAutoBrandId(0);
				}
				model.setAutoModelId(0);
				intent.putExtra("listData", model);
			} 			
			startActivity(intent);
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** Pull down reloads page 1; scrolling to the end loads the next page until the last. */
	static class DarenRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final A_DarenActivity activity;

		DarenRefreshListener(A_DarenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			activity.pageIndex = 1;
			activity.loadArticles();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Completing the refresh stops the loading indicator even though no request is sent.
			if (activity.endReached) {
				UtilPullToRefresh.refreshComplete(refreshView);
				return;
			}
			activity.pageIndex++;
			activity.loadArticles();
		}
	}

	/** Asks again for the page that failed (onRequestFailed stepped pageIndex back). */
	static class DarenRetryClickListener implements View.OnClickListener {
		private final A_DarenActivity activity;

		DarenRetryClickListener(A_DarenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The spinner is shown here directly, replacing the no-data message before the request
			// starts.
			activity.loadingView.showLoading();
			activity.pageIndex++;
			activity.loadArticles();
		}
	}

	/** "Be the first to post": the same as the post button. */
	static class DarenPostClickListener implements View.OnClickListener {
		private final A_DarenActivity activity;

		DarenPostClickListener(A_DarenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Going through onClick with addButton keeps the login check and the pendingSendHeart
			// flow the same as for the button.
			activity.onClick(activity.addButton);
		}
	}
}
