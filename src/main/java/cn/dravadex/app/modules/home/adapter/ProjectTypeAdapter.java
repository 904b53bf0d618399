/*
 * Binds a list of ProjectTypeEntity items into rows built from a layout id the caller supplies.
 * Each row shows an image, name, rate text, check box, a title with a see-detail link, and a
 * divider. The adapter keeps the caller's list reference. A check box tap writes 1 or 0 into the
 * entity's isChecked and then asks the hosting A_SelfProjectActivity to save the whole list. A
 * see-detail tap asks the same activity for remarks by project id, and both calls run only when
 * the context is that activity.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.home.activity.A_SelfProjectActivity;
import cn.dravadex.app.modules.home.model.ProjectTypeEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ProjectTypeAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectTypeEntity> projects;
	/**
	 * Inflated for each new row; this layout must contain every id looked up in getView, since
	 * each found view is written to on every bind.
	 */
	private int layoutResId;
	private LayoutInflater inflater;
	private BitmapManager bitmapManager ;
	private List<ProjectTypeEntity> checkedProjects;

	public ProjectTypeAdapter(Context context,
			List<ProjectTypeEntity> projects, int layoutResId,
			List<ProjectTypeEntity> checkedProjects) {
		super();
		this.context = context;
		this.layoutResId = layoutResId;
		this.projects = projects;
		this.checkedProjects = checkedProjects;
		this.inflater = LayoutInflater.from(context);
		bitmapManager = new BitmapManager(context,
				NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.ivProjectImg);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tvProjectName);
			viewHolder.rateText = (TextView) convertView
					.findViewById(R.id.tvProjectAlterMsg);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbProject);
			viewHolder.divider = convertView.findViewById(R.id.line_h);
			viewHolder.seeDetailLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_seeDetai);
			viewHolder.conclusionText = (TextView) convertView
					.findViewById(R.id.tv_conclusion); 
			viewHolder.dividerLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads straight from the shared list, so changes the caller makes to it appear on the
		// next bind.
		final ProjectTypeEntity projectType = projects.get(position);
		bitmapManager
				.loadBitmap(projectType.getProjectImage(), viewHolder.image);
		viewHolder.nameText.setText(projectType.getProjectName());
		// A rate that StringUtils.isEmpty judges empty is shown as an empty string.
		viewHolder.rateText
				.setText(StringUtils.isEmpty(projectType.getProjectRate()) ? ""
						: projectType.getProjectRate());
		// The divider and see-detail link show only when the entity has a title; the title text is
		// still set below in both cases.
		if(StringUtils.isEmpty(projectType.getTitle()))
		{
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.seeDetailLayout.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.seeDetailLayout.setVisibility(View.VISIBLE);
		}
		viewHolder.conclusionText.setText(projectType.getTitle());
		// Only the value 1 counts as checked; 0 or any other value clears the box, which also
		// resets state left on a recycled row.
		if (projectType.getIsChecked() == 1)// 该项目是否选中
			viewHolder.checkBox.setChecked(true);
		else
			viewHolder.checkBox.setChecked(false);
		// Rebuilt on every bind so the handler captures this row's entity.
		viewHolder.seeDetailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (context instanceof A_SelfProjectActivity) {
					((A_SelfProjectActivity) context).requestRemarks(projectType
							.getProjectId());
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// A CheckBox has already toggled itself before onClick runs, so isChecked here is
				// the new state written back to the entity.
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					projectType.setIsChecked(1);
				} else {
					projectType.setIsChecked(0);
				}
				// Passes a fresh empty list and the full project list, rather than only the
				// changed entity.
				if (context instanceof A_SelfProjectActivity) {
					((A_SelfProjectActivity) context).saveProjects(
							new ArrayList<ProjectTypeEntity>(), projects);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// With 4 items, only position 3 hides its divider; INVISIBLE keeps the row's height,
		// unlike GONE.
		if (position == projects.size() - 1)// 最后一样项目不显示分隔线
			viewHolder.dividerLayout.setVisibility(View.INVISIBLE);
		else
			viewHolder.dividerLayout.setVisibility(View.VISIBLE);

		return convertView;
	}

	@Override
	public int getCount() {
		// Returns 0 when StringUtils.isEmptyList reports no items, so no rows are drawn.
		return !StringUtils.isEmptyList(projects) ? projects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an item's id changes if the list order changes.
		return position;
	}

	static class ViewHolder {
		ImageView image;
		TextView nameText;
		TextView rateText;
		CheckBox checkBox;
		View divider;
		LinearLayout seeDetailLayout;
		TextView conclusionText;
		LinearLayout dividerLayout;
	}
}
