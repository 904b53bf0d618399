/*
 * Binds ranked expert rows from JSON objects and sends actions to the owning QSExpertListActivity.
 * The follow button calls cancelAttention or attentionExpert with the row's ExpertUserId and
 * position, and a row click opens the expert page for a result. updateAttention lets that screen
 * write a new follower count back into the list and redraw it.
 */
package cn.dravadex.app.modules.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ImageLoader2;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.modules.question.activity.QSExpertListActivity;
import cn.dravadex.app.modules.question.activity.QSExpertMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The expert ranking rows, each with a follow button. A row opens the expert's home page under
 * request 1; selectedPosition is that row.
 */
public class ExpertListAdapter2 extends BaseAdapter {
	public int selectedPosition;
	private final QSExpertListActivity activity;
	private final List<JSONObject> list;
	private final ImageLoader2 imageLoader;

	public ExpertListAdapter2(Context context, List<JSONObject> list) {
		// The cast throws ClassCastException unless the context is a QSExpertListActivity.
		this.activity = (QSExpertListActivity) context;
		this.list = list;
		imageLoader = new ImageLoader2(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.def_head));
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_qs_expert, parent, false);
		}
		final JSONObject item = list.get(position);
		// Computed on each bind and captured by the listener, so the button acts on the state
		// shown when the row was last drawn; only IsAttention "1" counts as followed.
		final boolean followed = "1".equals(item.optString("IsAttention"));
		// The texts come straight from the JSON. The fans line appends 粉丝 to AttentionCount, so
		// "12" shows "12粉丝" and a missing count shows just "粉丝".
		imageLoader.displayImage(item.optString("ExpertHeadImg"), (ImageView) convertView.findViewById(R.id.expertHeadImg));
		((TextView) convertView.findViewById(R.id.expertNickName)).setText(item.optString("ExpertNickName"));
		((TextView) convertView.findViewById(R.id.tv_ranklist)).setText(item.optString("RankDesc"));
		((TextView) convertView.findViewById(R.id.tv_goodAt)).setText(item.optString("GoodAt"));
		((TextView) convertView.findViewById(R.id.tv_fans)).setText(item.optString("AttentionCount") + "粉丝");
		Button attention = (Button) convertView.findViewById(R.id.bt_isAttention);
		attention.setText(followed ? "取消关注" : "关注");
		attention.setBackgroundResource(followed ? R.drawable.border_gray_bg_gray_button_shape : R.drawable.selector_yellow_btn_roundcorner);
		attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked first; a logged-out user is sent to login and neither follow
				// method is called.
				if (!AppSession.getInstance().isLogin) {
					IntentUtils.toLogin(activity);
				} else if (followed) {
					activity.cancelAttention(item.optString("ExpertUserId"), position);
				} else {
					activity.attentionExpert(item.optString("ExpertUserId"), position);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before the page opens; it is this adapter's only record of which row
				// was opened.
				selectedPosition = position;
				activity.startActivityForResult(new Intent(activity, QSExpertMainActivity.class)
						.putExtra("ExpertId", item.optString("ExpertUserId")), 1);
			}
		});
		return convertView;
	}

	/** The expert page's new follower count. */
	public void updateAttention(String expertId, String attentionCount) {
		// Every entry whose ExpertUserId matches is updated, so a duplicate expert gets the same
		// count; if nothing matches, no entry changes.
		for (JSONObject item : list) {
			if (expertId.equals(item.optString("ExpertUserId"))) {
				try {
					item.put("AttentionCount", attentionCount);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Called even when nothing matched, in which case it just redraws the current rows.
		notifyDataSetChanged();
	}
}
