/*
 * Chains several ListAdapters into one list, in the order they were added. A flat position is
 * mapped to its owning child by subtracting each earlier child's count. Each child's view types
 * are shifted by the sum of the type counts before it, so types from different children never
 * collide. Plain views are wrapped in a ViewListAdapter, and every child's data changes are
 * forwarded to this adapter's own observers.
 */
package cn.dravadex.app.modules.common.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link ListAdapter} object which combines one or more {@link ListAdapter} objects
 * by chaining them together sequentially.
 */
public class MergeAdapter extends BaseAdapter {
	/**
	 * The order of this list defines the row order, and every lookup walks it from the start.
	 */
	private ArrayList<ListAdapter> adapters = new ArrayList<ListAdapter>();

	public void addAdapter(ListAdapter adapter) {
		adapters.add(adapter);
		// Each child gets its own ChangeObserver, so a change in any child refreshes the whole
		// merged list.
		adapter.registerDataSetObserver(new ChangeObserver());
	}

	public void addView(View view) {
		addView(view, false);
	}

	public void addView(View view, boolean enabled) {
		ArrayList<View> list = new ArrayList<View>(1);

		list.add(view);
		addViews(list, enabled);
	}

	public void addViews(List<View> views) {
		addViews(views, false);
	}

	/**
	 * Wrapped views are disabled rows unless enabled is true. In that case
	 * AlwaysEnabledViewAdapter reports every one of its rows as enabled.
	 */
	public void addViews(List<View> views, boolean enabled) {
		if (enabled)
			addAdapter(new AlwaysEnabledViewAdapter(views));
		else
			addAdapter(new ViewListAdapter(views));
	}

	/**
	 * A position past the total count falls through the loop and yields null. The other lookups
	 * behave the same way: getItemId returns -1, isEnabled returns false and getView returns null.
	 */
	public Object getItem(int position) {
		for (ListAdapter adapter : adapters) {
			int size = adapter.getCount();

			if (position < size)
				return adapter.getItem(position);

			position -= size;
		}

		return (null);
	}

	public ListAdapter getAdapterAt(int position) {
		for (ListAdapter adapter : adapters) {
			int size = adapter.getCount();

			if (position < size)
				return adapter;

			position -= size;
		}

		return null;
	}

	public int getCount() {
		int total = 0;

		for (ListAdapter adapter : adapters) {
			total += adapter.getCount();
		}

		return total;
	}

	public int getViewTypeCount() {
		int total = 0;

		for (ListAdapter adapter : adapters) {
			total += adapter.getViewTypeCount();
		}

		// At least one type is reported even with no children, because a ListView needs a positive
		// type count.
		return Math.max(total, 1);
	}

	public int getItemViewType(int position) {
		int typeOffset = 0;
		int result = -1;

		for (ListAdapter adapter : adapters) {
			int size = adapter.getCount();

			if (position < size) {
				// Take a first child with 3 rows and 2 types and a second child with 2 rows and 1
				// type. Position 4 becomes position 1 in the second child with an offset of 2,
				// giving type 2 + 0 = 2.
				result = typeOffset + adapter.getItemViewType(position);
				break;
			}

			position -= size;
			typeOffset += adapter.getViewTypeCount();
		}

		return result;
	}

	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row, and the per-child lookup
		// below answers.
		return (false);
	}

	public boolean isEnabled(int position) {
		for (ListAdapter adapter : adapters) {
			int size = adapter.getCount();

			if (position < size)
				return (adapter.isEnabled(position));

			position -= size;
		}

		return (false);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter adapter : adapters) {
			int size = adapter.getCount();

			if (position < size)
				return (adapter.getView(position, convertView, parent));

			position -= size;
		}

		return (null);
	}

	public long getItemId(int position) {
		for (ListAdapter adapter : adapters) {
			int size = adapter.getCount();

			if (position < size)
				return (adapter.getItemId(position));

			position -= size;
		}

		return (-1);
	}

	private class ChangeObserver extends DataSetObserver {
		public void onChanged() {
			notifyDataSetChanged();
		}

		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	}

	private static class AlwaysEnabledViewAdapter extends ViewListAdapter {
		public AlwaysEnabledViewAdapter(List<View> views) {
			super(views);
		}

		public boolean areAllItemsEnabled() {
			return (true);
		}

		public boolean isEnabled(int position) {
			return (true);
		}
	}
}
