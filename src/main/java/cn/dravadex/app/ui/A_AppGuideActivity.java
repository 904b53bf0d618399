/*
 * Shows a ViewPager of three full-screen guide images, each on its own background color, then
 * opens the home screen and finishes. Home is opened when the pager settles on the last page, when
 * that page is tapped through GuideFinishListener, or when back is pressed. initPages fills the
 * page list that the adapter was built on, and only after that sets the adapter and the page
 * listener.
 */
package cn.dravadex.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.YCViewPagerAdapter;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;

import java.util.ArrayList;

public class A_AppGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private ViewPager viewPager;
	private ArrayList guidePages;
	private final int guideImages[] = new int[] { R.drawable.guidance2,R.drawable.guidance3,R.drawable.guidance4};
	/**
	 * Index i here pairs with guideImages[i], so both arrays need the same length or initPages
	 * goes out of bounds.
	 */
	private final String backgroundColor[] = new String[] { "#fff1e8","#e5f9f1","#e7f2fb"};
	private YCViewPagerAdapter guideAdapter;

	private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private int currentPage = 0;
	private ImageView knowButton;
	private AppApplication appInstance;
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.a_app_guide);
		
		appInstance = (AppApplication)getApplication();
		
		guidePages = new ArrayList();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		knowButton = (ImageView) findViewById(R.id.btnKnow);
		knowButton.setOnClickListener(new KnowClickListener(this));

		// The adapter holds the list that initPages fills next, and it is attached only once the
		// list is full.
		guideAdapter = new YCViewPagerAdapter(guidePages);
		initPages();
	}

	private void initPages() {
		for (int i = 0; i < guideImages.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageResource(guideImages[i]);
			imageView.setBackgroundColor(Color.parseColor(backgroundColor[i]));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			guidePages.add(imageView);
			// Only the last page gets the finishing click listener.
			if(i==guideImages.length-1){
				imageView.setOnClickListener(new GuideFinishListener(this));
			}
		}

		viewPager.setAdapter(guideAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// An offset of 0 at the last position means the pager is resting on it. With three pages
		// that is position 2.
		if (position == guidePages.size() - 1 && positionOffset == 0) {
			UiUtils.openHome(this);
			finish();			
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position >= 0 && position <=guideImages.length-1) {
			int olderPage = currentPage;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the guide for home instead of returning to the previous screen.
		UiUtils.openHome(this);
		finish();
	};

	@Override
	public void onClick(View v) {
	}
}
