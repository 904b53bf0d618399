/*
 * Shows each CancelReason as a check box and keeps a set of the checked reason ids. Each time a
 * reason enters or leaves that set, it tells the hosting cancel screen through appendReason or
 * removeReason. The set also restores each box's checked state when the list rebuilds the row.
 */
package cn.dravadex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.dravadex.app.entity.CancelReason;
import cn.dravadex.app.ui.A_MineOrderCancleActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cancel reasons, one check box each: checking one appends its id to the screen's chosen
 * reasons, unchecking removes it.
 */
public class CancelReasonAdapter extends BaseAdapter {
	private final A_MineOrderCancleActivity activity;
	private final List reasons;
	/**
	 * Ids of the reasons now checked; the set outlives the row views, which are built anew on each
	 * getView.
	 */
	private final Set<Object> chosen = new HashSet<Object>();

	public CancelReasonAdapter(A_MineOrderCancleActivity activity, List reasons) {
		this.activity = activity;
		this.reasons = reasons;
	}

	@Override
	public int getCount() {
		return reasons.size();
	}

	@Override
	public Object getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CancelReason reason = (CancelReason) reasons.get(position);
		CheckBox box = new CheckBox(activity);
		box.setText(reason.getReasonName());
		// The box is new and has no listener yet, so setting its state here fires no callback.
		box.setChecked(chosen.contains(reason.getReasonId()));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// add and remove return false when the id is already in or out, so the screen
					// hears of each change only once.
					if (chosen.add(reason.getReasonId()))
						activity.appendReason(reason.getReasonId());
				} else if (chosen.remove(reason.getReasonId()))
					activity.removeReason(reason.getReasonId());
			}
		});
		return box;
	}
}
