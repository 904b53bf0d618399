/*
 * Searches questions for a keyword and lists them with their categories in a list that loads more
 * on scroll but has pull-down refresh turned off. search resets to page 1, and load posts the
 * keyword, page and user id. onRequestFinish replaces the list for page 1 or appends later pages,
 * then uses the page's tCount to decide whether more can load. An empty first page switches the
 * host QSSearchActivity to SearchAskFragment. A failure rolls the page number back so the next
 * scroll asks for the same page again.
 */
package cn.dravadex.app.modules.question.fragment;

import android.view.View;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseFragment;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.modules.question.activity.QSSearchActivity;
import cn.dravadex.app.modules.question.adapter.QuestionListAdapter;
import cn.dravadex.app.modules.question.parser.MessageParser;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Questions found by the search key (argument "searchKey"), page by page. When nothing is found
 * the search screen offers to ask it as a new question.
 */
public class SearchHomeFragment extends BaseFragment implements MApiRequestHandler {
	private PullToRefreshListView listView;
	private A_LoadingView loadingView;
	private QuestionListAdapter adapter;
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	private String keyword;
	private int pageIndex = 1;
	private MApiRequest request;

	@Override
	public int getLayoutId() {
		return R.layout.a_activity_qs_search_fragment;
	}

	@Override
	public void initViews(View view) {
		// initViews only reads the keyword; the first request comes from reload or search.
		keyword = getArguments().getString("searchKey");
		loadingView = (A_LoadingView) view.findViewById(R.id.wgt_loading);
		listView = (PullToRefreshListView) view.findViewById(R.id.mPullToRefreshListView);
		listView.setPullRefreshEnabled(false);
		listView.setScrollLoadEnabled(true);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request, and onRequestFailed undoes this if the
				// request fails.
				pageIndex++;
				load();
			}
		});
		adapter = new QuestionListAdapter(context, questions, true, this);
		listView.getRefreshableView().setAdapter(adapter);
	}

	@Override
	public void reload() {
		search(keyword);
	}

	public void search(String keyword) {
		this.keyword = keyword;
		pageIndex = 1;
		load();
	}

	private void load() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A logged-out user is sent as UserId "0".
		params.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		params.put("SearchKey", keyword);
		params.put("PageIndex", String.valueOf(pageIndex));
		// The newest request is kept so that the callbacks can ignore answers to superseded
		// requests.
		request = MApiHelper.mapiPostMap(context, URLConfig.URL_API_HOST + "/Search/SearchQuestionResult_1_0.ashx", params);
		mapiService().exec(request, this);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// The full loading view appears only for a first page; later pages leave it alone.
		if (pageIndex == 1) {
			loadingView.showLoading();
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int total) {
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// Only the latest request counts. For example, starting a new search while page 2 of the
		// old one is in flight drops the old page 2 when it arrives.
		if (request != this.request) {
			return;
		}
		listView.onRefreshComplete();
		JSONObject json = (JSONObject) response.result();
		JSONObject body = json.optJSONObject("body");
		// A missing body or QuestionList gives an empty list rather than null.
		List<JSONObject> found = MessageParser.parseList(body == null ? null : body.optJSONArray("QuestionList"));
		// Finding nothing on page 1 leads to the ask screen. The cast requires this fragment to be
		// hosted by QSSearchActivity.
		if (pageIndex == 1 && found.isEmpty()) {
			((QSSearchActivity) getActivity()).switchFragment(new SearchAskFragment());
			return;
		}
		loadingView.setVisibility(View.GONE);
		if (pageIndex == 1) {
			questions.clear();
		}
		questions.addAll(found);
		adapter.notifyDataSetChanged();
		JSONObject page = json.optJSONObject("page");
		// With tCount 25 and 20 loaded, scroll loading stays on. At 25 loaded, or with no page
		// object, it turns off.
		listView.setHasMoreData(page != null && questions.size() < page.optInt("tCount"));
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		if (request == this.request) {
			// Page 1 is never decremented, so pageIndex stays at least 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
			listView.onRefreshComplete();
			// A response without a message shows an empty text.
			loadingView.showNoData(response.message() == null ? "" : response.message().content(), null);
		}
	}
}
