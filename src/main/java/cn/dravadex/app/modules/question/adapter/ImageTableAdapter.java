/*
 * Shows question pictures as full-width, 90 dp high rows. Each row loads the thumbnail URL at its
 * position, and getItem returns the big-picture URL at the same index so a tap handler can open
 * the large version. The two lists are matched by index, and getCount follows only the thumbnail
 * list.
 */
package cn.dravadex.app.modules.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dravadex.app.common.ImageLoader2;

import com.dravadex.supplier.util.DensityUtil;

import java.util.ArrayList;

/**
 * The question's pictures as thumbnails; the big pictures are kept beside them, one per thumbnail.
 */
public class ImageTableAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> urls;
	private final ArrayList<String> bigUrls;
	private final ImageLoader2 imageLoader;

	public ImageTableAdapter(Context context, ArrayList<String> urls, ArrayList<String> bigUrls) {
		this.context = context;
		this.urls = urls;
		this.bigUrls = bigUrls;
		imageLoader = new ImageLoader2(context, null);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		// Falls back to the thumbnail when there is no big list or it is shorter. For example,
		// with 3 thumbnails and 2 big URLs, position 2 returns urls.get(2).
		return bigUrls != null && position < bigUrls.size() ? bigUrls.get(position) : urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = new ImageView(context);
		// The height is 90 dp converted to pixels for the device's density.
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 90)));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// One loader, built with the adapter's context, serves every row.
		imageLoader.displayImage(urls.get(position), view);
		return view;
	}
}
