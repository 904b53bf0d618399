/*
 * Shows one folder's picture paths in a grid and keeps the shared picked list in selected. The
 * wall seeds that list with setSelectedList and reads it back with getSelectedList. Each tap
 * toggles its path in the list, refuses a new pick once maxNum are held, and passes the new count
 * to PhotoWallActivity.updateSureButton, so the context must be that activity.
 */
package cn.dravadex.app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dravadex.app.R;
import cn.dravadex.app.imagepicker.ui.PhotoWallActivity;
import cn.dravadex.app.imagepicker.utils.SDCardImageLoader;

import java.util.ArrayList;

/**
 * The pictures of a folder, each with a check box; a tap picks or unpicks it, up to maxNum picked
 * in all (the picked paths of other folders count too). The wall's sure button shows the count.
 */
public class PhotoWallAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> paths;
	private final int maxNum;
	private final ArrayList<String> selected = new ArrayList<String>();
	private final SDCardImageLoader loader;

	public PhotoWallAdapter(Context context, ArrayList<String> paths, int maxNum) {
		this.context = context;
		// A null path list gives an empty grid instead of failing in getCount.
		this.paths = paths == null ? new ArrayList<String>() : paths;
		this.maxNum = maxNum;
		loader = new SDCardImageLoader(context, 0, 0);
	}

	/**
	 * Copies the given paths into the adapter's own list; the argument must not be null, because
	 * addAll would throw.
	 */
	public void setSelectedList(ArrayList<String> list) {
		selected.clear();
		selected.addAll(list);
	}

	public ArrayList<String> getSelectedList() {
		// Returns the live list, not a copy, so changes made by the caller affect what the grid
		// shows as picked.
		return selected;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_wall, parent, false);
		final String path = paths.get(position);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.cbPhoto);
		// Recycled rows are re-checked from selected, so no checkmark carries over from another
		// picture.
		check.setChecked(selected.contains(path));
		loader.loadImage(4, path, (ImageView) convertView.findViewById(R.id.ivPhoto));
		// The listener is replaced on each bind and captures this row's path and check box.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxNum) {
					Toast.makeText(context, "最多只能选择" + maxNum + "张照片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				check.setChecked(selected.contains(path));
				((PhotoWallActivity) context).updateSureButton(String.valueOf(selected.size()));
			}
		});
		return convertView;
	}
}
