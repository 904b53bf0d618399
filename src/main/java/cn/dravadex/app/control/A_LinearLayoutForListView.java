/*
 * Builds every adapter row at once as a child of a vertical LinearLayout, with no view recycling,
 * and forwards row clicks to an optional AdapterView listener.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class A_LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;
	private LayoutParams itemLayoutParams;

	public A_LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		itemLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// One LayoutParams object with a 20 px bottom margin is shared by every row.
		itemLayoutParams.setMargins(0, 0, 0, 20);
	}

	public final void bindAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		final int count = adapter.getCount();
		// Rebinding clears the old rows first, so each call rebuilds the whole list, and each row
		// is built fresh with no convertView and no parent.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, null);
			child.setLayoutParams(itemLayoutParams);
			// The listener is read only here, so it must be assigned before bindAdapter for rows
			// to become clickable.
			if (onItemClickListener != null) {
				child.setOnClickListener(new ItemClickListener(this, i));
			}
			addView(child, i);
		}
		Log.v("countTAG", "" + count);
	}

	AdapterView.OnItemClickListener onItemClickListener;

	/** Hands a child's click on to onItemClickListener with the child's position. */
	static class ItemClickListener implements View.OnClickListener {
		private final A_LinearLayoutForListView layout;
		private final int position;

		ItemClickListener(A_LinearLayoutForListView layout, int position) {
			this.layout = layout;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The parent argument is null, and the id comes from whichever adapter is bound at the
			// moment of the click.
			layout.onItemClickListener.onItemClick(null, v, position, layout.adapter.getItemId(position));
		}
	}
}
