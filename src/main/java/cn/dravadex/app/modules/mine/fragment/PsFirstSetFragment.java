/*
 * Runs step one of a three-step password setup hosted by PS_setPasswordActivity. It shows the
 * session's mobile number masked, requests an SMS code and submits that code. The host's
 * passwordType (1 or 2) picks both the send type and which password endpoint is posted to. Request
 * callbacks from the activity's mapi service go through the handle* methods, which tell requests
 * apart by comparing them with the stored request fields. A successful submission passes mobile
 * and code to PsSecondSetFragment as arguments, and a 60-second CodeCountDownTimer locks the
 * get-code button between requests.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.mine.activity.PS_setPasswordActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.base.app.BevaFragment;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

public class PsFirstSetFragment extends BevaFragment implements View.OnClickListener, View.OnFocusChangeListener, MApiRequestHandler {

    public Button nextButton;
    private Button getCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private String mobile;
    /**
     * Mirrors codeEdit's text, refreshed by the TextWatcher; updateNextButton, the next click and
     * goToSecondStep all read it.
     */
    private String validCode;
    private ImageView clearCodeButton;
    private CodeCountDownTimer countDownTimer;
    private A_LoadingDialog loadingDialog;
    /**
     * Kept so the handlers can recognise callbacks for the latest SMS-code request by identity.
     */
    private MApiRequest getCodeRequest;
    private PS_setPasswordActivity activity;
    /**
     * Holds the latest step-one submission for either password type; handleStart and handleSuccess
     * act on it by identity.
     */
    private MApiRequest nextRequest;
    /**
     * Sent as the isRepost parameter: 0 until a code request fails, then 1 for every later code
     * request from this fragment.
     */
    private int isRepost = 0;
    /**
     * Stays null if passwordType is neither 1 nor 2, and is then posted as null.
     */
    private String sendType;
    private MApiRequest payPasswordRequest;

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        handleFailure(request, response);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        handleSuccess(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int count, int total) {
        handleProgress(request, count, total);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        handleStart(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ps_activity_set_first_login, container, false);
        // 60000 ms in 1000 ms ticks, so the button label counts down from about 59 to 0 before
        // onFinish re-enables it.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        clearCodeButton = (ImageView) contentView.findViewById(R.id.ivClearCode);
        clearCodeButton.setOnClickListener(this);
        loadingDialog = new A_LoadingDialog(getActivity());
        // The cast requires the host to be PS_setPasswordActivity; passwordType, mapiService,
        // showToast and the step labels all come from it.
        activity = (PS_setPasswordActivity) getActivity();
        phoneEdit = (EditText)contentView.findViewById(R.id.et_phone);
        // The number is taken from the session and cannot be edited on this screen.
        phoneEdit.setEnabled(false);
        mobile = AppSession.getInstance().getLoginInfo().getMobile();
        if(!StringUtils.isEmpty(AppSession.getInstance().getLoginInfo().getMobile())){
            // Keeps the first three characters and everything from index 7 on, e.g. 12345678901
            // shows as 123****8901; substring(7) needs at least 7 characters.
            phoneEdit.setText(mobile.substring(0,3)+"****"+mobile.substring(7));
        }
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit = (EditText)contentView.findViewById(R.id.et_code);
        // The code input is capped at 10 characters.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        phoneEdit.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);
        getCodeButton = (Button)contentView.findViewById(R.id.bnt_getcode);
        getCodeButton.setOnClickListener(this);
        nextButton = (Button)contentView.findViewById(R.id.bnt_next);
        nextButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validCode = codeEdit.getText().toString();
                // The clear icon shows only while the field has text and focus, matching the rule
                // in onFocusChange.
                if (!StringUtils.isEmpty(validCode) && codeEdit.isFocused()) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
                // Re-evaluated on every edit, so clearing the code disables the next button again.
                updateNextButton();
            }
        });
        // passwordType 1 sends sendtype "2"; passwordType 2 sends "3".
        if(activity.passwordType==1){
            sendType="2";
        }else if(activity.passwordType==2){
            sendType="3";
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Stops pending ticks so the timer does not keep updating getCodeButton after the view is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * 更新下一步按钮的状态
     */
    private void updateNextButton() {
        // mobile is fixed once onCreateView runs, so in practice the code field alone decides the
        // state.
        if (!StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(validCode)) {
            // 有效
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.bg_littleround_orange);
        } else {
            // 无效
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.bg_littleround_gray);
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", mobile);
        params.put("sendtype", sendType);
        params.put("isRepost",String.valueOf(isRepost));

        // The response comes back through onRequestStart, onRequestFinish or onRequestFailed,
        // matched against getCodeRequest.
        getCodeRequest = MApiHelper.mapiPostMap(activity, URLConfig.URL_API_HOST + "/usercenter/login/postsmscode_1_1.ashx", params);
        activity.mapiService().exec(getCodeRequest, this);
    }

    public void submitLoginPassword() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", mobile);
        params.put("validCode", validCode);
        // Step 1 posts empty password fields; the passwords themselves are sent later with step
        // "2" by PsSecondSetFragment.
        params.put("password", "");
        params.put("conpassword", "");
        params.put("step", "1");
        // Stored in nextRequest so that handleStart shows the loading dialog and handleSuccess
        // moves on to step two.
        nextRequest = MApiHelper.mapiPostMap(activity, URLConfig.URL_API_HOST + "/usercenter/setloginpassword_1_0.ashx", params);
        activity.mapiService().exec(nextRequest, this);
    }
    public void submitPayPassword() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Mobile", mobile);
        params.put("validCode", validCode);
        params.put("password", "");
        params.put("conpassword","");
        params.put("step", "1");
        nextRequest = MApiHelper.mapiPostMap(activity, URLConfig.URL_API_HOST + "/usercenter/setpaypassword_1_1.ashx", params);
        activity.mapiService().exec(nextRequest, this);
    }

    /**
     * 跳转到第二步
     */
    private void goToSecondStep() {
        // The host's step counter is set before the new fragment is shown.
        activity.currentStep = 2;
        PsSecondSetFragment secondStep = new PsSecondSetFragment();
        Bundle args = new Bundle();
        args.putString("Mobile", mobile);
        args.putString("validCode", validCode);
        secondStep.setArguments(args);
        // Grey marks the finished step and the checked colour the current one.
        activity.stepOneLabel.setTextColor(getActivity().getResources().getColor(R.color.content_gray));
        activity.stepTwoLabel.setTextColor(getActivity().getResources().getColor(R.color.content_checked));
        activity.showStepFragment(secondStep);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bnt_getcode:
                // Cancelling first makes a restart begin again at the full 60 seconds; the timer
                // starts before the request, so the button is locked while it runs.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer.start();
                requestSmsCode();
                break;
            case R.id.ivClearPhone:
                phoneEdit.setText("");
                break;
            case R.id.ivClearCode:
                codeEdit.setText("");
                break;
            case R.id.bnt_next:
                // validCode is re-checked here and a toast is shown when it is empty.
                if (!StringUtils.isEmpty(validCode)) {
                    // For a passwordType other than 1 or 2, nothing is sent.
                    if(activity.passwordType==1){
                        submitLoginPassword();
                    }else if(activity.passwordType==2){
                        submitPayPassword();
                    }
                } else {
                    activity.showToast("验证码不能为空");
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_code:
                // Losing focus always hides the clear icon; gaining focus shows it only when a
                // code is already typed.
                if (!hasFocus) {
                    clearCodeButton.setVisibility(View.GONE);
                } else {
                    if (!StringUtils.isEmpty(validCode) && codeEdit.isFocused()) {
                        clearCodeButton.setVisibility(View.VISIBLE);
                    } else {
                        clearCodeButton.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    public void handleFailure(MApiRequest request, MApiResponse response) {
        // A failed submission closes the dialog that handleStart opened and shows the server's
        // message.
        if (request == nextRequest || request == payPasswordRequest) {
            loadingDialog.dismiss();
            activity.showToast(response.message().content());
        } else if (request == getCodeRequest) {
            activity.showToast(response.message().content());
            // After a failed code request, every later code request carries isRepost=1.
            isRepost = 1;
            if (countDownTimer != null) {
                // cancel() does not call onFinish, so it is called here to reset the label and
                // re-enable the button at once instead of after the countdown.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        }
    }

    public void handleSuccess(MApiRequest request, MApiResponse response) {
        // A successful code request changes nothing on screen; the countdown keeps running.
        if (request == getCodeRequest) {

        } else if (request == nextRequest || request == payPasswordRequest) {
            loadingDialog.dismiss();
            goToSecondStep();
        }
    }

    public void handleProgress(MApiRequest request, int count, int total) {

    }

    public void handleStart(MApiRequest request) {
        // Only submissions show the loading dialog; code requests run without it.
        if (request == nextRequest || request == payPasswordRequest) {
            loadingDialog.show();
        }
    }

    /**
     * An inner class, so its callbacks can reach getCodeButton and mobile on the fragment.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取");
            // The button is re-enabled only when there is a number to send the code to.
            if (!StringUtils.isEmpty(mobile)) {
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundResource(R.drawable.bg_littleround_orange);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left are shown, e.g. 42500 ms left gives "(42)".
            getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            getCodeButton.setEnabled(false);
            getCodeButton.setBackgroundResource(R.drawable.bg_littleround_gray);
        }

    }

}
