package cn.dravadex.app.modules.order.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.modules.order.fragment.MineOrderListFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 订单管理: tabs all, unpaid and awaiting comment over one MineOrderListFragment each, which loads,
 * pages and acts on its orders; the fragments report the counts shown on the tabs' badges.
 */
public class A_MineOrderListActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private TextView titleText;
	private boolean isBack;
	// / 全局
	private TextView allOrderTab;
	private TextView unPayTab;
	private TextView unCommentTab;

	private TextView allOrderLine;
	private TextView unPayLine;
	private TextView unCommentLine;

	private A_Badge unPayBadge;
	private A_Badge unCommentBadge;

	private ViewPager orderPager;
	/**
	 * "0" is all orders, "1" is unpaid and "2" is awaiting comment. Each tab's fragment sends its
	 * value as the orderStatus request parameter and picks the empty-view text by it.
	 */
	private final String[] orderStatus = {"0", "1", "2"};

	/**
	 * The fragments' counts: unpaid first, then awaiting comment (MineOrderEntity's order); a
	 * shorter array leaves both badges as they are.
	 */
	public void setTabCounts(int[] badgeCounts) {
		if (badgeCounts == null || badgeCounts.length < 2) {
			return;
		}

		unPayBadge.setNumber(badgeCounts[0]);
		unCommentBadge.setNumber(badgeCounts[1]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_order_list);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.ivBack);
		titleText = (TextView) findViewById(R.id.tvHead);

		allOrderTab = (TextView) findViewById(R.id.tvAllOrder);
		unPayTab = (TextView) findViewById(R.id.tvUnPay);
		unCommentTab = (TextView) findViewById(R.id.tvUnComment);

		allOrderLine = (TextView) findViewById(R.id.tvAllOrderLine);
		unPayLine = (TextView) findViewById(R.id.tvUnPayLine);
		unCommentLine = (TextView) findViewById(R.id.tvUnCommentLine);

		unPayBadge = (A_Badge) findViewById(R.id.wgt_badge_rdUnPay);
		unCommentBadge = (A_Badge) findViewById(R.id.wgt_badge_rdUnComment);

		allOrderTab.setOnClickListener(this);
		unPayTab.setOnClickListener(this);
		unCommentTab.setOnClickListener(this);

		// The back button is shown and wired only when the caller passes isBack.
		isBack = getIntent().getBooleanExtra("isBack", false);

		if (isBack) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(this);
		} else {
			backButton.setVisibility(View.GONE);
		}

		titleText.setText("订单管理");

		// 订单列表
		orderPager = (ViewPager) findViewById(R.id.vpOrder);
		orderPager.setOffscreenPageLimit(orderStatus.length);
		orderPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putString("orderStatus", orderStatus[position]);
				return Fragment.instantiate(A_MineOrderListActivity.this, MineOrderListFragment.class.getName(), args);
			}

			@Override
			public int getCount() {
				return orderStatus.length;
			}
		});
		orderPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	/** Marks the tab of that page (0 all, 1 unpaid, 2 awaiting comment). */
	private void selectTab(int position) {
		allOrderTab.setTextColor(getResources().getColor(position == 0 ? R.color.content_checked : R.color.content_color));
		unPayTab.setTextColor(getResources().getColor(position == 1 ? R.color.content_checked : R.color.content_color));
		unCommentTab.setTextColor(getResources().getColor(position == 2 ? R.color.content_checked : R.color.content_color));
		allOrderLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		unPayLine.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		unCommentLine.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.tvAllOrder:
			orderPager.setCurrentItem(0);
			break;
		case R.id.tvUnPay:
			orderPager.setCurrentItem(1);
			break;
		case R.id.tvUnComment:
			orderPager.setCurrentItem(2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		if (isBack) {
			finish();
		} else {
			app.JumpByTagName(this);
		}
	}
}
