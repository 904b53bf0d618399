/*
 * Hosts the home screen, a pull-to-refresh scroll view whose lower part swaps among four tab
 * fragments chosen through A_TabBtnsView. onCreate registers a broadcast receiver and the tab,
 * login, register, city and button listeners, may show a first-visit guide, and starts background
 * work for emoji text and a city refresh. onResume syncs the login labels, the city text and the
 * selected car, and carries out a one-shot navigation request kept in AppSession.type. Fragment
 * changes all go through switchFragment, which hides the current fragment and adds or shows the
 * new one. refreshFragments recreates or reloads the remind and record fragments after login or a
 * car change. The nested static classes each hold this activity and call back into its fields.
 */
package cn.dravadex.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ActivityNavigator;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.FaceConversionUtil;
import cn.dravadex.app.common.ThreadPoolFactory;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.common.UpdateChecker;
import cn.dravadex.app.control.A_TabBtnsView;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.GuidanceDialog;
import cn.dravadex.app.fragment.BaseFragment;
import cn.dravadex.app.fragment.DarenFragment;
import cn.dravadex.app.modules.home.activity.A_DarenSendHeartActivity;
import cn.dravadex.app.fragment.MaintainceNewFragment;
import cn.dravadex.app.fragment.MaintainceRecordFragment;
import cn.dravadex.app.fragment.RemindFragment;
import cn.dravadex.app.fragment.RemindInitFirstFragment;
import cn.dravadex.app.fragment.RemindInitSecondFragment;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshScrollView;

public class A_HomeNewActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tracks the login state as last seen, so onResume can tell when the user has just logged in.
     */
    protected boolean refreshing = false;
    public ScrollView scrollView;
    public PullToRefreshScrollView refreshScrollView;
    AppApplication app;

    A_TabBtnsView tabButtons;

    private LayoutInflater inflater;
    Context context;
    boolean firstVisit = true;

    ImageView addButton;
    ImageView topButton;
    private HomeNewReceiver receiver;
    /**
     * Set to 1 when the add button sends a logged-out user to login (request 3); onActivityResult
     * then opens the write-up screen and resets it to 0.
     */
    protected int pendingRequest;
    /**
     * The fragment now shown in R.id.ll_fragment; the four fields below it cache one instance per
     * tab, created on first use in showTab.
     */
    public BaseFragment currentFragment;
    public BaseFragment remindFragment;
    public BaseFragment darenFragment;
    public BaseFragment maintainceFragment;
    public BaseFragment recordFragment;
    GuidanceDialog guideDialog;

    private Button knowButton;
    private boolean loggedIn = false;

    private TextView registerText;
    private TextView loginText;

    /**
     * The handler runs on the main looper, so messages sent from pool threads can update views.
     */
    Handler handler = new HomeNewHandler(this);

    private AutoModelSelView carSelector;
    private LinearLayout citySelector;
    public TextView cityText;

    @Override
    public void onBackPressed() {
        // Back is replaced by an exit confirmation instead of the default finish.
        UiUtils.confirmExit(context);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigator is initialised and this activity registered before any other setup.
        ActivityNavigator.init();
        ActivityNavigator.add(this);
        setContentView(R.layout.a_activity_home_old);
        context = this;

        app = (AppApplication) getApplicationContext();
        loggedIn = app.isLoggedIn();

        // Emoji text is loaded on a plain thread so onCreate does not wait for it.
        new Thread(new HomeNewBackgroundTask(this)).start();

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
        inflater = LayoutInflater.from(A_HomeNewActivity.this);
        scrollView = (ScrollView) refreshScrollView.getRefreshableView();
        View scrollViewItem = inflater.inflate(
                R.layout.a_include_home_new, null);
        // The home content is inflated into the pull-to-refresh scroll view, so the tab fragments
        // scroll together with the header area.
        scrollView.addView(scrollViewItem);

        refreshScrollView.setOnRefreshListener(new HomeNewRefreshListener(this));

        receiver = new HomeNewReceiver(this);
        // The receiver listens for the "HomeNewActivity" action; it stays registered until
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("HomeNewActivity");

        registerReceiver(receiver, filter);

        tabButtons = (A_TabBtnsView) findViewById(R.id.wgt_tabbtns);
        tabButtons.setData("自助保养", "保养提醒", "保养档案", "保养心得");

        tabButtons.setOnTabCheckedListener(new HomeNewTabListener(this));

        guideDialog = new GuidanceDialog(context);

        registerText = (TextView) findViewById(R.id.tvForwardRegister);
        loginText = (TextView) findViewById(R.id.tvForwardLogin);

        citySelector = (LinearLayout) findViewById(R.id.llSelCity);
        cityText = (TextView) findViewById(R.id.tvSelCity);
        carSelector = (AutoModelSelView) findViewById(R.id.controlSelCar);

        // Selecting tab 0 goes through HomeNewTabListener, which was attached above; this order
        // matters, because setting the tab before the listener would show no fragment.
        tabButtons.setCurrentTab(0);

        addButton = (ImageView) findViewById(R.id.ivAdd);
        topButton = (ImageView) findViewById(R.id.ivTop);
        addButton.setOnClickListener(new HomeNewAddClickListener(this));

        topButton.setOnClickListener(new HomeNewTopClickListener(this));

        // When the activity is already finishing on the first visit, the remaining view setup is skipped
        setupViews: {
            // The guide shows only while the application reports a first home visit; tapping its
            // button clears that flag.
            if (app.getIsFirstHome()) {
                if (isFinishing()) {
                    break setupViews;
                }
                guideDialog.setImage(R.drawable.first_to_home);
                guideDialog.prepare();
                guideDialog.show();

                knowButton = (Button) guideDialog.findViewById(R.id.tvHasKnow);
                knowButton.setOnClickListener(new HomeNewGuideClickListener(this));
            }

            registerText.setOnClickListener(new HomeNewRegisterClickListener(this));
            loginText.setOnClickListener(new HomeNewLoginClickListener(this));

            citySelector.setOnClickListener(new HomeNewCityClickListener(this));

            updateCityText();
        }

        // The startup task only posts message 0, so updateCityText runs again on the main thread
        // once the pool reaches it.
        ThreadPoolFactory.getInstance().execute(new HomeNewStartupTask(this));

        // The update check runs only when getLateUpdate() returns 0.
        if (app.getLateUpdate() == 0)
            UpdateChecker.getInstance().check(context, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate; the guide dialog is also
        // dismissed so it does not outlive the window.
        unregisterReceiver(receiver);
        if (this.guideDialog != null)
            this.guideDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Results for requests 110 and 1 both start a pull refresh after a 500 ms delay, which
            // reloads the current fragment through HomeNewRefreshListener.
            if (requestCode == 110) {
                refreshScrollView.doPullRefreshing(true, 500L);
            } else if (requestCode == 1) {
                refreshScrollView.doPullRefreshing(true, 500L);
            }

            // After a successful login that the add button asked for (pendingRequest 1, request
            // 3), the write-up screen is started through the parent activity, as
            // HomeNewAddClickListener does when the user is already logged in.
            if (pendingRequest == 1 && requestCode == 3) {
                Intent intent = new Intent(A_HomeNewActivity.this,
                        A_DarenSendHeartActivity.class);
                getParent().startActivity(intent);
            }
            // Only an OK result clears pendingRequest; other results leave it as it was.
            pendingRequest = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A logged-in user sees their user name on the login label and the register link is
        // hidden; the fragments are refreshed only on the change from logged out to logged in, so
        // the refresh is not repeated on every resume.
        if (app.isLoggedIn()) {
            loginText.setText(AppSession.getInstance().getLoginInfo().getUserName());
            loginText.setVisibility(View.VISIBLE);
            loginText.setClickable(true);
            registerText.setVisibility(View.GONE);

            if (!loggedIn) {
                refreshFragments();
                loggedIn = true;
            }
        } else {
            loginText.setText("登录");
            loginText.setClickable(true);
            loginText.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
            loggedIn = false;
        }

        updateCityText();

        // When the car selector reports a switch to another current car, the fragments are
        // refreshed so they show data for the new car.
        if (carSelector.SwitchCurrentCar())
            refreshFragments();

        // type is a one-shot request. It is set back to -1 before the switch so it is handled
        // only once. Values other than 3, 4, 6 and 100 are cleared and ignored.
        if (AppSession.getInstance().type != -1) {
            int index = AppSession.getInstance().type;
            AppSession.getInstance().type = -1;
            switch (index) {
                case 3:
                    UiUtils.openTab(A_HomeNewActivity.this, "tag3");
                    break;

                case 4:
                    tabButtons.setCurrentTab(3);
                    break;

                case 6:
                    UiUtils.openUserPage(getParent(), app.getLoginUserId());
                    break;

                case 100:
                    UiUtils.openPage(getParent(), AppSession.getInstance().url, "");
                    break;
            }
        }
    }

    /**
     * The text is replaced only when the current city's name differs; with no current city the
     * label is left unchanged.
     */
    final void updateCityText() {
        if (app.getCurrentCity() != null) {
            if (!cityText.getText().toString().equals(
                    app.getCurrentCity().getCityName())) {
                cityText.setText(app.getCurrentCity().getCityName());
            }
        }
    }

    public final void initPullRefresh() {
        // Closes the pull-to-refresh indicator.
        com.lee.pullrefresh.utils.UtilPullToRefresh.refreshComplete(refreshScrollView);
    }

    /**
     * No current fragment (the first call) replaces the container contents; later calls hide the
     * current fragment and add the new one if it was never added, or show it if it was.
     */
    public final void switchFragment(Fragment switchFrag) {
        FragmentTransaction mTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (currentFragment != null) {
            if (!switchFrag.isAdded()) {
                // 当前如果不在ListView:fragment里， 就添加到ListView:fragment里
                mTransaction.hide(currentFragment).add(R.id.ll_fragment,
                        switchFrag);
            } else {
                // 如果在，只要隐藏当前 显示第二个就可以了
                mTransaction.hide(currentFragment).show(switchFrag);
            }
        } else {
            // 当前ListView:fragment 如果为空，添加ListView:fragment为当前显示 fragment
            mTransaction.replace(R.id.ll_fragment, switchFrag);
        }
        // Each switch is put on the back stack, and commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        mTransaction.addToBackStack(null);
        mTransaction.commitAllowingStateLoss();
        // currentFragment is updated after the commit, and the view scrolls back to the top so the
        // new tab starts at its first line.
        currentFragment = (BaseFragment) switchFrag;
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * With no current fragment nothing happens. On a remind-type tab, a RemindFragment is
     * pull-refreshed, an init fragment is replaced by a new RemindFragment, and the record tab
     * gets a new instance. On the record tab it is refreshed and the remind tab gets a new
     * instance. On any other tab both cached instances are replaced, so each is rebuilt the next
     * time it is shown.
     */
    private void refreshFragments() {
        if (currentFragment != null) {
            if (currentFragment instanceof RemindFragment
                    || currentFragment instanceof RemindInitFirstFragment
                    || currentFragment instanceof RemindInitSecondFragment) {
                if (currentFragment instanceof RemindFragment) {
                    refreshScrollView.doPullRefreshing(true, 500L);
                } else {
                    remindFragment = new RemindFragment();
                    switchFragment(remindFragment);
                }

                recordFragment = new MaintainceRecordFragment();
            } else if (currentFragment instanceof MaintainceRecordFragment) {
                refreshScrollView.doPullRefreshing(true, 500L);
                remindFragment = new RemindFragment();
            } else {
                remindFragment = new RemindFragment();
                recordFragment = new MaintainceRecordFragment();
            }
        }
    }

    /**
     * Hides the keyboard for the window of the given view, only when the input method manager
     * reports that it is active.
     */
    static void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    // Shows the fragment of the given tab; only the last tab shows the add and top buttons
    static boolean showTab(A_HomeNewActivity activity, int index) {
        switch (index) {
            case 0:
                activity.topButton.setVisibility(View.GONE);
                activity.addButton.setVisibility(View.GONE);
                if (activity.maintainceFragment == null) {
                    activity.maintainceFragment = new MaintainceNewFragment();
                }
                activity.switchFragment(activity.maintainceFragment);
                break;
            case 1:
                activity.topButton.setVisibility(View.GONE);
                activity.addButton.setVisibility(View.GONE);
                if (activity.remindFragment == null) {
                    activity.remindFragment = new RemindFragment();
                }
                activity.switchFragment(activity.remindFragment);
                break;
            case 2:
                activity.topButton.setVisibility(View.GONE);
                activity.addButton.setVisibility(View.GONE);
                if (activity.recordFragment == null) {
                    activity.recordFragment = new MaintainceRecordFragment();
                }
                activity.switchFragment(activity.recordFragment);
                break;
            case 3:
                activity.topButton.setVisibility(View.VISIBLE);
                activity.addButton.setVisibility(View.VISIBLE);
                if (activity.darenFragment == null) {
                    activity.darenFragment = new DarenFragment();
                }
                activity.switchFragment(activity.darenFragment);
                break;
            default:
                break;
        }
        return true;
    }

    public class HomeNewReceiver extends BroadcastReceiver {
        final A_HomeNewActivity activity;

        public HomeNewReceiver(A_HomeNewActivity homeActivity) {
            this.activity = homeActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast scrolls to the top, selects the tab index stored as the app mode, and
            // then resets the mode to 0, so a later broadcast with no new mode selects tab 0.
            this.activity.scrollView.smoothScrollTo(0, 0);
            this.activity.tabButtons.setCurrentTab(this.activity.app.getMode());
            this.activity.app.setMode(0);
        }
    }

    /** Message 0: the city chosen is shown. */
    static class HomeNewHandler extends Handler {
        final A_HomeNewActivity activity;

        HomeNewHandler(A_HomeNewActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives while the activity is finishing is ignored, so views being
            // torn down are not updated.
            if (msg.what == 0 && !activity.isFinishing())
                activity.updateCityText();
        }
    }

    /** The emoji of the write-ups' comments load in the background. */
    static class HomeNewBackgroundTask implements Runnable {
        final A_HomeNewActivity activity;

        HomeNewBackgroundTask(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            FaceConversionUtil.getInstace().getFileText(activity.getApplication());
        }
    }

    static class HomeNewStartupTask implements Runnable {
        final A_HomeNewActivity activity;

        HomeNewStartupTask(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // This runs on a pool thread and only hands off to the main-thread handler.
            activity.handler.sendEmptyMessage(0);
        }
    }

    /** Pulled down: the tab shown loads again. */
    static class HomeNewRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
        final A_HomeNewActivity activity;

        HomeNewRefreshListener(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // The tab shown reloads through initData, and the indicator is closed right after that
            // call returns.
            if (activity.currentFragment != null)
                activity.currentFragment.initData();
            activity.initPullRefresh();
        }
    }

    static class HomeNewTabListener implements A_TabBtnsView.OnTabCheckedListener {
        final A_HomeNewActivity activity;

        HomeNewTabListener(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTabChecked(int position) {
            // The boolean from showTab is not used here.
            showTab(activity, position);
        }
    }

    /** A write-up of one's own; first the login (request 3) when not logged in. */
    static class HomeNewAddClickListener implements View.OnClickListener {
        final A_HomeNewActivity activity;

        HomeNewAddClickListener(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Logged-in users open the write-up screen through the parent activity; others go to
            // login with request 3, and pendingRequest makes onActivityResult continue to the
            // write-up screen afterwards.
            if (activity.app.isLoggedIn()) {
                activity.getParent().startActivity(new Intent(activity, A_DarenSendHeartActivity.class));
            } else {
                activity.pendingRequest = 1;
                activity.startActivityForResult(new Intent(activity, cn.dravadex.app.modules.common.activity.A_LoginActivity.class), 3);
            }
        }
    }

    static class HomeNewTopClickListener implements View.OnClickListener {
        final A_HomeNewActivity activity;

        HomeNewTopClickListener(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Scrolls the whole home view back to the top.
            activity.scrollView.smoothScrollTo(0, 0);
        }
    }

    /** "Got it": the guide doesn't show again. */
    static class HomeNewGuideClickListener implements View.OnClickListener {
        final A_HomeNewActivity activity;

        HomeNewGuideClickListener(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.app.setIsFirstHome(false);
            activity.guideDialog.dismiss();
        }
    }

    static class HomeNewRegisterClickListener implements View.OnClickListener {
        final A_HomeNewActivity activity;

        HomeNewRegisterClickListener(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Passes true to UIHelper.showRegister.
            UIHelper.showRegister(activity, true);
        }
    }

    /** Logged in: the user's page; else the login. */
    static class HomeNewLoginClickListener implements View.OnClickListener {
        final A_HomeNewActivity activity;

        HomeNewLoginClickListener(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.app.isLoggedIn())
                UiUtils.openUserPage(activity, activity.app.getLoginUserId());
            else
                UiUtils.goLogin(activity);
        }
    }

    /** The city picker (dravadex://YCCityPicker). */
    static class HomeNewCityClickListener implements View.OnClickListener {
        final A_HomeNewActivity activity;

        HomeNewCityClickListener(A_HomeNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The picker is reached through an implicit VIEW intent, so it opens whichever
            // activity handles that URI.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://YCCityPicker")));
        }
    }
}
