/*
 * Shows the user's question-and-answer messages held as JSON objects, labeling each unread when
 * its State is "1" and read otherwise. Tapping a row opens the message detail screen for a result.
 * markAsRead lets the host set a message's State to "2" in place and redraw the list.
 */
package cn.dravadex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.question.activity.QSMyMessageDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The user's Q&A messages (State 1 unread, 2 read). A message opens its detail under request 1.
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	private final List<JSONObject> messages;

	public MessageAdapter(Context context, List<JSONObject> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qs_message, parent, false);
		}
		// optString yields an empty string for a missing key, so a message with no State is
		// labeled read.
		final JSONObject item = messages.get(position);
		((TextView) convertView.findViewById(R.id.tv_commentContent)).setText(item.optString("MessageContent"));
		((TextView) convertView.findViewById(R.id.tv_text)).setText("1".equals(item.optString("State")) ? "未读" : "已读");
		// The context must be an Activity, because the click casts it to start the detail for
		// result under request code 1, passing the message id, content and state.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).startActivityForResult(new Intent(context, QSMyMessageDetailActivity.class)
						.putExtra("MessageId", item.optString("MessageId"))
						.putExtra("MessageContent", item.optString("MessageContent"))
						.putExtra("state", item.optString("State")), 1);
			}
		});
		return convertView;
	}

	public void markAsRead(String messageId) {
		for (JSONObject item : messages) {
			// Every message with a matching id is updated, not only the first; messageId must not
			// be null because equals is called on it.
			if (messageId.equals(item.optString("MessageId"))) {
				try {
					item.put("State", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		notifyDataSetChanged();
	}
}
