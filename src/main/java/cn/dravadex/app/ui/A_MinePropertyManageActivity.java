/*
 * Shows the user's balance, rebate balance and points, taken from intent extras, above three tabs
 * that each host a fragment in the ll_fragment container. switchTab creates a tab's fragment the
 * first time that tab is chosen and passes it to showFragment. showFragment keeps earlier
 * fragments alive by hiding them instead of replacing them. currentFragment links the calls:
 * showFragment hides it, shows the new fragment, then records that fragment as current.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_TabBtnsView;
import cn.dravadex.app.fragment.BaseFragment;
import cn.dravadex.app.fragment.MineBackCashFragemnt;
import cn.dravadex.app.fragment.MineBalanceBackFragment;
import cn.dravadex.app.fragment.MineScoreFragment;

public class A_MinePropertyManageActivity extends FragmentActivity {
	private TextView titleText;
	private A_TabBtnsView tabButtons;
	public BaseFragment balanceFragment;
	public BaseFragment backCashFragment;
	public BaseFragment scoreFragment;
	public BaseFragment currentFragment;
	private ImageView backButton;
	double userAccount,rebateAccount;
	int score;
	TextView cashText,scoreText;
	
	/**
	 * The first call replaces the container contents; later calls hide the current fragment, then
	 * add the new one if it was never added or just show it if it was.
	 */
	final void showFragment(Fragment showfragment) {
		FragmentManager fragmentManager=this.getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		if (currentFragment != null) {
			if (!showfragment.isAdded()) {
				transaction.hide(currentFragment).add(R.id.ll_fragment, showfragment);
			}
			else  {
				transaction.hide(currentFragment).show(showfragment);
			}
			
		}
		else {
			transaction.replace(R.id.ll_fragment, showfragment);
		}
		// Every switch is pushed on the back stack, but onBackPressed finishes the activity
		// directly, so back never pops these entries.
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		// The argument must be a BaseFragment, or this cast throws.
		currentFragment = (BaseFragment) showfragment;
	}

	//按标签序号切换到对应的页面，页面在首次使用时创建
	static boolean switchTab(A_MinePropertyManageActivity activity, int index) {
		switch (index) {
			case 0:
				if (activity.balanceFragment == null) {
					activity.balanceFragment = new MineBalanceBackFragment();
				}
				activity.showFragment(activity.balanceFragment);
				break;
			case 1:
				if (activity.scoreFragment == null) {
					activity.scoreFragment = new MineScoreFragment();
				}
				activity.showFragment(activity.scoreFragment);
				break;
			case 2:
				if (activity.backCashFragment == null) {
					activity.backCashFragment = new MineBackCashFragemnt();
				}
				activity.showFragment(activity.backCashFragment);
				break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Finishes outright instead of popping fragment transactions.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_propertymanage);
		cashText = (TextView) this.findViewById(R.id.tvCash);
		scoreText = (TextView) this.findViewById(R.id.tvScore);
		tabButtons = (A_TabBtnsView) this.findViewById(R.id.wgt_tabbtns);
		titleText = (TextView)this.findViewById(R.id.tvTitle);
		backButton = (ImageView) this.findViewById(R.id.ivBack);
		userAccount = getIntent().getDoubleExtra("userAccount", 0.00);
		rebateAccount = getIntent().getDoubleExtra("userRebateAccount", 0.00);
		score = getIntent().getIntExtra("integral", 0);
		
		tabButtons.setTabTitles("退款管理", "我的积分", "返现管理");
		tabButtons.setOnTabChangeListener(new PropertyTabChangeListener(this));
		
		//退款管理
		tabButtons.selectTab(0);
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		
		titleText.setText("财务管理");
		// The doubles use Java's default formatting, so 12.5 shows as "12.5" and a missing extra
		// shows as "0.0".
		cashText.setText("余额：￥" + userAccount + "（返现余额：￥" + rebateAccount + "）");
		scoreText.setText("积分：" + score);
	}
}
