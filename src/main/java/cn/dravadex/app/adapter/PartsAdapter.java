/*
 * Lists parts from the user's orders in the shared part-row layout with the delete icon hidden,
 * and a tap on a row toggles that part's choice. The hosting activity keeps which rows are chosen,
 * keyed by position. The adapter only mirrors that choice in the check box and the item's state.
 */
package cn.dravadex.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.entity.MaintainceItem;
import cn.dravadex.app.ui.A_MaintainceRecordPartsActivity;

import java.util.List;

/**
 * Parts bought in the user's orders; a tap chooses or unchooses one for the record.
 */
public class PartsAdapter extends BaseAdapter {
	private final A_MaintainceRecordPartsActivity activity;
	private final List items;

	public PartsAdapter(A_MaintainceRecordPartsActivity activity, List items) {
		this.activity = activity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.a_item_maintaince_part, parent, false);
		final MaintainceItem item = (MaintainceItem) items.get(position);
		((TextView) convertView.findViewById(R.id.tvProjectName)).setText(item.getProjectName());
		((TextView) convertView.findViewById(R.id.tvItemName)).setText(item.getItemName());
		((TextView) convertView.findViewById(R.id.tvDosage)).setText(item.getDosage());
		((TextView) convertView.findViewById(R.id.tvCharge)).setText("¥" + item.getCharge());
		convertView.findViewById(R.id.ivDelete).setVisibility(View.GONE);
		CheckBox choose = (CheckBox) convertView.findViewById(R.id.cbChoose);
		// Read from the activity on every bind, so recycled rows show their current position's
		// choice.
		choose.setChecked(activity.isSelected(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is set before toggleItem runs because isSelected still gives the old
				// choice here: a chosen part gets unselectedState, an unchosen one selectedState.
				item.setState(activity.isSelected(position) ? activity.unselectedState : activity.selectedState);
				activity.toggleItem(position);
				// Redraws the rows so the check box follows the toggled choice.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
