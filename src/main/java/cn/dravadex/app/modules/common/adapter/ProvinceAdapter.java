/*
 * Shows ProvinceEntity objects as single-text rows inflated from a caller-chosen layout. Each
 * row's TextView is reused through a ProvinceViewHolder stored in the row tag.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.home.model.ProvinceEntity;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProvinceEntity> provinces;
	private int itemLayoutId;

	/**
	 * The layout behind itemLayoutId must contain a TextView with id tvItem, because getView looks
	 * it up by that id.
	 */
	public ProvinceAdapter(Context context, List<ProvinceEntity> provinces, int itemLayoutId) {
		this.provinces = provinces;
		inflater = LayoutInflater.from(context);
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return provinces != null ? provinces.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutId, null);

			holder = new ProvinceViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tvItem);
			convertView.setTag(holder);
		}else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}

		ProvinceEntity tempEntity = provinces.get(position);
		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
		// The row text is the alphabet, two spaces, then the province name, so alphabet "G" and
		// name "Guangdong" give "G  Guangdong". The right arrow icon is set again on every bind.
		holder.nameText.setText(tempEntity.getAlphabet() + "  " + tempEntity.getProvinceName());
		return convertView;
	}

	static class ProvinceViewHolder {
		TextView nameText;
	}
}
