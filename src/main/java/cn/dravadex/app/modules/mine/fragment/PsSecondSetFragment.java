/*
 * Runs step two of the password setup: it collects the new password twice, checks it and posts it
 * together with the mobile number and code from step one. Both edit fields share this fragment as
 * their TextWatcher and focus listener, which keeps password, confirmPassword and the clear icons
 * in step with the text. On success, the session's password flags are updated and
 * PsThirdSetFragment is shown with the session's pay-password flags. passwordType on the host
 * picks whether the login or the pay password endpoint is used.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

public class PsSecondSetFragment extends BevaFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, MApiRequestHandler {

	public Button nextButton;
	private ImageView clearPasswordButton;
	private ImageView clearConfirmButton;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private String mobile;
	/**
	 * Start as empty strings rather than null, so length() and equals() in onClick work before
	 * anything is typed.
	 */
	private String password = "";
	private String confirmPassword = "";
	/**
	 * Set in onCreateView from the arguments written by PsFirstSetFragment.goToSecondStep.
	 */
	private String validCode;
    private PS_setPasswordActivity activity;
    private A_LoadingDialog loadingDialog;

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
		View contentView = inflater.inflate(R.layout.ps_activity_set_second_login, container, false);
		clearPasswordButton = (ImageView) contentView.findViewById(R.id.ivClearPassword);
		clearConfirmButton = (ImageView) contentView.findViewById(R.id.ivClearConpassword);
		clearConfirmButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
        loadingDialog = new A_LoadingDialog(getActivity());
        activity = (PS_setPasswordActivity) getActivity();
		passwordEdit = (EditText)contentView.findViewById(R.id.et_password);
        // Whichever field changes, afterTextChanged re-reads both of them.
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        confirmEdit = (EditText)contentView.findViewById(R.id.et_conpassword);
		confirmEdit.addTextChangedListener(this);
        confirmEdit.setOnFocusChangeListener(this);
        nextButton = (Button)contentView.findViewById(R.id.bnt_next);
        nextButton.setOnClickListener(this);
		// These keys are the ones goToSecondStep writes; without them, mobile and validCode stay
		// null and are posted as null.
		mobile = getArguments().getString("Mobile");
		validCode = getArguments().getString("validCode");
		// Together with the 6-character check in onClick, a password that is sent has 6 to 16
		// characters.
		passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		confirmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		return contentView;
	}

    /**
     * 跳转到第三步
     */
    private void goToThirdStep() {
        activity.stepOneLabel.setTextColor(getActivity().getResources().getColor(R.color.content_gray));
        activity.stepTwoLabel.setTextColor(getActivity().getResources().getColor(R.color.content_gray));
        activity.stepThreeLabel.setTextColor(getActivity().getResources().getColor(R.color.content_checked));
		PsThirdSetFragment thirdStep = new PsThirdSetFragment();
		Bundle args = new Bundle();
		// handleSuccess updates the session flags before calling this, so for a pay password both
		// values passed on are 1.
		args.putInt("IsEnabledPayPwd",AppSession.getInstance().getLoginInfo().getIsEnabledPayPwd());
		args.putInt("IsPayPassword",AppSession.getInstance().getLoginInfo().getIsPayPassword());
		thirdStep.setArguments(args);
        activity.currentStep = 3;
        activity.showStepFragment(thirdStep);
	}

	public void submitLoginPassword() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Mobile", mobile);
		params.put("validCode", validCode);
			// Both entries are hashed with StringUtils.toMD5, so the typed text itself is not put
			// into the request.
			params.put("password", StringUtils.toMD5(password));
			params.put("conpassword", StringUtils.toMD5(confirmPassword));
		// Same mobile and code that step one posted with step "1".
		params.put("step", "2");
		// Not kept in a field: this fragment sends only this kind of request, so the handlers
		// never check which request called them.
		MApiRequest postRequest = MApiHelper.mapiPostMap(getActivity(), URLConfig.URL_API_HOST + "/usercenter/setloginpassword_1_0.ashx", params);
		activity.mapiService().exec(postRequest, this);
	}
	public void submitPayPassword() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Mobile", mobile);
		params.put("validCode", validCode);
		params.put("password", StringUtils.toMD5(password));
		params.put("conpassword", StringUtils.toMD5(confirmPassword));
		params.put("step", "2");
		MApiRequest postRequest = MApiHelper.mapiPostMap(getActivity(), URLConfig.URL_API_HOST + "/usercenter/setpaypassword_1_1.ashx", params);
		activity.mapiService().exec(postRequest, this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.bnt_next:
				// Length is checked before equality, e.g. a 5-character entry only shows a toast
				// and nothing is sent.
				if(password.length()<6){
					activity.showToast("密码的长度不能小于6位");
					break;
				}
				// The typed texts are compared before hashing; for a passwordType other than 1 or
				// 2, nothing is sent.
				if (password.equals(confirmPassword)) {
					if(activity.passwordType==1){
						submitLoginPassword();
					}else if(activity.passwordType==2){
						submitPayPassword();
					}
				} else {
                    activity.showToast("两次输入的密码不相同");
					// Clearing both fields fires afterTextChanged, which resets password and
					// confirmPassword to "".
					passwordEdit.setText("");
					confirmEdit.setText("");
				}

				break;
			case R.id.ivClearPassword:
				passwordEdit.setText("");
				break;
			case R.id.ivClearConpassword:
				confirmEdit.setText("");
				break;

		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void afterTextChanged(Editable s) {
        password = passwordEdit.getText().toString();
        confirmPassword = confirmEdit.getText().toString();
        // Each clear icon is shown only while its own field has text and focus.
        if (!StringUtils.isEmpty(password) && passwordEdit.isFocused()) {
            clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            clearPasswordButton.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(confirmPassword) && confirmEdit.isFocused()) {
            clearConfirmButton.setVisibility(View.VISIBLE);
        } else {
            clearConfirmButton.setVisibility(View.GONE);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.et_password:
                // Losing focus always hides that field's icon; gaining focus shows it only when
                // the field already has text.
                if (!hasFocus) {
                    clearPasswordButton.setVisibility(View.GONE);
                } else {
                    if (!StringUtils.isEmpty(password) && passwordEdit.isFocused()) {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    } else {
                        clearPasswordButton.setVisibility(View.GONE);
                    }
                }
				break;
			case R.id.et_conpassword:
                if (!hasFocus) {
                    clearConfirmButton.setVisibility(View.GONE);
                } else {
                    if (!StringUtils.isEmpty(confirmPassword) && confirmEdit.isFocused()) {
                        clearConfirmButton.setVisibility(View.VISIBLE);
                    } else {
                        clearConfirmButton.setVisibility(View.GONE);
                    }
                }
				break;
		}
	}

	public void handleFailure(MApiRequest request, MApiResponse response) {
		// Only this handler checks loadingDialog for null before dismissing it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
        activity.showToast(response.message().content());
	}

	public void handleSuccess(MApiRequest request, MApiResponse response) {
		loadingDialog.dismiss();
		// Marks the password as set in the session, so later screens read the new state from it.
		if(activity.passwordType==1){
			AppSession.getInstance().getLoginInfo().setIsLoginPwd(1);
		}else if(activity.passwordType==2){
			AppSession.getInstance().getLoginInfo().setIsPayPassword(1);
			AppSession.getInstance().getLoginInfo().setIsEnabledPayPwd(1);
		}
		// Called for every successful response, whatever the passwordType.
		goToThirdStep();
	}

	public void handleProgress(MApiRequest request, int currentSize, int totalSize) {

	}

	public void handleStart(MApiRequest request) {
		// Every request from this fragment shows the dialog, and both the success and failure
		// handlers dismiss it.
		loadingDialog.show();
	}

}
