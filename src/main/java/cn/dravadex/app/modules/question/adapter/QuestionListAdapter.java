/*
 * Binds question JSON objects to item_qs_question rows showing the title, an optional category and
 * the reply and follower counts. A tapped row opens QSQuestionActivity with request code 1. The
 * adapter reads the caller's list directly, so the caller's changes appear after
 * notifyDataSetChanged. updateQuestion edits the matching objects in place when the question
 * screen reports back.
 */
package cn.dravadex.app.modules.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.question.activity.QSQuestionActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Question rows (title, answer and follower counts). A row opens the question under request 1,
 * through the fragment when one is given, so its screen gets the changed counts back.
 */
public class QuestionListAdapter extends BaseAdapter {
	private final Context context;
	private final List<JSONObject> list;
	private final boolean showCategory;
	private final Fragment fragment;

	public QuestionListAdapter(Context context, List<JSONObject> list) {
		this(context, list, false, null);
	}

	/** showCategory adds each question's category to its row (search pages mix categories). */
	public QuestionListAdapter(Context context, List<JSONObject> list, boolean showCategory, Fragment fragment) {
		this.context = context;
		this.list = list;
		this.showCategory = showCategory;
		this.fragment = fragment;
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
		if (convertView == null) {
			// Rows are inflated once and then reused. Every field below is set on each bind so
			// that a reused row shows no stale text or visibility.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qs_question, parent, false);
		}
		final JSONObject item = list.get(position);
		((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.optString("Title"));
		TextView category = (TextView) convertView.findViewById(R.id.tv_category);
		category.setVisibility(showCategory ? View.VISIBLE : View.GONE);
		category.setText(item.optString("CategoryName"));
		((TextView) convertView.findViewById(R.id.tv_text)).setText(item.optString("ReplyCount", "0") + "个回答  "
				+ item.optString("AttentionCount", "0") + "人关注");
		// A new listener is set on each bind, so a reused row opens the question now at its
		// position, captured through the final item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QSQuestionActivity.class).putExtra("QuestionId", item.optString("QuestionId"));
				if (fragment != null) {
					// Starting through the fragment delivers the result to the fragment's
					// onActivityResult. Without a fragment, the context is cast to Activity, so it
					// must be one.
					fragment.startActivityForResult(intent, 1);
				} else {
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		});
		return convertView;
	}

	/** The question screen's changes: answers added there, and its follower count and state. */
	public void updateQuestion(String questionId, String addCommentCount, String attentionCount, String isAttention) {
		// Every item with the id is updated, not just the first. ReplyCount grows by the added
		// count, while the follower count and state are replaced. For example, ReplyCount "5" plus
		// addCommentCount "2" stores "7", kept as a string because getView reads it with
		// optString.
		for (JSONObject item : list) {
			if (questionId.equals(item.optString("QuestionId"))) {
				try {
					item.put("ReplyCount", String.valueOf(StringUtils.toInt(item.optString("ReplyCount")) + StringUtils.toInt(addCommentCount)));
					item.put("AttentionCount", attentionCount);
					item.put("IsAttention", isAttention);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs once after the loop, even when no item matched.
		notifyDataSetChanged();
	}
}
