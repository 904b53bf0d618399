/*
 * Shows a letter-sectioned list of cities and, on a tap, stores that city as the session's current
 * city and closes the screen. getView binds rows from the data list and shows the letter only on
 * rows flagged as section heads. onScroll hands the first visible position to a
 * PinnedHeaderListView, and configurePinnedHeader turns a position into a section title through
 * the indexer set in the constructor.
 */
package cn.dravadex.app.modules.common.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.adapter.PinnedSectionAdapter;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.control.PinnedHeaderListView;
import cn.dravadex.app.control.YCSectionIndexer;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.service.LogUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class CityPickerListAdapter extends PinnedSectionAdapter implements
		AbsListView.OnScrollListener {
	class ViewHolder {
		View line_bottom;
		TextView tvLetter;
		TextView tvName;

	}

	/**
	 * Holds items as Object, but getView casts each to CityEntity, so any other element type fails
	 * with ClassCastException when its row is drawn.
	 */
	private List<Object> data;

	private Context mContext;

	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {
		// Both guards below return without touching the view, so the header keeps its previous
		// title when there are no sections or the index is out of range, e.g. -1.
		int realPosition = indexer.getSectionForPosition(position);
		Object[] objs = indexer.getSections();
		if (objs == null || objs.length <= 0) {
			return;
		}

		if (realPosition < 0 || realPosition >= objs.length) {
			return;
		}
		String title = (String) indexer.getSections()[realPosition];
		((TextView) v.findViewById(R.id.tvLetter)).setText(title);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {

			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	public CityPickerListAdapter(Context mContext, List<Object> data,
			YCSectionIndexer indexer) {
		super();
		this.indexer = indexer;
		this.data = data;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; getItem and getView have no null check of their own.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LogUtil.log_msg("" + position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_citypicker_item, null);
			holder.tvLetter = (TextView) convertView
					.findViewById(R.id.tvLetter);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.line_bottom = (View) convertView
					.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CityEntity city = (CityEntity) data.get(position);
		holder.tvName.setText(city.getCityName());

		// Both branches set visibility because rows are recycled; setting it only for head rows
		// would leave a stale letter on a reused view.
		if (city.isHasHead()) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(city.getAlphtbet());
		} else {
			holder.tvLetter.setVisibility(View.GONE);

		}
		holder.line_bottom
				.setVisibility(city.isHasBottomLine() ? View.VISIBLE
						: View.GONE);
		holder.tvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				AppSession.getInstance()
						.setCurrentCity(mContext, city);
				((Activity) mContext).finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return convertView;
	}

}
