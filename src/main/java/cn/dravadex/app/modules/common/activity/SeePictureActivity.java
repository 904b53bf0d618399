/*
 * Shows a pager of full-size pictures from URLs passed in the intent, with an optional list of
 * small URLs used as quick placeholders. onCreate finds the pager and dot row before initViews
 * reads the extras, hides unused dots and installs the adapter. Each page shows its small image
 * through ImageLoader2 when one exists for that index, then loads the full image through the
 * Universal Image Loader singleton. PictureLoadingListener hides the small image once the full one
 * arrives. A tap anywhere on a page finishes the activity, and PicturePageChangeListener keeps the
 * dots in step with the page.
 */
package cn.dravadex.app.modules.common.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class SeePictureActivity extends BaseActivity implements OnClickListener
{
	ViewPager viewPager; // 页卡内容
	ArrayList<String> imageUrls; // 图片url
	ArrayList<String> smallUrls; // 小图url
	int position;
	LinearLayout dotsLayout;
	private cn.dravadex.app.common.ImageLoader2 imageLoader;

	private void initViews()
	{
		imageUrls = getIntent().getStringArrayListExtra("imageUrls");
		// This list may be null or shorter than imageUrls; createPageView checks both cases before
		// reading it.
		smallUrls = getIntent().getStringArrayListExtra("smallList");
		position = getIntent().getIntExtra("position", 0);
		// Only the full-image list is required; when it is null no adapter is set and the pager
		// stays empty.
		if (imageUrls == null)
		{
			return;
		}
		// Hides dot slots from the list size up to index 8, so 4 URLs leave dots 0 to 3.
		for (int i = imageUrls.size(); i < 9; i++)
		{
			dotsLayout.getChildAt(i).setVisibility(View.GONE);
		}
		dotsLayout.setVisibility(View.VISIBLE);

		PicturePagerAdapter pagerAdapter = new PicturePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The listener is registered before setCurrentItem, so moving to a nonzero start position
		// fires onPageSelected and lights that position's dot.
		viewPager.setOnPageChangeListener(new PicturePageChangeListener(this));
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v)
	{
		// Records the click with NBSEventTrace and does nothing more.
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seebigphoto_layout);
		imageLoader = new cn.dravadex.app.common.ImageLoader2(mContext, null);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.llDotsView);// 导航点

		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	class PicturePagerAdapter extends PagerAdapter
	{
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return imageUrls.size();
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
			LayoutInflater inflater = LayoutInflater.from(SeePictureActivity.this);
			View layout = inflater.inflate(R.layout.item_pager_image, view, false);
			final ImageView tempImage = (ImageView) layout.findViewById(R.id.tempImage);
			final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.loading);
			// In the check below, a null or empty small list, or a position past its end, hides
			// the small image instead of reading out of range.
			ImageView smallImage = (ImageView) layout.findViewById(R.id.smallImage);
			//加载小图
			if (!StringUtils.isEmptyList(smallUrls) && position < smallUrls.size())
			{
				imageLoader.displayImage(smallUrls.get(position), smallImage);
			}
			else
			{
				smallImage.setVisibility(View.GONE);
			}
			layout.setOnClickListener(new PictureClickListener(this));
			smallImage.setOnClickListener(new SmallPictureClickListener(this));
			// 加载原图
			ImageLoader.getInstance().displayImage(imageUrls.get(position), tempImage,
					new PictureLoadingListener(this, progressBar, tempImage, view, position, layout));

			// The view is added at index 0 and returned, so the page view itself is the key that
			// isViewFromObject and destroyItem compare against.
			view.addView(layout, 0);

			return layout;
		}
	}

	/** Lights the dot of the picture shown; the others go dark. */
	static class PicturePageChangeListener extends ViewPager.SimpleOnPageChangeListener
	{
		private final SeePictureActivity activity;

		PicturePageChangeListener(SeePictureActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position)
		{
			// The loop is bounded by both the URL count and the dot count, so a list longer than
			// the dot row doesn't index past the row's children.
			for (int i = 0; i < activity.imageUrls.size() && i < activity.dotsLayout.getChildCount(); i++)
			{
				((ImageView) activity.dotsLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
			}
		}
	}

	/** A tap on a picture closes the viewer. */
	static class PictureClickListener implements OnClickListener
	{
		PictureClickListener(PicturePagerAdapter adapter)
		{
		}

		/**
		 * The page was inflated from SeePictureActivity.this, so its context is the activity and
		 * the cast holds.
		 */
		@Override
		public void onClick(View v)
		{
			((Activity) v.getContext()).finish();
		}
	}

	/** A tap on the small picture shown while the large one loads closes the viewer too. */
	static class SmallPictureClickListener implements OnClickListener
	{
		SmallPictureClickListener(PicturePagerAdapter adapter)
		{
		}

		@Override
		public void onClick(View v)
		{
			((Activity) v.getContext()).finish();
		}
	}

	/**
	 * Loading of a large picture: the spinner turns while it loads; once it is there it replaces the
	 * small picture shown meanwhile. A picture that can't be had leaves the small one.
	 */
	static class PictureLoadingListener implements ImageLoadingListener
	{
		/**
		 * Page root of this load, kept so the small image can be found when the full image
		 * arrives.
		 */
		private final ProgressBar progressBar;
		private final ImageView image;
		private final View page;

		PictureLoadingListener(PicturePagerAdapter adapter, ProgressBar progressBar, ImageView image, ViewGroup container,
				int position, View page)
		{
			this.progressBar = progressBar;
			this.image = image;
			this.page = page;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view)
		{
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		{
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			progressBar.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			// The small image is looked up through the page root rather than held as a field.
			page.findViewById(R.id.smallImage).setVisibility(View.GONE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view)
		{
			progressBar.setVisibility(View.GONE);
		}
	}
}
