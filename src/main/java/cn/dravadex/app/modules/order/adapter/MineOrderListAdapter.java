/*
 * Binds each order in a list to a recycled row view for the order list screen. A row shows the
 * order number and status, up to three item pictures or one item's name, price and count, the
 * first purchased service's shop, time and projects, the amount, and a set of action buttons
 * chosen by the order's action ids. getView caches view lookups in a ViewHolder kept as the row's
 * tag, then resets and refills every part on each call, because a recycled row still shows the
 * previous order. Clicks go back to the owning fragment for the cancel, delete and rebuy dialogs,
 * or through UIHelper to the payment, comment, logistics, praise and detail screens.
 */
package cn.dravadex.app.modules.order.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.order.activity.A_MineOrderListActivity;
import cn.dravadex.app.modules.order.fragment.MineOrderListFragment;
import cn.dravadex.app.modules.order.model.MineOrderItemNewEntity;
import cn.dravadex.app.modules.order.model.MineOrderItemServiceEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.widget.IconTextView;

import java.util.List;

public class MineOrderListAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    private List<MineOrderItemNewEntity> orders;

    /**
     * Layout resource inflated for every row; it must contain every view id looked up in getView,
     * since each lookup result is used without a null check.
     */
    private Integer layoutId;

    /**
     * Loads item pictures by URL into the row's ImageViews; it is built once with the def_bg
     * drawable decoded in the constructor and shared by all rows.
     */
    private BitmapManager bitmapManager;

    /**
     * Receives the cancel, delete and rebuy requests, and is passed on to the payment, comment and
     * detail screens.
     */
    private MineOrderListFragment fragment;

    private A_MineOrderListActivity activity;

    public MineOrderListAdapter(Context context,MineOrderListFragment fragment, List<MineOrderItemNewEntity> orders,
                                Integer layoutId) {
        this.context = context;
        // The context is cast to A_MineOrderListActivity here, so the adapter may only be created
        // with that activity as context; any other context throws ClassCastException at
        // construction.
        this.activity = (A_MineOrderListActivity) this.context;
        this.fragment = fragment;
        this.orders = orders;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(this.context);
        bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(this.context.getResources(), R.drawable.def_bg));
    }

    @Override
    public int getCount() {
        // The list reference passed to the constructor is read directly, so after the caller
        // changes it, notifyDataSetChanged must be called for the list to redraw.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when orders are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent ignores the parent's layout params. The lookups below
            // run only once per new row, and the holder is stored as the tag so reused rows skip
            // findViewById.
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            // 编号
            holder.orderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
            // 状态
            holder.orderStyle = (TextView) convertView.findViewById(R.id.tv_order_style);
            // 商品 item
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
            //商品图片
            holder.itemPic = (ImageView) convertView.findViewById(R.id.ivItemPic);
            //商品图片
            holder.itemPicSecond = (ImageView) convertView.findViewById(R.id.ivItemPicSecond);
            //商品图片
            holder.itemPicThird = (ImageView) convertView.findViewById(R.id.ivItemPicThird);
            //商品图片后面的省略号图标
            holder.otherIcon = (ImageView) convertView.findViewById(R.id.icon_other);
            //商品名称
            holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            //商品价格
            holder.itemPrice = (TextView) convertView.findViewById(R.id.itemPrice);
            //商品数量
            holder.itemCount = (TextView) convertView.findViewById(R.id.tvItemNum);
            // 服务 item
            holder.serviceLine = convertView.findViewById(R.id.line_service);
            // serviceLayout and serviceTimeLayout are toggled separately: the outer one per order,
            // the inner one per appointment time.
            holder.serviceLayout = (LinearLayout) convertView.findViewById(R.id.rl_order_service);
            holder.serviceTimeLayout = (LinearLayout) convertView.findViewById(R.id.llServiceTime);
            // 店名
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_order_shop);
            // 服务时间
            holder.orderDate = (TextView) convertView.findViewById(R.id.tv_order_date);
            // 内容
            holder.serviceContent = (TextView) convertView.findViewById(R.id.tvServiceContent);
            // 实付
            holder.orderAmount = (TextView) convertView.findViewById(R.id.tv_order_amount);
            // 实付/定金
            holder.orderAmountTip = (TextView) convertView.findViewById(R.id.tv_order_amount_tip);
            // Button
            holder.cancelButton = (Button) convertView.findViewById(R.id.btnOrderCancel);
            holder.payButton = (Button) convertView.findViewById(R.id.btnOrderPay);
            holder.deleteButton = (IconTextView) convertView.findViewById(R.id.IconOrderDelete);
            holder.commentButton = (Button) convertView.findViewById(R.id.btnOrderComment);
            holder.buyButton = (Button) convertView.findViewById(R.id.btnOrderBuy);
            holder.logisticButton = (Button) convertView.findViewById(R.id.btnOrderLogistic);
            holder.commentedButton = (Button) convertView.findViewById(R.id.btnIsCommented);
            holder.sendCommentButton = (Button) convertView.findViewById(R.id.btnSendArticleComment);
            // Layout
            holder.buttonsLayout = (LinearLayout) convertView.findViewById(R.id.llButtons);
            holder.bottomLineLayout = (LinearLayout) convertView.findViewById(R.id.llBottomLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MineOrderItemNewEntity order = orders.get(position);

        // The label and the code are added as two HTML spans so they get different greys; setText
        // clears the previous order's text before append adds the code.
        holder.orderNumber.setText(Html.fromHtml("<font color='#999999'>订单编号：</font>"));
        holder.orderNumber.append(Html.fromHtml("<font color='#666666'>" + order.getOrderCode() + "</font>"));
        holder.orderStyle.setText(order.getOrderStatusText());

        // Item block: the first picture is loaded in every case. Each switch branch sets the
        // visibility of all six views it touches, since a recycled row may come from an order with
        // a different item count.
        if (order.getItems().size() > 0) {
            //商品
            holder.serviceLine.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.VISIBLE);

            // Example: 1 item shows its picture with name, price and an "X" count such as X2; 2
            // items show two pictures; 3 show three; 5 items show only the first three pictures
            // plus the ellipsis icon, so items past the third are never drawn.
            switch (order.getItems().size()) {
                case 1:
                    holder.itemName.setVisibility(View.VISIBLE);
                    holder.itemName.setText(order.getItems().get(0).getItemName());
                    holder.itemPrice.setVisibility(View.VISIBLE);
                    holder.itemPrice.setText(order.getItems().get(0).getItemPrice());
                    holder.itemCount.setVisibility(View.VISIBLE);
                    holder.itemCount.setText("X" + order.getItems().get(0).getItemCount());


                    holder.itemPicSecond.setVisibility(View.GONE);
                    holder.itemPicThird.setVisibility(View.GONE);
                    holder.otherIcon.setVisibility(View.GONE);

                    bitmapManager.loadBitmap(order.getItems().get(0).getImageSrc(), holder.itemPic);
                    break;
                case 2:
                    holder.itemName.setVisibility(View.GONE);
                    holder.itemPrice.setVisibility(View.GONE);
                    holder.itemCount.setVisibility(View.GONE);
                    holder.itemPicSecond.setVisibility(View.VISIBLE);
                    holder.itemPicThird.setVisibility(View.GONE);
                    holder.otherIcon.setVisibility(View.GONE);

                    bitmapManager.loadBitmap(order.getItems().get(0).getImageSrc(), holder.itemPic);
                    bitmapManager.loadBitmap(order.getItems().get(1).getImageSrc(), holder.itemPicSecond);
                    break;
                case 3:
                    holder.itemName.setVisibility(View.GONE);
                    holder.itemPrice.setVisibility(View.GONE);
                    holder.itemCount.setVisibility(View.GONE);
                    holder.itemPicSecond.setVisibility(View.VISIBLE);
                    holder.itemPicThird.setVisibility(View.VISIBLE);
                    holder.otherIcon.setVisibility(View.GONE);

                    bitmapManager.loadBitmap(order.getItems().get(0).getImageSrc(), holder.itemPic);
                    bitmapManager.loadBitmap(order.getItems().get(1).getImageSrc(), holder.itemPicSecond);
                    bitmapManager.loadBitmap(order.getItems().get(2).getImageSrc(), holder.itemPicThird);
                    break;
                default:
                    holder.itemName.setVisibility(View.GONE);
                    holder.itemPrice.setVisibility(View.GONE);
                    holder.itemCount.setVisibility(View.GONE);
                    holder.itemPicSecond.setVisibility(View.VISIBLE);
                    holder.itemPicThird.setVisibility(View.VISIBLE);
                    holder.otherIcon.setVisibility(View.VISIBLE);

                    bitmapManager.loadBitmap(order.getItems().get(0).getImageSrc(), holder.itemPic);
                    bitmapManager.loadBitmap(order.getItems().get(1).getImageSrc(), holder.itemPicSecond);
                    bitmapManager.loadBitmap(order.getItems().get(2).getImageSrc(), holder.itemPicThird);
                    break;
            }

        } else {
            // With no items the whole item block and the divider are hidden; the service block
            // below may turn the divider back on.
            holder.itemLayout.setVisibility(View.GONE);
            holder.serviceLine.setVisibility(View.GONE);
        }

        // Service block: only the first service info is shown, even when there are several. It
        // runs after the item block, so it decides the final state of serviceLine; an order with
        // items but no services ends with the divider hidden.
        if (order.getServiceInfos() != null && order.getServiceInfos().size() > 0) {
            //已购服务
            holder.serviceLine.setVisibility(View.VISIBLE);
            holder.serviceLayout.setVisibility(View.VISIBLE);

            holder.shopName.setText(order.getServiceInfos().get(0).getServiceSartionName());
            String orderDateString = order.getServiceInfos().get(0).getAppointmentTime();
            // The appointment row is hidden when the time is empty, so a reused row does not keep
            // an old time.
            if (!StringUtils.isEmpty(orderDateString)) {
                holder.orderDate.setText(orderDateString);
                holder.serviceTimeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.serviceTimeLayout.setVisibility(View.GONE);
            }
            /////////////////////////////服务项目
            List<MineOrderItemServiceEntity.ServiceProject> serviceProjectList = order.getServiceInfos().get(0).getServiceProjectList();
            if (serviceProjectList != null && serviceProjectList.size() > 0) {
                String serviceProject = "";
                // Builds a numbered list with one project per line and no trailing newline; for
                // projects A and B the text is "1、A", a newline, then "2、B".
                for (int i = 0; i < serviceProjectList.size(); i++) {
                    serviceProject = serviceProject + (i + 1) + "、" + serviceProjectList.get(i).getServiceProjectName();

                    if (i < serviceProjectList.size() - 1) serviceProject += "\n";
                }
                holder.serviceContent.setText(serviceProject);
            } else {
                // Without projects a fixed placeholder text is set, so the previous row's content
                // is not left behind.
                holder.serviceContent.setText("无服务内容");
            }
        } else {
            holder.serviceLine.setVisibility(View.GONE);
            holder.serviceLayout.setVisibility(View.GONE);

        }

        // 实付／定金
        holder.orderAmountTip.setText(order.getOrderAmountText());
        holder.orderAmount.setText(order.getOrderAmount());

        List<MineOrderItemNewEntity.ActionStatus> actionStatus = order.getActionStatus();

        // All eight buttons are hidden first, since a recycled row may still show another order's
        // buttons; the loop then reveals only those named by this order's action ids.
        holder.cancelButton.setVisibility(View.GONE);
        holder.payButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.commentButton.setVisibility(View.GONE);
        holder.buyButton.setVisibility(View.GONE);
        holder.logisticButton.setVisibility(View.GONE);
        holder.commentedButton.setVisibility(View.GONE);
        holder.sendCommentButton.setVisibility(View.GONE);

        // If the list holds only ids outside 1 to 8, the button area stays visible but has no
        // buttons in it.
        if (actionStatus != null && actionStatus.size() > 0) {
            holder.buttonsLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < actionStatus.size(); i++) {
                // Each id maps to one fixed button: 1 cancel, 2 pay, 3 delete, 4 comment, 5 buy, 6
                // logistics, 7 commented, 8 send comment. A repeated id sets the same button
                // again, so the last text and listener win.
                switch (actionStatus.get(i).getActionId()) {
                    case 1: {
                        holder.cancelButton.setVisibility(View.VISIBLE);
                        holder.cancelButton.setText(actionStatus.get(i).getActionText());
                        // Listeners are set again on every bind and capture the final order, so a
                        // recycled button acts on the order now shown and not on the one it was
                        // first bound to.
                        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each click handler wraps its action between the
                                // NBSEventTraceEngine enter and exit calls.
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                fragment.showCancelDialog(order.getOrderId());
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    }
                    case 2: {
                        holder.payButton.setVisibility(View.VISIBLE);
                        holder.payButton.setText(actionStatus.get(i).getActionText());
                        holder.payButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // Payment takes the id as a string, the order code, the amount
                                // turned into a price by UIHelper.getPrice, and the fragment along
                                // with the activity.
                                UIHelper.showShoppingPayment(((A_MineOrderListActivity)context), order.getOrderId() + "", order.getOrderCode(),
                                        UIHelper.getPrice(order.getOrderAmount()), fragment);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    }
                    case 3: {
                        // Delete is an icon view, so only its visibility and listener are set, not
                        // its text.
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                fragment.showDeleteDialog(order.getOrderId());
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    }
                    case 4: {
                        holder.commentButton.setVisibility(View.VISIBLE);
                        holder.commentButton.setText(actionStatus.get(i).getActionText());
                        holder.commentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                UIHelper.showMineOrderComment(activity, order.getOrderId() + "", fragment);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    }
                    case 5: {
                        holder.buyButton.setVisibility(View.VISIBLE);
                        holder.buyButton.setText(actionStatus.get(i).getActionText());
                        holder.buyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                fragment.showRebuyDialog(order.getOrderId());
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    }
                    case 6: {
                        holder.logisticButton.setVisibility(View.VISIBLE);
                        holder.logisticButton.setText(actionStatus.get(i).getActionText());
                        holder.logisticButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                UIHelper.showOrderLogisticsActivity(context, order.getOrderId());
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    }
                    case 7: {
                        // The commented button only shows the action text and gets no listener.
                        holder.commentedButton.setVisibility(View.VISIBLE);
                        holder.commentedButton.setText(actionStatus.get(i).getActionText());
                        break;
                    }
                    case 8: {
                        holder.sendCommentButton.setVisibility(View.VISIBLE);
                        holder.sendCommentButton.setText(actionStatus.get(i).getActionText());
                        holder.sendCommentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                UIHelper.showSendheartActivity(context, order.getOrderId());
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        } else {
            holder.buttonsLayout.setVisibility(View.GONE);
        }
        // The dashed bottom divider is hidden only on the last row; with 5 orders, position 4
        // hides it and positions 0 to 3 show it.
        holder.bottomLineLayout.setVisibility((position == orders.size() - 1) ? View.GONE : View.VISIBLE);

        // Tapping elsewhere on the row opens this order's detail; like the buttons, this listener
        // is replaced on each bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                UIHelper.showShoppingOrderDetail(context, order.getOrderId(), fragment);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding a recycled row does no
     * view lookups.
     */
    static class ViewHolder {
        // 订单编号
        TextView orderNumber;
        // 完成状态
        TextView orderStyle;
        // 商品
        RelativeLayout itemLayout;
        ImageView itemPic;
        ImageView itemPicSecond;
        ImageView itemPicThird;
        ImageView otherIcon;//商品图片后面的省略号图标
        TextView itemName;//商品名称
        TextView itemPrice;//商品价格
        TextView itemCount;//商品数量

        //已购服务
        View serviceLine;
        LinearLayout serviceLayout;
        LinearLayout serviceTimeLayout;
        //门店名称
        TextView shopName;
        //服务时间
        TextView orderDate;
        //服务内容
        TextView serviceContent;
        // 实付
        TextView orderAmount;
        // 实付/定金
        TextView orderAmountTip;
        // 删除
        IconTextView deleteButton;
        // 取消
        Button cancelButton;
        // 支付
        Button payButton;
        // 评价
        Button commentButton;
        // 购买
        Button buyButton;
        // 物流
        Button logisticButton;
        //已评价
        Button commentedButton;
        //送赞美
        Button sendCommentButton;

        //按钮区域
        LinearLayout buttonsLayout;

        //分割虚线
        LinearLayout bottomLineLayout;

    }
}
