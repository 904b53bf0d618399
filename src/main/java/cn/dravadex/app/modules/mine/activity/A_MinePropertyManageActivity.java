/*
 * Shows the user's cash balance, points and rebate balance above three tabs whose pages are
 * fragments. The starting figures come from intent extras, or from the query of a data URI when
 * the intent carries one. Each tab creates its fragment on first use, and switchFragment then
 * hides the current fragment and shows or adds the chosen one. The recharge button opens the
 * recharge screen for a result. A successful result adds its TradeAmount to both the balance and
 * rebate fields, redraws their labels and the rebate tab's label if that tab exists, and switches
 * to the rebate tab.
 */
package cn.dravadex.app.modules.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.app.BaseFragment;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_TabBtnsView;
import cn.dravadex.app.modules.mine.fragment.MineBackCashFragemnt;
import cn.dravadex.app.modules.mine.fragment.MineBalanceBackFragment;
import cn.dravadex.app.modules.mine.fragment.MineScoreFragment;

import java.text.DecimalFormat;

/** 
 * @类描述：我的 -- 财务管理
 */
public class A_MinePropertyManageActivity extends BaseActivity {

	/**
	 * The fragment last passed to switchFragment. It is null until the first tab is shown, which
	 * makes that first switch a replace.
	 */
	public BaseFragment currentFragment;
	/**
	 * balanceFragment, scoreFragment and backCashFragment are created lazily by showTab and reused
	 * afterwards, so switching tabs hides and shows the same instances.
	 */
	public BaseFragment balanceFragment;
	public BaseFragment scoreFragment;
	public BaseFragment backCashFragment;
	TextView cashView;//现金余额显示  userAccount
	TextView scoreView;//现金积分显示  integral
	TextView rebateView;//返现余额的显示  userRebateAccount
	double userAccount, rebateAccount;
	int integral;
	
	private TextView titleView;//标题
	private ImageView backButton;//返回按钮
	private A_TabBtnsView tabBtnsView;
	private TextView rechargeView; //充值按钮
	
	/**
	 * 显示选中项
	 * @param checkIndex 选中项的序号
	 * @return true
	 */
	private boolean showTab(int checkIndex) {
		// Indexes follow the order of the labels given to setData (0, 1, 2). Any other index shows
		// nothing and still returns true.
		switch (checkIndex) {
		case 0: //退款管理
			if (balanceFragment == null) {
				balanceFragment = new MineBalanceBackFragment();
			}
			switchFragment(balanceFragment);
			break;
		case 1: //我的积分
			if (scoreFragment == null) {
				scoreFragment = new MineScoreFragment();
			}
			switchFragment(scoreFragment);
			break;	
		case 2: //返现管理
			if (backCashFragment == null) {
				backCashFragment = new MineBackCashFragemnt();
			}
			switchFragment(backCashFragment);
			break;
		}
		return true;
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {
		rebateView = (TextView)findViewById(R.id.tvRebate);//返现显示
		cashView = (TextView)findViewById(R.id.tvCash);
		scoreView = (TextView)findViewById(R.id.tvScore);
		rechargeView = (TextView)findViewById(R.id.tv_recharge);
		rechargeView.setOnClickListener(new RechargeClickListener(this));
		tabBtnsView = (A_TabBtnsView)findViewById(R.id.wgt_tabbtns);
		titleView = (TextView)findViewById(R.id.tvTitle);
		backButton = (ImageView)findViewById(R.id.ivBack);
		
		// A data URI takes precedence over the extras, and its balance key differs: account rather
		// than userAccount.
		Uri data = getIntent().getData();
		if(data==null){
			userAccount = getIntent().getDoubleExtra("userAccount", 0);
			rebateAccount = getIntent().getDoubleExtra("userRebateAccount",0);
			integral = getIntent().getIntExtra("integral", 0);//积分
		}else{
			userAccount = StringUtils.toDouble(data.getQueryParameter("account"));
			rebateAccount = StringUtils.toDouble(data.getQueryParameter("userRebateAccount"));
			integral = StringUtils.toInt(data.getQueryParameter("integral"));//积分
		}
		tabBtnsView.setData("退款管理", "我的积分", "返现管理");
		tabBtnsView.setOnTabCheckedListener(new TabCheckedListener(this));//设置选项卡选中监听器
		tabBtnsView.setCurrentTab(0);
		
		backButton.setOnClickListener(IntentUtils.getBackListener(this));
		titleView.setText("财务管理");
		
		// The balance uses Java's default double text, while the rebate uses #0.00. For example,
		// 12.5 shows as ￥12.5 in one and ￥12.50 in the other.
		cashView.setText(Html.fromHtml("余额：<font color='#FF7519'>￥"+userAccount+"</font>"));
		scoreView.setText(Html.fromHtml("积分："+"<font color='#333333'>"+""+integral+"</font>"));
		rebateView.setText("（返现余额：￥"+new DecimalFormat(
				"#0.00").format(rebateAccount)+"）");
		
		
	}
	
	/** The balance line, with the balance a balance page has loaded. */
	public void setCurrentBalance(String balance) {
		cashView.setText(Html.fromHtml("余额：<font color='#FF7519'>￥"+balance+"</font>"));
	}

	/** The points line, with the points a points page has loaded. */
	public void setCurrentScore(String score) {
		scoreView.setText(Html.fromHtml("积分："+"<font color='#333333'>"+score+"</font>"));
	}

	public void switchFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The first call replaces whatever is in the container. Later calls hide the current
		// fragment and either add the target or, if it was added before, show it.
		if (this.currentFragment != null) {
			if (!fragment.isAdded()) {
				transaction.hide(this.currentFragment)
						.add(R.id.ll_fragment, fragment);
			} else {
				transaction.hide(this.currentFragment).show(fragment);
			}
		} else {
			transaction.replace(R.id.ll_fragment,fragment);
		}
		// Each switch is pushed on the back stack, which is why onBackPressed calls finish
		// directly rather than popping through earlier tab changes.
		transaction.addToBackStack(null);
		// Commits even after state has been saved instead of throwing; the switch may then be lost
		// if the activity is restored.
		transaction.commitAllowingStateLoss();
		this.currentFragment = ((BaseFragment) fragment);
	}
	
	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		// Handles only the recharge request, sent with RESULT_FIRST_USER as its code, and only a
		// RESULT_OK result.
		if(resultCode == Activity.RESULT_OK && requestCode == RESULT_FIRST_USER) {
			DecimalFormat df = new DecimalFormat("#0.00");
			double re;
			// A null data Intent counts as an amount of 0, which still redraws the labels and
			// switches tabs.
			if(data!=null){
				String tradeAmount = data.getStringExtra("TradeAmount");
				re = Double.parseDouble(tradeAmount);	
			}else{
				re = 0;
			}
			// The fields themselves are updated, so each result is added to the running
			// values. With userAccount 10 and two results of 5, the second shows 20.00.
			cashView.setText(Html.fromHtml("余额：<font color='#FF7519'>￥"+df.format(userAccount += re)+"</font>"));
			rebateView.setText(Html.fromHtml("（返现余额：￥<font color='#333333'>"+df.format(rebateAccount += re)+"</font>）"));
			// The rebate tab's fragment exists only if that tab has been opened, so its label is
			// updated only in that case.
			if(backCashFragment!=null){
				((MineBackCashFragemnt)backCashFragment).balanceText.setText(Html.fromHtml("返现余额:<font color='#FF7519'>￥"+df.format(rebateAccount)+"</font>"));
			}
			tabBtnsView.setCurrentTab(2);//跳转到返现管理	
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_propertymanage);
		
		initViews();
	}

	/** Opens the recharge screen; its result (RESULT_FIRST_USER) updates the figures shown. */
	static class RechargeClickListener implements android.view.View.OnClickListener {
		private final A_MinePropertyManageActivity activity;

		RechargeClickListener(A_MinePropertyManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.startActivityForResult(new Intent(activity, A_MinePropertyRechargeActivity.class), RESULT_FIRST_USER);
		}
	}

	static class TabCheckedListener implements A_TabBtnsView.OnTabCheckedListener {
		private final A_MinePropertyManageActivity activity;

		TabCheckedListener(A_MinePropertyManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTabChecked(int position) {
			activity.showTab(position);
		}
	}
}
