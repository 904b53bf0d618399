/*
 * Fills the shared service-order row with a ServiceOrderItem's name and ￥ price, plus a visible
 * check box that mirrors and sets the item's selected flag.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.entity.ServiceOrderItem;

import java.util.List;

/** A merchant's service items on the reservation screen: ticking one chooses it. */
public class ReservationItemAdapter extends ServiceOrderRowAdapter {

	public ReservationItemAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	void bind(int position, TextView name, TextView info, CheckBox check) {
		final ServiceOrderItem item = (ServiceOrderItem) list.get(position);
		name.setText(item.getName());
		info.setText("￥" + item.getPrice());
		check.setVisibility(View.VISIBLE);
		check.setChecked(item.isSelected());
		// A click listener rather than a checked-change one, so the setChecked above, run on
		// recycled rows too, never writes back into the item.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(((CheckBox) v).isChecked());
			}
		});
	}
}
