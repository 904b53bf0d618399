/*
 * Binds a list of ItemEntity rows into the given row layout, showing each item's name and its
 * count after " x ". Views are recycled: getView inflates the layout and caches its text views in
 * an ItemHolder only when Android offers no view to reuse.
 */
package cn.dravadex.app.modules.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.home.model.ItemEntity;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
	private Context context;
	private int layoutRes;
	private LayoutInflater inflater;
	private List<ItemEntity> items;
	
	
	public ItemAdapter(Context context,int layoutRes,List<ItemEntity> items){
		this.context = context;
		this.layoutRes = layoutRes;
    	inflater = LayoutInflater.from(this.context);
    	this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A recycled view already carries its ItemHolder in its tag, so findViewById runs once per
		// inflated row rather than on every bind.
		if(null == convertView){
			convertView = inflater.inflate(layoutRes, null);
			holder = new ItemHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
			holder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
			holder.itemCount = (TextView) convertView.findViewById(R.id.tvItemNum);
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		
		ItemEntity entity = items.get(position);
		holder.itemName.setText(entity.getItemName());
		// The count is prefixed with " x ", so a count of 3 reads " x 3".
		holder.itemCount.setText(" x "+entity.getItemCount());
		
		return convertView;
	}
	
	static class ItemHolder{
		RelativeLayout layout;
		TextView itemName;
		TextView itemCount;
	}
}
