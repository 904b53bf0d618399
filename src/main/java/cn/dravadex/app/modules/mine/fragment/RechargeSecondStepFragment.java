/*
 * Shows the redeemed amount from the "TradeAmount" argument, formatted by StringUtils.showPrice,
 * with a fixed prefix. Tapping the see-money view returns that same raw string to the activity's
 * caller with RESULT_OK and finishes the activity. Arguments must be set before the view is
 * created, as RechargeFirstStepFragment does in handleResult.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.base.app.BevaFragment;

public class RechargeSecondStepFragment extends BevaFragment {
    private TextView muchText;
    private TextView seeMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_second_step, container, false);
        muchText = (TextView) view.findViewById(R.id.tv_much);
        // getArguments() is dereferenced directly, so showing this fragment without a
        // "TradeAmount" bundle fails here.
        muchText.setText("本次向余额账户充入"+ StringUtils.showPrice(getArguments().getString("TradeAmount")));
        seeMoney = (TextView) view.findViewById(R.id.see_money);
        seeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent in = new Intent();
                in.putExtra("TradeAmount",getArguments().getString("TradeAmount"));
                // The caller gets the unformatted amount string under "TradeAmount".
                getActivity().setResult(Activity.RESULT_OK,in);
                getActivity().finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return view;
    }
}
