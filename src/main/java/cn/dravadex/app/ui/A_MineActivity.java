/*
 * Builds the account screen. onCreate inflates the page into a pull-to-refresh scroll view, finds
 * its views, attaches listeners and lays out an eight-entry menu grid. onResume then redraws
 * everything that depends on login state. When the user is logged in and a network is available,
 * onResume requests the user's details through loadUserInfo; otherwise it shows a retry dialog.
 * pendingAction carries a chosen entry across a round trip to another screen: for request code 3
 * with RESULT_OK and a logged-in user, onActivityResult opens the screen matching it and then
 * resets it to -1. showCounts copies the values in countMap onto the badges and the share label.
 */
package cn.dravadex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ActivityNavigator;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.NetworkUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.entity.UserInfo;
import cn.dravadex.app.entity.UserInfo2;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.lee.pullrefresh.ui.PullToRefreshScrollView;

import java.util.HashMap;

/**
 * 我的
 */
public class A_MineActivity extends BaseActivity {

    /**
     * 头像
     */
    ImageView userPhotoView;

    /**
     * 登录或注册
     */
    private TextView userNameView;

    /**
     * 系统设置
     */
    private TextView systemSettingsView;

    /**
     * 个人信息
     */
    UserInfo userInfo;

    /**
     * 购物车数量
     */
    private A_Badge cartBadge;

    /**
     * 购物订单数量
     */
    A_Badge orderBadge;

    /**
     * 评价数量
     */
    A_Badge commentBadge;

    /**
     * 服务预约数量
     */
    A_Badge reserveBadge;

    /**
     * 个人积分
     */
    TextView scoreView;

    /**
     * 个人财富
     */
    TextView moneyView;

    /**
     * 我的评论
     */
    private RelativeLayout myReviewLayout;

    /**
     * 我的分享
     */
    private LinearLayout myShareLayout;

    /**
     * 关于我们
     */
    private TextView aboutUsView;

    /**
     * 财务管理
     */
    private LinearLayout propertyManageLayout;

    /**
     * 我的分享
     */
    TextView myShareView;

    /**
     * Handler实例
     */
    Handler handler;

    /**
     * 各项数量
     */
    HashMap countMap;

    /**
     * 滚动视图
     */
    private ScrollView scrollView;
    /**
     * 刷新滚动视图
     */
    PullToRefreshScrollView refreshScrollView;

    /**
     * 网络请求
     */
    private ApiClient request;

    /**
     * AppApplication实例
     */
    AppApplication app;

    /**
     * Progress dialog created in onCreate with this activity as its context.
     */
    LoadingDialog loadingDialog;

    private LinearLayout itemsLayout;

    private LayoutInflater inflater;

    /**
     * Id of the entry to open after returning with request code 3, where -1 means none. It is
     * compared with the ids 100 to 105 given in initMenuItems and with llMyShare and
     * llMyReviewList, and both onResume and onActivityResult set it back to -1.
     */
    int pendingAction = -1;

    /**
     * Passed to showPasswordManage when pendingAction is 105; it keeps its default of 0 unless set
     * elsewhere.
     */
    int selectedItemId = 0;

    Bitmap headBitmap;

    /**
     * One listener instance shared by the review, share, finance and photo views wired in
     * onCreate.
     */
    private View.OnClickListener clickListener = new MineItemClickListener(this);

    /**
     * Showing a dialog on an activity that is finishing can fail because its window is going away,
     * so the dialog is skipped then; retry and cancel are each handled by their own listener.
     */
    final void showNetworkErrorDialog() {
        if (!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage("亲，网络不可用~")
                    .setPositiveButton("重新加载",
                            new RetryClickListener(this))
                    .setNegativeButton("取消",
                            new CancelDialogClickListener(this)).create().show();
        }
    }

    private void initMenuItems() {
        // Clearing first keeps a repeated call from appending a second set of rows.
        itemsLayout.removeAllViews();
        // Rows are plain LinearLayouts, horizontal by default, so the entries in a row sit side by
        // side.
        LinearLayout layinner = new LinearLayout(context);
        int num = 8;
        for (int i = 0; i < num; i++) {
            // Inflating with a null parent drops the root's layout params from the XML, which is
            // why params are set by hand below.
            View view = inflater.inflate(
                    R.layout.activity_maintaince_self_project_item, null);
            // A weight of 1 on each of the four entries in a row splits the width equally, so each
            // takes a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            view.setLayoutParams(params);
            ImageView imgProject = (ImageView) view
                    .findViewById(R.id.imgProject);
            TextView tvProject = (TextView) view.findViewById(R.id.tvProject);
            A_Badge badge = (A_Badge) view.findViewById(R.id.wgt_badge);
            // Each index picks an icon, a label and a click handler. Indexes 1, 2 and 4 to 7 also
            // get the fixed ids 100 to 105, the values onActivityResult matches against
            // pendingAction, while indexes 0 and 3 keep the id from the inflated layout.
            switch (i) {
                case 0:// 购物车
                    imgProject.setImageResource(R.drawable.mine_tab_cart);
                    tvProject.setText("购物车");
                    // Only the cart, order and reservation badges are kept; the badges of the
                    // other entries stay as inflated.
                    cartBadge = badge;
                    view.setOnClickListener(new CartClickListener2(this));
                    break;
                case 1:// 购物订单
                    imgProject.setImageResource(R.drawable.mine_tab_order);
                    tvProject.setText("购物订单");
                    orderBadge = badge;
                    view.setId(100);
                    view.setOnClickListener(new OrderClickListener(this));
                    break;
                case 2:// 服务预约
                    imgProject.setImageResource(R.drawable.mine_service_order);
                    tvProject.setText("服务预约");
                    reserveBadge = badge;
                    view.setId(101);
                    view.setOnClickListener(new ReserveClickListener(this));
                    break;
                case 3:// 车辆设置
                    imgProject.setImageResource(R.drawable.mine_tab_auto);
                    tvProject.setText("车辆设置");
                    view.setOnClickListener(new CarSettingsClickListener(this));
                    break;
                case 4:// 收货地址
                    imgProject.setImageResource(R.drawable.mine_tab_address);
                    tvProject.setText("收货地址");
                    view.setId(102);
                    view.setOnClickListener(new AddressClickListener(this));
                    break;
                case 5:// 优惠券
                    imgProject.setImageResource(R.drawable.mine_tab_coupon);
                    tvProject.setText("优惠券");
                    view.setId(103);
                    view.setOnClickListener(new CouponClickListener(this));
                    break;
                case 6:// 财务管理
                    imgProject.setImageResource(R.drawable.mine_tab_cash);
                    tvProject.setText("财务管理");
                    view.setId(104);
                    view.setOnClickListener(new FinanceClickListener(this));
                    break;
                case 7:// 密码管理
                    imgProject.setImageResource(R.drawable.mine_service_password);
                    tvProject.setText("密码管理");
                    view.setId(105);
                    view.setOnClickListener(new PasswordClickListener(this));
                    break;
            }
            layinner.addView(view);
            // After the fourth entry (i == 3) the first row is full, so it is attached and a fresh
            // row starts; entries 4 to 7 then form the second row.
            if (i == 3) {
                itemsLayout.addView(layinner);
                layinner = new LinearLayout(context);
            }
        }
        // Attaches the second row, which the loop never adds itself.
        itemsLayout.addView(layinner);
    }

    final void loadUserInfo() {
        // The only parameter is the logged-in user's id under the key userid; UserInfoCallback
        // handles the reply.
        HashMap map = new HashMap();
        map.put("userid", app.getUserId());
        request.send(ApiUrls.MINE_INFO, map,
                new UserInfoCallback(this));
    }

    /**
     * 显示各项数量
     */
    static void showCounts(A_MineActivity activity) {
        // Does nothing while countMap is null. Each count is applied only when its string is
        // non-empty, so a missing key leaves the previous value showing.
        if (activity.countMap != null) {
            if (!StringUtils.isEmpty((String) activity.countMap.get("OrderCount"))) {
                activity.orderBadge.setCount((String) activity.countMap.get("OrderCount"));
            }
            if (!StringUtils.isEmpty((String) activity.countMap.get("ReviewCount"))) {
                // The review badge uses setCountStyled with true, unlike the plain setCount used
                // for orders and reservations.
                activity.commentBadge.setCountStyled((String) activity.countMap.get("ReviewCount"), true);
            }
            if (!StringUtils.isEmpty((String) activity.countMap.get("MyShareCount"))) {
                // A share count of "0" shows the bare label; any other value is appended, so "3"
                // gives 我的分享 (3).
                if (((String) activity.countMap.get("MyShareCount")).equals("0")) {
                    activity.myShareView.setText("我的分享");
                } else {
                    activity.myShareView.setText("我的分享 (" + (String) activity.countMap.get("MyShareCount") + ")");
                }
            }
            if (!StringUtils.isEmpty((String) activity.countMap.get("ReserveCount"))) {
                activity.reserveBadge.setCount((String) activity.countMap.get("ReserveCount"));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored and leave pendingAction as it was.
        if (resultCode == Activity.RESULT_OK) {
            // A user who is still logged out after the round trip loses the pending choice.
            if (!app.isLoggedIn()) {
                pendingAction = -1;
            } else {
                Log.v("resultCode", resultCode + "");
                Log.v("loginId", pendingAction + "");
                // Only request code 3 triggers navigation; for any other code pendingAction is
                // just cleared below.
                if (requestCode == 3) {
                    switch (pendingAction) {
                        case 100:// 购物订单
                            UiUtils.showOrders(this);
                            break;
                        case 101:// 服务预约
                            UiUtils.showReservations((Context) this);
                            break;
                        case R.id.llMyShare:// 分享
                            UiUtils.showShares(this);
                            break;
                        case R.id.llMyReviewList:
                            UiUtils.showReviews(this);
                            break;
                        case 102:// 收货地址
                            UiUtils.showAddresses(this, 0, 2);
                            break;
                        case 103:// 优惠券
                            UiUtils.showCoupons(this);
                            break;
                        case 104:// 财务管理
                            // Finance needs the balance, points and user id from userInfo. While
                            // userInfo is null, this shows a toast and returns before the reset
                            // below; onResume, which runs after this callback, clears
                            // pendingAction anyway.
                            if (userInfo == null) {
                                UiUtils.showToast(this, "个人信息正在加载中...");
                                return;
                            }
                            UiUtils.showFinance(this, userInfo.getBalance(), userInfo.getPoints(),
                                    userInfo.getUserId());
                            break;
                        case 105:// 密码管理
                            UiUtils.showPasswordManage(this, selectedItemId);
                            break;
                    }
                }
                pendingAction = -1;
            }
        }
    }

    /**
     * 第三方分享
     */
    public final void share() {
        // Sets the context and client ids on the social-share object and fills in the title, text,
        // link and image. It then shows the picker anchored on the window's decor view, and
        // ShareCallback2 receives the outcome.
        FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
        FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
        mSocialShare.setContext(this);

        mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_SINA_WEIBO_APP_KEY");

        mImageContent.setTitle("好驾坊，汽车保养更省钱");
        mImageContent.setContent("我最近在好驾坊做了自助保养，配件和用品是原厂品质正品，比4S店便宜很多。推荐给你哦！");
        mImageContent.setLinkUrl("http://carcare.example");
        mImageContent.setImageUri(Uri.parse("http://img.carcare.example/webresources/images/logo.png"));
        mImageContent.setWXMediaObjectType(5);
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
        mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "百度");
        mSocialShare.show(getWindow().getDecorView(), mImageContent,
                FrontiaSocialShare.FrontiaTheme.DARK,
                new ShareCallback2(this));
    }

    /**
     * 创建方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below can find its views.
        this.setContentView(R.layout.a_activity_mine);
        this.app = (AppApplication) getApplication();
        this.request = new ApiClient(this);
        this.loadingDialog = new LoadingDialog(this);
        this.inflater = LayoutInflater.from(this);
        this.refreshScrollView = (PullToRefreshScrollView) this
                .findViewById(R.id.mPullToRefreshScrollView);
        scrollView = refreshScrollView.getRefreshableView();
        // The page is inflated on its own and added inside the refreshable scroll view. Adding it
        // before the lookups below lets findViewById reach the views that live inside it.
        View pageView = inflater.inflate(R.layout.a_include_mine, null);
        scrollView.addView(pageView);
        // A pull gesture is handled by RefreshListener2.
        refreshScrollView.setOnRefreshListener(new RefreshListener2(this));
        this.handler = new Handler();
        this.userPhotoView = (ImageView) this.findViewById(R.id.ivUserPhoto);
        this.userNameView = (TextView) this.findViewById(R.id.tvUserName);
        this.scoreView = (TextView) this.findViewById(R.id.tvScoreValue);
        this.moneyView = (TextView) this.findViewById(R.id.tvMoney);
        this.myReviewLayout = (RelativeLayout) this
                .findViewById(R.id.llMyReviewList);
        this.myShareLayout = (LinearLayout) this.findViewById(R.id.llMyShare);
        this.aboutUsView = (TextView) this.findViewById(R.id.tvAboutUs);
        this.propertyManageLayout = (LinearLayout) this
                .findViewById(R.id.llPropertyManage);
        this.myShareView = (TextView) this.findViewById(R.id.tvMyShare);
        commentBadge = (A_Badge) findViewById(R.id.badgeComment);
        itemsLayout = (LinearLayout) findViewById(R.id.ll_items);
        systemSettingsView = (TextView) findViewById(R.id.tvSystemSettings);
        this.userNameView.setOnClickListener(new UserNameClickListener(this));
        this.aboutUsView.setOnClickListener(new AboutUsClickListener(this));
        this.myReviewLayout.setOnClickListener(clickListener);
        this.myShareLayout.setOnClickListener(clickListener);
        this.propertyManageLayout.setOnClickListener(clickListener);
        this.userPhotoView.setOnClickListener(clickListener);
        // Runs last because it needs itemsLayout and inflater, both set above.
        initMenuItems();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed here and routed to UiUtils.handleBack, the same call
        // onBackPressed makes; other keys get the default handling.
        boolean handled = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            UiUtils.handleBack((Context) this);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // 重写系统返回建
    @Override
    public void onBackPressed() {
        UiUtils.handleBack((Context) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart badge shows the count held by the application, reread every time the screen
        // comes back.
        if (cartBadge != null)
            cartBadge.setCount(this.app.getShoppingCartCount());
        ActivityNavigator.check();
        ActivityNavigator.sync();
        ActivityNavigator.check();
        ActivityNavigator.clear();
        // Any earlier pending choice is dropped whenever the screen resumes.
        pendingAction = -1;
        // 系统设置
        systemSettingsView
                .setOnClickListener(new SystemSettingsClickListener(this));
        // When logged out, the default head image is cropped to a square and then rounded with a
        // radius of half its width, which makes a circle (a width of 120 gives a radius of 60).
        // Name, score and money are hidden.
        if (!this.app.isLoggedIn()) {
            Bitmap bitmap = ImageUtils.toSquare(BitmapFactory.decodeResource(
                    getResources(), R.drawable.def_head));
            bitmap = ImageUtils
                    .toRoundCorner(bitmap, bitmap.getWidth(), bitmap.getWidth(),
                            bitmap.getWidth() / 2.0f);
            this.userPhotoView.setImageBitmap(bitmap);
            userNameView.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);
            moneyView.setVisibility(View.GONE);
        } else {
            // When logged in, a stored user fills in the name and shows the finance row; without
            // one, the name view asks the user to log in and finance is hidden.
            UserInfo2 user = this.app.loadUser();
            if (user != null) {
                this.userNameView.setText(user.getUserName());
                this.propertyManageLayout.setVisibility(View.VISIBLE);
            } else {
                this.userNameView.setText("点击登陆");
                this.propertyManageLayout.setVisibility(View.GONE);
            }
            userNameView.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.VISIBLE);
        }
        // 加载用户信息
        if (this.app.isLoggedIn()) {
            // Only a logged-in user triggers a request; with no network, the retry dialog is shown
            // instead of calling loadUserInfo.
            boolean networkState = NetworkUtils
                    .isNetworkAvailable(this);
            if (networkState == false) {
                this.showNetworkErrorDialog();
            } else {
                loadUserInfo();
            }
        }

        // Runs after the branches above and overrides part of them. When logged out, the badges
        // are hidden, the share label is reset, finance is hidden and the name view is shown again
        // as a login prompt. When logged in, finance and the name are shown.
        if (!this.app.isLoggedIn()) {
            if (this.orderBadge != null)
                this.orderBadge.setVisibility(View.GONE);
            if (this.commentBadge != null)
                this.commentBadge.setVisibility(View.GONE);
            if (this.reserveBadge != null)
                this.reserveBadge.setVisibility(View.GONE);
            this.myShareView.setText("我的分享");
            this.propertyManageLayout.setVisibility(View.GONE);
            this.userNameView.setText("点击登录");
            userNameView.setVisibility(View.VISIBLE);
        } else {
            this.propertyManageLayout.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
        }
    }
}
