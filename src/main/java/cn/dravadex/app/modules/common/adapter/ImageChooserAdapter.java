/*
 * Binds image paths to rows that each show a thumbnail and a check box. The adapter keeps a
 * reference to the selected list, so the ticks follow that list's current contents on every
 * redraw. The adapter never edits that list itself: a tap only asks the listener and then redraws.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ImageLoader3;

import java.util.ArrayList;

/**
 * The gallery's pictures, each checked while its path is among the selected ones; a tap asks the
 * listener to pick or unpick it.
 */
public class ImageChooserAdapter extends BaseAdapter {

	public interface OnImageSelectListener {
		/** checked: pick (true) or unpick the picture at path. */
		void onImageSelect(String path, boolean checked);
	}

	private final Context context;
	private final ArrayList<String> images;
	private final ArrayList<String> selected;
	/**
	 * Null until setOnImageSelectListener is called; with no listener, a tap only redraws.
	 */
	private OnImageSelectListener listener;

	public ImageChooserAdapter(Context context, ArrayList<String> images, ArrayList<String> selected) {
		this.context = context;
		this.images = images;
		this.selected = selected;
	}

	public void setOnImageSelectListener(OnImageSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_chooser, parent, false);
		// The path and its tick are read from the data on every bind, so a recycled row never
		// keeps a stale tick.
		final String path = images.get(position);
		((CheckBox) convertView.findViewById(R.id.cbImage)).setChecked(selected.contains(path));
		ImageLoader3.getInstance(context).display((ImageView) convertView.findViewById(R.id.ivImage), path,
				R.drawable.def_bg, 100, 100, context);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the opposite of the current state: a selected path sends false
				// (unpick), any other path sends true.
				if (listener != null)
					listener.onImageSelect(path, !selected.contains(path));
				// Redraws so that any change the listener made to the selected list shows up as
				// ticks.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
