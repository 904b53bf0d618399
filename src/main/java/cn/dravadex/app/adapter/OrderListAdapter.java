/*
 * Binds each shop order to a row showing its code, status, first goods line and amount text, plus
 * only the action buttons named in the order's ActionStatus list. Each action id maps by position
 * into BUTTONS. onAction turns a tap into a payment, comment, logistics or praise screen, or asks
 * the list activity to confirm a cancel, delete or rebuy by row position. A tap elsewhere on the
 * row opens the order detail.
 */
package cn.dravadex.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.home.model.ItemEntity;
import cn.dravadex.app.modules.order.activity.A_MineOrderListActivity;
import cn.dravadex.app.modules.order.model.MineOrderItemNewEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

/**
 * The order list's rows: code, state, first goods line, amount and the buttons of the order's
 * actions (1 cancel, 2 pay, 3 delete, 4 comment, 5 rebuy, 6 logistics, 7 commented, 8 praise);
 * cancel, delete and rebuy ask the list's confirm dialog, a tap on the row opens the detail.
 */
public class OrderListAdapter extends BaseAdapter {
	private final A_MineOrderListActivity activity;
	private final List<MineOrderItemNewEntity> orders;
	private final int layoutId;
	private final BitmapManager bitmapManager;
	/**
	 * Button ids in action-id order: action n uses BUTTONS[n - 1], so ids 1 to 8 are valid and
	 * action 7 maps to btnIsCommented.
	 */
	private static final int[] BUTTONS = {R.id.btnOrderCancel, R.id.btnOrderPay, R.id.IconOrderDelete, R.id.btnOrderComment,
			R.id.btnOrderBuy, R.id.btnOrderLogistic, R.id.btnIsCommented, R.id.btnSendArticleComment};

	public OrderListAdapter(A_MineOrderListActivity activity, List<MineOrderItemNewEntity> orders, int layoutId) {
		this.activity = activity;
		this.orders = orders;
		this.layoutId = layoutId;
		// The def_bg drawable is decoded once here and given to the BitmapManager that loads every
		// row's goods image.
		bitmapManager = new BitmapManager(activity, NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.def_bg));
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(layoutId, null);
		}
		final MineOrderItemNewEntity order = orders.get(position);
		((TextView) convertView.findViewById(R.id.tv_order_number)).setText("订单编号：" + order.getOrderCode());
		((TextView) convertView.findViewById(R.id.tv_order_style)).setText(order.getOrderStatusText());
		// Only the first goods line is shown; an order whose items are null or empty hides the
		// whole goods block.
		boolean hasItems = order.getItems() != null && order.getItems().size() > 0;
		convertView.findViewById(R.id.rlItem).setVisibility(hasItems ? View.VISIBLE : View.GONE);
		if (hasItems) {
			ItemEntity item = order.getItems().get(0);
			((TextView) convertView.findViewById(R.id.itemName)).setText(item.getItemName());
			((TextView) convertView.findViewById(R.id.itemPrice)).setText(item.getItemPrice());
			((TextView) convertView.findViewById(R.id.tvItemNum)).setText("X" + item.getItemCount());
			bitmapManager.loadBitmap(item.getImageSrc(), (ImageView) convertView.findViewById(R.id.ivItemPic));
		}
		// The service block is hidden on every row of this list.
		convertView.findViewById(R.id.rl_order_service).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.tv_order_amount_tip)).setText(order.getOrderAmountText());
		((TextView) convertView.findViewById(R.id.tv_order_amount)).setText(order.getOrderAmount());

		// All buttons are hidden first because a recycled row still shows the previous order's
		// buttons; only the current order's actions are turned back on.
		for (int id : BUTTONS) {
			convertView.findViewById(id).setVisibility(View.GONE);
		}
		List<MineOrderItemNewEntity.ActionStatus> actions = order.getActionStatus();
		// With actions [2, 6], the bar shows only the pay and logistics buttons; a null or empty
		// list hides the bar.
		convertView.findViewById(R.id.llButtons).setVisibility(actions != null && actions.size() > 0 ? View.VISIBLE : View.GONE);
		if (actions != null) {
			for (final MineOrderItemNewEntity.ActionStatus action : actions) {
				// Ids outside 1..BUTTONS.length are skipped rather than indexing past the array.
				if (action.getActionId() < 1 || action.getActionId() > BUTTONS.length) {
					continue;
				}
				TextView button = (TextView) convertView.findViewById(BUTTONS[action.getActionId() - 1]);
				button.setVisibility(View.VISIBLE);
				// Only a real Button takes the action's text; plain text views in the set keep
				// their layout text.
				if (button instanceof Button) {
					button.setText(action.getActionText());
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAction(action.getActionId(), position, order);
					}
				});
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showShoppingOrderDetailNoRequestCode(activity, order.getOrderId());
			}
		});
		return convertView;
	}

	/**
	 * Action 7 and any other id not listed fall to default and do nothing on tap.
	 */
	private void onAction(int actionId, int position, MineOrderItemNewEntity order) {
		switch (actionId) {
		case 1:
			activity.showCancelConfirm(position);
			break;
		case 2:
			// The order id goes as a string, and the amount text goes through UIHelper.getPrice
			// before payment starts.
			UIHelper.showShoppingPayment(activity, order.getOrderId() + "", order.getOrderCode(), UIHelper.getPrice(order.getOrderAmount()));
			break;
		case 3:
			activity.showDeleteConfirm(position);
			break;
		case 4:
			IntentUtils.toOrderComment(activity, String.valueOf(order.getOrderId()));
			break;
		case 5:
			activity.showRebuyConfirm(position);
			break;
		case 6:
			UIHelper.showOrderLogisticsActivity(activity, order.getOrderId());
			break;
		case 8:
			UIHelper.showSendheartActivity(activity, order.getOrderId());
			break;
		default:
			break;
		}
	}
}
