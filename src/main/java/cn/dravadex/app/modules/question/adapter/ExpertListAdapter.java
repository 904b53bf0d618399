/*
 * Fills expert cells from JSON objects: the picture comes from ExpertHeadImg through ImageLoader2
 * with the default head as placeholder, and the name from ExpertNickName. Each call inflates a new
 * cell and gives it a click that opens QSExpertMainActivity with the ExpertUserId value under the
 * extra ExpertId.
 */
package cn.dravadex.app.modules.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.modules.question.activity.QSExpertMainActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * Expert cells (picture and name); a cell opens the expert's home page.
 */
public class ExpertListAdapter extends BaseAdapter {
	private final Context context;
	private final List<JSONObject> list;
	private final ImageLoader2 imageLoader;

	public ExpertListAdapter(Context context, List<JSONObject> list) {
		this.context = context;
		this.list = list;
		// The default head is decoded once per adapter and reused as the placeholder for every
		// cell.
		imageLoader = new ImageLoader2(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.def_head));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject item = list.get(position);
		// A new view is built on every call, so no state carries over from one cell to another.
		View view = LayoutInflater.from(context).inflate(R.layout.item_qs_expert_cell, parent, false);
		imageLoader.displayImage(item.optString("ExpertHeadImg"), (ImageView) view.findViewById(R.id.expertHeadImg));
		((TextView) view.findViewById(R.id.expertNickName)).setText(item.optString("ExpertNickName"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key read (ExpertUserId) differs from the extra name sent (ExpertId); a
				// missing key sends "".
				context.startActivity(new Intent(context, QSExpertMainActivity.class).putExtra("ExpertId", item.optString("ExpertUserId")));
			}
		});
		return view;
	}
}
