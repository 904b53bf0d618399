/*
 * Shows a paged list of posts (articleType 1, experType 1) filtered by a chosen car brand and
 * model or, by default, by the app's current car sub-model. onCreate reads an optional CarQuery
 * from the intent into brandId and modelId and calls loadArticles. A pull from the start resets
 * page to 1 and a pull from the end moves to the next page; each load posts to ARTICLE_LIST, and
 * its handler either appends rows to the shared articles list or shows an empty view with a
 * footer. The car picker answers request code 110, which resets the filter and page. Results with
 * request code 100 patch one row's flower and reply data in place, and Skip carries a pending
 * "open the send screen" request across a login.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.DarenAdapter;
import cn.dravadex.app.common.ActivityNavigator;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.entity.CarQuery;
import cn.dravadex.app.entity.CircleComment;

import com.alibaba.fastjson.JSON;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_DarenActivity extends BaseActivity implements View.OnClickListener
{

    public RelativeLayout mainLayout;

    A_LoadingView loadingView;

    PullToRefreshListView refreshListView;

    ListView listView;

    LinearLayout dataListLayout;

    /**
     * Raw list of CircleComment shared with the adapter. It is cleared only when a page-1 load
     * starts and grows by addAll, and onActivityResult indexes into it by the returned position.
     */
    List articles = new ArrayList();

    DarenAdapter adapter;

    String brandName = "";

    String modelName = "";

    /**
     * 1-based page number sent as pageIndex. Page 1 clears the list and builds a new adapter;
     * later pages append and only notify.
     */
    int page = 1;

    /**
     * True from a list request's onStart until its onFinish.
     */
    boolean isLoading = false;

    AppApplication app;

    private ApiClient requestManager;

    ImageLoader3 imageLoader;

    /**
     * Filter from the intent or from the picker. The btn_layout and btn_layout2 cases change this
     * same object before passing it on.
     */
    CarQuery carInfo;

    // 默认车系
    private boolean defaultCar = true;

    // 帖子筛选参数（车系）
    int modelId = 0;

    /**
     * Together with modelId, the pair 0 and 0 means no brand or model was chosen, which
     * loadArticles and the empty-page check both test.
     */
    int brandId = 0;

    // 为1时登录返回后进入发帖界面
    private int Skip = 0;

    TextView sendHeart;

    LinearLayout carSelectLayout;

    TextView carTitle;

    ImageView carImage;

    RelativeLayout footerView;

    TextView tvFooterText;

    ImageView ivBack;

    /**
     * Re-initializes the navigator, then records this class's simple name. It runs at create only
     * when an incoming id is nonzero, and again on each picker result.
     */
    private void trackPage()
    {
        ActivityNavigator.init();
        ActivityNavigator.trackPage(getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_daren);
        // Inflated with no parent, so it stays detached until the empty-result path adds it to the
        // list. Taps on its btn_layout2 go to onClick.
        footerView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.daren_footer_view_end, null);
        LinearLayout bnLayout = (LinearLayout) footerView
                .findViewById(R.id.btn_layout2);
        bnLayout.setOnClickListener(this);
        tvFooterText = (TextView) footerView.findViewById(R.id.txt_title2);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        requestManager = new ApiClient(this);
        dataListLayout = (LinearLayout) findViewById(R.id.ll_datalist);

        refreshListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);
        // More rows load by scrolling to the end rather than by a pull-up gesture. onSuccess later
        // switches the mode between PULL_FROM_START and BOTH depending on whether a full page came
        // back.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = (ListView) refreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(20);
        listView.setScrollingCacheEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
                {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // The mode tells which end fired: the end loads the next page, and the
                        // start reloads from page 1.
                        if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END)
                        {
                            page += 1;
                            loadArticles();
                        }
                        else if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                        {
                            page = 1;
                            loadArticles();
                        }

                    }
                });

        imageLoader = new ImageLoader3(
                this,
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.def_pro));

        mainLayout = (RelativeLayout) findViewById(R.id.relative);
        app = (AppApplication) getApplication();

        Intent intent = getIntent();
        carInfo = (CarQuery) intent.getSerializableExtra("listData");

        // A passed CarQuery turns off default-car mode. Because both ids start at 0, trackPage
        // fires only when the passed brand or model id is nonzero.
        if (carInfo != null)
        {
            defaultCar = false;
            if (modelId != carInfo.getModelId()
                    || brandId != carInfo.getBrandId())
            {
                trackPage();
            }
            modelId = carInfo.getModelId();
            brandId = carInfo.getBrandId();
            Log.i("listData", carInfo.toString());
        }

        carSelectLayout = (LinearLayout) findViewById(R.id.ll_selcar);
        carSelectLayout.setOnClickListener(this);

        carTitle = (TextView) findViewById(R.id.tv_cartitle);
        carImage = (ImageView) findViewById(R.id.iv_car);

        ivBack = (ImageView) findViewById(R.id.ivBack);

        sendHeart = (TextView) findViewById(R.id.btn_send1);
        sendHeart.setOnClickListener(this);

        ivBack.setOnClickListener(UiUtils.backClickListener(this));
        loadArticles();
    }

    /**
     * 加载帖子
     */
    @SuppressWarnings("unchecked")
    public final void loadArticles()
    {
        // Page 1 empties the list before the request is sent, so a pull-from-start reload never
        // keeps old rows.
        if (page == 1)
        {
            articles.clear();
        }
        HashMap params = new HashMap();
        // Only when no ids are set, default-car mode is on and the app has a current auto model is
        // the current sub-model id sent. Otherwise the ids are sent as they are: for example,
        // brand 3 with model 0 sends autoBrandId=3 and autoModelId=0.
        if (brandId == 0 && modelId == 0)
        {
            if (defaultCar && app.getCurrentAutoModel().getAutoModel() != null)
            {
                params.put("autoModelSubId",
                        app.getCurrentAutoModel().getAutoModel().getSubId() + "");
                Log.i("autoModelSubId", app.getCurrentAutoModel()
                        .getAutoModel().getSubId() + "");
            }
            else
            {
                params.put("autoBrandId", brandId + "");
                params.put("autoModelId", modelId + "");
            }
        }
        else
        {
            params.put("autoBrandId", brandId + "");
            params.put("autoModelId", modelId + "");
        }
        params.put("pageIndex", page + "");
        // Page size 5 matches the data.size() < 5 check in onSuccess that decides whether more
        // pages may exist.
        params.put("pageSize", "5");
        params.put("experType", "1");
        params.put("articleType", "1");
        requestManager.post(ApiUrls.ARTICLE_LIST, params,
                new TextHttpResponseHandler()
                {

                    @Override
                    public void onStart()
                    {

                        // The full-screen progress shows only for the first page, while the list
                        // layout is hidden for every request. On the empty-first-page path it
                        // stays hidden.
                        if (page == 1)
                        {
                            loadingView.showProgress();
                        }
                        dataListLayout.setVisibility(View.GONE);
                        isLoading = true;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable)
                    {
                        // The null listener makes showError substitute a no-op retry handler.
                        showError("获取数据失败！", null);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString)
                    {
                        // A parse result of null is replaced by an empty list, so the size checks
                        // below always have a list to work on.
                        List<CircleComment> data = JSON.parseArray(
                                responseString, CircleComment.class);
                        if (data == null)
                        {
                            data = new ArrayList<CircleComment>();
                        }
                        // An empty first page is treated as "nothing here" only when no brand or
                        // model is selected. With a selection, or on a later page, an empty page
                        // takes the normal path.
                        if ((data == null || data.size() < 1) && brandId == 0
                                && modelId == 0 && page == 1)
                        {
                            // Skip is 1 when the user tapped send while logged out. In that case
                            // the empty result opens the send screen and clears the flag instead
                            // of showing the empty view.
                            if (Skip == 1)
                            {
                                startActivity(new Intent(
                                        A_DarenActivity.this,
                                        A_DarenSendHeartActivity.class));
                                Skip = 0;
                                return;
                            }

                            // Removing before adding keeps exactly one copy of the footer on the
                            // list, whatever state an earlier load left it in.
                            listView.removeFooterView(footerView);
                            footerView.setVisibility(View.VISIBLE);
                            listView.addFooterView(footerView);

                            listView.setAdapter(new FailAdpter(context));
                            return;
                        }
                        else
                        {
                            dataListLayout.setVisibility(View.VISIBLE);
                        }
                        // On the normal path the footer is hidden and detached, so it only appears
                        // on an empty, unfiltered first page.
                        footerView.setVisibility(View.GONE);
                        listView.removeFooterView(footerView);

                        articles.addAll(data);
                        // The new adapter wraps the same articles list. Later pages only call
                        // notifyDataSetChanged, so they depend on an adapter built by an earlier
                        // page-1 success.
                        if (page == 1)
                        {
                            adapter = new DarenAdapter(A_DarenActivity.this,
                                    articles, imageLoader);
                            if (defaultCar)
                            {
                                adapter.setDefaultCar(defaultCar);
                            }
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }
                        // After each successful load the list scrolls 400 pixels over 600 ms.
                        listView.smoothScrollBy(400, 600);
                        // A short page marks the end of the data. For example, page 3 returning 2
                        // posts shows the no-more-data toast and allows only pull-from-start,
                        // while page 1 with 2 posts shows no toast. A full page of 5 enables both
                        // ends, even if the next page turns out to be empty.
                        if (data.size() < 5)
                        {
                            if (page > 1)
                            {
                                UiUtils.showToast(context, "没有更多数据了");
                            }
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        else
                        {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        // onFinish runs after success or failure. It clears the loading flag and
                        // ends the pull indicator either way.
                        loadingView.hide();
                        isLoading = false;
                        refreshListView.onRefreshComplete();
                    }

                });
    }

    /**
     * Hides the list and shows the message in the loading view. A null retry listener becomes one
     * that does nothing.
     */
    public final void showError(String content, View.OnClickListener retryLister)
    {
        dataListLayout.setVisibility(View.GONE);
        if (retryLister == null)
        {
            retryLister = new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                }
            };
        }
        loadingView.showError(content, retryLister);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // btn_send1 and first_comment share the same rule: a logged-in user opens the send screen,
        // otherwise Skip is set to 1 and the login dialog is shown. A later RESULT_OK with request
        // code 3, or an empty unfiltered first page, then opens the send screen.
        Intent intent = null;
        switch (v.getId())
        {
        case R.id.btn_send1:
            if (app.isLoggedIn())
            {
                startActivity(new Intent(this, A_DarenSendHeartActivity.class));
            }
            else
            {
                Skip = 1;
                UiUtils.showToast(this, "用户未登录");
                UiUtils.showLoginDialog(A_DarenActivity.this);
            }
            break;

        // ll_selcar, nodate_relative2 and relative2 all open the picker with request code 110,
        // which onActivityResult handles.
        case R.id.ll_selcar:
            startActivityForResult(new Intent(context,
                    A_DarenModelsChooseActivity.class), 110);
            break;

        case R.id.nodate_relative2:
            startActivityForResult(new Intent(this,
                    A_DarenModelsChooseActivity.class), 110);
            break;

        // mCarQuery is the same object as carInfo, so this activity's own filter changes too. The
        // brand id is always set to 0, and the model branch only rewrites an id that is already 0.
        // For example, brand 7 with model 12 relaunches with brand 0 and model 12. Without
        // carInfo, the new screen gets no extra and starts in default-car mode.
        case R.id.btn_layout:
            intent = new Intent(this, A_DarenActivity.class);
            if (carInfo != null)
            {
                CarQuery mCarQuery = carInfo;
                if (carInfo.getModelId() == 0 && carInfo.getBrandId() != 0
                        && !carInfo.isAllModels())
                {
                    mCarQuery.setModelId(0);
                }
                mCarQuery.setBrandId(0);
                intent.putExtra("listData", mCarQuery);
            }
            startActivity(intent);
            break;

        case R.id.first_comment:
            if (app.isLoggedIn())
            {
                startActivity(new Intent(this, A_DarenSendHeartActivity.class));
            }
            else
            {
                Skip = 1;
                UiUtils.showToast(this, "用户未登录");
                UiUtils.showLoginDialog(A_DarenActivity.this);
            }
            break;

        case R.id.relative2:
            startActivityForResult(new Intent(this,
                    A_DarenModelsChooseActivity.class), 110);
            break;

        case R.id.btn_layout2:
            intent = new Intent(this, A_DarenActivity.class);
            if (carInfo != null)
            {
                CarQuery mCarQuery = carInfo;
                if (carInfo.getModelId() == 0 && carInfo.getBrandId() != 0
                        && !carInfo.isAllModels())
                {
                    mCarQuery.setModelId(0);
                }
                mCarQuery.setBrandId(0);
                intent.putExtra("listData", mCarQuery);
            }
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and any other result code is ignored.
        switch (resultCode)
        {
        case RESULT_OK:
            // A picker result with a null CarQuery leaves the ids and defaultCar as they were, but
            // page is still reset and a pull refresh is still started after a 500 ms delay.
            if (requestCode == 110 && data != null)
            {
                trackPage();
                carInfo = (CarQuery) data.getSerializableExtra("listData");
                if (carInfo != null)
                {
                    defaultCar = false;
                    modelId = carInfo.getModelId();
                    brandId = carInfo.getBrandId();
                }

                page = 1;
                refreshListView.doPullRefreshing(true, 500L);
            }
            else if (requestCode == 3)
            {

                // Request code 3 answers the login dialog. A pending send request opens the send
                // screen once and is then cleared.
                if (Skip == 1)
                {
                    startActivity(new Intent(A_DarenActivity.this,
                            A_DarenSendHeartActivity.class));
                    Skip = 0;
                }
            }
            else if (requestCode == 100 && data != null)
            {
                // type comes from the detail screen's back result: 0 means liked and commented, 1
                // means liked only, and 2 means commented only. position is the row index that
                // screen was given.
                int type = data.getExtras().getInt("type");
                int position = data.getExtras().getInt("position");
                Log.v("type,Position", type + "," + position);

                // 设置花赞样式
                if (type == 0 || type == 1)
                {
                    int isPraise = data.getExtras().getInt("isPraise");
                    if (articles != null && articles.size() > 0)
                    {
                        ((CircleComment) articles.get(position))
                                .setPraiseState(isPraise);
                        ((CircleComment) articles.get(position))
                                .setFlowerCount(((CircleComment) articles
                                        .get(position)).getFlowerCount() + 1);
                        ArrayList<String> arrayList = data
                                .getStringArrayListExtra("flowerUsers");
                        ((CircleComment) articles.get(position))
                                .setFlowerUsers(arrayList);

                        int length = arrayList.size();
                        String tempStr = "";
                        for (int i = 0; i < length; i++)
                        {
                            if (i < 5)
                            {
                                tempStr = tempStr + arrayList.get(i)
                                        + ((i < 4 && i != length - 1) ? "、"
                                                : "");
                            }
                        }
                        ((CircleComment) articles.get(position))
                                .setFlowerUsersText(tempStr);
                    }
                }

                // 回复数改变

                if (type == 0 || type == 2)
                {
                    ((CircleComment) articles.get(position))
                            .setCommentCount(((CircleComment) articles
                                    .get(position)).getCommentCount() + 1);
                    // The reply count is held as a string. A blank value or the literal "null" is
                    // left unchanged; any other value is parsed and incremented, so "12" becomes
                    // "13". The comment count is incremented separately.
                    if (!((CircleComment) articles.get(position))
                            .getReplyCount().trim().equals("")
                            && !((CircleComment) articles.get(position))
                                    .getReplyCount().trim().equals("null"))
                    {
                        int count = Integer.valueOf(
                                ((CircleComment) articles.get(position))
                                        .getReplyCount().trim()).intValue();
                        count = count + 1;
                        ((CircleComment) articles.get(position))
                                .setReplyCount(count + "");
                    }
                }

                // Refreshes the adapter created by the latest successful first-page load.
                adapter.notifyDataSetChanged();
            }

            break;

        default:
            break;
        }
    }

}
