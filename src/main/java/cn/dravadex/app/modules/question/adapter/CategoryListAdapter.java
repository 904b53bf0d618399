/*
 * Makes one button-like cell per category JSON object, labelled with CategoryName. Each call
 * inflates a new cell instead of reusing convertView. A click passes CategoryId and CategoryName
 * to IntentUtils.startCategoryQuestions.
 */
package cn.dravadex.app.modules.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.IntentUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Q&A category cells; a cell opens the category's questions.
 */
public class CategoryListAdapter extends BaseAdapter {
	private final Context context;
	private final List<JSONObject> list;

	public CategoryListAdapter(Context context, List<JSONObject> list) {
		this.context = context;
		this.list = list;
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
		// The item is final so that the click listener reads this cell's category.
		final JSONObject item = list.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_catebtn, parent, false);
		((TextView) view.findViewById(R.id.tv_text)).setText(item.optString("CategoryName"));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is cast to Activity here, so the adapter must be built with an Activity.
				// Missing keys are sent as "".
				IntentUtils.startCategoryQuestions((Activity) context, item.optString("CategoryId"), item.optString("CategoryName"));
			}
		});
		return view;
	}
}
