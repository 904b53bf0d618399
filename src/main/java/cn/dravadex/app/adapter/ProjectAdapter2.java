/*
 * Lists a reminder's projects, one a_item_maintaince_remind row per RemindItem, with the name, the
 * last date in tvLast and the next due date in tvNext.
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
 * The reminder's projects (RemindItem): name, when last done and when next due.
 */
public class ProjectAdapter2 extends BaseAdapter {
	private final Context context;
	private final List projects;

	public ProjectAdapter2(Context context, List projects) {
		this.context = context;
		this.projects = projects;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.a_item_maintaince_remind, parent, false);
		// RemindAdapter fills the same layout but puts the cycle in tvLast; here tvLast holds the
		// last date. All three fields are rewritten on each bind, so recycled rows keep nothing
		// stale.
		RemindItem item = (RemindItem) projects.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tvLast)).setText(item.getLastDate());
		((TextView) convertView.findViewById(R.id.tvNext)).setText(item.getNextDate());
		return convertView;
	}
}
