/*
 * Feeds an order detail list made of three kinds of rows, chosen by each entry's type: a top row
 * with the car model name, middle rows for items, and a bottom row with the total price. The three
 * view types give ListView separate recycle pools, so getView can cast a reused view's tag to the
 * holder of the same type. Tapping a middle row opens the item detail screen through a
 * custom-scheme link.
 */
package cn.dravadex.app.modules.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.order.model.OrderDetailEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailEntity> orderDetails;

    private BitmapManager bitmapManager;

    public OrderDetailAdapter(Context context, List<OrderDetailEntity> orderDetails) {
        this.context = context;
        this.orderDetails = orderDetails;
        // Shared picture loader, given the def_bg drawable decoded once; only product rows use it.
        bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_bg));
    }

    class TopViewHolder {
        //车型名称
        TextView modelName;
    }

    class ItemViewHolder {
        //中间白色过渡线
        View bottomWhiteLine;
        //商品 item
        RelativeLayout itemLayout;
        //商品图片
        ImageView itemImage;
        //商品名称
        TextView itemName;
        //商品价格
        TextView itemPrice;
        //商品数量
        TextView itemCount;
    }

    class BottomViewHolder {
        //总价格
        TextView totalPrice;
    }


    @Override
    public int getItemViewType(int position) {
        // ListView needs a view type from 0 to getViewTypeCount() - 1, so each entry's getType()
        // must be 1, 2 or 3 to map into 0 to 2.
        return orderDetails.get(position).getType() - 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of row kinds that getItemViewType can return; ListView reads it
        // when the adapter is set.
        return 3;
    }

    @Override
    public int getCount() {
        return StringUtils.isEmptyList(orderDetails) ? 0 : orderDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return orderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopViewHolder topViewHolder = null;
        ItemViewHolder itemViewHolder = null;
        BottomViewHolder bottomViewHolder = null;

        // The type is read before inflation because it decides both the layout to inflate and
        // which holder the recycled view's tag holds.
        int type = orderDetails.get(position).getType();
        if (convertView == null) {
            switch (type) {
                case OrderDetailEntity.TYPE_TOP:
                    topViewHolder = new TopViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_detail_adapter_top, null);
                    topViewHolder.modelName = (TextView) convertView.findViewById(R.id.tvModelName);
                    convertView.setTag(topViewHolder);
                    break;
                case OrderDetailEntity.TYPE_MIDDLE:
                    itemViewHolder = new ItemViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_detail_adapter_middle, null);
                    itemViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
                    itemViewHolder.itemImage = (ImageView) convertView.findViewById(R.id.ivItemPic);
                    itemViewHolder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                    itemViewHolder.itemPrice = (TextView) convertView.findViewById(R.id.itemPrice);
                    itemViewHolder.itemCount = (TextView) convertView.findViewById(R.id.tvItemNum);
                    itemViewHolder.bottomWhiteLine = (View) convertView.findViewById(R.id.view_bottom_whiteline);
                    convertView.setTag(itemViewHolder);
                    break;
                case OrderDetailEntity.TYPE_BOTTOM:
                    bottomViewHolder = new BottomViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_detail_adapter_bottom, null);
                    bottomViewHolder.totalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
                    convertView.setTag(bottomViewHolder);
                    break;
            }
        } else {
            // A recycled view comes from the pool of the same view type, so the tag cast matches
            // the holder created for that layout.
            switch (type) {
                case OrderDetailEntity.TYPE_TOP:
                    topViewHolder = (TopViewHolder) convertView.getTag();
                    break;
                case OrderDetailEntity.TYPE_MIDDLE:
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                    break;
                case OrderDetailEntity.TYPE_BOTTOM:
                    bottomViewHolder = (BottomViewHolder) convertView.getTag();
                    break;
            }
        }

        final OrderDetailEntity detail = orderDetails.get(position);

        switch (type) {
            case OrderDetailEntity.TYPE_TOP:
                //车型
                topViewHolder.modelName.setText(detail.getAutoFullName());

                break;
            // Middle rows: the white divider under the item follows the entry's flag, and the
            // click listener is replaced on each bind so it opens the item shown now.
            case OrderDetailEntity.TYPE_MIDDLE:
                //中间过渡线
                itemViewHolder.bottomWhiteLine.setVisibility(detail.isHasBottomWhiteLine()? View.VISIBLE:View.GONE);
                //包含商品
                itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The link is built from the item id, mall source id and mall source type
                        // and passed to BaseActivity.startActivity, so the context must be a
                        // BaseActivity or the cast fails.
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        ((BaseActivity) context).startActivity("dravadex://ItemDetail?itemId=" + detail.getId() + "&mallSourceId=" + detail.getMallSourceId() + "&mallSourceType=" + detail.getMallSourceType());
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // Only product entries show a picture; for the others the image view is hidden, so
                // a recycled row does not keep an old picture.
                if (detail.isProduct()) {
                    itemViewHolder.itemImage.setVisibility(View.VISIBLE);
                    bitmapManager.loadBitmap(detail.getImageSrc(), itemViewHolder.itemImage);
                } else {
                    itemViewHolder.itemImage.setVisibility(View.GONE);
                }

                itemViewHolder.itemName.setText(detail.getName());
                itemViewHolder.itemPrice.setText(detail.getPrice());
                // The count is shown as "X " plus the number, for example "X 2".
                itemViewHolder.itemCount.setText("X " + String.valueOf(detail.getCount()));
                break;
            case OrderDetailEntity.TYPE_BOTTOM:
                // The price view is checked for null first; when the bottom layout lacks it, the
                // row shows no total.
                if (bottomViewHolder.totalPrice != null)
                    bottomViewHolder.totalPrice.setText(detail.getTotalPrice());
                break;
        }

        return convertView;
    }



}
