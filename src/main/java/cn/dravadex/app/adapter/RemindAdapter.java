/*
 * Lists the projects of the reminder settings in the remind-row layout, showing each RemindItem's
 * name, its cycle and its next due date.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.entity.RemindItem;

import java.util.List;

/**
 * The projects of the advanced reminder settings (RemindItem): name, cycle and next due date.
 */
public class RemindAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public RemindAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.a_item_maintaince_remind, parent, false);
		// Here tvLast holds the cycle. cycleType 2 counts by distance, so a km cycle of 5000 shows
		// "每5000km" (every 5000 km). Any other type counts by months, so 6 shows "每6个月" (every 6
		// months).
		RemindItem item = (RemindItem) items.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tvLast)).setText(item.getCycleType() == 2
				? "每" + item.getKmCycle() + "km" : "每" + item.getMonthCycle() + "个月");
		((TextView) convertView.findViewById(R.id.tvNext)).setText(item.getNextDate());
		return convertView;
	}
}
