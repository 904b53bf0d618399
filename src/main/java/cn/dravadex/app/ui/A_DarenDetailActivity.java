/*
 * Shows one post with its details, flower summary, images and comments, and offers comment, like
 * and share actions. onCreate reads articleId, isPraise and position from the intent, places the
 * detail layout inside the pull-to-refresh scroll view, and calls loadComments. That method posts
 * to ARTICLE_COMMENTS and fills the views, share fields and comment and image lists from a single
 * FlowerRecordDetail. Sending a comment or liking sets dataChanged together with commentChanged or
 * liked. onBackPressed turns those flags into a RESULT_OK intent with type 0, 1 or 2 and the
 * position, which lets the list screen patch its row without reloading.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.ImageLoader3;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_ImagesTable;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.Comment;
import cn.dravadex.app.entity.FlowerRecordDetail;
import cn.dravadex.app.entity.UserInfo2;

import com.alibaba.fastjson.JSON;
import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_DarenDetailActivity extends BaseActivity implements
        View.OnClickListener
{

    /**
     * shareTitle, shareContent and shareUrl are filled when the detail loads and read by the share
     * button. A null shareUrl is replaced with an empty string there.
     */
    String shareTitle;

    String shareContent;

    String shareUrl;

    String shareImage;

    /**
     * Holds the inflated footer bar. showLoading shows it with the loading text, and hideLoading
     * removes it when the first response has fewer than 10 comments.
     */
    private LinearLayout footerLayout;

    LinearLayout footerBarLayout;

    ProgressBar footerProgress;

    TextView footerText;

    private ApiClient requestManager;

    LoadingDialog loadingDialog;

    A_LoadingView loadingView;

    ImageLoader3 imageLoader;

    EditText messageInput;

    private Button sendButton;

    private TextView shareButton;

    ScrollView scrollView;

    PullToRefreshScrollView refreshScrollView;

    LinearLayout bottomLayout;

    LinearLayout listLayout;

    TextView nameView;

    TextView modelView;

    TextView priceView;

    TextView timeView;

    TextView titleView;

    TextView projectView;

    TextView serviceStationView;

    LinearLayout serviceStationLayout;

    TextView contentView;

    TextView flowerDescView;

    TextView supportView;

    TextView reviewCountView;

    TextView levelView;

    A_ImagesTable imagesTable;

    /**
     * Sent as pageIndex. At 1, the full-screen progress shows when a request starts.
     */
    int pageIndex = 1;

    /**
     * Cleared by the scroll view's touch listener when a touch is released at the bottom.
     */
    boolean loadingMore;

    /**
     * Comments from the loaded detail. A comment the user sends is inserted at index 0.
     */
    List comments = new ArrayList();

    ArrayList imageUrls = new ArrayList();

    /**
     * A separate copy of the server's flower names, so that a like can put the current user's name
     * at the front without changing the parsed list.
     */
    ArrayList userList = new ArrayList();

    boolean commentChanged = false;

    boolean praised = false;

    AppApplication app;

    private LayoutInflater inflater;

    final String mimeType = "text/html";

    final String encoding = "UTF-8";

    /**
     * 0 means not liked and 1 means liked. It starts from the intent's isPraise, becomes 1 when
     * the server reports the user as a liker or when a like succeeds, and tvSupport clicks do
     * nothing once it is 1.
     */
    int praiseState = 0;

    /**
     * The caller's row index, or -1 if none was passed. It is returned unchanged in the back
     * result.
     */
    int position = -1;

    /**
     * Set from the server's flower list on load and sent back with type 0 and 1 results. A
     * successful like sets it to userList, which then includes the current user.
     */
    ArrayList flowerUsers = null;

    /**
     * Taken from the server when its count is nonzero, and raised by one on each successful like.
     */
    int flowerCount = 0;

    /**
     * Clearing the listener makes footer taps do nothing while loading is in progress.
     */
    public final void showLoading()
    {
        footerLayout.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText("正在努力加载中...");
        footerLayout.setOnClickListener(null);
    }

    /**
     * Hides the content and the bottom bar. The retry handler shows the footer loading state and
     * calls loadComments again.
     */
    public final void showError(String msg)
    {
        bottomLayout.setVisibility(View.INVISIBLE);
        refreshScrollView.setVisibility(View.INVISIBLE);
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoading();
                loadComments();
            }
        };
        loadingView.showError(msg, onClickListener);
    }

    public final void hideLoading()
    {
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Starts from the server's comment count, goes up by one for each comment sent, and is shown
     * in reviewCountView.
     */
    int commentCount = 0;

    /**
     * True while a comment request is outstanding. It is cleared in both onFailure and onSuccess.
     */
    boolean commentsLoading = false;

    boolean liked = false;

    /**
     * Set by a sent comment or a successful like, and required before onBackPressed returns any
     * result.
     */
    boolean dataChanged = false;


    public final void loadComments()
    {
        showLoading();
        commentsLoading = true;
        HashMap params = new HashMap();
        params.put("articleId", articleId + "");
        params.put("pageIndex", pageIndex + "");
        requestManager.post(ApiUrls.ARTICLE_COMMENTS, params,
                new TextHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        // The full-screen progress shows only for the first page.
                        if (pageIndex == 1)
                            loadingView.showProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable)
                    {
                        // On failure onSuccess does not run, so the dialog is hidden, the error
                        // view with retry is shown, and the loading flag is cleared here.
                        loadingDialog.hide();
                        showError("获取数据失败！");
                        commentsLoading = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString)
                    {
                        loadingView.hide();
                        refreshScrollView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        FlowerRecordDetail detail = JSON.parseObject(responseString,
                                FlowerRecordDetail.class);
                        nameView.setText(detail.getNickName());
                        modelView.setText(detail.getAutoModelText());
                        priceView.setText(detail.getCost() + "");
                        timeView.setText(detail.getReserveDate());
                        levelView.setText("Lv." + detail.getLevel());
                        titleView.setText(detail.getTitle());
                        projectView.setText(detail.getServiceRemarks());
                        // A blank service station hides the whole station row instead of showing
                        // an empty value.
                        if (detail.getServiceStation().trim().equals(""))
                        {
                            serviceStationLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            serviceStationLayout.setVisibility(View.VISIBLE);
                            serviceStationView.setText(detail.getServiceStation());
                        }
                        contentView.setText(detail.getContent());
                        // The server's liker flag overrides the intent's value: the label changes
                        // and further taps are disabled.
                        if (detail.isLiker())
                        {
                            supportView.setText("已赞");
                            supportView.setOnClickListener(null);
                            praiseState = 1;
                        }

                        // Stays empty when the flower count is 0, so the share text then reads
                        // 等0位铁杆粉丝为Ta加油.
                        String Stremp = "";
                        if (detail.getFlowerCount() == 0)
                        {
                            flowerDescView.setText("送花给Ta获时Ta的皮话(✪▽✪)");
                        }
                        else
                        {
                            ArrayList<String> arrayList = detail
                                    .getFlowerUsers();
                            // flowerUsers keeps the parsed list for the back result. userList is a
                            // copy that the like handler adds to at the front.
                            flowerUsers = arrayList;
                            userList = new ArrayList(arrayList);
                            flowerCount = detail.getFlowerCount();
                            int length = arrayList.size();
                            Stremp = "";
                            for (int i = 0; i < length; i++)
                            {
                                if (i < 5)
                                {
                                    Stremp += arrayList.get(i)
                                            + ((i < 4 && i != length - 1) ? "、"
                                                    : "");
                                }
                            }
                            // Example: names a, b, c, d, e and f with a count of 6 show
                            // "a、b、c、d、e等6位铁杆粉丝为Ta加油". Only the first five names appear, and the
                            // count comes from the server, not from the list size.
                            flowerDescView.setText(Stremp + "等"
                                    + detail.getFlowerCount()
                                    + "位铁杆粉丝为Ta加油");
                        }
                        reviewCountView.setText(detail.getCommentCount() + "");

                        shareTitle = detail.getNickName();
                        shareContent = Stremp + "等"
                                + detail.getFlowerCount()
                                + "位铁杆粉丝为Ta加油";

                        shareUrl = detail.getShareLink();
                        shareImage = detail.getCarBrandIcon();
                        commentCount = detail.getCommentCount();
                        comments.addAll(detail.getArticleComments());
                        // Images are appended only when the response has them, and the table
                        // always receives the whole accumulated list.
                        if (detail.getArticleImages() != null)
                        {
                            imageUrls.addAll(detail.getArticleImages());
                            imagesTable.setImages(imageUrls);
                        }

                        // Fewer than 10 comments hides the footer. With 10 or more, the footer
                        // keeps showing its loading text.
                        if (detail.getArticleComments().size() < 10)
                        {
                            hideLoading();
                        }
                        commentsLoading = false;
                    }

                    @Override
                    public void onFinish()
                    {
                        // onFinish runs after success or failure. The loading view is hidden only
                        // when the content is visible, so after a failure the error view from
                        // showError stays on screen.
                        loadingDialog.hide();
                        if (refreshScrollView.getVisibility() == View.VISIBLE)
                            loadingView.hide();
                    }
                });
    }

    @Override
    public void onBackPressed()
    {
        // Without a change, no result is set here, so the caller receives the default
        // RESULT_CANCELED.
        if (dataChanged)
        {
            Intent data = new Intent();
            data.putExtra("position", position);

            // Example: a like followed by a comment gives type 0 with isPraise 1 and the flower
            // users; a comment alone gives type 2 with no like extras; a like alone gives type 1.
            if (commentChanged && liked)
            {
                data.putExtra("type", 0);
                data.putExtra("isPraise", praiseState);
                data.putStringArrayListExtra("flowerUsers", flowerUsers);
            }
            else if (liked)
            {
                data.putExtra("type", 1);
                data.putExtra("isPraise", praiseState);
                data.putStringArrayListExtra("flowerUsers", flowerUsers);
            }
            else if (commentChanged)
            {
                data.putExtra("type", 2);
            }
            setResult(RESULT_OK, data);
        }

        this.finish();

        super.onBackPressed();
    }

    String articleId = "";

    String messageText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_daren_datail);
        inflater = LayoutInflater.from(this);
        loadingDialog = new LoadingDialog(context);
        requestManager = new ApiClient(context);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);

        scrollView = (ScrollView) refreshScrollView.getRefreshableView();
        scrollView.addView(inflater.inflate(R.layout.a_include_circle_detail,
                null));
        refreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
                {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView)
                    {
                        refreshView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        refreshView.onRefreshComplete();
                    }
                });

        // isPraise defaults to 0 and position to -1 when they are absent. articleId is read from
        // the extras bundle.
        articleId = getIntent().getExtras().getString("articleId");
        praiseState = getIntent().getExtras().getInt("isPraise", 0);
        position = getIntent().getIntExtra("position", -1);
        app = (AppApplication) getApplication();
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        shareButton = (TextView) findViewById(R.id.btn_shared);
        shareButton.setOnClickListener(this);

        messageInput = (EditText) findViewById(R.id.et_sendmessage);
        // A one-element array lets the anonymous watcher write the value. It holds the text length
        // in GB2312 bytes, halved and rounded up: "ab" (2 bytes) gives 1, and "a你" (3 bytes) gives
        // 2. An encoding exception leaves the previous value in place.
        final int count[] = new int[1];
        messageInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count2)
            {
                if (s != null)
                {
                    try
                    {
                        count[0] = (s.toString()
                                .getBytes("GB2312").length + 1) / 2;
                    }
                    catch (UnsupportedEncodingException e)
                    {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        imageLoader = new ImageLoader3(this, BitmapFactory.decodeResource(getResources(), R.drawable.def_pro));
        titleView = (TextView) findViewById(R.id.txt_title);
        levelView = (TextView) findViewById(R.id.txt_level);
        nameView = (TextView) findViewById(R.id.txt_name);
        timeView = (TextView) findViewById(R.id.txt_time);
        priceView = (TextView) findViewById(R.id.txt_price);
        projectView = (TextView) findViewById(R.id.txt_project);
        serviceStationView = (TextView) findViewById(R.id.txt_service_station);
        serviceStationLayout = (LinearLayout) findViewById(R.id.rel_service_station);
        modelView = (TextView) findViewById(R.id.txt_autoModelText);
        contentView = (TextView) findViewById(R.id.txt_content);
        flowerDescView = (TextView) findViewById(R.id.tvFlowerDesc);
        supportView = (TextView) findViewById(R.id.tvSupport);
        // A liked state passed in the intent only changes the label. The listener stays set, and
        // onClick ignores taps while praiseState is 1.
        if (praiseState == 1)
        {
            supportView.setText("已赞");
        }
        supportView.setOnClickListener(this);
        reviewCountView = (TextView) findViewById(R.id.txt_reviewCount);
        imagesTable = (A_ImagesTable) findViewById(R.id.wgt_imgtable);
        listLayout = (LinearLayout) findViewById(R.id.daren_linear_listview);
        footerLayout = (LinearLayout) findViewById(R.id.linear_footer);
        // The footer bar is inflated with no parent and then added to footerLayout, so showLoading
        // and hideLoading toggle the whole container.
        footerBarLayout = (LinearLayout) LinearLayout.inflate(this,
                R.layout.a_listview_footer, null);
        footerProgress = (ProgressBar) footerBarLayout
                .findViewById(R.id.listview_foot_progress);
        footerText = (TextView) footerBarLayout
                .findViewById(R.id.listview_foot_more);
        footerLayout.addView(footerBarLayout);
        footerLayout.setOnClickListener(this);

        final LinearLayout scrollContent = (LinearLayout) findViewById(R.id.linear_scroll);
        // The listener returns false, so the scroll view still handles every touch normally. The
        // check compares the content's measured height with the bottom edge of the visible area.
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 松手时若已滚动到底部，重置加载标记
                if (event.getAction() == MotionEvent.ACTION_UP
                        && scrollContent.getMeasuredHeight() <= scrollView.getScrollY()
                                + scrollView.getHeight())
                {
                    loadingMore = false;
                }
                return false;
            }
        });
        showLoading();
        loadComments();
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // A logged-out user only sees the login dialog. A logged-in user with blank text gets a
        // toast, and no request is sent.
        case R.id.btn_send:
            if (app.isLoggedIn())
            {
                String text = messageInput.getText().toString();
                messageText = text;
                // A final local copy lets the response handler stamp the article id onto the
                // returned comment.
                final String articleId = this.articleId;
                HashMap params = new HashMap();
                params.put("articleId", articleId + "");
                if (text.trim().equals(""))
                {
                    UiUtils.showToast(getApplicationContext(), "请输入内容");
                }
                else
                {
                    params.put("content", text);
                    requestManager.post(ApiUrls.SEND_COMMENT, params,
                            new TextHttpResponseHandler()
                            {
                                @Override
                                public void onStart()
                                {
                                    loadingDialog.show("提交中...");
                                }

                                @Override
                                public void onFailure(int statusCode,
                                        Header[] headers, String responseString,
                                        Throwable throwable)
                                {
                                    loadingDialog.hide();
                                    UiUtils.showToast(getApplicationContext(), "请求失败!");
                                }

                                @Override
                                public void onFinish()
                                {
                                    loadingDialog.hide();
                                }

                                @Override
                                public void onSuccess(int statusCode,
                                        Header[] headers, String responseString)
                                {
                                    Comment comment = JSON.parseObject(
                                            responseString, Comment.class);
                                    // Only a comment that parses as non-null changes state: the
                                    // input is cleared, the change flags are set, the comment is
                                    // put first, and the shown count goes up. Otherwise nothing
                                    // changes.
                                    if (comment != null)
                                    {
                                        messageInput.setText("");
                                        dataChanged = true;
                                        commentChanged = true;
                                        comment.setArticleId(articleId);
                                        comments.add(0, comment);
                                        commentCount = commentCount + 1;
                                        reviewCountView.setText(commentCount + "");
                                    }
                                }

                            });
                }
            }
            else
            {
                UiUtils.showLoginDialog(A_DarenDetailActivity.this);
            }

            break;

        case R.id.btn_shared:
            // The share panel uses the loaded title, content and link. The image is a fixed logo
            // URI rather than shareImage.
            if (shareUrl == null)
                shareUrl = "";
            FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
            FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

            mSocialShare.setContext(A_DarenDetailActivity.this);

            // A client id is registered for each media type before the panel is shown.
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_SINA_WEIBO_APP_KEY");
            mImageContent.setTitle(shareTitle);
            mImageContent.setContent(shareContent);
            mImageContent.setLinkUrl(shareUrl);
            mImageContent.setImageUri(Uri.parse("http://images.example/webresources/images/logo.png"));
            mImageContent
                    .setWXMediaObjectType(5);

            mSocialShare.setClientId(
                    FrontiaAuthorization.MediaType.WEIXIN.toString(),
                    "YOUR_WEIXIN_APP_ID");

            mSocialShare.setClientId(
                    FrontiaAuthorization.MediaType.QZONE.toString(),
                    "YOUR_QQ_APP_ID");

            mSocialShare.setClientId(
                    FrontiaAuthorization.MediaType.QQFRIEND.toString(),
                    "YOUR_QQ_APP_ID");

            mSocialShare.setClientName(
                    FrontiaAuthorization.MediaType.QQFRIEND.toString(), "百度");
            // The panel is attached to the window's decor view, and the listener only reports the
            // outcome with a toast.
            mSocialShare
                    .show(getWindow().getDecorView(),
                            mImageContent,
                            FrontiaSocialShare.FrontiaTheme.DARK,
                            new FrontiaSocialShareListener()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    UiUtils.showToast(getApplicationContext(), "分享成功");
                                }

                                @Override
                                public void onFailure(int errCode, String errMsg)
                                {
                                    UiUtils.showToast(getApplicationContext(), "分享失败");
                                }

                                @Override
                                public void onCancel()
                                {
                                    UiUtils.showToast(getApplicationContext(), "分享取消");
                                }
                            });
            break;

        case R.id.tvSupport:
            // Likes are only attempted while praiseState is 0. A logged-in user whose trimmed
            // nickname equals the author name shown is stopped with a toast before any request. A
            // logged-out user still sends the request.
            if (praiseState == 0)
            {
                String articleId = this.articleId;

                HashMap params = new HashMap();

                if (app.isLoggedIn())
                {
                    UserInfo2 user = app.loadUser();// 获取登录用户信息
                    if (user != null) // 不为空时
                    {
                        if (user.getNickName().trim()
                                .equals(nameView.getText().toString()))
                        {
                            UiUtils.showToast(getApplicationContext(), "对不起，自己不能给自己点赞！");
                            return;
                        }
                    }
                }
                params.put("articleId", articleId + "");
                requestManager.post(ApiUrls.PRAISE_ARTICLE, params,
                        new TextHttpResponseHandler()
                        {
                            @Override
                            public void onStart()
                            {
                                loadingDialog.show("请稍等...");
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable)
                            {
                                loadingDialog.hide();
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, String responseString)
                            {
                                // Records the like for the back result (type 0 or 1). The current
                                // user's nickname is added to the front of userList, and the
                                // loaded flower count is raised by one for the count shown.
                                liked = true;
                                praiseState = 1;
                                dataChanged = true;
                                supportView.setText("已赞");
                                supportView.setOnClickListener(null);
                                UserInfo2 user = app.loadUser();
                                if (user != null)
                                {
                                    userList.add(0, user.getNickName());
                                }
                                flowerUsers = userList;
                                flowerCount = flowerCount + 1;
                                String str = "";
                                int length = userList.size();
                                // The same five-name join as in loadComments is used. Example:
                                // with names a and b and a loaded count of 2, user x's like shows
                                // "x、a、b等3位铁杆粉丝为Ta加油".
                                for (int i = 0; i < length; i++)
                                {
                                    if (i < 5)
                                    {
                                        str += userList.get(i)
                                                + ((i < 4 && i != length - 1) ? "、" : "");
                                    }
                                }
                                flowerDescView.setText(str
                                        + "等"
                                        + flowerCount
                                        + "位铁杆粉丝为Ta加油");
                            }

                            @Override
                            public void onFinish()
                            {
                                // The dialog is hidden after success or failure. A failed like
                                // shows nothing else and leaves praiseState at 0, so the user can
                                // tap again.
                                loadingDialog.hide();
                            }
                        });
            }
            break;
        // The back icon goes through onBackPressed, so the change result is built here as well.
        case R.id.ivBack:
            onBackPressed();
            break;
        }
    }
}
