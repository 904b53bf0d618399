/*
 * Lists product brands as plain text rows, one per ProductBrandEntity, and paints red the brand
 * whose id equals the brandId given at construction and black the others.
 */
package cn.dravadex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.modules.home.model.ProductBrandEntity;

import java.util.List;

/**
 * The product list's brands (the list's filter), one row each; the brand chosen now is marked.
 */
public class BrandAdapter extends BaseAdapter {
	private final Context context;
	private final List brands;
	/**
	 * Id of the brand to mark; each row compares its getBrandId with it in getView.
	 */
	private final int brandId;

	public BrandAdapter(Context context, List brands, int brandId, int productId) {
		this.context = context;
		this.brands = brands;
		this.brandId = brandId;
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductBrandEntity brand = (ProductBrandEntity) brands.get(position);
		// Each row is a bare TextView built in code, so a recycled view can be cast back and
		// reused as it is.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setPadding(20, 20, 20, 20);
		view.setText(brand.getBrandName());
		// The color is set on every bind, so a recycled view that showed the marked brand turns
		// black again.
		view.setTextColor(brand.getBrandId() == brandId ? Color.RED : Color.BLACK);
		return view;
	}
}
