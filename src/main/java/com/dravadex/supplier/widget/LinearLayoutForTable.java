package com.dravadex.supplier.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows all of an adapter's views at once as a table of rows, for lists that sit inside a scroll
 * view. The cells of a row share its width equally; a short last row is filled with empty cells.
 */
public class LinearLayoutForTable extends LinearLayout {
	public interface OnItemClickLisntener {
		void onItemClick(int position);
	}

	private OnItemClickLisntener onItemClickLisntener;

	public LinearLayoutForTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickLisntener(OnItemClickLisntener listener) {
		onItemClickLisntener = listener;
	}

	public void setAdapter(ListAdapter adapter, int columns) {
		setAdapter(adapter, columns, 0, false);
	}

	/**
	 * Rebuilds the table. spacing is the gap in pixels between cells and between rows; divider
	 * draws 1px lines there. A cell whose view has no click listener of its own reports clicks to
	 * the OnItemClickLisntener.
	 */
	public void setAdapter(ListAdapter adapter, int columns, int spacing, boolean divider) {
		removeAllViews();
		int count = adapter.getCount();
		int cells = (count + columns - 1) / columns * columns;
		LinearLayout row = null;
		for (int i = 0; i < cells; i++) {
			if (i % columns == 0) {
				if (row != null && divider) {
					addView(line(), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
				}
				row = new LinearLayout(getContext());
				LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rowParams.topMargin = i == 0 ? 0 : spacing;
				addView(row, rowParams);
			} else if (divider) {
				row.addView(line(), new LayoutParams(1, LayoutParams.MATCH_PARENT));
			}
			View cell = i < count ? adapter.getView(i, null, row) : new View(getContext());
			LayoutParams cellParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			cellParams.leftMargin = i % columns == 0 ? 0 : spacing;
			row.addView(cell, cellParams);
			if (i < count && !cell.hasOnClickListeners()) {
				final int position = i;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickLisntener != null) {
							onItemClickLisntener.onItemClick(position);
						}
					}
				});
			}
		}
	}

	private View line() {
		View line = new View(getContext());
		line.setBackgroundColor(Color.parseColor("#e5e5e5"));
		return line;
	}
}
