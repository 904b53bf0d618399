/*
 * Drives a phone-number screen that either registers a new account or attaches a phone number to
 * an existing one, chosen once from the "isRegister" intent extra. Text watchers on the phone and
 * code fields keep the clear icons and the enabled state of the next and get-code buttons in step
 * with the input, and a 60-second CodeCountdown locks the get-code button after each SMS request.
 * Both server calls run through mapiService() with this activity as handler, and the callbacks are
 * told apart by comparing the request against the stored registerRequest and smsRequest fields.
 * Outcomes go back to the caller through setResult before finish, and a "RegisterActivity"
 * broadcast can close the screen from outside.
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
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.mine.model.UserEntity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registration and phone-binding screen: validates the phone and SMS code, sends the register
 * request and returns the outcome to the caller through setResult. The four request callbacks only
 * forward to the handle* methods below.
 */
public class A_NewRegisterActivity extends BaseActivity implements View.OnClickListener, MApiRequestHandler {

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        handleFailed(request, response);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        handleSuccess(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {
        handleProgress(request, current, total);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        handleStart(request);
    }

    TextView nextButton, protocolText;
    EditText phoneInput, codeInput;
    private CheckBox protocolCheck;
    private ImageView clearPhoneIcon, clearCodeIcon;
    private TextView getCodeButton;
    private A_LoadingDialog loadingDialog;
    private RegisterReceiver finishReceiver;
    /**
     * Sent to the server as setType and checked in handleSuccess to choose which result the caller
     * gets; assigned only in initViews from isRegister.
     */
    int mode = 0;// 0为注册，1为设置手机号
    /**
     * Simple class name of the caller, read from the "activity" extra; compared with
     * A_LoginActivity's simple name when the user postpones phone binding.
     */
    String sourceActivity;
    boolean isRegister;
    /**
     * Number captured when the register request is sent, so that edits to the field while the
     * request runs do not change the "Mobile" extra returned in mode 1.
     */
    private String mobile = "";
    /**
     * Value sent as the isRepost parameter with each SMS code request.
     */
    private int isRepost = 0;
    /**
     * Running resend countdown, or null. It is cancelled and cleared before a new one starts, when
     * the SMS request fails, and in onDestroy, so no tick writes to the button after the screen is
     * gone.
     */
    private CodeCountdown countDownTimer;
    /**
     * The handle* callbacks match responses to these fields by identity. Reassigning one means
     * callbacks for an earlier request of the same kind no longer match either field and are
     * ignored.
     */
    private MApiRequest registerRequest;
    private MApiRequest smsRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_new_register);
        initViews();
    }

    /**
     * Registers the finish receiver, binds the views, sets title and mode from the intent and
     * wires all listeners; both action buttons end up unclickable until the watchers see valid
     * input.
     */
    private void initViews() {
        setRightCommonContentVisibility(View.GONE);
        IntentFilter intentFilter = new IntentFilter(
                "RegisterActivity");
        finishReceiver = new RegisterReceiver();
        // Android 13 added the export flag for runtime receivers; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(finishReceiver, intentFilter);
        }
        loadingDialog = new A_LoadingDialog(this);
        nextButton = (TextView) findViewById(R.id.tvNext);
        protocolText = (TextView) findViewById(R.id.tvProtocl);
        phoneInput = (EditText) findViewById(R.id.etPhone);
        codeInput = (EditText) findViewById(R.id.etCode);
        protocolCheck = (CheckBox) findViewById(R.id.chkPro);
        // Both extras are read once here; isRegister defaults to true, so a caller that passes
        // nothing gets register mode with mode 0.
        sourceActivity = getIntent().getStringExtra("activity");
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        if (!isRegister) {
            setTitle("完善资料");
            mode = 1;
        } else {
            setTitle("注册");
            mode = 0;
        }
        nextButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        clearPhoneIcon = (ImageView) findViewById(R.id.ivClearFirst);
        clearCodeIcon = (ImageView) findViewById(R.id.ivClearSecond);
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The clear icon shows only while the phone field is non-empty and focused.
                if (editable.length() != 0
                        && phoneInput.isFocused()) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
                // Next needs both a valid mobile number and a non-empty code. The code watcher
                // repeats this check, so an edit to either field re-evaluates it.
                if (StringUtils.isMobileNO(phoneInput.getText().toString())
                        && !StringUtils.isEmpty(codeInput.getText().toString())) {
                    nextButton.setClickable(true);
                    nextButton
                            .setBackgroundResource(R.drawable.bg_littleround_orange);
                } else {
                    nextButton.setClickable(false);
                    nextButton
                            .setBackgroundResource(R.drawable.bg_littleround_gray);
                }
                // The get-code button depends on the phone field alone. getCodeButton is assigned
                // later in initViews, before any user edit can fire this watcher.
                if (StringUtils.isMobileNO(phoneInput.getText().toString())) {
                    getCodeButton.setClickable(true);
                    getCodeButton
                            .setBackgroundResource(R.drawable.bg_littleround_orange);
                } else {
                    getCodeButton.setClickable(false);
                    getCodeButton
                            .setBackgroundResource(R.drawable.bg_littleround_gray);
                }
                // The focus listener is replaced on each text change. On focus loss it hides the
                // clear icon; on focus gain it shows the icon if the captured text is non-empty.
                phoneInput
                        .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (editable.length() != 0
                                        && phoneInput
                                                .isFocused()) {
                                    clearPhoneIcon
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    clearPhoneIcon
                                            .setVisibility(View.GONE);
                                }
                            }
                        });
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {

                // Same clear-icon rule as the phone field: visible only while the code field is
                // non-empty and focused.
                if (editable.length() != 0
                        && codeInput.isFocused()) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCodeIcon.setVisibility(View.GONE);
                }
                if (StringUtils.isMobileNO(phoneInput.getText().toString())
                        && !StringUtils.isEmpty(codeInput.getText().toString())) {
                    nextButton.setClickable(true);
                    nextButton
                            .setBackgroundResource(R.drawable.bg_littleround_orange);
                } else {
                    nextButton.setClickable(false);
                    nextButton
                            .setBackgroundResource(R.drawable.bg_littleround_gray);
                }

                // Replaced on every edit, like the phone field's listener, so the code clear icon
                // also follows focus changes.
                codeInput
                        .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (editable.length() != 0
                                        && codeInput
                                                .isFocused()) {
                                    clearCodeIcon
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    clearCodeIcon
                                            .setVisibility(View.GONE);
                                }
                            }
                        });
            }
        });
        getCodeButton = (TextView) findViewById(R.id.bnt_getcode);
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Locks the button and shows the full 60 before the countdown starts. onTick keeps
                // it locked each second, and onFinish re-enables it only if the phone is still
                // valid.
                getCodeButton.setClickable(false);
                getCodeButton
                        .setBackgroundResource(R.drawable.bg_littleround_gray);
                getCodeButton.setText("重新获取(60)");
                // Sends the field text untrimmed, while submitRegister trims the values it sends.
                requestSmsCode(phoneInput.getText().toString());
                // Cancel any earlier countdown first so that two timers never write to the button
                // at the same time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // 60 000 ms in total with a 1 000 ms interval; onTick labels the remaining whole
                // seconds.
                countDownTimer = new CodeCountdown(60 * 1000, 1000);
                countDownTimer.start();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                phoneInput.setText("");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        clearCodeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                codeInput.setText("");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Initial state: both actions stay disabled until a text watcher enables them.
        getCodeButton.setClickable(false);
        nextButton.setClickable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 4 that returns OK makes this screen also finish with
        // OK and no extras, which passes the success on to this screen's own caller.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Handles taps on next and on the protocol text. Next validates in this order: phone empty,
     * phone format, code empty, agreement checkbox. The first failure shows a toast and returns,
     * and each early return calls onClickEventExit itself because the shared exit at the end is
     * skipped.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.tvNext:
            if (StringUtils.isEmpty(phoneInput.getText().toString()
                    .trim())) {
                showToast("请输入手机号码");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (!StringUtils.isMobileNO(phoneInput.getText().toString())) {
                showToast("手机号码格式不正确");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (StringUtils.isEmpty(codeInput.getText().toString()
                    .trim())) {
                showToast("请输入验证码");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            if (!protocolCheck.isChecked()) {
                showToast("请先勾选用户协议");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // Trimmed phone and code are sent. mode picks plain registration or phone binding on
            // the server.
            submitRegister(phoneInput.getText().toString().trim(),
                    codeInput.getText().toString().trim(), mode);
            break;
        case R.id.tvProtocl:
            UIHelper.showServiceProtocol(this);
            break;

        default:
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Builds the register POST and runs it with this activity as handler. The loading dialog is
     * shown in handleStart and dismissed in handleFailed or handleSuccess.
     */
    private void submitRegister(String account, String code, int mode) {// mode:0为直接注册，1为设置手机号
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", account);
        params.put("validCode", code);
        params.put("setType", String.valueOf(mode));
        // Kept for the mode-1 result extra.
        mobile = account;
        CurrentAutoModel currentAutoModel = AppSession.getInstance().getCurrentAutoModel(mContext);
        // When AppSession has a current model, it is sent as its JSON string; otherwise an empty
        // string is sent.
        params.put("autoModel", currentAutoModel!=null?currentAutoModel.getAutoModel().toJsonStr():"");
        registerRequest = MApiHelper.mapiPostMap(mContext, "/usercenter/regist/register_1_0.ashx", params);
        mapiService().exec(registerRequest, this);
    }

    /**
     * Posts Mobile, a fixed sendtype of "1" and isRepost. handleFailed deals with failures, but
     * handleSuccess has no branch for this request, so on success the running countdown is the
     * only feedback.
     */
    private void requestSmsCode(String phone) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", phone);
        params.put("sendtype", "1");
        params.put("isRepost", String.valueOf(isRepost));
        smsRequest = MApiHelper.mapiPostMap(mContext, "/usercenter/login/postsmscode_1_1.ashx", params);
        mapiService().exec(smsRequest, this);
    }

    /**
     * With a logged-in session, sends a "LoginActivity" broadcast with isFinish=true, then runs
     * the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (AppSession.getInstance().isLogin) {
            Intent intent = new Intent("LoginActivity");
            intent.putExtra("isFinish", true);
            sendBroadcast(intent);
        }
        super.onBackPressed();
    }

    /**
     * Releases what initViews and the get-code click set up. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, so this call must stay paired with the
     * registration in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        unregisterReceiver(finishReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 注册结束监听器
     *
     */
    public class RegisterReceiver extends BroadcastReceiver {

        /**
         * Any broadcast with the "RegisterActivity" action closes this screen; the intent's extras
         * are not read.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Register failures dismiss the loading dialog and toast the server message. SMS failures stop
     * the countdown, restore the get-code button to match the current phone validity, and then
     * show either a dialog or a toast depending on the status code.
     */
    public void handleFailed(MApiRequest request, MApiResponse response) {
        if (request == registerRequest) {
            loadingDialog.dismiss();
            showToast(response.message().content());
        } else if (request == smsRequest) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Plain label without the count, the same text onFinish shows.
            getCodeButton.setText("重新获取");
            if (StringUtils.isMobileNO(phoneInput.getText().toString())) {
                getCodeButton.setClickable(true);
                getCodeButton
                        .setBackgroundResource(R.drawable.bg_littleround_orange);
            } else {
                getCodeButton.setClickable(false);
                getCodeButton
                        .setBackgroundResource(R.drawable.bg_littleround_gray);
            }
            // Status 10005 gets a dialog whose buttons depend on isRegister; any other status only
            // shows the server message as a toast.
            if (response.message().statusCode() == 10005) {
                // Register mode: the right button returns OK with tab=2, the typed number and
                // isHandle=true, and the left button only closes the dialog.
                if (isRegister) {
                    mCustomAlertDialog.setMessage(response.message().content());
                    mCustomAlertDialog.setRightButton("无密码登录",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    Intent intent = new Intent();
                                    intent.putExtra("tab", 2);
                                    intent.putExtra("mobile", phoneInput.getText()
                                            .toString());
                                    intent.putExtra("isHandle", true);
                                    setResult(RESULT_OK, intent);
                                    mCustomAlertDialog.dismiss();
                                    finish();
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                    mCustomAlertDialog.setLeftButton("取消", null);
                    mCustomAlertDialog.show();
                } else {
                    // Binding mode: the right button closes the screen without binding, and the
                    // left button opens the login screen for the typed number.
                    mCustomAlertDialog.setMessage(response.message().content());
                    mCustomAlertDialog.setRightButton("稍后完善手机号",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    // Only a caller identified as A_LoginActivity gets OK with
                                    // isReturn=true. Any other caller gets the default
                                    // RESULT_CANCELED, since finish runs without setResult.
                                    if (sourceActivity
                                            .equals(A_LoginActivity.class
                                                    .getSimpleName())) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isReturn", true);
                                        setResult(RESULT_OK, intent);
                                        mCustomAlertDialog.dismiss();
                                        finish();
                                    } else {
                                        mCustomAlertDialog.dismiss();
                                        finish();
                                    }
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                    mCustomAlertDialog.setLeftButton("使用手机号登入",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    // Opens login with tab 2 and the typed number; this screen
                                    // stays open underneath.
                                    UIHelper.showLogin(
                                            A_NewRegisterActivity.this,
                                            2, phoneInput.getText()
                                                    .toString());
                                    mCustomAlertDialog.dismiss();
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                    mCustomAlertDialog.show();
                }
            } else {
                showToast(response.message().content());
            }
        }
    }

    /**
     * Only register responses are handled here. Mode 0 stores the new user as the logged-in
     * session and finishes with OK. Mode 1 finishes with OK and the submitted number in the
     * "Mobile" extra.
     */
    public void handleSuccess(MApiRequest request, MApiResponse response) {
        if (request == registerRequest) {
            loadingDialog.dismiss();
            if (mode == 0) {
                JSONObject jsonObject = (JSONObject) response.result();
                // The user data sits under the response's "body" object; registSuccess, if
                // present, is a message to show.
                JSONObject json = jsonObject.optJSONObject("body");
                String message = json.optString("registSuccess");
                if (!StringUtils.isEmpty(message)) {
                    showToast(message);
                }
                // The session user is built from userId, userName and ticket. The nickname copies
                // userName, and the stored password is empty.
                UserEntity loginInfo = new UserEntity();
                loginInfo.setUserID(json.optString("userId"));
                loginInfo.setUserName(json.optString("userName"));
                loginInfo.setTicket(json.optString("ticket"));
                loginInfo.setNickName(json.optString("userName"));
                loginInfo.setUserPwd("");
                AppSession.getInstance().saveLoginInfo(mContext, loginInfo);
                setResult(RESULT_OK);
                finish();
            } else {
                showToast("设置成功");
                Intent intent = new Intent();
                intent.putExtra("Mobile", mobile);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Progress is not shown for either request.
     */
    public void handleProgress(MApiRequest request, int current, int total) {

    }

    /**
     * Shows the loading dialog only for the register request, and only while the activity is not
     * finishing, so no dialog window is opened for an activity that is going away.
     */
    public void handleStart(MApiRequest request) {
        if (request == registerRequest) {
            if (!isFinishing() && loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 倒计时器
     *
     */
    class CodeCountdown extends CountDownTimer {
        public CodeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the plain resend label and enables the button only if the phone field still
            // holds a valid number.
            getCodeButton.setText("重新获取");
            if (StringUtils.isMobileNO(phoneInput.getText().toString())) {
                getCodeButton.setClickable(true);
                getCodeButton
                        .setBackgroundResource(R.drawable.bg_littleround_orange);
            } else {
                getCodeButton.setClickable(false);
                getCodeButton
                        .setBackgroundResource(R.drawable.bg_littleround_gray);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining seconds are truncated: 42 700 ms left shows "重新获取(42)". Each tick also
            // re-locks the button, overriding any enabling done by the phone watcher during the
            // countdown.
            getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            getCodeButton.setClickable(false);
            getCodeButton.setBackgroundResource(R.drawable.bg_littleround_gray);
        }
    }
}
