/*
 * Feeds an ExpandableListView from a list of group names and a map from each name to its
 * RiderCircleOtherEntity children, drawing each child with its brand name and brand image. A child
 * is found by taking the group name from groupNames and looking it up in the map, so both
 * structures must agree. One BitmapManager, built with the decoded def_bg bitmap, loads each child
 * image by URL. When group clicks are enabled, tapping a header toggles its expansion and then
 * passes the group name to the OnGroupClickListener.
 */
package cn.dravadex.app.modules.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.modules.home.model.RiderCircleOtherEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RiderCircleOtherAdapter extends BaseExpandableListAdapter {

	private Activity activity;

	/**
	 * Keyed by the exact strings held in groupNames.
	 */
	private HashMap<String, List<RiderCircleOtherEntity>> childrenMap;

	private List<String> groupNames = new ArrayList<String>();

	OnGroupClickListener groupClickListener = null;

	/**
	 * Off by default; getGroupView attaches the header click handler only while this is true.
	 */
	private boolean groupClickable = false;
	private BitmapManager bitmapManager;
	public interface OnGroupClickListener {
		void onGroupClick(String groupName);
	}

	public interface OnChildClickListener {
		void onClick(String groupName, String childName);
	}

	public RiderCircleOtherAdapter(Activity activity,
			HashMap<String, List<RiderCircleOtherEntity>> childrenMap,
			List<String> groupNames) {
		this.activity = activity;
		this.childrenMap = childrenMap;
		this.groupNames = groupNames;
		// def_bg is decoded once here and becomes the manager's default bitmap for every child
		// row.
		this.bitmapManager = new BitmapManager(activity,NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.def_bg));
	}

	public void setData(HashMap<String, List<RiderCircleOtherEntity>> childrenMap,
			List<String> groupNames) {
		this.childrenMap = childrenMap;
		this.groupNames = groupNames;
		// Both references are replaced before the redraw, so the list reads the new group names
		// and map together.
		notifyDataSetChanged();
	}

	/**
	 * Group点击是否可用
	 */
	public void setGroupClickable(boolean isEnable) {
		groupClickable = isEnable;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildEntity(groupPosition, childPosition);
	}
	public RiderCircleOtherEntity getChildEntity(int groupPosition, int childPosition) {
		// Requires the group's name to key the map and childPosition to be within that group's
		// list.
		return childrenMap.get(getGroup(groupPosition).toString()).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any exception, such as a group name with no map entry, leaves the count at 0, so that
		// group shows no children.
		int i = 0;
		try {
			i = childrenMap.get(getGroup(groupPosition).toString()).size();
		} catch (Exception e) {
		}
		return i;
	}

	class ViewHolder {
		ImageView image = null;
		TextView typeText = null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.a_activity_riders_circle_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.riders_circle_image);
			holder.typeText = (TextView) convertView.findViewById(R.id.riders_circle_type);
			// Unlike the other expandable adapter, the image view stays visible here and is filled
			// for each child below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示品牌名称
		holder.typeText.setText(getChildEntity(groupPosition, childPosition).getAutoBrandName());
		//显示车品牌图像
		bitmapManager.loadBitmap(getChildEntity(groupPosition, childPosition).getAutoBrandPic(), holder.image);
		// Stores the child entity on the row under the daren_accessories_groupTitle id, so code
		// holding the row view can read the entity back.
		convertView.setTag(R.id.daren_accessories_groupTitle,
				getChildEntity(groupPosition, childPosition));

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from the group name's hashCode, so a group keeps its id across setData as long
		// as its name is unchanged.
		return getGroup(groupPosition).toString().hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.daren_accessories_group_item, null);
		}

		if (groupClickable) {
			convertView.setClickable(true);
			final int clickedGroup = groupPosition;
			// isExpanded is captured at bind time: a tap collapses a group that was expanded when
			// drawn and expands one that was not.
			final boolean clickedExpanded = isExpanded;
			final ViewGroup clickedParent = parent;
			final String groupName = getGroup(groupPosition).toString();
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expansion toggles only when the parent is an ExpandableListView; the
					// listener is notified in either case.
					if (clickedParent instanceof ExpandableListView) {
						if (clickedExpanded) {
							((ExpandableListView) clickedParent).collapseGroup(clickedGroup);
						} else {
							((ExpandableListView) clickedParent).expandGroup(clickedGroup);
						}
					}
					if (groupClickListener != null) {
						groupClickListener.onGroupClick(groupName);
					}
				}
			});
		}
		((TextView) convertView.findViewById(R.id.daren_accessories_groupTitle))
				.setText(getGroup(groupPosition).toString());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Group ids are derived from names, and child ids from positions within the group.
		return true;
	}

	public void setGroupClickListener(OnGroupClickListener groupClickListener) {		
		this.groupClickListener = groupClickListener;
	}
}
