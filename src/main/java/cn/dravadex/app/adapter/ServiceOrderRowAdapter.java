/*
 * Base for the service-order screens' lists. getView inflates or reuses an item_service_order row
 * and paints it white when its position equals selectedIndex. It then passes the row's name, info
 * and check box views to the subclass's bind.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.R;

import java.util.List;

/**
 * Rows of the service-order screens' lists (item_service_order): a name, a detail and, where
 * items are chosen, a check box; the row at the selected index is marked.
 */
abstract class ServiceOrderRowAdapter extends BaseAdapter {
	protected final Context context;
	protected final List list;
	/**
	 * -1 marks no row. The setter does not notify the list, so a new index shows only after the
	 * caller refreshes the adapter.
	 */
	protected int selectedIndex = -1;

	ServiceOrderRowAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service_order, parent, false);
		// Set on every bind so a recycled row that was selected turns transparent again.
		convertView.setBackgroundColor(position == selectedIndex ? Color.WHITE : Color.TRANSPARENT);
		bind(position, (TextView) convertView.findViewById(R.id.tvName), (TextView) convertView.findViewById(R.id.tvInfo),
				(CheckBox) convertView.findViewById(R.id.ckSelect));
		return convertView;
	}

	/**
	 * Runs after the background is set. The check box is neither shown nor hidden here, so a
	 * subclass that uses it sets its visibility itself.
	 */
	abstract void bind(int position, TextView name, TextView info, CheckBox check);
}
