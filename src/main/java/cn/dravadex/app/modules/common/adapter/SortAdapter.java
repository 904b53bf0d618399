/*
 * Lists SortEntity choices as text rows, colouring the selected ones and drawing a divider under
 * every row except the last. When it runs inside New_ServiceShopActivity, binding a selected row
 * also copies that row's text into the activity's smartSortView.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.common.model.SortEntity;
import cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity;

import java.util.List;

/**
 * 排序Adapter
 * 
 */
public class SortAdapter extends BaseAdapter {
	private Context context;
	private List<SortEntity> sorts;

	public SortAdapter(Context context, List<SortEntity> sorts) {
		this.context = context;
		this.sorts = sorts;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield zero rows.
		return sorts != null && sorts.size() > 0 ? sorts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.sorts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortViewHolder holder = null;
		if (convertView == null) {
			holder = new SortViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.a_activity_service_order_select_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tvItem);
			holder.lineView = convertView.findViewById(R.id.line_h);
			convertView.setTag(holder);
		} else {
			holder = (SortViewHolder) convertView.getTag();
		}
		
		SortEntity sort = this.sorts.get(position);
		holder.textView.setText(sort.getSortText());
		holder.textView.setTextColor(sort.isSelected() ? context.getResources().getColor(R.color.content_checked) : context.getResources().getColor(R.color.content_color));
		// This update happens inside getView, so the activity's label changes whenever the
		// ListView binds the selected row, not at the moment the selection flag is set.
		if (sort.isSelected() && context instanceof New_ServiceShopActivity) {
			((New_ServiceShopActivity)context).smartSortView.setText(sort.getSortText());
		}
		// The divider is hidden only at the last position. The explicit VISIBLE branch restores it
		// on a recycled row that was previously the last one.
		if (position == this.sorts.size()-1) {
			holder.lineView.setVisibility(View.GONE);
		}else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class SortViewHolder {
		private TextView textView;
		private View lineView;
	}
}
