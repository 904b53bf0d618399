/*
 * Fills the shared service-order row with a City's name, leaving the detail text and check box as
 * the base row binding leaves them.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.entity.City;

import java.util.List;

/** The cities of the merchant filter of the service-order screens. */
public class NearMerchantAdapter extends ServiceOrderRowAdapter {

	public NearMerchantAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	void bind(int position, TextView name, TextView info, CheckBox check) {
		City item = (City) list.get(position);
		name.setText(item.getCityName());
	}
}
