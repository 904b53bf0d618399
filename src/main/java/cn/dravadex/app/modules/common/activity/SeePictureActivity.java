package cn.dravadex.app.modules.common.activity;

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

import java.util.ArrayList;

public class SeePictureActivity extends BaseActivity implements OnClickListener
{
	ViewPager viewPager; // 页卡内容
	ArrayList<String> imageUrls; // 图片url
	ArrayList<String> smallUrls; // 小图url
	int position;
	LinearLayout dotsLayout;
	private cn.dravadex.app.common.ImageLoader2 imageLoader;

	/**
	 * Only imageUrls is required here. The small list is optional and may be shorter.
	 */
	private void initViews()
	{
		imageUrls = getIntent().getStringArrayListExtra("imageUrls");
		smallUrls = getIntent().getStringArrayListExtra("smallList");
		position = getIntent().getIntExtra("position", 0);
		// Without the image list no adapter is set, and the pager stays empty.
		if (imageUrls == null)
		{
			return;
		}
		// The layout is expected to hold nine dots. Dots past the image count are hidden, e.g. 4
		// images hide dots 4 to 8.
		for (int i = imageUrls.size(); i < 9; i++)
		{
			dotsLayout.getChildAt(i).setVisibility(View.GONE);
		}
		dotsLayout.setVisibility(View.VISIBLE);

		PicturePagerAdapter pagerAdapter = new PicturePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The listener is attached before the jump, so moving to a non-zero start position reaches
		// it.
		viewPager.setOnPageChangeListener(new PicturePageChangeListener(this));
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are only reported to the tracing agent; nothing else handles them here.
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seebigphoto_layout);
		// The pager and dots are looked up before initViews, which uses them without checking.
		imageLoader = new cn.dravadex.app.common.ImageLoader2(context);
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
			// The page count comes from the full-size list; the small list does not limit it.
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
			ImageView smallImage = (ImageView) layout.findViewById(R.id.smallImage);
			//加载小图
			if (!StringUtils.isEmptyList(smallUrls) && position < smallUrls.size())
			{
				imageLoader.loadImage(smallUrls.get(position), smallImage);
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

			view.addView(layout, 0);

			return layout;
		}
	}
}
