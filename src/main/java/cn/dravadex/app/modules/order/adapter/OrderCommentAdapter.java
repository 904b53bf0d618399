/*
 * Binds the order comment rows by inflating the layout that layoutIds holds at the row's type
 * index, so layoutIds needs one entry for each type in use, 0 to 3. Item rows (type 1) and shop
 * rows (type 2) also fill a price or address, a picture loaded through the BitmapManager, and a
 * comment button. An item button hands a Bundle to the activity's openOrderDetail, while a shop
 * button starts the station comment screen for a result.
 */
package cn.dravadex.app.modules.order.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.modules.order.activity.A_MineOrderCommentActivity;
import cn.dravadex.app.modules.order.activity.A_MineOrderCommentStationActivity;
import cn.dravadex.app.modules.order.model.CommentItem;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

/**
 * The order comment page's rows, one layout per CommentItem type (title, item, shop, tips). An
 * item opens its comment form, the shop its comment page (answering under request 3).
 */
public class OrderCommentAdapter extends BaseAdapter {
	private final A_MineOrderCommentActivity activity;
	private final List<Integer> layoutIds;
	private final List<CommentItem> items;
	private final BitmapManager bitmapManager;

	public OrderCommentAdapter(A_MineOrderCommentActivity activity, List<Integer> layoutIds, List<CommentItem> items) {
		this.activity = activity;
		this.layoutIds = layoutIds;
		this.items = items;
		// One BitmapManager serves the whole adapter, with the decoded default background as the
		// placeholder while row pictures load.
		bitmapManager = new BitmapManager(activity, NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.def_bg));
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
		return position;
	}

	/**
	 * The list view keeps a recycle pool per type, so this count must be at least the largest type
	 * value plus one; with types 0 to 3 that means four layouts.
	 */
	@Override
	public int getViewTypeCount() {
		return layoutIds.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentItem item = items.get(position);
		// Views are recycled per view type, so a reused convertView already has this type's
		// layout. tvName is set for every type: shop rows show the display name, and other rows
		// show name, which for the tips row is the tips text.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(layoutIds.get(item.getType()), parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.getType() == 2 ? item.getDisplayName() : item.getName());
		if (item.getType() == 1) {
			((TextView) convertView.findViewById(R.id.tvItemPrice)).setText(item.getItemPrice());
			bitmapManager.loadBitmap(item.getImageSrc(), (ImageView) convertView.findViewById(R.id.ivItemSrc));
			TextView button = (TextView) convertView.findViewById(R.id.btnComment);
			button.setText(item.getBtnText());
			// Status 3 marks the item as already commented, so its button stays visible but is
			// disabled.
			button.setEnabled(item.getStatus() != 3);
			// The listener is replaced on every bind so that it captures this position's item, not
			// the item a recycled view showed last.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("orderDetailId", item.getOrderDetailId());
					bundle.putInt("itemId", item.getItemId());
					bundle.putString("itemName", item.getName());
					bundle.putString("itemPrice", item.getItemPrice());
					bundle.putString("imageSrc", item.getImageSrc());
					activity.openOrderDetail(bundle);
				}
			});
		} else if (item.getType() == 2) {
			((TextView) convertView.findViewById(R.id.tvItemPrice)).setText(item.getAddress());
			bitmapManager.loadBitmap(item.getShopImagePath(), (ImageView) convertView.findViewById(R.id.ivItemSrc));
			TextView button = (TextView) convertView.findViewById(R.id.btnComment);
			button.setText(item.getBtnText());
			// Status 0 hides the shop button, and any other status shows it.
			button.setVisibility(item.getStatus() == 0 ? View.GONE : View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, A_MineOrderCommentStationActivity.class);
					intent.putExtra("ServiceShopId", item.getServiceShopId());
					intent.putExtra("ServiceOrderId", item.getServiceOrderId());
					intent.putExtra("MainOrderId", item.getMainOrderId());
					intent.putExtra("DisplayName", item.getDisplayName());
					intent.putExtra("Address", item.getAddress());
					intent.putExtra("ShopImagePath", item.getShopImagePath());
					// Request code 3 is the value the activity receives back with this screen's
					// result in onActivityResult.
					activity.startActivityForResult(intent, 3);
				}
			});
		}
		return convertView;
	}
}
