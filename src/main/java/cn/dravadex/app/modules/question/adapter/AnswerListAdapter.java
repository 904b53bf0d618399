/*
 * Binds comment JSON objects to rows showing the nickname, the text, and a report link whose label
 * reflects IsReport. A report click first checks login, then the reported flag, and only after
 * both passes does it record the row in position and start the report screen with the CommentId.
 * The context must be an Activity for the casts on the click path.
 */
package cn.dravadex.app.modules.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The comments on an answer. A comment's report link reports it (type 3, request 102); position
 * is the comment last reported.
 */
public class AnswerListAdapter extends BaseAdapter {
	public int position;
	private final Context context;
	private final List<JSONObject> comments;

	public AnswerListAdapter(Context context, List<JSONObject> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qs_comment, parent, false);
		}
		final JSONObject item = comments.get(position);
		((TextView) convertView.findViewById(R.id.tvNickName)).setText(item.optString("NickName"));
		((TextView) convertView.findViewById(R.id.tv_commentContent)).setText(item.optString("CommentContent"));
		TextView report = (TextView) convertView.findViewById(R.id.tv_report);
		// IsReport "1" shows "已举报"; a missing value reads as "" and shows "举报".
		report.setText("1".equals(item.optString("IsReport")) ? "已举报" : "举报");
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppSession.getInstance().isLogin) {
					IntentUtils.toLogin((Activity) context);
				} else if ("1".equals(item.optString("IsReport"))) {
					Toast.makeText(context, "您已经举报过了", Toast.LENGTH_SHORT).show();
				} else {
					// Qualified with the class name because the parameter named position hides the
					// field.
					AnswerListAdapter.this.position = position;
					IntentUtils.startReport((Activity) context, item.optString("CommentId"), "3");
				}
			}
		});
		return convertView;
	}
}
