/*
 * Shows a swipeable full-screen gallery. initViews reads a small-image URL list, a large-image URL
 * list and a start position from the launching intent, trims and lights the row of dot indicators,
 * and installs a pager adapter over the lists. Each page shows its small image through
 * ImageLoader2 at once. It loads the large image through the Universal Image Loader singleton,
 * with a listener that is handed the page's views. Both lists are indexed by the same position, so
 * bigImageUrls needs at least as many entries as imageUrls.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图浏览界面
 */
public class SeeBigPhotosActiviy extends BaseActivity
{

	private ArrayList<String> bigImageUrls;
	ViewPager viewPager; // 页卡内容
	ArrayList<String> imageUrls; // 图片url
	private int position;
	/**
	 * Loader for the small images, created in initViews before any page asks for it.
	 */
	private cn.dravadex.app.common.ImageLoader2 imageLoader;
	LinearLayout dotsLayout;

	private void initViews()
	{
		imageLoader = new cn.dravadex.app.common.ImageLoader2(mContext, null);
		// 实例化ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout) findViewById(R.id.llDotsView);// 导航点
		Intent intent = getIntent();
		imageUrls = intent.getStringArrayListExtra("imgUrls");// 获得小图片urls
		bigImageUrls = intent.getStringArrayListExtra("bigImgUrls");// 获得大图片urls
		position = intent.getIntExtra("position", 0);// 获得点击的位置
		// With either list missing, the method returns before an adapter is set, so the pager
		// shows no pages.
		if (imageUrls == null || bigImageUrls == null)
		{
			return;
		}
		// Dot slots from the list size up to index 8 are hidden; with 3 URLs, dots 3 to 8 go and
		// dots 0 to 2 stay.
		for (int i = imageUrls.size(); i < 9; i++)
		{
			dotsLayout.getChildAt(i).setVisibility(View.GONE);
		}
		dotsLayout.setVisibility(View.VISIBLE);
		// Only the dot at the start position is white.
		for (int i = 0; i < imageUrls.size(); i++)
		{
			ImageView imageView = (ImageView) dotsLayout.getChildAt(i);
			if (i == position)
			{
				imageView.setImageResource(R.drawable.guide_dot_white);
			}
			else
			{
				imageView.setImageResource(R.drawable.guide_dot_black);
			}
		}
		BigPhotoPagerAdapter pagerAdapter = new BigPhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// This comes after setAdapter because the pager can only move to a page once the adapter
		// reports its count.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new BigPhotoPageChangeListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seebigphoto_layout);
		initViews();
	}

	class BigPhotoPagerAdapter extends PagerAdapter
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

		public View createPageView(ViewGroup view, int position)
		{
			LayoutInflater inflater = LayoutInflater.from(SeeBigPhotosActiviy.this);
			// The page is inflated unattached because it is added to the container by hand below
			// and returned as the page key.
			View layout = inflater.inflate(R.layout.item_pager_image, view, false);
			ImageView tempImage = (ImageView) layout.findViewById(R.id.tempImage);
			ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.loading);
			ImageView smallImage = (ImageView) layout.findViewById(R.id.smallImage);
			// 加载小图
			if (imageUrls != null && !StringUtils.isEmpty(imageUrls.get(position)))
			{
				imageLoader.displayImage(imageUrls.get(position), smallImage);
			}
			else
			{
				smallImage.setVisibility(View.GONE);
			}
			layout.setOnClickListener(new BigPhotoClickListener(this));
			smallImage.setOnClickListener(new BigPhotoSmallImageClickListener(this));
			// 加载大图
			ImageLoader.getInstance().displayImage(bigImageUrls.get(position), tempImage,
					new BigPhotoLoadingListener(this, progressBar, tempImage, view, position, layout));
			view.addView(layout, 0);
			return layout;
		}
	}
}
