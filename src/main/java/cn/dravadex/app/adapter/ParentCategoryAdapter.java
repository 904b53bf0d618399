/*
 * Fills the shared service-order row with a parent Category's name only; the selected row's white
 * background comes from the base adapter's selectedIndex.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dravadex.app.entity.Category;

import java.util.List;

/** The parent categories of the service-order screens. */
public class ParentCategoryAdapter extends ServiceOrderRowAdapter {

	public ParentCategoryAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	void bind(int position, TextView name, TextView info, CheckBox check) {
		Category item = (Category) list.get(position);
		name.setText(item.getName());
	}
}
