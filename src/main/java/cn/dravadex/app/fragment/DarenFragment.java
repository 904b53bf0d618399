/*
 * Shows a short list of enthusiast articles for the user's car on the home page. initViews binds
 * the views and listeners, and initData calls loadArticles. loadArticles asks the article list
 * endpoint for the first five items, filtered by the session's brand and model or by the current
 * car. DarenArticlesCallback fills the car title and the list; on failure showLoadError puts up a
 * retry view whose DarenRetryListener calls loadArticles again. onClick sends the more link, the
 * car picker and the send buttons to their activities.
 */
package cn.dravadex.app.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LinearLayoutForListView;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.home.activity.A_DarenActivity;
import cn.dravadex.app.modules.home.activity.A_DarenModelsChooseActivity;
import cn.dravadex.app.modules.home.activity.A_DarenSendHeartActivity;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.entity.DarenArticle;
import cn.dravadex.app.modules.home.adapter.DarenArticleAdapter;
import cn.dravadex.app.modules.home.model.RiderCircleEntity;
import cn.dravadex.app.ui.A_HomeNewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DarenFragment extends BaseFragment implements View.OnClickListener {

	TextView moreButton;
	private ApiClient httpClient;
	DarenArticleAdapter articleAdapter;

	LinearLayout scrollLayout;
	A_LoadingView loadingView;
	BitmapManager imageLoader;
	public RelativeLayout relativeLayout;
	A_LinearLayoutForListView listView;
	AppApplication app;
	String searchBrandId = "";
	String searchModelId = "";
	TextView carTitle;// 车型标题
	ImageView carImage;// 车型图标
	LinearLayout selCarLayout;// 点击选择车型
	private A_LoadingDialog progressDialog;
	LinearLayout dataListLayout;
	A_HomeNewActivity homeActivity;

	@Override
	public final int getLayoutId() {
		return R.layout.a_fragment_daren;
	}

	@Override
	public final void initViews(final View fragmentView) {
		// Keeps the soft keyboard hidden whenever this window shows.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The context is cast to the home activity, so this fragment must be hosted by
		// A_HomeNewActivity or initViews throws ClassCastException.
		homeActivity = (A_HomeNewActivity) (context);
		httpClient = new ApiClient(context);

		progressDialog = new A_LoadingDialog(context);
		loadingView = (A_LoadingView) fragmentView.findViewById(R.id.wgt_loading);
		dataListLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_datalist);
		moreButton = (TextView) fragmentView.findViewById(R.id.tv_more);

		moreButton.setOnClickListener(this);
		imageLoader = new BitmapManager(getActivity(), BitmapFactory
				.decodeResource(getActivity().getResources(),
						R.drawable.def_pro));
		relativeLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.relative);
		app = (AppApplication) getActivity().getApplication();
		scrollLayout = (LinearLayout) fragmentView
				.findViewById(R.id.linear_scroll);
		carImage = (ImageView) fragmentView.findViewById(R.id.iv_car);
		carTitle = (TextView) fragmentView.findViewById(R.id.tv_cartitle);
		selCarLayout = (LinearLayout) fragmentView
				.findViewById(R.id.ll_selcar);
		selCarLayout.setOnClickListener(this);

		listView = (A_LinearLayoutForListView) fragmentView
				.findViewById(R.id.my_listview);
	}

	/**
	 * Hides the list and shows the message in the loading view. A null listener is replaced by one
	 * that shows loading and reloads the articles, so callers pass a listener only for some other
	 * action.
	 */
	public final void showLoadError(String strErrorMessage,
			View.OnClickListener clickListener) {
		dataListLayout.setVisibility(View.GONE);
		if (clickListener == null) {
			clickListener = new DarenRetryListener(this);
		}
		loadingView.showNoData(strErrorMessage, clickListener);

	}

	@Override
	public final void initData() {
		// 加载文章列表
		loadArticles();
	}

	/**
	 * Always asks for page 1 with 5 items and fixed type values of 1. The params are rebuilt on
	 * each call, so a retry sends a new query only if the session ids changed in between.
	 */
	public final void loadArticles() {
		HashMap<String, String> params = new HashMap<String, String>();
		// With no brand or model chosen and not "all" chosen, the query uses the current auto
		// model, and if that model is null no model parameter is sent at all. Otherwise the chosen
		// brand and model ids are sent.
		if (AppSession.getInstance().autoBrandId == 0 && AppSession.getInstance().autoModelId == 0
				&& !AppSession.getInstance().isHandChooseAll) {
			// 未指定品牌车型时按当前车型查询
			if (app.getCurrentAutoModel().getAutoModel() != null) {
				params.put("autoModelSubId",
						app.getCurrentAutoModel().getAutoModel().getId() + "");
				Log.i("autoModelSubId", app.getCurrentAutoModel().getAutoModel().getId()
						+ "");
			}
		} else {
			// 按指定的品牌车型查询
			params.put("autoBrandId",
					String.valueOf(AppSession.getInstance().autoBrandId));
			// Both ids are sent even when one is 0, which happens when only a brand is chosen or
			// when "all" was chosen with both ids at 0.
			params.put("autoModelId",
					String.valueOf(AppSession.getInstance().autoModelId));
		}
		params.put("pageIndex", "1");
		params.put("pageSize", "5");
		params.put("experType", "1");
		params.put("articleType", "1");

		// The response goes to DarenArticlesCallback, which writes straight into this fragment's
		// views.
		httpClient.request(
				ApiUrls.ARTICLE_LIST,
				params, new DarenArticlesCallback(
						this));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Sending needs a login: a logged-out user gets a toast and the login page, and the
			// break skips the send screen.
			case R.id.btn_send1:
				if (!app.isLoggedIn()) {
					UiUtils.showToast(getActivity(), "用户未登录");
					UiUtils.goLogin(getActivity());
					break;
				}
				startActivity(new Intent(getActivity(),
						A_DarenSendHeartActivity.class));
				break;
			case R.id.tv_more:
				Intent intent = new Intent(context, A_DarenActivity.class);
				// When both ids are 0, the inner test only adds isHandChooseAll, so "listData" is
				// attached only when "all" was chosen; otherwise A_DarenActivity starts without
				// it. Any non-zero count always attaches it.
				if (AppSession.getInstance().autoModelId == 0
						&& AppSession.getInstance().autoBrandId == 0) {
					if (AppSession.getInstance().isHandChooseAll
							&& (AppSession.getInstance().autoModelId == 0 && AppSession.getInstance().autoBrandId == 0))
					{
						RiderCircleEntity carQuery = new RiderCircleEntity();
						carQuery.setAutoModelId(
								AppSession.getInstance().autoModelId);
						carQuery.setAutoBrandId(
								AppSession.getInstance().autoBrandId);
						// The label is whatever car title the last article response set, trimmed.
						carQuery.setAutoModelText(carTitle.getText().toString().trim());
						intent.putExtra("listData", carQuery);
					}
				} else {
					// 指定品牌车型
					RiderCircleEntity carQuery = new RiderCircleEntity();
					carQuery.setAutoModelId(AppSession.getInstance().autoModelId);
					carQuery.setAutoBrandId(AppSession.getInstance().autoBrandId);
					carQuery.setAutoModelText(carTitle.getText().toString().trim());
					intent.putExtra("listData", carQuery);
				}
				startActivity(intent);
				break;
			case R.id.ll_selcar:
				Intent intent1 = new Intent(getActivity(),
						A_DarenModelsChooseActivity.class);
				// Started on the host activity with request code 110, so the chosen car comes back
				// to the activity's onActivityResult, not to this fragment's.
				activity.startActivityForResult(intent1,
						110);
				break;
			// Does the same as the car picker row above.
			case R.id.nodate_relative2:
				Intent intent2 = new Intent(getActivity(),
						A_DarenModelsChooseActivity.class);
				activity.startActivityForResult(intent2,
						110);
				break;
			// Same login check and send screen as btn_send1.
			case R.id.first_comment:
				if (!app.isLoggedIn()) {
					UiUtils.showToast(getActivity(), "用户未登录");
					UiUtils.goLogin(getActivity());
					break;
				}
				startActivity(new Intent(getActivity(),
						A_DarenSendHeartActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is created in initViews; the null check covers a fragment destroyed before
		// its view was made.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}


	/** The write-ups of the car or the model chosen, with the model's name. */
	static class DarenArticlesCallback extends ApiClient.ApiClientCallback {
		/**
		 * The callback holds the fragment and sets its fields and views directly.
		 */
		final DarenFragment fragment;

		DarenArticlesCallback(DarenFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			// isNull is true for a missing key as well as a JSON null, so both show the "no car"
			// text.
			fragment.carTitle.setText(body.isNull("autoModelText") ? "暂无车型" : body.optString("autoModelText"));
			List<DarenArticle> articles = new ArrayList<DarenArticle>();
			JSONArray list = body.optJSONArray("articles");
			// Testing list in the loop condition turns a missing articles array into an empty list
			// instead of an exception.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				DarenArticle article = new DarenArticle();
				article.setArticleId(o.optString("articleId"));
				article.setUserName(o.optString("userName"));
				article.setPhotoImgUrl(o.optString("photoImgUrl"));
				article.setCreateTimeText(o.optString("createTimeText"));
				article.setCarName(o.optString("carName"));
				article.setArticleText(o.optString("articleText"));
				article.setContent(o.optString("content"));
				// optInt gives 0 for a missing or non-numeric value, and the same holds for the
				// two counts below.
				article.setMarrow(o.optInt("marrow"));
				article.setFlowerCount(o.optInt("flowerCount"));
				article.setIsPraise(o.optInt("isPraise"));
				// The flower user names are always empty for articles loaded here.
				article.setFlowerUserNames("");
				articles.add(article);
			}
			// A fresh adapter is built on each successful load and bound to the list view.
			fragment.articleAdapter = new DarenArticleAdapter(fragment.activity, articles);
			fragment.listView.bindAdapter(fragment.articleAdapter);
			// The reverse of showLoadError: the loading view is hidden and the list is shown.
			fragment.loadingView.setVisibility(View.GONE);
			fragment.dataListLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// Any failure shows its message with the default retry listener.
			fragment.showLoadError(error.getMessage(), null);
		}
	}

	/**
	 * Retry for a failed load: it puts the loading view back into its loading state and repeats
	 * loadArticles with the session's current ids.
	 */
	static class DarenRetryListener implements View.OnClickListener {
		final DarenFragment fragment;

		DarenRetryListener(DarenFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.loadingView.showLoading();
			fragment.loadArticles();
		}
	}
}
