/*
 * Shows the last step of the password setup and leaves the flow when the finish button is pressed.
 * The host's passwordType picks the exit: 1 opens the main screen with "tag3", 2 opens
 * PS_PayManageActivity. For any other value, the click does nothing.
 */
package cn.dravadex.app.modules.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.dravadex.app.R;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.mine.activity.PS_PayManageActivity;
import cn.dravadex.app.modules.mine.activity.PS_setPasswordActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.base.app.BevaFragment;

public class PsThirdSetFragment extends BevaFragment implements View.OnClickListener {

    public Button finishButton;
	private Bundle savedArguments;
	private PS_setPasswordActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.ps_activity_set_third_login, container, false);
		// Holds the IsEnabledPayPwd and IsPayPassword values that PsSecondSetFragment put into the
		// arguments.
		savedArguments = getArguments();
		finishButton = (Button)contentView.findViewById(R.id.btnFinish);
		finishButton.setOnClickListener(this);
		// The cast requires the host to be PS_setPasswordActivity, because onClick reads its
		// passwordType.
		activity = (PS_setPasswordActivity) getActivity();
		return contentView;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.btnFinish:
				if(activity.passwordType==1){
					UIHelper.showMain(activity,"tag3");
				}else if(activity.passwordType==2){
					startActivity(new Intent(getActivity(), PS_PayManageActivity.class));
				}
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


}
