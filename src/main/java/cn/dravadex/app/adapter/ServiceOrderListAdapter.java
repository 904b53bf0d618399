package cn.dravadex.app.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.entity.ServiceOrder;

import java.util.List;

/**
 * The user's service orders (A_MineServiceOrderListActivity): merchant, reservation time, amount
 * and state. (The list's older code names it OrderListAdapter, the name of the shop orders' list
 * adapter, a different class.)
 */
public class ServiceOrderListAdapter extends ServiceOrderRowAdapter {

	public ServiceOrderListAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	void bind(int position, TextView name, TextView info, CheckBox check) {
		ServiceOrder order = (ServiceOrder) list.get(position);
		name.setText(order.getServiceName() + " " + order.getReservationTime());
		info.setText("￥" + order.getTotalAmount() + " " + order.getStatusText());
	}
}
