/*
 * Pages through bitmaps that the application object holds for it, rather than loading them from
 * URLs. initViews takes the list from AppApplication, hides surplus dots and installs an adapter
 * whose pages are zoomable PhotoViews. With no list, it shows a toast and leaves the pager empty.
 * A tap on or beside a picture closes the screen, and onDestroy empties the list and clears it
 * from the application.
 */
package cn.dravadex.app.modules.common.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.widgets.PhotoView;
import cn.dravadex.app.widgets.PhotoViewAttacher;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class SeePictureByBitmapActivity extends BaseActivity implements OnClickListener
{
	ViewPager viewPager; // 页卡内容
	LinearLayout dotsLayout;
	ArrayList<Bitmap> bitmaps;
	private AppApplication application;

	public void initViews()
	{
		application = (AppApplication) getApplication();
		bitmaps = application.getBitmapList();
		if (bitmaps != null)
		{
			// Dot slots from the bitmap count up to index 8 are hidden; no start page is set, so
			// the pager opens at page 0.
			for (int i = bitmaps.size(); i < 9; i++)
			{
				dotsLayout.getChildAt(i).setVisibility(View.GONE);
			}
			dotsLayout.setVisibility(View.VISIBLE);
			BitmapPagerAdapter pagerAdapter = new BitmapPagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new BitmapPageChangeListener(this));
		}
		else
		{
			showToast("图片获取失败");
		}
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seebigphoto_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.llDotsView);// 导航点
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// application is set by initViews, which onCreate always calls, so it is non-null here
		// even when no list was found.
		if (bitmaps != null)
		{
			bitmaps.clear();
		}
		application.setBitmapList(null);
	}

	class BitmapPagerAdapter extends PagerAdapter
	{
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return bitmaps.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position)
		{
			return createPageView(view, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		public View createPageView(final ViewGroup view, int position)
		{
			PhotoView photoView = new PhotoView(view.getContext());
			// Each page wraps its bitmap in a new BitmapDrawable built with the activity's
			// resources.
			photoView.setImageDrawable(new BitmapDrawable(getResources(), bitmaps.get(position)));
			photoView.attacher.setOnPhotoTapListener(new PhotoTapListener(this));
			photoView.attacher.setOnViewTapListener(new PhotoViewTapListener(this));
			view.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The page's id is its index in the list.
			photoView.setId(position);
			return photoView;
		}
	}

	/** Lights the dot of the picture shown; the others go dark. */
	static class BitmapPageChangeListener extends ViewPager.SimpleOnPageChangeListener
	{
		private final SeePictureByBitmapActivity activity;

		BitmapPageChangeListener(SeePictureByBitmapActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position)
		{
			// The loop is bounded by both the bitmap count and the dot count, so bitmaps beyond
			// the dot row get no dot.
			for (int i = 0; i < activity.bitmaps.size() && i < activity.dotsLayout.getChildCount(); i++)
			{
				((android.widget.ImageView) activity.dotsLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
			}
		}
	}

	/** A tap on the picture closes the viewer. */
	static class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
	{
		PhotoTapListener(BitmapPagerAdapter adapter)
		{
		}

		/**
		 * The PhotoView was built with the pager's context, which is this activity, so the cast
		 * holds.
		 */
		public void onPhotoTap(View view, float x, float y)
		{
			((Activity) view.getContext()).finish();
		}
	}

	/** A tap beside the picture closes the viewer too. */
	static class PhotoViewTapListener implements PhotoViewAttacher.OnViewTapListener
	{
		PhotoViewTapListener(BitmapPagerAdapter adapter)
		{
		}

		public void onViewTap(View view, float x, float y)
		{
			((Activity) view.getContext()).finish();
		}
	}
}
