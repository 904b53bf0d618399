/*
 * Shows one post in detail, with its header fields, images, flower givers and a paged list of
 * reviews, and lets the user send a flower, comment and share. onCreate calls initViews and then
 * loadDetail, and all three network calls report back to this activity as the request handler.
 * Callbacks tell the calls apart by comparing the request with the latest one stored in
 * detailRequest, praiseRequest or commentRequest. pageIndex and reviewList carry the paging state
 * between pull, scroll and reload. On back, the praise and comment flags decide what result goes
 * to the caller.
 */
package cn.dravadex.app.modules.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.ShareDialogBuilder;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_ImagesTable;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.control.QqShareListener;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.home.adapter.CircleDetailAdapter;
import cn.dravadex.app.modules.mine.model.UserEntity;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.tencent.tauth.Tencent;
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
 * 达人帖子详情
 */
public class A_DarenDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener,MApiRequestHandler{

    /**
     * Header views are found in initViews from the inflated header and filled in onRequestFinish
     * for the detail request.
     */
    TextView titleView;
    TextView nameView;
    TextView timeView;
    TextView autoModelView;
    TextView reviewCountView;
    TextView projectView;
    TextView serviceStationView;
    TextView priceView;
    LinearLayout serviceStationLayout;
    TextView levelView;

    TextView contentView;
    TextView flowerDescView;
    TextView supportView;

    /**
     * Set from the edit box in onClick just before sendComment, which reads it.
     */
    String commentText;

    /**
     * Read from the URI or the extras in initViews, and sent with every detail, flower and comment
     * request.
     */
    String articleId = "";
    /**页码*/
    int pageIndex = 1;
    boolean loadingMore = false;

    /**
     * Holds the default background decoded in initViews and is handed to imagesTable to load the
     * post's pictures.
     */
    private BitmapManager bitmapHolder;
    /**帖子图片*/
    A_ImagesTable imagesTable;
    /**
     * Holds at most 9 thumbnail URLs, matched by index with sourceImageUrls, and both lists are
     * cleared before each fill.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    /**原图片*/
    ArrayList<String> sourceImageUrls = new ArrayList<String>();
    /**分享*/
    String shareLink;
    /**
     * The share fields are filled from the "share" object of the detail response and read when the
     * share dialog is first built.
     */
    String shareContent;
    String shareTitle;
    String shareArticleId;

    /**发送评论*/
    private Button sendButton;
    private EditText commentEditText;//发送评论内容

    /**
     * Puts the post header first and the review rows after it, so one ListView scrolls both.
     */
    private MergeAdapter headerAdapter;
    private CircleDetailAdapter reviewAdapter;

    private PullToRefreshListView pullListView;
    private ListView listView;
    final String textType="text/html";
    final String charset="UTF-8";
    /**
     * praised and commentSent only become true after a successful request, and onBackPressed uses
     * them to pick the result type.
     */
    boolean praised=false;
    boolean commentSent=false;
    /**
     * A value of 1 means the user has already praised, which blocks sendFlower and shows "已赞"; it
     * comes from the extras and is set after a successful flower.
     */
    int isPraise=0;
    /**
     * The caller's list position, returned unchanged in the result so the caller can find the row.
     */
    int position=-1;
    /**
     * commentCount and flowerCount default to -1 when no extras are given; the result adds 1 to
     * them for each successful action.
     */
    int commentCount=-1;
    int flowerCount=-1;

    /**
     * Names shown as flower givers; null until a detail response with flowerUsers or a successful
     * flower fills it.
     */
    private ArrayList<String> flowerUsers=null; //点赞用户昵称集合
    /**
     * Total number of givers, which can be more than the names kept; it is used in the "等N人"
     * suffix.
     */
    private int flowerUserCount=0;

    /**是否有改动结果*/
    private boolean resultChanged=false;
    /**评论列表*/
    private List<JSONObject> reviewList = new ArrayList<>();

    private LinearLayout bottomLayout;
    /**表情选择界面*/
    private View faceChooseView;
    /*评论中*/
    private A_LoadingDialog waitDialog;
    private ImageView faceButton;

    private A_LoadingView loadingView;
    private A_LoadingView reviewLoadingView;
    private ImageView backButton;
    private TextView shareButton;
    /**QQ分享*/
    private Tencent tencentAuth = null;
    private QqShareListener qqShareListener = null;
    private Dialog shareDialog;
    /**
     * 评论去掉键盘
     * @param view
     */
    private void hideKeyboard(View view){
        // Hides the soft keyboard from the window of the given view, but only while the input
        // method is active.
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager.isActive()){
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onRequestStart(MApiRequest request){
        // The full-page loader is only refreshed when it is already visible, which is the first
        // load or the error state. Pull refresh and paging reloads do not bring it back.
        if(request==detailRequest){
            if(loadingView.getVisibility()==View.VISIBLE){
                loadingView.showLoading();
            }
        }else if(request==praiseRequest||request==commentRequest){
            //评论，送鲜花
            if(!this.isFinishing()&& waitDialog !=null){
                waitDialog.show();
            }
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request,int current,int total){

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Ends the pull indicator and replaces the page with an error message; tapping it retries
        // through RefreshRetryListener.
        if(request==detailRequest){
            com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(pullListView);
            showToast(response.message().content());
            showLoadError(response.message().content()+"，点击重试", null);
        }else if(request==praiseRequest){
            waitDialog.dismiss();
            showToast(response.message().content());
        }else if(request==commentRequest){
            waitDialog.dismiss();
            // A failed comment leaves the flag as it was, so an earlier successful comment on
            // this screen is still reported in the result.
            showToast(response.message().content());
        }

    }

    /**
     * 送鲜花
     */
    public void sendFlower(final String articleId){
        // If the logged-in user's trimmed user name equals the author name shown in nameView, the
        // request is blocked. If no one is logged in, or the login info is null, the request is
        // sent without this check.
        HashMap<String, Object> sPostParams =new HashMap<>();

        if(AppSession.getInstance().isLogin){
            UserEntity user=AppSession.getInstance().getLoginInfo();
            if(user!=null){
                //如果点赞人是自己
                if(user.getUserName().trim().equals(nameView.getText().toString())){
                    showToast("对不起，自己不能给自己点赞！");
                    return;
                }
            }
        }
        // String.valueOf on a null articleId gives the text "null".
        sPostParams.put("articleId", String.valueOf(articleId));
        // Stored in praiseRequest so the callbacks can match this request by identity.
        praiseRequest = MApiHelper.mapiPostMap(mContext, "/riderscircle/sendflower_1_0.ashx", sPostParams);
        mapiService().exec(praiseRequest,this);
    }

    /**
     * 加载结果展示
     * @param message
     * @param clickListener
     */
    public void showLoadError(String message,View.OnClickListener clickListener){
        // INVISIBLE hides the comment bar but keeps its space in the layout, and the detail
        // callback makes it VISIBLE again after a load.
        bottomLayout.setVisibility(View.INVISIBLE);
        if(clickListener==null){
            clickListener=new RefreshRetryListener(this);
        }

        loadingView.showNoData(message, clickListener);

    }

    /**
     * Sets up the share helpers, reads the article and the caller's counts from the launching
     * intent, and builds the header and review adapter. It must run before loadDetail, because the
     * callbacks write into these views.
     */
    public void initViews() {
        // The Tencent instance is passed to the share dialog, and qqShareListener receives the
        // share result in onActivityResult.
        tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
        qqShareListener = new QqShareListener(mContext);

        faceButton = (ImageView) findViewById(R.id.btn_face);

        faceChooseView = findViewById(R.id.ll_facechoose);

        backButton = (ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        loadingView = (A_LoadingView)findViewById(R.id.wgt_loadingData);
        waitDialog = new A_LoadingDialog(mContext);

        bottomLayout = (LinearLayout)findViewById(R.id.rl_bottom);

        pullListView = (PullToRefreshListView) findViewById(R.id.mPullToRefreshListView);

        listView = pullListView.getRefreshableView();
        // Any touch on the list hides the keyboard and the face panel, as handled in onTouch.
        listView.setOnTouchListener(this);

        // Pull-up loading is off and scroll loading is on, so reaching the end calls
        // onPullUpToRefresh. hasMoreData starts false until a detail response reports more reviews
        // than rowCount.
        pullListView.setPullLoadEnabled(false);  //不能上拉加载
        pullListView.setScrollLoadEnabled(true);  //但可以滚动加载
        pullListView.setHasMoreData(false);
        pullListView.setOnRefreshListener(new RefreshListener3(this));

        // A deep-link URI wins over extras, and extras win over nothing. For example, a URI with
        // ?articleId=12 gives articleId "12" and resets the counts to -1. A URI without that
        // parameter gives null, which loadDetail sends as "null".
        Intent intent=getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            articleId = uri.getQueryParameter("articleId");
            isPraise=0;
            position=-1;
            commentCount=-1;
            flowerCount=-1;
        }else if(intent.getExtras()!=null){
            articleId = getIntent().getExtras().getString("articleId");
            isPraise=getIntent().getExtras().getInt("isPraise",0);
            position=getIntent().getIntExtra("position",-1);
            commentCount=getIntent().getExtras().getInt("commentCount",-1);
            flowerCount=getIntent().getIntExtra("flowerCount",-1);
        }else{
            articleId = "";
            isPraise=0;
            position=-1;
            commentCount=-1;
            flowerCount=-1;
        }


        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        //分享
        shareButton = (TextView) findViewById(R.id.btn_shared);
        shareButton.setOnClickListener(this);

        // 评论
        commentEditText = (EditText) findViewById(R.id.et_sendmessage);
        // A single-element array that CommentTextWatcher writes to show whether the comment box
        // holds non-blank text.
        int[] editState = new int[1];
        commentEditText.addTextChangedListener(new CommentTextWatcher(this, editState));


        // The decoded def_bg drawable serves as the placeholder picture for BitmapManager.
        bitmapHolder = new BitmapManager(this,NBSBitmapFactoryInstrumentation
                .decodeResource(getResources(), R.drawable.def_bg));

        headerAdapter = new MergeAdapter();

        // Inflated with no parent, so the MergeAdapter can use it as a list row.
        View header =LayoutInflater.from(mContext).inflate(R.layout.a_include_circle_detail, null);
        titleView = (TextView) header.findViewById(R.id.txt_title);
        levelView = (TextView)header.findViewById(R.id.txt_level);
        nameView = (TextView) header.findViewById(R.id.txt_name);
        timeView = (TextView) header.findViewById(R.id.txt_time);
        priceView = (TextView) header.findViewById(R.id.txt_price);
        projectView = (TextView) header.findViewById(R.id.txt_project);
        serviceStationView = (TextView) header.findViewById(R.id.txt_service_station);
        serviceStationLayout = (LinearLayout)header.findViewById(R.id.rel_service_station);
        autoModelView = (TextView) header.findViewById(R.id.txt_autoModelText);
        reviewLoadingView =(A_LoadingView) header.findViewById(R.id.wgt_loading);
        contentView = (TextView) header. findViewById(R.id.txt_content);
        flowerDescView=(TextView)header.findViewById(R.id.tvFlowerDesc);

        supportView = (TextView) header.findViewById(R.id.tvSupport);
        // Marks the support button as praised from the intent before any response arrives.
        if(isPraise==1){
            supportView.setText("已赞");
        }
        supportView.setOnClickListener(this);
        reviewCountView = (TextView) header.findViewById(R.id.txt_reviewCount);
        imagesTable = (A_ImagesTable) header.findViewById(R.id.wgt_imgtable);

        reviewAdapter = new CircleDetailAdapter(this, reviewList);


        // The header is added before the review adapter, so it always takes row 0 and reviews
        // follow it.
        headerAdapter.addView(header, true);
        headerAdapter.addAdapter(reviewAdapter);
        listView.setAdapter(headerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBS tracing agent before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.ivBack:
                hideKeyboard(backButton);
                onBackPressed();
                break;

            case R.id.btn_shared://【分享】
                hideKeyboard(shareButton);
                // A null link is replaced with an empty string before the dialog is built.
                if(shareLink==null){
                    shareLink="";
                }
                // The dialog is built only once, with the share fields as they are at the first
                // tap, so a later detail reload does not change it.
                if (shareDialog == null) {
                    shareDialog = ShareDialogBuilder.build(((Activity) mContext),shareTitle, shareContent, shareLink, "http://static.example/webresources/images/logo.png", tencentAuth);
                }
                shareDialog.show();
                break;
            case R.id.tvSupport: //送鲜花
                // isPraise gates the request here, and sendFlower adds the check against praising
                // one's own post.
                if(isPraise==0){
                    sendFlower(articleId);
                }else{
                    showToast("你已经点过赞");
                }
                break;
            case R.id.btn_send://【评论】
                //评论
                if(AppSession.getInstance().isLogin){
                    commentText = commentEditText.getText().toString();
                    sendComment(articleId);
                    //隐藏表情
                    if(faceChooseView.getVisibility()==View.VISIBLE){
                        faceChooseView.setVisibility(View.GONE);
                        faceButton.setBackgroundResource(R.drawable.comment_face);
                    }

                }else{
                    IntentUtils.toLogin(this);
                }

                break;
            default:

                break;
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response){
        // Ends the pull indicator first, so it stops even if parsing fails below.
        if(request==detailRequest){
            com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(pullListView);
            // getString fields are required, and a missing one stops the rest of the update at
            // that point. Views set before it keep their new values, and a load error with retry
            // is shown. optString and optInt fields may be absent.
            try {
                JSONObject sDataObject =(JSONObject) response.result();
                // tCount is the total number of reviews, and it decides below whether scroll
                // loading has more pages.
                int rowCount=sDataObject.getJSONObject("page").getInt("tCount");

                //帖子
                JSONObject body=sDataObject.getJSONObject("body");

                // getJSONObject and getString throw if the share block or any of its four keys is
                // missing, which sends control to the catch.
                JSONObject shareObject = body.getJSONObject("share");

                shareLink = shareObject.getString("shareLink");
                shareContent = shareObject.getString("shareContent");
                shareTitle = shareObject.getString("shareTitle");
                shareArticleId = shareObject.getString("shareArticleId");
                //标题
                titleView.setText(body.getString("articleTitle"));
                //发表作者
                nameView.setText(body.getString("createUserName"));
                nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.riders_noraml_user, 0, 0, 0);
                //发表作者级别
                levelView.setText(body.optString("levelName"));
                int levelRID=0;
                // optInt gives 0 for a missing level. Levels 0 to 4 map to the drawables as
                // listed, and any other value leaves levelRID at 0, so no icon is drawn.
                switch (body.optInt("level")){
                    case 0:
                        levelRID=R.drawable.riders_register_user;
                        break;
                    case 1:
                        levelRID=R.drawable.riders_second_level;
                        break;
                    case 2:
                        levelRID=R.drawable.riders_first_level;
                        break;
                    case 3:
                        levelRID=R.drawable.riders_fourth_level;
                        break;
                    case 4:
                        levelRID=R.drawable.riders_third_level;
                        break;
                }
                levelView.setCompoundDrawablesWithIntrinsicBounds( levelRID,0, 0, 0);
                //鲜花用户
                String flowerUsersStr=body.optString("flowerUsers");
                if(!StringUtils.isEmpty(flowerUsersStr)){
                    String desc="";
                    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(flowerUsersStr);
                    int flowerUserCount1=0;
                    if (jsonArray != null) {
                        flowerUserCount1=jsonArray.length();
                    }
                    flowerUserCount=flowerUserCount1;

                    flowerUsers=new ArrayList<String>();
                    if(flowerUserCount>0){
                        // At most 5 names are joined with "、", with no separator after the fifth
                        // or the last. With 7 names a to g the text is "a、b、c、d、e等7人", and with 3
                        // names it is "a、b、c". Exactly 5 names still gets "等5人", because the list
                        // size of 5 is greater than 4.
                        for (int i=0;i<flowerUserCount&&i<5;i++){
                            flowerUsers.add(jsonArray.optString(i));
                            desc+=jsonArray.optString(i)+((i<4&&i!=(flowerUserCount-1))?"、":"");
                        }
                        if(flowerUsers.size()>4){
                            desc+="等"+flowerUserCount+"人";
                        }
                        flowerDescView.setText(desc);
                    }else{
                        // A non-empty string that parses to an empty array shows the prompt to
                        // praise.
                        flowerDescView.setText("快来给他点个赞吧！");
                    }
                }

                //发表时间
                timeView.setText(body.getString("createTimeText"));
                //车型
                autoModelView.setText("车型:" + body.getString("autoModelText"));
                //内容
                contentView.setText(Html.fromHtml(body.getString("desc")));
                //项目
                projectView.setText("项目:" + body.getString("projectText"));
                //门店
                if (body.getString("serviceStationText").trim().equals("")) {
                    serviceStationLayout.setVisibility(View.GONE);
                } else {
                    serviceStationView.setText("安装店:" + body.getString("serviceStationText"));
                }
                //费用
                priceView.setText("费用:" + body.getString("costText"));
                //评论数
                if (StringUtils.isEmpty(body.getString("reviewCountText"))||body.getString("reviewCountText").equals("0")) {
                    reviewCountView.setVisibility(View.GONE);
                } else {
                    reviewCountView.setVisibility(View.VISIBLE);
                    reviewCountView.setText("共" + body.getString("reviewCountText")+"人参与评论");
                }

                //图片
                JSONArray imageUrlsObject = body.getJSONArray("imgUrls");

                // Only the first 9 images are shown. imgUrl is required, and a missing original
                // URL becomes an empty string through optString.
                if (!(imageUrlsObject.length() == 0)) {
                    imagesTable.setVisibility(View.VISIBLE);
                    imageUrls.clear();
                    sourceImageUrls.clear();
                    for (int i = 0; i < imageUrlsObject.length() && i < 9; i++) {
                        JSONObject imgObject= imageUrlsObject.getJSONObject(i);
                        imageUrls.add(imgObject.getString("imgUrl"));
                        sourceImageUrls.add(imgObject.optString("souceImgUrl"));
                    }
                    imagesTable.show(imageUrls, sourceImageUrls, bitmapHolder, true);
                } else {
                    imagesTable.setVisibility(View.GONE);
                }

                //评论
                JSONArray jsonArray=body.getJSONArray("reviews");
                List<JSONObject> list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if(jsonObject != null) {
                            list.add(jsonObject);
                        }
                    }
                }

                if (list!= null&&list.size()>0) {
                    reviewLoadingView.setVisibility(View.GONE);
                    // Page 1 replaces the list and later pages append to it. With tCount 25 and
                    // pages of 10, the first two pages leave more to load, and the third adds 5 to
                    // reach 25, which turns scroll loading off.
                    if (pageIndex == 1) {
                        reviewList.clear();
                    }
                    reviewList.addAll(list);
                    reviewAdapter.notifyDataSetChanged();
                    if (reviewList.size() >= rowCount) {
                        pullListView.setHasMoreData(false);
                    } else {
                        pullListView.setHasMoreData(true);
                    }
                } else {
                    // An empty page shows the review placeholder; the review list and the has-more
                    // flag are left unchanged.
                    showReviewEmpty("暂无评论", null);
                }
                // The loader and the bottom bar are switched only after every required field has
                // parsed.
                loadingView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                pullListView.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
                showLoadError("加载失败，点击重试", null);
            }

        } else if(request==praiseRequest){
            // A successful flower counts one more giver and marks the post as praised for this
            // screen.
            waitDialog.dismiss();
            praised=true;
            flowerUserCount++;
            supportView.setText("已赞");
            isPraise=1;
            // The current user is named by nickname, falling back to user name. The fixed default
            // name is used only when no one is logged in.
            String currentUserName="示例用户";
            if(AppSession.getInstance().isLogin){
                if(!StringUtils.isEmpty(AppSession.getInstance().getLoginInfo().getNickName())){
                    currentUserName=AppSession.getInstance().getLoginInfo().getNickName();
                }else{
                    currentUserName=AppSession.getInstance().getLoginInfo().getUserName();
                }
            }
            if(flowerUsers==null){
                flowerUsers=new ArrayList<String>();
            }else{
                // Removing the name before inserting it at the front keeps each name once. For
                // example, [a, c] after c praises becomes [c, a].
                flowerUsers.remove(currentUserName);
            }

            flowerUsers.add(0, currentUserName);

            if(flowerUsers!=null){
                String desc="";
                int size=flowerUsers.size();
                // Uses the same join rule as the detail response, so the new giver appears first
                // among at most 5 names.
                for (int i=0;i<size&&i<5;i++){
                    desc+=flowerUsers.get(i)+((i<4&&i!=(size-1))?"、":"");
                }
                if(flowerUsers.size()>4){
                    desc+="等"+flowerUserCount+"人";
                }
                flowerDescView.setText(desc);
            }
            resultChanged=true;
        }else if(request==commentRequest){
            // Clears the box, which deselects the send button through the watcher. It then reloads
            // page 1 so the new comment appears at the top of the list.
            waitDialog.dismiss();
            showToast("评论成功");
            resultChanged=true;
            commentSent=true;
            commentEditText.setText("");
            pageIndex = 1;
            loadDetail();

        }
    }
    /**
     * Each is replaced on every send, so callbacks for an older request of the same kind match
     * none of them and are ignored.
     */
    private MApiRequest detailRequest;
    private MApiRequest praiseRequest;
    private MApiRequest commentRequest;

    public void sendComment(final String articleId){
        HashMap<String, Object> sPostParams = new HashMap<>();
        sPostParams.put("articleId", articleId+"");
        // A blank or whitespace-only comment shows a toast and sends nothing. commentText must be
        // non-null here, which onClick ensures.
        if(commentText.trim().equals("")){
            showToast("请输入内容");
        }else{
            sPostParams.put("content", commentText);
            commentRequest = MApiHelper.mapiPostMap(mContext, "/riderscircle/reviewarticle_1_0.ashx", sPostParams);
            mapiService().exec(commentRequest,this);
        }
    }

    public void showReviewEmpty(String message,View.OnClickListener clickListener){
        if(clickListener==null){
            // By default, a tap on the empty review placeholder reloads the detail with the
            // current pageIndex.
            clickListener=new ReviewRetryListener(this);
        }

        reviewLoadingView.showNoData(message, clickListener);

    }

    /**
     * 获取详情
     */
    public void loadDetail(){
        // Sends the current pageIndex, so callers set it first: 1 for a refresh, or one more than
        // the last page for scroll loading.
        HashMap<String, Object> sPostParams = new HashMap<>();
        sPostParams.put("articleId", articleId+"");
        sPostParams.put("pageIndex", pageIndex+"");
        detailRequest = MApiHelper.mapiPostMap(mContext, "/daren/detail_1_0.ashx", sPostParams);
        mapiService().exec(detailRequest,this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ分享回调
        if(requestCode == 10104){
            Tencent.onActivityResultData(requestCode,resultCode, data, qqShareListener.getListener());
        }
    }

    @Override
    public void onBackPressed() {
        // A result is only set after a successful flower or comment. The type is 0 for both, 1 for
        // the flower only and 2 for the comment only. With incoming flowerCount 3 and commentCount
        // 5, type 0 returns 4 and 6. If the counts defaulted to -1, each returns 0. The giver
        // names are sent only with types 0 and 1.
        if(resultChanged){
            Intent intent=new Intent();
            intent.putExtra("position", position);
            if(commentSent&&praised){
                intent.putExtra("type", 0);
                intent.putExtra("isPraise",isPraise);
                intent.putExtra("flowerCount",flowerCount+1);
                intent.putExtra("commentCount", commentCount + 1);
                intent.putStringArrayListExtra("flowerUsers", flowerUsers);
            }else if(praised){
                intent.putExtra("type", 1);
                intent.putExtra("isPraise",isPraise);
                intent.putExtra("flowerCount",flowerCount+1);
                intent.putExtra("commentCount", commentCount);
                intent.putStringArrayListExtra("flowerUsers", flowerUsers);
            }else if(commentSent){
                intent.putExtra("type", 2);
                intent.putExtra("isPraise",isPraise);
                intent.putExtra("flowerCount",flowerCount);
                intent.putExtra("commentCount", commentCount + 1);
            }
            setResult(RESULT_OK, intent);
        }

        // Finishing before the super call makes sure the screen closes even when onBackPressed is
        // called from the back button handler.
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_activity_daren_datail);

        // initViews must come first, because loadDetail's callbacks write into the views it finds.
        initViews();

        loadDetail();

    }

    @Override
    protected void onDestroy() {

        // Nothing is released here; only the base class cleanup runs.
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the list still gets the touch to scroll after the keyboard and face
        // panel are hidden.
        NBSEventTrace.onTouchEvent(v, event);
        hideKeyboard(commentEditText);
        if(faceChooseView.getVisibility()==View.VISIBLE){
            faceChooseView.setVisibility(View.GONE);
            faceButton.setBackgroundResource(R.drawable.comment_face);
        }
        return false;
    }

    /** Retries the detail after a failed load. */
    static class RefreshRetryListener implements View.OnClickListener{
        /**
         * Holds the activity so it can reach loadingView and loadDetail.
         */
        private final A_DarenDetailActivity activity;

        RefreshRetryListener(A_DarenDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onClick(View v){
            // Shows the full-page loader first, so the retry looks like a fresh load and
            // onRequestStart keeps it visible.
            activity.loadingView.showLoading();
            activity.loadDetail();
        }
    }

    /** Loads the reviews again when none were shown. */
    static class ReviewRetryListener implements View.OnClickListener{
        private final A_DarenDetailActivity activity;

        ReviewRetryListener(A_DarenDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onClick(View v){
            // Reloads with pageIndex unchanged and without the full-page loader.
            activity.loadDetail();
        }
    }

    /** Pull down reloads from the first page of reviews; scrolling to the end asks for the next one. */
    static class RefreshListener3 implements PullToRefreshBase.OnRefreshListener<ListView>{
        private final A_DarenDetailActivity activity;

        RefreshListener3(A_DarenDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
            // Setting page 1 makes the detail callback replace the review list instead of
            // appending to it.
            activity.pageIndex=1;
            activity.loadDetail();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
            // The page is advanced before the request, so the callback sees a pageIndex other than
            // 1 and appends the new reviews.
            activity.pageIndex++;
            activity.loadDetail();
        }
    }

    /** The send button looks ready (selected) while the comment has text; editState[0] is 1 then, else 0. */
    static class CommentTextWatcher implements TextWatcher{
        private final A_DarenDetailActivity activity;
        private final int[] editState;

        CommentTextWatcher(A_DarenDetailActivity activity,int[] editState){
            this.activity=activity;
            this.editState=editState;
        }

        @Override
        public void beforeTextChanged(CharSequence s,int start,int count,int after){
        }

        @Override
        public void onTextChanged(CharSequence s,int start,int before,int count){
        }

        @Override
        public void afterTextChanged(Editable s){
            // Whitespace-only text counts as empty; for example, "  " gives 0 and deselects the
            // send button.
            editState[0]=s.toString().trim().length()>0?1:0;
            activity.sendButton.setSelected(editState[0]==1);
        }
    }
}
