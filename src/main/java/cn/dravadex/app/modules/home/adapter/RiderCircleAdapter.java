/*
 * Shows RiderCircleEntity items as rows with a model title, a brand image fetched by URL through
 * one BitmapManager, and a badge that appears only for marked entries. Rows are reused through a
 * ViewHolder stored in each row's tag.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.modules.home.model.RiderCircleEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.dravadex.supplier.widget.A_Badge;

import java.util.List;

public class RiderCircleAdapter extends BaseAdapter {

	Context context;
	private List<RiderCircleEntity> entities;
	private BitmapManager bitmapManager;

	public RiderCircleAdapter(Context ctx, List<RiderCircleEntity> riderCircles) {
		this.context = ctx;
		this.entities = riderCircles;
		// def_bg is decoded once and given to the manager as its default bitmap.
		this.bitmapManager = new BitmapManager(ctx,NBSBitmapFactoryInstrumentation.decodeResource(ctx.getResources(), R.drawable.def_bg));
	}

	@Override
	public int getCount() {
		// A null list yields no rows instead of an exception.
		return entities != null ? entities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.a_activity_riders_circle_list, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
			holder.badge =(A_Badge) convertView.findViewById(R.id.wgt_badge);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position indexes the list directly, so it must stay within the size getCount reported.
		RiderCircleEntity entity = entities.get(position);
		holder.titleText.setText(entity.getAutoModelText());
		bitmapManager.loadBitmap(entity.getAutoBrandPic(), holder.image);
		// Marked entries call showNums(1, true), and the others call hide, which clears a badge
		// left visible by a recycled row.
		if (entity.isIsmark()) {
			holder.badge.showNums(1,true);
		} else {
			holder.badge.hide();
		}
		return convertView;
	}

	/**
	 * Holds the child views of one row, stored as that row's tag.
	 */
	private class ViewHolder {
		TextView titleText;
		ImageView image;
		A_Badge badge;
	}

}
