package cn.dravadex.app.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Pages of a gallery that goes round: position n shows page n % count. A page sits in one slot
 * at a time; another slot of the same page draws it and hands it its touches.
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
		final View page = (View) pages.get(position % pages.size());
		if (page.getParent() == null)
			return page;
		View slot = new View(parent.getContext()) {
			@Override
			protected void onDraw(Canvas canvas) {
				page.draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return page.dispatchTouchEvent(event);
			}
		};
		slot.setLayoutParams(page.getLayoutParams());
		return slot;
	}
}
