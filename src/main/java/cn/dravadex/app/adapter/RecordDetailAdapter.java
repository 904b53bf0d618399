/*
 * Shows a record's detail as one flat list in which a project row (rowType 0) is followed by its
 * part rows. All rows use the shared part-row layout with the check box and delete icon hidden,
 * since the list only displays.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.entity.RecordDetailItem;

import java.util.List;

/**
 * A record's projects (rowType 0: name and charge), each followed by its parts (rowType 1: name,
 * dosage and charge).
 */
public class RecordDetailAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public RecordDetailAdapter(Context context, List items) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.a_item_maintaince_part, parent, false);
		RecordDetailItem item = (RecordDetailItem) items.get(position);
		// Any rowType other than 0 is drawn as a part. A project row shows its project name in
		// tvItemName, a blank dosage and the project charge; a part row shows its item name,
		// dosage and charge. tvProjectName is hidden on every row.
		boolean project = item.getRowType() == 0;
		TextView name = (TextView) convertView.findViewById(R.id.tvItemName);
		name.setText(project ? item.getProjectName() : item.getItemName());
		((TextView) convertView.findViewById(R.id.tvProjectName)).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.tvDosage)).setText(project ? "" : item.getDosage());
		((TextView) convertView.findViewById(R.id.tvCharge)).setText(project ? item.getProjectCharge() : item.getCharge());
		convertView.findViewById(R.id.ivDelete).setVisibility(View.GONE);
		convertView.findViewById(R.id.cbChoose).setVisibility(View.GONE);
		return convertView;
	}
}
