/*
 * Base screen for the app. On creation it registers with AppManager, caches the application,
 * preferences and an alert dialog, and colours the status bar; on destroy it unregisters and
 * dismisses the dialog. Resume and pause report to the YcAgent and MobclickAgent analytics and
 * refresh the message badge from the AppSession login state. Actions that need a signed-in user
 * either run at once, or store a route or LoginListener and open the login screen with
 * REQUEST_LOGIN. onActivityResult then runs the stored action once and clears it.
 */
package cn.dravadex.app.base.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.AppManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.SharedPreferencesUtils;
import cn.dravadex.app.common.StatusBarUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.A_CustomAlertDialog;
import cn.dravadex.app.service.LogUtil;
import cn.dravadex.app.service.statistics.YcAgent;

import com.umeng.analytics.MobclickAgent;
import com.dravadex.supplier.base.app.BevaActivity;

public class BaseActivity extends BevaActivity {
    public static final int REQUEST_LOGIN = 64016;
    /**
     * Taken from the runtime subclass, so each screen is reported as its own page in onResume and
     * onPause.
     */
    public final String TAG = this.getClass().getSimpleName();
    public AppApplication app;
    public Context mContext;
    public A_CustomAlertDialog mCustomAlertDialog;
    /**
     * Route to open once login succeeds; it takes precedence over mListener and is cleared on
     * every activity result.
     */
    protected String loginUrl;
    protected LoginListener mListener;
    protected SupplementPhoneListener mSupplementPhoneListener;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy, so AppManager only lists screens that have not
        // been destroyed.
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        app = (AppApplication) getApplication();
        prefs = preferences(this);
        LogUtil.log_msg(this.getClass().getSimpleName());
        mCustomAlertDialog = new A_CustomAlertDialog(mContext);
        //初始化状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Only on API 23 (M) and later; older devices keep their default status bar.
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
            StatusBarUtil.setLightMode(this);
        }
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // Every resource lookup resets the configuration to defaults, so a font scale chosen in
        // system settings never reaches this activity's layouts.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 更改状态栏颜色
     *
     * @param backId 状态栏颜色
     */
    public void initStatusBarColor(int backId) {
        StatusBarUtil.setColor(this, backId, 0);
        StatusBarUtil.setLightMode(this);
    }

    public static SharedPreferences preferences(Context context) {
        // One private preferences file named after the package, shared by every caller.
        return context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences preferences() {
        // Loads lazily when called before onCreate has filled prefs.
        if (prefs == null)
            prefs = preferences(this);
        return prefs;
    }

    public interface LoginListener {
        public void HandleLogin();
    }

    public interface SupplementPhoneListener {
        public void supplementPhone(String mobile);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged-in users see their unread system-message count (for example 3 unread gives a
        // badge of 3); otherwise the badge is 0.
        if (AppSession.getInstance().isLogin) {
            setRightCommonBadge(AppSession.getInstance().getLoginInfo()
                    .getSysMsgCount());
        }
        else {
            setRightCommonBadge(0);
        }
        YcAgent.onResume(this);
        // 用于获取用户时长，分析用户使用习惯，不必在每一个Activity中都添加，在基类中加入就可以了
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, the reverse of onResume's page start then
        // resume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
        YcAgent.onPause(this, app);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set only when the whole app has gone to the background, not when switching
        // to another screen, and nothing here resets it.
        if (UIHelper.isBackground(this)) {
            SharedPreferencesUtils.setParam(this, "IsBackground", "true");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (mCustomAlertDialog != null) {
            mCustomAlertDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 添加页面时间，计算页面使用时长
            YcAgent.setA_ltime();
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Unregistering a receiver that was never registered throws; the exception is printed and
        // swallowed so subclasses can call this unconditionally.
        try {
            super.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
            if (!StringUtils.isEmpty(loginUrl))
                startActivity(loginUrl);
            else if (mListener != null)
                mListener.HandleLogin();
        }
        // Cleared on every result, including other request codes and a cancelled login, so a
        // pending action never outlives one round trip.
        mListener = null;
        loginUrl = null;
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("supplementPhone", false)) {
            String Mobile = data.getStringExtra("Mobile");
            // Runs the listener supplementPhoneActivity set, if any (a recreated screen has none);
            // it fires once and is then cleared.
            if (mSupplementPhoneListener != null)
                mSupplementPhoneListener.supplementPhone(Mobile);
            mSupplementPhoneListener = null;
        }
    }

    @Override
    protected void onMenuMessageClick() {
        // Logged-out users go to login first, with the message page as the follow-up route.
        if (AppSession.getInstance().isLogin)
            super.onMenuMessageClick();
        else {
            loginUrl = "dravadex://MyMessage";
            startActivityForResult("dravadex://LoginEX", REQUEST_LOGIN);
        }
    }

    @Override
    protected void onMenuCollectClick() {
        if (AppSession.getInstance().isLogin)
            super.onMenuCollectClick();
        else {
            loginUrl = "dravadex://MyCollect";
            startActivityForResult("dravadex://LoginEX", REQUEST_LOGIN);
        }
    }

    protected void startLoginActivity(final String loginUrl) {
        // Runs the route at once when logged in; otherwise saves it for onActivityResult. The
        // parameter shadows the field, hence this.loginUrl.
        if (AppSession.getInstance().isLogin)
            startActivity(loginUrl);
        else {
            this.loginUrl = loginUrl;
            startActivityForResult("dravadex://LoginEX", REQUEST_LOGIN);
        }
    }

    public void startLoginActivity(final LoginListener listener) {
        // Expects a non-null listener: it is called directly when logged in, or held until login
        // returns RESULT_OK.
        if (AppSession.getInstance().isLogin)
            listener.HandleLogin();
        else {
            this.mListener = listener;
            startActivityForResult("dravadex://LoginEX", REQUEST_LOGIN);
        }
    }

    public void supplementPhoneActivity(Activity activity, boolean IsLogin, SupplementPhoneListener SupplementPhoneListener) {
        // Stored before the register screen opens, so onActivityResult finds it when that screen
        // returns.
        mSupplementPhoneListener = SupplementPhoneListener;
        UIHelper.showRegister(activity, IsLogin);
    }

    @Override
    protected boolean isShowPopupWindowMsgCount() {
        // Short-circuiting means login info is read only while logged in; the result is true only
        // for a positive count.
        return AppSession.getInstance().isLogin && AppSession.getInstance().getLoginInfo().getSysMsgCount() > 0;
    }

    public void sendHomeMsgDot() {
        Intent intent = new Intent("MainActivity");
        // The count goes out as a String, so 5 becomes "5"; the receiver listens for the action
        // MainActivity.
        intent.putExtra("mineDotNum", "" + AppSession.getInstance().getLoginInfo().getSysMsgCount());
        sendBroadcast(intent);
    }

    public void sendHomeShopCarDot() {
        Intent intent = new Intent("MainActivity");
        intent.putExtra("shopCarCount", AppSession.getInstance().getShoppingCart(mContext).getShoppingCartCount());
        sendBroadcast(intent);
    }
}
