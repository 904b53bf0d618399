package cn.dravadex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Pages of a gallery that goes round: position n shows page n % count.
 */
public class PageViewAdapter extends BaseAdapter {
	private final List pages;

	public PageViewAdapter(Context context, List pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position % pages.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (View) pages.get(position % pages.size());
	}
}
