/*
 * Feeds a list view with question rows built from JSONObjects. Each row shows its QuestionTitle
 * and, when tapped, opens the question detail using that item's QuestionID and QuestionTypeName.
 * Rows are recycled through a ViewHolder kept in the view tag, and mode decides whether the last
 * row's divider is hidden.
 */
package cn.dravadex.app.modules.customservice.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.UIHelper;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import org.json.JSONObject;

public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private List<JSONObject> items;
	private int mode = 0;
	
	public QuestionAdapter(Context context, List<JSONObject> items,int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks for rows in that case.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vhHolder = null;
		// A recycled row already carries its ViewHolder in its tag, so only a new row inflates the
		// layout and looks up its views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_quetions, null);
			vhHolder = new ViewHolder();
			vhHolder.title = (TextView) convertView.findViewById(R.id.tv_qustions);
			vhHolder.divider = convertView.findViewById(R.id.line_divider);
			convertView.setTag(vhHolder);
		} else {
			vhHolder = (ViewHolder) convertView.getTag();
		}

		final JSONObject item = items.get(position);
		vhHolder.title.setText(item.optString("QuestionTitle"));
		// in mode 1 the last item has no divider
		if(mode == 1 && (position == items.size() -1)){
			vhHolder.divider.setVisibility(View.GONE);
		}else{
			// A recycled row may have had its divider hidden, so every other case resets it. For
			// example, with five items in mode 1 only position 4 is GONE.
			vhHolder.divider.setVisibility(View.VISIBLE);
		}
		// The listener is set on every bind so that a recycled row opens the item now at its
		// position. optInt gives 0 and optString an empty string for a missing key.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				UIHelper.showCustomerServiceQuestionDetail(context,item.optInt("QuestionID"),item.optString("QuestionTypeName"));
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView title;
		View divider;
	}
}
