/*
 * Reuses the inherited product-list row for each entry. On entries flagged as top, the first of a
 * logistics group, it also writes the supplier type and delivery amount into tvCarType.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.order.adapter.ProductListAdapter;
import cn.dravadex.app.modules.order.model.ProductListShowItemEntity;

import java.util.List;

/**
 * 配送清单：商品行同商品清单，每个物流的第一行显示物流名称和运费。
 */
public class DeliveryMethodAdapter extends ProductListAdapter {
	private final List<ProductListShowItemEntity> items;

	public DeliveryMethodAdapter(Context context, int layoutRes, List<ProductListShowItemEntity> items) {
		super(context, layoutRes, items);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ProductListShowItemEntity entity = items.get(position);
		// Other rows leave tvCarType as the inherited binding set it; type "Express" with amount
		// 12 shows "Express  12", with two spaces.
		if (entity.isTop())
			((TextView) view.findViewById(R.id.tvCarType)).setText(entity.getSupplierType() + "  " + entity.getDeliveryAmount());
		return view;
	}
}
