/*
 * Lets the user redeem a code: the click listener set up in onCreateView calls submitRecharge,
 * which posts the typed code and runs it through the hosting activity's service with this fragment
 * as the handler. The four callbacks forward to showLoading, handleFailure and handleResult, and
 * the first two act only when the request is the one stored in the request field. handleResult
 * reads the nested "body" JSON and picks its branch from TradeStatus. It either marks the input
 * with the error style or hands the amount to the second-step fragment. onCreateView must run
 * before any click, since it creates the dialog and binds the activity and the views the handlers
 * use.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.mine.activity.A_MinePropertyRechargeActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.base.app.BevaFragment;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFirstStepFragment extends BevaFragment implements MApiRequestHandler {
    private View divider;
    private View alertView;
    private TextView rechargeButton;
    private EditText codeInput;

    private A_LoadingDialog loadingDialog;
    private A_MinePropertyRechargeActivity rechargeActivity;
    private RechargeSecondStepFragment secondStepFragment;


    /**
     * Holds the most recent request built by submitRecharge. The callbacks compare against it by
     * reference, so events for any other request are skipped.
     */
    private MApiRequest request;
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        handleFailure(request, response);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        handleResult(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {
        updateProgress(request, current, total);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        showLoading(request);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_first_step, container, false);
        loadingDialog = new A_LoadingDialog(getActivity());
        // The fragment must be hosted by A_MinePropertyRechargeActivity or this cast throws
        // ClassCastException. The activity supplies both mapiService for sending and showFragment
        // for moving on.
        rechargeActivity = (A_MinePropertyRechargeActivity) getActivity();
        // One second-step instance is created per view creation and reused. handleResult fills in
        // its arguments just before showing it.
        secondStepFragment = new RechargeSecondStepFragment();
        codeInput = (EditText) view.findViewById(R.id.et_input);
        divider = view.findViewById(R.id.v_divider);
        alertView = view.findViewById(R.id.tv_Alert);
        rechargeButton = (TextView) view.findViewById(R.id.tv_recharge);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                submitRecharge();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return view;
    }

    // 提交充值码
    private void submitRecharge() {
        // The logged-in user's id is sent as both payer and payee, and the code text is posted as
        // typed, even when empty. A login must exist, since getLoginInfo() is dereferenced
        // directly.
        request = MApiHelper.mapiPost(getActivity(), URLConfig.URL_API_HOST + "/usercenter/Recharge.ashx", Protocol.HTTP,
                "RedeemCode", codeInput.getText().toString(),
                "PayerUserId", AppSession.getInstance().getLoginInfo().getUserID(),
                "PayeeUserId", AppSession.getInstance().getLoginInfo().getUserID());
        // Passing this as the handler is what routes the outcome into the four callbacks above.
        rechargeActivity.mapiService().exec(request, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still up when the fragment is destroyed, so the dialog does
        // not outlive its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void updateProgress(MApiRequest request, int current, int total) {

    }

    public void showLoading(MApiRequest request) {
        if (request != this.request) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public void handleFailure(MApiRequest request, MApiResponse response) {
        if (request != this.request) {
            return;
        }
        // This dismisses without a null check, so it relies on onCreateView having created the
        // dialog.
        loadingDialog.dismiss();
        // 显示错误
        divider.setVisibility(View.GONE);
        alertView.setVisibility(View.VISIBLE);
        codeInput.setBackgroundResource(R.drawable.bg_littleround_red_white);
    }

    /***
     * 处理充值结果
     */
    public void handleResult(MApiRequest request, MApiResponse response) {
        // The dialog is dismissed before the request check, so a finish for any request closes it.
        loadingDialog.dismiss();
        JSONObject jsonObject = (JSONObject) response.result();

        if (request == this.request) {
            // Only a non-empty "body" string is parsed; otherwise the screen is left unchanged.
            if(!StringUtils.isEmpty(jsonObject.optString("body"))){
                try {
                    JSONObject json= NBSJSONObjectInstrumentation.init(jsonObject.optString("body"));
                    // TradeStatus is read as text and must hold an integer. For example, "-2"
                    // shows the error state and "0" moves to step two. Any other value, such as
                    // "1", matches no case and changes nothing.
                    switch (Integer.valueOf(json.optString("TradeStatus"))){
                        case -3:
                        case -2:
                        case -1:
                        // 显示错误
                        divider.setVisibility(View.GONE);
                        alertView.setVisibility(View.VISIBLE);
                        codeInput.setBackgroundResource(R.drawable.bg_littleround_red_white);
                        break;
                        case 0:
                            Bundle bundle = new Bundle();
                            // The amount is passed as the raw string under "TradeAmount", the key
                            // RechargeSecondStepFragment reads.
                            bundle.putString("TradeAmount",json.optString("TradeAmount"));
                            secondStepFragment.setArguments(bundle);
                            rechargeActivity.showFragment(secondStepFragment);
                            // Clears the error styling, in case an earlier attempt had shown the
                            // alert.
                            divider.setVisibility(View.VISIBLE);
                            alertView.setVisibility(View.GONE);
                            codeInput.setBackgroundResource(R.drawable.bg_littleround_gray_white);
                            break;
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        }

    }
}
