/*
 * Shows a swipeable series of guide images from the "guidelist" extra and then leaves for the main
 * screen. Every way out goes through onBackPressed, which cancels the timer, opens the main screen
 * and finishes: the skip and know buttons, a tap on a final image without a link, a fast leftward
 * fling on the last page, the auto-skip timer, or a failure while building pages. The timer only
 * runs when the waitForUser extra is false, and tapping a linked image cancels it before jumping.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.entity.AdPicEntity;
import cn.dravadex.app.modules.common.adapter.YCViewPagerAdapter;

import java.util.ArrayList;

public class A_AppGuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

	private ViewPager viewPager;// 左右滑动图片控件
	private YCViewPagerAdapter pagerAdapter;

	private ArrayList<View> pageViews;
	ArrayList<AdPicEntity> guides;

	private ImageView knowButton;
	private ImageLoader2 imageLoader;
	/**
	 * Defaults to true when the extra is absent, so no auto-skip timer starts.
	 */
	private boolean waitForUser;
	private AutoSkipTimer timer;
	private int currentPage;
	private Button jumpButton;
	private VelocityTracker mVelocityTracker;
	/**
	 * 实例化布局对象
	 */
	private final LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * 滚动到页面
	 */
	private void onPageChanged(int newIndex) {
		if (newIndex < 0 || newIndex > guides.size() - 1) {
			return;
		}

		if (currentPage != newIndex) {

		}
	}

	private void initViews() {

		jumpButton = (Button) findViewById(R.id.btnJump);
		jumpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		jumpButton.setVisibility(View.GONE);
		
		if (!waitForUser) { // 自动结束
			// Cancelling first ensures two timers never run at once.
			cancelCountDown();
			// 3000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish acts.
			timer = new AutoSkipTimer(3 * 1000, 1 * 1000);
			timer.start();
		}
		imageLoader = new ImageLoader2(A_AppGuideActivity.this.mContext, null);
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		knowButton = (ImageView) findViewById(R.id.btnKnow);
		knowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The adapter shares the pageViews list that populatePages fills, and it is attached to
		// the pager only after that list is complete.
		pagerAdapter = new YCViewPagerAdapter(pageViews);
		viewPager.setOnTouchListener(this);
		
	}

	private void populatePages() {
		for (int i = 0; i < guides.size(); i++) {
			final AdPicEntity currentGuide = guides.get(i);
			ImageView view = new ImageView(this);
			view.setLayoutParams(mParams);
			// 是网络图片
			if (currentGuide.getImage().contains("http")) {
				imageLoader.displayImage(currentGuide.getImage(), view);
			} else {
				int resImg = StringUtils.parseInt(currentGuide.getImage());
				view.setImageResource(resImg);
			}
			// A background colour switches to FIT_CENTER on that colour. Color.parseColor throws
			// on an unparsable value, and onCreate's catch then leaves the guide.
			if (!StringUtils.isEmpty(currentGuide.getBgColor())) {
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setBackgroundColor(Color
						.parseColor(currentGuide.getBgColor()));
			} else
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (!StringUtils.isEmpty(currentGuide.getLink())) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							cancelCountDown();
							UIHelper.JumpToNativePageUsingScheme(
									A_AppGuideActivity.this.mContext,
									currentGuide.getLink(), false);
						} catch (Exception ex) {
						}
					}
				});
			} else {
				// Only the last page gets a tap-to-finish listener when it has no link.
				if (i == guides.size() - 1) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
				}
			}
			pageViews.add(view);
		}

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	class AutoSkipTimer extends CountDownTimer {

		public AutoSkipTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			onBackPressed();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	final void cancelCountDown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onBackPressed() {
		cancelCountDown();
		UIHelper.showMain(this);
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_app_guide);
		Intent intent = getIntent();
		waitForUser = intent.getBooleanExtra("", true);
		guides = (ArrayList<AdPicEntity>) intent
				.getSerializableExtra("guidelist");
		initViews();
		// Any exception while building pages, including a null guide list, sends the user straight
		// to the main screen.
		try {
			populatePages();
		} catch (NullPointerException ex) {
			this.onBackPressed();
		} catch (Exception ex) {
			this.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		cancelCountDown();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int posisiont) {
		onPageChanged(posisiont);
		pageIndex = posisiont;
		// The know button is hidden on the last page, where a tap or a fling ends the guide
		// instead.
		if (posisiont == pageViews.size() - 1)
			knowButton.setVisibility(View.GONE);
		else
			knowButton.setVisibility(View.VISIBLE);
	}

	private int pageIndex;
	private int pointerId;

	/**
	 * In pixels per second, because velocity is computed over 1000 ms.
	 */
	public int flingThreshold = 600;

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int touchAction = motionEvent.getAction();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(motionEvent);
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			pointerId = motionEvent.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			// Velocity is only computed on moves, so the value read on release comes from the last
			// move event.
			mVelocityTracker.computeCurrentVelocity(1000);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float velocityX = mVelocityTracker.getXVelocity(pointerId);
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			// Only a leftward fling faster than the threshold on the last page ends the guide,
			// e.g. -800 px/s passes and -400 px/s does not. Otherwise the touch is treated as a
			// click.
			if (pageIndex == pageViews.size() - 1
					&& velocityX < -flingThreshold) {
				onBackPressed();
				return true;
			} else {
				view.performClick();
			}
			break;
		}
		return super.onTouchEvent(motionEvent);
	}
}
