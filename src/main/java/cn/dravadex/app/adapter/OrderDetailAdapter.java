/*
 * Fills the shared service-order row with a ServiceOrderItem's name, and fills the detail text
 * with its price after a ￥ sign, a space and its status text; price 80 with status "done" gives
 * "￥80 done".
 */
package cn.dravadex.app.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.entity.ServiceOrderItem;
import cn.dravadex.app.ui.A_MineServiceOrderDetailActivity;

import java.util.List;

/** The items of a service order on its detail: name, price and state. */
public class OrderDetailAdapter extends ServiceOrderRowAdapter {

	public OrderDetailAdapter(A_MineServiceOrderDetailActivity activity, List<ServiceOrderItem> items) {
		super(activity, items);
	}

	@Override
	void bind(int position, TextView name, TextView info, CheckBox check) {
		ServiceOrderItem item = (ServiceOrderItem) list.get(position);
		name.setText(item.getName());
		info.setText("￥" + item.getPrice() + " " + item.getStatusText());
	}
}
