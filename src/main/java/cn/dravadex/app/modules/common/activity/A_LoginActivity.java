/*
 * Runs the login screen, which offers SMS-code login, account/password login and third-party login
 * through Weibo, QQ and WeChat. Every path ends in login(), which builds an ordered parameter map
 * and a signed URL and hands both to LoginPresenter. The presenter answers through loginSuccess or
 * loginFailed. On success a car-model merge dialog is prepared, and choosing a side runs
 * mergeAutoCar and then mergeAutoSuccess. The two EditTexts and getCodeButton are shared by both
 * tabs, so isSmsLogin decides their meaning, and per-tab caches keep each tab's input across
 * switches. WeChat results arrive later as a "LoginActivity" broadcast handled by LoginReceiver,
 * and countdownSeconds, set by the SMS timer, controls when the get-code button may be re-enabled.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.ThreadPoolFactory;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.UpdateManager;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.model.AutoCarSaveEntity;
import cn.dravadex.app.modules.common.model.ConflictParamsEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.common.model.contract.LoginContract;
import cn.dravadex.app.modules.common.model.contract.presenter.LoginPresenter;
import cn.dravadex.app.modules.mine.model.UserEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.SwitchTabView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class A_LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View, MApiRequestHandler {

    /**
     * Used only on submit, to hide the soft keyboard before the login request starts.
     */
    private InputMethodManager inputMethodManager;
    private TextView forgetPasswordText;
    private TextView registerText;
    private TextView submitButton;
    private EditText userNameEdit;
    private EditText passwordEdit;

    /**
     * Starts as an empty entity, so the forgot-password link can read a user ID before any login.
     * loginSuccess replaces it with the parsed response body, whose auto model and conflict list
     * mergeAutoCar then reads.
     */
    private UserEntity userEntity = new UserEntity();
    private A_LoadingDialog loadingDialog;
    private LoginReceiver loginReceiver;
    /**
     * These values go to the server as thirdLoginType. There is no 3, and SMS login in onClick
     * passes a literal 5 instead of one of these.
     */
    private final int sourceAccount = 0, sourceQQ = 1, sourceWeibo = 2, sourceWeChat = 4;
    /**
     * Set by the Weibo and QQ callbacks just before they call login(); Weibo always leaves
     * nickName empty.
     */
    private String openId = "";
    private String nickName = "";
    /**
     * Records the last third-party button pressed. onActivityResult uses it to choose which SDK
     * receives the result, and the Weibo, QQ and WeChat callbacks send it as thirdLoginType.
     */
    private int loginSource = sourceAccount;
    /**
     * Compared by reference in handleRequestFailed and handleRequestStart to tell which request a
     * callback belongs to.
     */
    private MApiRequest loginRequest, secondaryRequest;

    private SsoHandler weiboSsoHandler;
    private Oauth2AccessToken weiboToken;
    private AuthInfo weiboAuthInfo;

    private Tencent tencent;
    private UserInfo qqUserInfo;

    /**
     * Copied from the arguments of the last login() call, because the presenter's loginSuccess
     * callback only returns the response body and UIHelper.HandleLoginInfo still needs these
     * values.
     */
    private int thirdLogin, thirdLoginType;
    private String passWordLogin;
    private LoginPresenter loginPresenter;

    SwitchTabView tabSwitchView;
    private TextView getCodeButton;
    private CheckBox protocolCheckBox;
    private TextView serviceProtocolText;
    private RelativeLayout accountLoginLayout;
    private LinearLayout warmTipsLayout;
    private LinearLayout sinaLayout;
    private LinearLayout qqLayout;
    private LinearLayout wxLayout;
    private ImageView clearUserNameButton;
    private ImageView clearPasswordButton;


    /**
     * mergeAutoSuccess opens registration when this is 1; otherwise it finishes with RESULT_OK.
     */
    private int registerAfterMerge = 0;
    /**
     * Selects which tab owns the shared fields; refreshTabViews, the text watchers, the timer and
     * onClick all branch on it.
     */
    private boolean isSmsLogin = true;

    /**
     * When true, refreshTabViews masks the password and shows the toggle_pass_off icon; when
     * false, it shows the password in plain text.
     */
    private boolean passwordVisible = true;
    /**
     * Per-tab caches: refreshTabViews writes them back into the shared fields, and the tab
     * listener and onClick fill them from the fields before each refresh.
     */
    private String savedAccountName = "";
    private String savedAccountPassword = "";
    private String smsMobile = "";
    private String smsCode = "";
    private MApiRequest smsCodeRequest;
    private A_LoginActivity.CodeCountDownTimer codeCountDownTimer;
    /**
     * Seconds left on the SMS resend countdown, where 0 means no countdown is running. The text
     * watcher and the tab listener re-enable the get-code button only when it is 0.
     */
    private int countdownSeconds;

    /**
     * While true, pressing submit reruns the update check instead of logging in.
     */
    private boolean needUpdate = false;
    /**
     * Sent as isRepost with each SMS request: 0 on the first request in this activity and 1 after
     * that, because requestSmsCode sets it to 1 right after sending.
     */
    int isRepost = 0;

    /**
     * Each of the four MApiRequestHandler callbacks forwards unchanged to a public handle* method
     * below.
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        handleRequestFailed(request, response);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        handleRequestFinish(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int processed, int total) {
        handleRequestProgress(request, processed, total);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        handleRequestStart(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_login);
        initViews();
        if (getIntent().getBooleanExtra("needUpddate", false)) {
            checkUpdate();
            needUpdate = true;
        }
    }

    void checkUpdate() {
        // The listener turns the result into needUpdate. Any hasUpdate call blocks login whatever
        // its flag, while both noUpdate and error clear the block so a failed check does not lock
        // the user out.
        UpdateManager.getUpdateManager().checkAppUpdate(this, false, true, new UpdateManager.OnUpdateAppListenner() {
            @Override
            public void noUpdate() {
                needUpdate = false;
            }

            @Override
            public void hasUpdate(boolean flag) {
                needUpdate = true;
            }

            @Override
            public void error() {
                needUpdate = false;
            }
        });
    }

    /**
     * Reconfigures the shared widgets for the current tab. In SMS mode getCodeButton is a text
     * button that requests a code; in account mode it is a 70x40 dp icon that toggles password
     * visibility. Each branch restores that tab's cached text and enables submit only when both
     * cached values are non-empty. For example, switching to the account tab with savedAccountName
     * "a" and an empty saved password leaves submit gray and unclickable.
     */
    private void refreshTabViews() {
        if (isSmsLogin) {
            accountLoginLayout.setVisibility(View.GONE);
            warmTipsLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams getCodeBtnLp = (RelativeLayout.LayoutParams) getCodeButton.getLayoutParams();
            getCodeBtnLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            getCodeBtnLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getCodeButton.setLayoutParams(getCodeBtnLp);
            getCodeButton.setText("获取验证码");
            userNameEdit.setHint("请输入手机号码");
            passwordEdit.setHint("请输入验证码");
            userNameEdit.setText(smsMobile);
            // Limits the phone field to 11 characters here; the account branch below allows 30.
            userNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            userNameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordEdit.setText(smsCode);
            // The visible-password variation keeps the SMS code digits readable rather than
            // masked.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            if (StringUtils.isEmpty(smsMobile) || StringUtils.isEmpty(smsCode)) {
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.bg_littleround_gray);
            } else {
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
            }
        } else {
            accountLoginLayout.setVisibility(View.VISIBLE);
            warmTipsLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams getCodeBtnLp = (RelativeLayout.LayoutParams) getCodeButton.getLayoutParams();
            getCodeBtnLp.width = DensityUtil.dip2px(mContext, 70);
            getCodeBtnLp.height = DensityUtil.dip2px(mContext, 40);
            getCodeButton.setBackgroundResource(R.drawable.toggle_pass_off);
            getCodeButton.setLayoutParams(getCodeBtnLp);
            getCodeButton.setText("");
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            userNameEdit.setHint("请输入手机号码/用户名");
            userNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordEdit.setHint("请输入密码");
            userNameEdit.setText(savedAccountName);
            passwordEdit.setText(savedAccountPassword);
            // Chooses masked or plain password text and the matching toggle icon from
            // passwordVisible, as described on that field.
            if (!passwordVisible) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                getCodeButton.setBackgroundResource(R.drawable.toggle_pass_on);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                getCodeButton.setBackgroundResource(R.drawable.toggle_pass_off);
            }
            if (StringUtils.isEmpty(savedAccountName) || StringUtils.isEmpty(savedAccountPassword)) {
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.bg_littleround_gray);
            } else {
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
            }
        }
        // setText leaves the cursor at the start, so both cursors are moved to the end of the
        // restored text.
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
        userNameEdit.setSelection(userNameEdit.getText().toString().length());
    }

    /**
     * Posts the mobile number to the SMS-code endpoint with sendtype "0" and the current isRepost
     * flag. A failure comes back through handleRequestFailed, which re-enables the button.
     * isRepost is set to 1 once the request is sent, whatever its outcome: the first tap sends "0"
     * and every later tap in this activity sends "1".
     */
    private void requestSmsCode(String num) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", num);
        params.put("sendtype", "0");
        params.put("isRepost", String.valueOf(isRepost));//是否是重获验证码:0，第一次发送验证码，1是二次获取验证码
        smsCodeRequest = MApiHelper.mapiPostMap(mContext, "/usercenter/login/postsmscode_1_1.ashx", params);
        mapiService().exec(smsCodeRequest, this);
        isRepost = 1;
    }

    private void initViews() {
        // Wires the views, listeners, receiver and tab switcher, then selects the starting tab
        // from the intent.
        loginPresenter = new LoginPresenter(this);
        setRightCommonContentVisibility(View.GONE);
        //显示协议
        protocolCheckBox = (CheckBox) findViewById(R.id.chkPro);
        loadingDialog = new A_LoadingDialog(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        forgetPasswordText = (TextView) findViewById(R.id.tvForgetPsd);
        registerText = (TextView) findViewById(R.id.tvResgister);
        submitButton = (TextView) findViewById(R.id.tvSure);
        userNameEdit = (EditText) findViewById(R.id.etUserName);
        passwordEdit = (EditText) findViewById(R.id.etPassWord);
        serviceProtocolText = (TextView) findViewById(R.id.tvWarmTipsEnd);
        serviceProtocolText.setOnClickListener(this);
        accountLoginLayout = (RelativeLayout) findViewById(R.id.llAccountLogin);
        warmTipsLayout = (LinearLayout) findViewById(R.id.llWarmTips);
        sinaLayout = (LinearLayout) findViewById(R.id.llSina);
        qqLayout = (LinearLayout) findViewById(R.id.llQQ);
        wxLayout = (LinearLayout) findViewById(R.id.llWX);
        clearUserNameButton = (ImageView) findViewById(R.id.ivClearFirst);
        clearUserNameButton.setOnClickListener(this);
        clearPasswordButton = (ImageView) findViewById(R.id.ivClearSecond);
        clearPasswordButton.setOnClickListener(this);
        // The two text watchers refer to getCodeButton, which is looked up further down. It must
        // still be assigned before refreshTabViews runs, because that method sets the fields' text
        // and can trigger these watchers.
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Runs after every edit of the user field. The clear icon shows only for focused,
                // non-empty text, and submit is enabled only when both fields hold text. In SMS
                // mode with no countdown running, get-code is enabled only for text that
                // StringUtils.isMobileNO accepts.
                if (editable.length() == 0 || !userNameEdit.isFocused()) {
                    clearUserNameButton.setVisibility(View.GONE);
                } else {
                    clearUserNameButton.setVisibility(View.VISIBLE);
                }
                if (StringUtils.isEmpty(userNameEdit.getText().toString()) || StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.bg_littleround_gray);
                } else {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
                }
                if (countdownSeconds == 0 && isSmsLogin) {
                    if (StringUtils.isMobileNO(userNameEdit.getText().toString())) {
                        getCodeButton.setClickable(true);
                        getCodeButton.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
                    } else {
                        getCodeButton.setClickable(false);
                        getCodeButton.setBackgroundResource(R.drawable.bg_littleround_gray);
                    }
                }
                // A new focus listener replaces the previous one on every edit, so the listener
                // always checks the latest Editable. Losing focus hides the clear icon.
                userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            clearUserNameButton.setVisibility(View.GONE);
                        } else if (editable.length() == 0 || !userNameEdit.isFocused()) {
                            clearUserNameButton.setVisibility(View.GONE);
                        } else {
                            clearUserNameButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Same clear-icon and submit rules as the user-field watcher; edits to the code or
                // password field never change the get-code button.
                if (editable.length() == 0 || !passwordEdit.isFocused()) {
                    clearPasswordButton.setVisibility(View.GONE);
                } else {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
                if (StringUtils.isEmpty(userNameEdit.getText().toString()) || StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.bg_littleround_gray);
                } else {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
                }

                passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            clearPasswordButton.setVisibility(View.GONE);
                        } else if (editable.length() == 0 || !passwordEdit.isFocused()) {
                            clearPasswordButton.setVisibility(View.GONE);
                        } else {
                            clearPasswordButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        getCodeButton = (TextView) findViewById(R.id.bnt_getcode);
        getCodeButton.setOnClickListener(this);
        refreshTabViews();
        // Starts with get-code disabled whatever refreshTabViews chose, until a valid mobile
        // number is typed.
        getCodeButton.setClickable(false);

        // Receives either a finish request or a WeChat authorization code. From Android 13
        // (TIRAMISU) on, the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        IntentFilter filter = new IntentFilter("LoginActivity");
        loginReceiver = new LoginReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }

        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);

        // Tab 0 is account login and tab 1 is SMS login. Before switching, the listener saves the
        // current field text into the cache of the tab being left, and refreshTabViews then loads
        // the cache of the new tab. For example, typing a phone number on the SMS tab and tapping
        // the account tab stores it in smsMobile, so it reappears on return.
        tabSwitchView = setTitleSwitchTab("账号登录", "无密码登录", new SwitchTabView.TabChangeListener() {
            @Override
            public void onTabChanged(int i) {
                switch (i) {
                    case 0:
                        isSmsLogin = false;
                        smsMobile = userNameEdit.getText().toString();
                        smsCode = passwordEdit.getText().toString();
                        // In account mode the button only toggles password visibility, so it is
                        // always clickable.
                        getCodeButton.setClickable(true);
                        break;
                    case 1:
                        isSmsLogin = true;
                        savedAccountName = userNameEdit.getText().toString();
                        savedAccountPassword = passwordEdit.getText().toString();
                        // On returning to the SMS tab with no countdown running, get-code is
                        // enabled only if the cached mobile number is 11 characters long. This is
                        // a length check only, unlike the isMobileNO check in the watcher. While a
                        // countdown is running (1 to 60 seconds), the button stays gray and shows
                        // the seconds left.
                        if (countdownSeconds == 0) {
                            if (smsMobile.length() != 11) {
                                getCodeButton.setClickable(false);
                                getCodeButton.setBackgroundResource(R.drawable.bg_littleround_gray);
                            } else {
                                getCodeButton.setClickable(true);
                                getCodeButton.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
                            }
                            getCodeButton.setText("获取验证码");
                        } else if (countdownSeconds > 0 && countdownSeconds <= 60) {
                            getCodeButton.setClickable(false);
                            getCodeButton.setBackgroundResource(R.drawable.bg_littleround_gray);
                            getCodeButton.setText("重新获取（" + countdownSeconds + "）");
                        }
                        break;
                }
                refreshTabViews();
            }
        });
        // An intent "tab" extra of 2 opens the SMS tab (index 1), prefilled with the "mobile"
        // extra when one is given; any other value opens the account tab.
        if (getIntent().getIntExtra("tab", 0) == 2) {
            String mobile = getIntent().getStringExtra("mobile");
            if (!StringUtils.isEmpty(mobile))
                smsMobile = mobile;
            userNameEdit.setText(smsMobile);
            userNameEdit.setSelection(smsMobile.length());
            tabSwitchView.setCurIndex(1);
        } else {
            tabSwitchView.setCurIndex(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same tab-2 handling as initViews for an activity that is already running. Here the
        // mobile number is only written to smsMobile and is not put into the field directly.
        if (intent.getIntExtra("tab", 0) == 2) {
            String mobile = intent.getStringExtra("mobile");
            if (!StringUtils.isEmpty(mobile))
                smsMobile = mobile;
            tabSwitchView.setCurIndex(1);
        }
    }

    private void loginWeibo() {
        // loginSource is set before authorize so that onActivityResult forwards the SSO result to
        // weiboSsoHandler.
        loginSource = sourceWeibo;
        weiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://openapi.baidu.com/social/oauth/2.0/receiver",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboSsoHandler = new SsoHandler(this, weiboAuthInfo);
        weiboSsoHandler.authorize(new A_LoginActivity.WeiboLoginListener());
    }

    /**
     * On a valid session the token is stored and its uid becomes openId. login then runs with
     * thirdLogin 1, type sourceWeibo (2) and an empty nickname. An invalid session shows a failure
     * toast that includes the returned code when there is one.
     */
    class WeiboLoginListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            if (weiboToken.isSessionValid()) {
                cn.dravadex.app.base.share.WeiboTokenStore.save(mContext, weiboToken);
                openId = weiboToken.getUid();
                nickName = "";
                login(openId, "", 1, loginSource, nickName, "", "");
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                showToast(message);
            }
        }

        @Override
        public void onCancel() {
            showToast("取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            showToast("Auth exception : " + e.getMessage());
        }
    }

    /**
     * 获取QQ用户信息
     */
    private void fetchQQUserInfo() {
        // Does nothing without a valid Tencent session. When the user-info call completes, its
        // nickname and the session's openId feed login(); errors and cancellation are ignored, so
        // the loading dialog is never shown on those paths.
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    String qqNickName = ((JSONObject) response).optString("nickname");
                    openId = tencent.getOpenId();
                    nickName = qqNickName;
                    login(openId, "", 1, loginSource, nickName, "", "");
                }

                @Override
                public void onCancel() {

                }
            };
            qqUserInfo = new UserInfo(this.getApplicationContext(), tencent.getQQToken());
            qqUserInfo.getUserInfo(listener);
        }
    }

    /**
     * 登陆QQ
     */

    private void loginQQ() {
        loginSource = sourceQQ;
        // The Tencent instance is created on the first QQ login and reused afterwards; its result
        // comes back through onActivityResult into qqLoginListener.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        }
        tencent.login(this, "get_user_info", qqLoginListener);
    }

    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // A null or empty JSON response counts as failure. The toast is shown only if
            // AppSession is not already logged in, and the method returns before any token
            // handling.
            if (response == null) {
                if (!AppSession.getInstance().isLogin) {
                    showToast("登录失败");
                }
                return;
            } else {
                JSONObject qqToken = (JSONObject) response;
                if (qqToken != null && qqToken.length() == 0) {
                    if (!AppSession.getInstance().isLogin) {
                        showToast("登录失败");
                    }
                    return;
                }
            }
            handleQQToken((JSONObject) response);
        }

        @Override
        public void onCancel() {
        }

        // Stores the token and openId on the Tencent instance only when all three values are
        // non-empty. getString throws when a key is missing; that exception is swallowed and
        // fetchQQUserInfo still runs, which then does nothing unless the session is valid.
        protected void handleQQToken(JSONObject values) {
            try {
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);
                }
            } catch (Exception e) {
            }
            fetchQQUserInfo();
        }

        @Override
        public void onError(UiError e) {
            showToast("onError:" + e.errorDetail);
        }
    };


    /**
     * 登陆微信
     */

    private void loginWeChat() {
        // Checks that WeChat is installed and supports the required API before sending the
        // request. loginSource is set only when the request is actually sent, and the
        // authorization code comes back later as a broadcast handled by LoginReceiver.
        if (!UIHelper.isWXInstalled(getApplicationContext())) {
            showToast("您好像没装微信哦！");
        } else if (!UIHelper.isWXAppSupportAPI(getApplicationContext())) {
            showToast("您的微信版本太低，不支持使用微信登陆");
        } else {
            loginSource = sourceWeChat;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            UIHelper.sendAuthRequest(req, getApplicationContext());
        }
    }

    /**
     * Common login request for every path. The arguments are remembered for loginSuccess, and a
     * LinkedHashMap keeps insertion order so the Gson JSON used to sign the URL lists fields in a
     * fixed order. The same map goes to the presenter. For example, account login with name "u"
     * and password "p" sends passWord as the MD5 of "p", thirdLogin "0" and thirdLoginType "0".
     */
    private void login(String mOpenId, String password, int thirdLogin, int thirdLoginType, String nickName, String mobile, String validcode) {
        this.thirdLogin = thirdLogin;
        this.thirdLoginType = thirdLoginType;
        passWordLogin = password;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        CurrentAutoModel autoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
        // Sends an empty string when the session has no current car model.
        params.put("autoModel", autoModel != null ? autoModel.getAutoModel().toJsonStr() : "");
        params.put("userName", mOpenId);
        params.put("passWord", password);
        params.put("thirdLogin", thirdLogin + "");
        params.put("thirdLoginType", thirdLoginType + "");
        params.put("nickName", nickName);
        params.put("shoppingCartString", AppSession.getInstance().getShoppingCart(mContext).getShoppingCartString());
        // Mobile and ValidCode depend only on the current tab, so a third-party login started from
        // the SMS tab also sends them, with empty values.
        if (isSmsLogin) {
            params.put("Mobile", mobile);
            params.put("ValidCode", validcode);
        }
        // Shows the dialog only when the activity is not finishing and the dialog is not already
        // up, so it is never shown twice or over a closing window.
        if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String url = MApiHelper.buildSignedUrl(mContext, "/usercenter/login/login_1_1.ashx", new Gson().toJson(params));
        loginPresenter.login(url, params);
    }

    /**
     * Resolves each conflict the server reported by building a CarParam with the conflict's type
     * and either the client-side or server-side value, depending on the user's choice. The merged
     * model is then posted to the save-car endpoint, and the presenter reports back through
     * mergeAutoSuccess or mergeAutoFailed.
     */
    private void mergeAutoCar(boolean isClientAutoDefault) {
        CurrentRequestAutoModel autoModel = userEntity.getAutoModel().getAutoModel();
        List<CurrentRequestAutoModel.CarParam> carParams = autoModel.getCarParams();
        for (ConflictParamsEntity entity : userEntity.getConfictParams()) {
            CurrentRequestAutoModel.CarParam conflictCarParam = autoModel.new CarParam();
            //车型参数定义id
            conflictCarParam.setParamType(entity.getParamTypeId());
            //冲突时，选择合并的车型参数值id
            if (isClientAutoDefault) {
                conflictCarParam.setParamValueId(entity.getClientParamValueId());
            } else {
                conflictCarParam.setParamValueId(entity.getServerParamValueId());
            }
            // index counts the params checked before a match, so it equals the list size only when
            // no param of this type exists. Example: for types [3, 7] and conflict type 7, a match
            // is found at index 1, the old param is removed and the new one appended, and the size
            // stays 2, so no second add happens. For conflict type 9, index reaches 2, which
            // equals the size, so the new param is appended.
            int index = 0;
            for (CurrentRequestAutoModel.CarParam carParam : carParams) {
                if (carParam.getParamType() == conflictCarParam.getParamType()) {
                    // The loop breaks right after changing the list, so iteration never continues
                    // over the modified list.
                    carParams.remove(carParam);
                    carParams.add(conflictCarParam);
                    break;
                }
                index++;
            }
            if (index == carParams.size()) {
                carParams.add(conflictCarParam);
            }
        }
        autoModel.setCarParams(carParams);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("autoModel", userEntity.getAutoModel().getAutoModel().toJsonStr());
        if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        String url = MApiHelper.buildSignedUrl(mContext, "/car/savecar_1_0.ashx", new Gson().toJson(params));
        loginPresenter.mergeAuto(url, params);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the result to the SDK that started it. For Weibo or QQ, a null Intent returns
        // immediately, so none of the checks below run.
        if (loginSource == sourceWeibo) {
            if (data == null) {
                return;
            }
            if (weiboSsoHandler != null) {
                weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        if (loginSource == sourceQQ) {
            if (data == null) {
                return;
            }
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    qqLoginListener);
        }
        // For RESULT_OK: request code 2 sets the result and finishes but does not return, so the
        // checks below still run. Any other null Intent finishes, and register results are handled
        // as described next.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                setResult(RESULT_OK);
                finish();
            }
            if (data == null) {
                finish();
            } else if (requestCode == UIHelper.REQUEST_REGISTER) {
                // From registration: isReturn just finishes. tabPosition 2, or isHandle with tab
                // 2, switches to the SMS tab with the returned number. Otherwise the data is
                // passed back to the caller as this activity's result and the activity finishes.
                if (data != null) {
                    if (data.getBooleanExtra("isReturn", false)) {
                        finish();
                        return;
                    }
                    int tabPosition = data.getIntExtra("tabPosition", 0);
                    smsMobile = data.getStringExtra("fastLoginMobile");
                    if (tabPosition == 2) {
                        tabSwitchView.setCurIndex(1);
                        return;
                    }
                    if (data.getBooleanExtra("isHandle", false)) {
                        if (data.getIntExtra("tab", 0) == 2) {
                            String mobile = data.getStringExtra("mobile");
                            if (!StringUtils.isEmpty(mobile))
                                smsMobile = mobile;
                            tabSwitchView.setCurIndex(1);
                            return;
                        }
                    }
                }
                setResult(RESULT_OK, data);
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog, unregisters the receiver registered in initViews, and cancels the
        // timer so its callbacks stop touching views after destruction.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        unregisterReceiver(loginReceiver);
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
        }
        UpdateManager.getUpdateManager().Release();
        super.onDestroy();
    }

    /**
     * Blocking HTTP GET, so callers must run it off the main thread, as LoginReceiver does through
     * the thread pool. Lines are joined without line separators. Any exception is printed and null
     * is returned, while the finally block still closes the reader and shuts down the client's
     * connection manager.
     */
    public String httpGetString(String url) {
        String result = null;
        BufferedReader reader = null;
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet();
            httpGet.setURI(new URI(url));
            HttpResponse httpResponse = NBSInstrumentation.execute(httpClient, httpGet);
            reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            String s = "";
            while ((s = reader.readLine()) != null) {
                sb.append(s);

            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    public void handleRequestFailed(MApiRequest request, MApiResponse response) {
        // Only a failed SMS-code request is handled: its message is shown, the countdown is
        // cancelled and get-code returns to its enabled state with the original label.
        if (request != loginRequest && request != secondaryRequest && request == smsCodeRequest) {
            showToast(response.message().content());
            if (codeCountDownTimer != null) {
                codeCountDownTimer.cancel();
            }
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
            getCodeButton.setText("获取验证码");

        }
    }

    public void handleRequestFinish(MApiRequest request, MApiResponse response) {
        JSONObject result = (JSONObject) response.result();
    }

    public void handleRequestProgress(MApiRequest request, int processed, int total) {
    }

    public void handleRequestStart(MApiRequest request) {
        // Shows the loading dialog only for the two login-related requests, under the same guard
        // used in login().
        if (request == loginRequest || request == secondaryRequest) {
            if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every exit from this method, including the early returns, calls onClickEventExit to pair
        // with this enter call.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.bnt_getcode:
                // In SMS mode the button is disabled before the request is sent, and any running
                // countdown is replaced by a new 60-second timer that ticks every second.
                if (isSmsLogin) {
                    getCodeButton.setClickable(false);
                    getCodeButton.setBackgroundResource(R.drawable.bg_littleround_gray);
                    getCodeButton.setText("重新获取(60)");
                    requestSmsCode(userNameEdit.getText().toString());
                    if (codeCountDownTimer != null) {
                        codeCountDownTimer.cancel();
                    }
                    codeCountDownTimer = new A_LoginActivity.CodeCountDownTimer(60000, 1000);
                    codeCountDownTimer.start();
                } else {
                    // Before refreshTabViews rewrites the fields from the caches, the current text
                    // is saved so toggling visibility does not lose typed input.
                    passwordVisible = !passwordVisible;
                    savedAccountName = userNameEdit.getText().toString();
                    savedAccountPassword = passwordEdit.getText().toString();
                    refreshTabViews();
                }
                break;
            case R.id.ivClearFirst:
                // Also clears the current tab's cache; otherwise a later tab switch would restore
                // the old text.
                userNameEdit.setText("");
                if (isSmsLogin) {
                    smsMobile = "";
                } else {
                    savedAccountName = "";
                }
                break;
            case R.id.tvWarmTipsEnd:
                UIHelper.showServiceProtocol(mContext);
                break;
            case R.id.ivClearSecond:
                passwordEdit.setText("");
                if (isSmsLogin) {
                    smsCode = "";
                } else {
                    savedAccountPassword = "";
                }
                break;
            case R.id.tvSure:
                // A pending update blocks login and reruns the update check instead.
                if (needUpdate) {
                    checkUpdate();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String name = userNameEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();
                // SMS login requires the user-agreement checkbox; account login does not.
                if (isSmsLogin && !protocolCheckBox.isChecked()) {
                    showToast("请先勾选用户协议");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                String md5PassWord = StringUtils.toMD5(pwd);
                // SMS login sends thirdLogin 1 and type 5 with the untrimmed field text. Account
                // login sends the trimmed name and the MD5 of the trimmed password, with
                // thirdLogin 0.
                if (isSmsLogin) {
                    login("", "", 1, 5, "", userNameEdit.getText().toString(), passwordEdit.getText().toString());
                } else {
                    login(name, md5PassWord, 0, sourceAccount, "", "", "");
                }
                break;
            case R.id.tvResgister:
                UIHelper.showRegister(this, true);
                break;
            case R.id.tvForgetPsd:
                // A fast double click is ignored. loginFailed also reaches this path through
                // performClick, so it gets the same guard.
                if (app.isFastDoubleClick()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                UIHelper.showUserFindPasswd(this, userEntity.getUserID());
                break;
            case R.id.llSina:
                loginWeibo();
                break;
            case R.id.llQQ:
                loginQQ();
                break;
            case R.id.llWX:
                loginWeChat();
                break;
            default:
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void loginSuccess(String responseBody) {
        // Parses the response body into userEntity and prepares, but does not show, the merge
        // dialog: "当前车型为主" keeps the client values and "车型库为主" keeps the server values, both
        // through mergeAutoCar. The entity, the dialog and the values remembered by login() then
        // go to UIHelper.HandleLoginInfo. An empty body only dismisses the loading dialog, and a
        // body that is not valid JSON shows the data-failure toast.
        loadingDialog.dismiss();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseBody);
            if (!StringUtils.isEmpty(jsonObject.optString("body"))) {
                try {
                    userEntity = UserEntity.parse(jsonObject.optString("body"), mContext);
                    CurrentAutoModel autoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
                    String autoName = autoModel != null ? autoModel.getCurrentAutoModelName() : "";
                    mCustomAlertDialog.reset().setTitle("请选择合并方式").setMessage("当前车型" + autoName + "与车型库的车型参数冲突！")
                            .setRightButton("当前车型为主", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    mergeAutoCar(true);
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            }).setLeftButton("车型库为主", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            mergeAutoCar(false);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    UIHelper.HandleLoginInfo(mContext, userEntity, thirdLogin, passWordLogin, thirdLoginType, autoModel, mCustomAlertDialog, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.handler_data_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginFailed(int respCode, String message) {
        // Code -16 only shows the message and keeps the stored login info; every other code clears
        // it first. Codes 10001 and 10003 offer a switch to SMS login with the current user-field
        // text as the number. Codes 10005 and 10006 offer password recovery through the
        // forgot-password link. Any other code just shows the message.
        loadingDialog.dismiss();
        if (respCode == -16) {
            showToast(message);
        } else {
            AppSession.getInstance().cleanLoginInfo(mContext);
            if (respCode == 10001 || respCode == 10003) {
                mCustomAlertDialog.reset().setMessage(message).setRightButton("无密码登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        smsMobile = userNameEdit.getText().toString();
                        tabSwitchView.setCurIndex(1);
                        mCustomAlertDialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).setLeftButton("取消", null).show();
            } else if (respCode == 10005 || respCode == 10006) {
                mCustomAlertDialog.reset().setMessage(message).setRightButton("找回密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        forgetPasswordText.performClick();
                        mCustomAlertDialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).setLeftButton("取消", null).show();
            } else {
                showToast(message);
            }
        }

    }


    @Override
    public void mergeAutoSuccess(String responseBody) {
        // A null result from AutoCarSaveEntity.parse stops the method without finishing. Otherwise
        // the session's current model is rebuilt and saved. Its year-month is the first-time
        // string with dashes removed and parsed as an int, with 0 as the fallback passed to
        // StringUtils.toInt and also used when the string is empty. The activity then either opens
        // registration or finishes with RESULT_OK.
        loadingDialog.dismiss();
        try {
            JSONObject actions = NBSJSONObjectInstrumentation.init(responseBody);
            if (!StringUtils.isEmpty(actions.optString("body"))) {
                try {
                    CurrentAutoModel autoModel = AutoCarSaveEntity.parse(mContext, actions.optString("body"), true);
                    if (autoModel == null)
                        return;
                    CurrentAutoModel currentAutoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
                    currentAutoModel.getAutoModel().setCarParams(currentAutoModel.getAutoModel().getCarParams());
                    CurrentRequestAutoModel requestAutoModel = currentAutoModel.getAutoModel();
                    if (requestAutoModel == null) {
                        requestAutoModel = new CurrentRequestAutoModel();
                    }
                    requestAutoModel.setFirstTime(currentAutoModel.getAutoModel().getFirstTime());
                    requestAutoModel.setMonth(currentAutoModel.getAutoModel().getMonth());
                    if (!StringUtils.isEmpty(currentAutoModel.getAutoModel().getFirstTime())) {
                        currentAutoModel.setCurrentYearMonth(StringUtils.toInt(currentAutoModel.getAutoModel().getFirstTime().replace("-", ""), 0));
                    } else {
                        currentAutoModel.setCurrentYearMonth(0);
                    }
                    currentAutoModel.setAutoModel(requestAutoModel);
                    AppSession.getInstance().setCurrentAutoModel(mContext, currentAutoModel);
                    if (registerAfterMerge == 1) {
                        UIHelper.showRegister(this, false);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    showToast(getResources().getString(R.string.handler_data_fail));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void mergeAutoFailed(String message) {
        // Leaves the user on the login screen so they can choose again.
        loadingDialog.dismiss();
        showToast(message);
    }

    public class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An isFinish extra closes the activity. Otherwise a non-empty WeChat code is
            // exchanged for an access token on a pool thread, and the token is used to fetch the
            // user info. login() then runs with the unionid as the user name and the WeChat
            // nickname. A missing token or openid, or any exception, only dismisses the loading
            // dialog.
            if (intent.getBooleanExtra("isFinish", false)) {
                finish();
            } else {
                final String code = intent.getStringExtra("code");
                if (!StringUtils.isEmpty(code)) {
                    loadingDialog.show();
                    ThreadPoolFactory.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                                        "&secret=YOUR_WECHAT_APP_SECRET" +
                                        "&code=" + code + "&grant_type=authorization_code";
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(httpGetString(url));
                                String accessToken = jsonObject.optString("access_token");
                                String openId = jsonObject.optString("openid");
                                if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(openId)) {
                                    url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
                                    JSONObject userInfoJsonObject = NBSJSONObjectInstrumentation.init(httpGetString(url));
                                    String openId2 = userInfoJsonObject.optString("openid");
                                    String nickName = userInfoJsonObject.optString("nickname");
                                    String unionId = userInfoJsonObject.optString("unionid");
                                    if (!StringUtils.isEmpty(openId2)){
                                        login(unionId, "", 1, loginSource, nickName, "", "");
                                    } else {
                                        loadingDialog.dismiss();
                                    }
                                } else {
                                    loadingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Drives the resend countdown. countdownSeconds is updated on every tick whatever the tab, but
     * the button is redrawn only in SMS mode, so returning to that tab can still show the correct
     * remaining seconds.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resetting to 0 lets the text watcher and the tab listener re-enable get-code. Here
            // it is enabled only if the field holds exactly 11 characters.
            countdownSeconds = 0;
            if (isSmsLogin) {
                getCodeButton.setText("重新获取");
                if (userNameEdit.getText().length() == 11) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setBackgroundResource(R.drawable.bg_selector_littleround_yellow_darkyellow);
                } else {
                    getCodeButton.setClickable(false);
                    getCodeButton.setBackgroundResource(R.drawable.bg_littleround_gray);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With the 60000 ms timer, a tick at about 59400 ms left gives 59 after integer
            // division, matching the label set on the next line.
            countdownSeconds = (int) millisUntilFinished / 1000;
            if (isSmsLogin) {
                getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                getCodeButton.setClickable(false);
                getCodeButton.setBackgroundResource(R.drawable.bg_littleround_gray);
            }
        }
    }

}
