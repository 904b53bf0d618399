/*
 * Full-screen pager over the image paths from "paths", opened at index "pos" with a "n/total"
 * title. Each page is a PhotoView filled from bitmapCache or, on a miss, from SDCardImageLoader,
 * whose callback caches the bitmap by path. When "isDelete" is true (the default), the right
 * button confirms and removes the current path. goBack returns the reduced list as "latestPahts"
 * with RESULT_OK after any deletion; otherwise it just finishes.
 */
package cn.dravadex.app.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.imagepicker.utils.SDCardImageLoader;
import cn.dravadex.app.widgets.PhotoView;
import cn.dravadex.app.widgets.PhotoViewAttacher.OnMatrixChangedListener;
import cn.dravadex.app.widgets.PhotoViewAttacher.OnViewTapListener;
import com.dravadex.supplier.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 大图
 */
public class SeeBigPictureActivity extends BaseActivity {

	ViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Bitmaps stay here for the activity's life, so a page rebuilt later is drawn without loading
	 * again.
	 */
	HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	SDCardImageLoader imageLoader;
	TextView titleView;

	ArrayList<String> imagePaths;
	private Boolean isDeletable = true;
	/**
	 * Set by any deletion; goBack uses it to decide whether to return a result.
	 */
	Boolean hasChanged = false;
	private TextView backButton;
	private TextView deleteButton;
	/**
	 * The page shown, updated on each page change and used as the title's numerator.
	 */
	int initialPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seebigphoto);
		// Missing "pos" opens the first image.
		initialPosition = getIntent().getIntExtra("pos", 0);

		imageLoader = new SDCardImageLoader(mContext, DensityUtil.getDisplayWidth((Activity) mContext),
                DensityUtil.getDisplayHeight((Activity) mContext));

		backButton = (TextView) findViewById(R.id.topbar_left_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
        titleView = (TextView) findViewById(R.id.topbar_title_tv);
		deleteButton = (TextView) findViewById(R.id.topbar_right_btn);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomAlertDialog.show();
			}
		});

		// 获得传递过来的数据
		isDeletable = getIntent().getBooleanExtra("isDelete", true);
		deleteButton.setVisibility(isDeletable ? View.VISIBLE : View.GONE);
		imagePaths = getIntent().getStringArrayListExtra("paths");
		// "paths" must be present, or size() throws here. For example, pos 2 with five paths shows
		// "3/5".
		titleView.setText((initialPosition + 1) + "/" + imagePaths.size());

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		pagerAdapter = new PhotoPagerAdapter();

		viewPager.setAdapter(pagerAdapter);
		// Called after setAdapter so the pager knows the page count when jumping.
		viewPager.setCurrentItem(initialPosition);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				initialPosition = position;
				titleView.setText((initialPosition + 1) + "/" + imagePaths.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 设置删除对话框
		mCustomAlertDialog.setMessage("请确认是否删除");
		mCustomAlertDialog.setLeftButton("取消", null);
		mCustomAlertDialog.setRightButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomAlertDialog.dismiss();
				hasChanged = true;
				// Removes by the pager's current index. notifyDataSetChanged then rebuilds every
				// page through POSITION_NONE. For example, four paths minus index 1 leaves three
				// pages.
				imagePaths.remove(viewPager.getCurrentItem());
				// Removing the final path returns at once; since hasChanged is true, the caller
				// gets an empty list.
				if (imagePaths.size() == 0) {
					goBack();
				} else {
					pagerAdapter.notifyDataSetChanged();
					titleView.setText((initialPosition + 1) + "/" + imagePaths.size());
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void goBack() {
		if (hasChanged) {
			Intent intent = new Intent();
			// Callers must read the result under this exact key.
			intent.putStringArrayListExtra("latestPahts", imagePaths);
			setResult(RESULT_OK, intent);
            finish();
		} else {
            finish();
		}
	}

	/**
	 * Adapter
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		public View createPhotoView(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			// A cache hit is drawn at once, without the loader.
			if (bitmapCache.containsKey(imagePaths.get(position))) {
				photoView.setImageDrawable(new BitmapDrawable(getResources(),
						bitmapCache.get(imagePaths.get(position))));
			} else {
				final String imgPath = imagePaths.get(position);
				imageLoader.loadDrawableFromPath(1, imgPath, new SDCardImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap bitmap) {
						// The callback can arrive after deletions shrank the list, so this guard
						// keeps the index in range.
						if (position < imagePaths.size()) {
							if (bitmap != null) {
								if (!bitmapCache.containsKey(imgPath)) {
									bitmapCache.put(imgPath, bitmap);
								}
							}
							// Reads the path at this position again, which after a deletion may
							// differ from imgPath; only a cached bitmap is drawn.
							if (bitmapCache.containsKey(imagePaths.get(position))) {
								photoView.setImageDrawable(new BitmapDrawable(getResources(),
										bitmapCache.get(imagePaths.get(position))));
							}
						}
					}
				});
			}

            photoView.attacher.setOnMatrixChangeListener(new OnMatrixChangedListener() {
				@Override
				public void onMatrixChanged(RectF rect) {
				}
			});

            photoView.attacher.setOnViewTapListener(new OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
				}
			});

			// The view's id is set to its page index.
			photoView.setId(position);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager drop and recreate every page on notifyDataSetChanged, which deletion
			// relies on.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// suffices.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPhotoView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
