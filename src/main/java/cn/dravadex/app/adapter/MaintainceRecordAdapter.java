/*
 * Lists a car's maintenance records, one inflated a_item_maintaince_record row per RecordDetail,
 * showing time, mileage, project names and charge.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.entity.RecordDetail;

import java.util.List;

/**
 * The car's maintenance records (RecordDetail): time, mileage, projects and charge.
 */
public class MaintainceRecordAdapter extends BaseAdapter {
	private final Context context;
	private final List records;

	public MaintainceRecordAdapter(Context context, List records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated against the parent without attaching to it, and reused when the list
		// hands back a view.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.a_item_maintaince_record, parent, false);
		// Each field is rewritten on every bind so recycled rows carry no old values; the mileage
		// gets a "km" suffix, so 15000 shows "15000km".
		RecordDetail record = (RecordDetail) records.get(position);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(record.getTime());
		((TextView) convertView.findViewById(R.id.tvMileage)).setText(record.getMileage() + "km");
		((TextView) convertView.findViewById(R.id.tvProjects)).setText(record.getProjectNames());
		((TextView) convertView.findViewById(R.id.tvCharge)).setText(record.getCharge());
		return convertView;
	}
}
