/*
 * Fills the shared service-order row with a sub-Category's name, red when the category's own
 * selected flag is set and dark gray otherwise.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.entity.Category;

import java.util.List;

/** The sub-categories (the chosen one marked) of the service-order screens. */
public class SubCategoryAdapter2 extends ServiceOrderRowAdapter {

	public SubCategoryAdapter2(Context context, List list) {
		super(context, list);
	}

	@Override
	void bind(int position, TextView name, TextView info, CheckBox check) {
		Category item = (Category) list.get(position);
		name.setText(item.getName());
		// The color is set both ways so a recycled row loses an old red.
		name.setTextColor(item.isSelected() ? Color.RED : Color.DKGRAY);
	}
}
