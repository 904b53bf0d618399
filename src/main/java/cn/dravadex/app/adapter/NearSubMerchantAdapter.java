package cn.dravadex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.entity.Area;

import java.util.List;

/** The areas (the chosen one marked) of the merchant filter of the service-order screens. */
public class NearSubMerchantAdapter extends ServiceOrderRowAdapter {

	public NearSubMerchantAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	void bind(int position, TextView name, TextView info, CheckBox check) {
		Area item = (Area) list.get(position);
		name.setText(item.getAreaName());
		name.setTextColor(item.isSelected() ? Color.RED : Color.DKGRAY);
	}
}
