/*
 * Hosts the recharge flow as fragments, starting with RechargeFirstStepFragment. showFragment uses
 * the same hide and add-or-show pattern as the property screen, pushing each step on the back
 * stack. Back, whether from the system button or the back arrow, always ends in finish.
 */
package cn.dravadex.app.modules.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.modules.mine.fragment.RechargeFirstStepFragment;

import com.dravadex.supplier.base.app.BevaFragment;

/** 
 * @类描述：我的 -- 财务管理 --充值
 */
public class A_MinePropertyRechargeActivity extends BaseActivity {

	private ImageView backButton;//返回按钮
	
	private TextView titleView;//标题
	
	private BevaFragment currentFragment;
	private RechargeFirstStepFragment firstStepFragment;
	
	/**
	 * 初始化
	 */
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.ivBack);
		backButton.setOnClickListener(new RechargeBackClickListener(this));
		
		titleView = (TextView)findViewById(R.id.tvHead);
		titleView.setText("充值");
		
		firstStepFragment = new RechargeFirstStepFragment();
		showFragment(firstStepFragment);
	}
	
	public void showFragment(BevaFragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (this.currentFragment != null) {
			if (!fragment.isAdded()) {
				transaction.hide(this.currentFragment)
						.add(R.id.frament_container, fragment);
			} else {
				transaction.hide(this.currentFragment).show(
						fragment);
			}
		} else {
			transaction.replace(R.id.frament_container,
					fragment);
		}
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		// Recorded after the commit, so the next call hides this fragment.
		this.currentFragment = fragment;
	}
	
	@Override
	public void onBackPressed() {
		// super may only pop a step off the back stack, but finish then closes the screen anyway,
		// so one back press leaves the recharge flow.
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a_activity_property_recharge);
		initViews();
	}

	static class RechargeBackClickListener implements android.view.View.OnClickListener {
		private final A_MinePropertyRechargeActivity activity;

		RechargeBackClickListener(A_MinePropertyRechargeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			// The back arrow goes through onBackPressed, so both ways of leaving behave the same.
			activity.onBackPressed();
		}
	}
}
