/*
 * Shows an expandable list whose groups follow the order of groupKeys; each group's children come
 * from groupItems under that key. Tick state is not kept in the views: every bind asks isSelected
 * against selectedAccessories, which the adapter only reads. A tick goes only to the listener. For
 * a new tick to survive a redraw, the list given to setSelectedAccessories has to contain that
 * part.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.entity.Accessory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parts the user bought, grouped by order; when checkable each part has a tick box, and a tick
 * goes to the listener.
 */
public class AccessoryAdapter extends BaseExpandableListAdapter {

	public interface OnCheckedListener {
		void onChecked(Accessory accessory, boolean checked);
	}

	private Context context;
	private ArrayList<String> groupKeys;
	private HashMap<String, List<Accessory>> groupItems;
	private OnCheckedListener listener;
	/**
	 * Starts empty, so isSelected answers false before any list is set.
	 */
	private ArrayList<Accessory> selectedAccessories = new ArrayList<Accessory>();
	/**
	 * False by default, so the boxes stay hidden until setCheckable(true) is called.
	 */
	private boolean checkable;
	private BitmapManager bitmapManager;

	public AccessoryAdapter(Context context, ArrayList<String> groupKeys, HashMap<String, List<Accessory>> groupItems,
			OnCheckedListener listener) {
		this.context = context;
		this.groupKeys = groupKeys;
		this.groupItems = groupItems;
		this.listener = listener;
		bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
	}

	/** The same part of the same order (parts come back from other screens as copies). */
	public static boolean same(Accessory a, Accessory b) {
		return String.valueOf(a.getOrderId()).equals(b.getOrderId()) && String.valueOf(a.getItemId()).equals(b.getItemId());
	}

	public boolean isSelected(Accessory accessory) {
		// Linear scan, so each row bind costs one pass over the selection.
		for (Accessory selected : selectedAccessories) {
			if (same(selected, accessory))
				return true;
		}
		return false;
	}

	/**
	 * Kept by reference, not copied. Like the other setters it does not redraw, so call
	 * notifyDataSetChanged afterwards.
	 */
	public void setSelectedAccessories(ArrayList<Accessory> selectedAccessories) {
		this.selectedAccessories = selectedAccessories;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public void setGroupKeys(ArrayList<String> groupKeys) {
		this.groupKeys = groupKeys;
	}

	public void setGroupItems(HashMap<String, List<Accessory>> groupItems) {
		this.groupItems = groupItems;
	}

	@Override
	public int getGroupCount() {
		return groupKeys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A key with no list in the map counts as an empty group.
		List<Accessory> items = groupItems.get(groupKeys.get(groupPosition));
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupItems.get(groupKeys.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, which shift when groups change, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.daren_accessories_group_item, null);
		((TextView) convertView.findViewById(R.id.daren_accessories_groupTitle)).setText(groupKeys.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_daren_accessory, null);
		final Accessory accessory = (Accessory) getChild(groupPosition, childPosition);
		bitmapManager.loadBitmap(accessory.getImgUrl(), (ImageView) convertView.findViewById(R.id.iv_img));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(accessory.getName());
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
		// Hidden boxes still get their checked state, so ticks are already correct when checkable
		// is turned on and the list redraws.
		check.setVisibility(checkable ? View.VISIBLE : View.GONE);
		check.setChecked(isSelected(accessory));
		// Set again on every bind so a recycled row reports its current part, not the one it first
		// showed.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so isChecked gives the new state.
				listener.onChecked(accessory, check.isChecked());
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns true so that child rows accept clicks from the list.
		return true;
	}
}
