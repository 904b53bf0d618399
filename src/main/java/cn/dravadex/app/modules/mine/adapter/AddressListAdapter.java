/*
 * Renders the user's delivery addresses in a list and forwards row actions to the hosting
 * address-list activity. Rows are built with a view holder cached in the view tag, and each call
 * to getView rebinds them fully because recycled rows keep their old state. The check column
 * appears only when the adapter was created with a selected delivery id other than -1. In normal
 * mode the radio icon marks that selected address; in the activity's manage mode it marks the
 * default address. Taps on the check icon or check area return the address to the activity. Edit
 * opens the edit screen, and delete and set-default call the activity with the delivery id.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.entity.AddressEntity;
import cn.dravadex.app.modules.mine.activity.A_MineAddressListActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 地址列表适配器
 *
 */
public class AddressListAdapter extends BaseAdapter {

    private Context context;
    private A_MineAddressListActivity activity;
    private List<AddressEntity> addresses;
    /**
     * -1 means no address is being chosen, which hides the check column on every row.
     */
    private int selectedDeliveryId = -1;
    /**
     * Position of the row that shows the selected address. getView records it, and a later icon
     * click uses it to find that row's icon.
     */
    private int selectedPosition = -1;

    public AddressListAdapter(Context context, List<AddressEntity> addresses, int selectedDeliveryId) {
        this.context = context;
        // The context is cast to the address list activity, so any other Context throws
        // ClassCastException here. The activity supplies the isManageMode flag and the callbacks.
        this.activity = (A_MineAddressListActivity) context;
        this.addresses = addresses;
        this.selectedDeliveryId = selectedDeliveryId;
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView still index the list directly.
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressViewHolder holder;

        if (convertView == null) {
            holder = new AddressViewHolder();
            // Inflated with a null parent, so the layout params on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.a_activity_mine_address_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.defaultIcon = (ImageView) convertView.findViewById(R.id.iv_defaut);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.setDefaultView = (TextView) convertView.findViewById(R.id.tv_set_defaut);
            holder.modifyView = (TextView) convertView.findViewById(R.id.tv_modified);
            holder.deleteView = (TextView) convertView.findViewById(R.id.tv_delect);
            holder.checkContainer = (LinearLayout) convertView.findViewById(R.id.ll_check);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.checkClickArea = (LinearLayout) convertView.findViewById(R.id.llCheck);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        final AddressEntity address = addresses.get(position);
        holder.nameView.setText(address.getConsignee());
        holder.phoneView.setText(address.getMobilePhone());
        // When province, city, area and detail are all empty, a placeholder text is shown.
        // Otherwise the four are joined, province first and detail last: province P, city C, area
        // A and detail D give "PCAD", each part passed through StringUtils.getString.
        holder.addressView.setText(StringUtils.isEmpty(address.getAddress())
                && StringUtils.isEmpty(address.getProvinceName())
                && StringUtils.isEmpty(address.getCityName())
                && StringUtils.isEmpty(address.getAreaName()) ? "地址未填写详细" :
                (StringUtils.getString(address.getProvinceName()) + StringUtils.getString(address.getCityName())
                        + StringUtils.getString(address.getAreaName()) + StringUtils.getString(address.getAddress())));
        if (selectedDeliveryId == -1) {
            holder.checkClickArea.setEnabled(false);
            holder.checkContainer.setVisibility(View.GONE);
        } else {
            holder.checkClickArea.setEnabled(true);
            holder.checkContainer.setVisibility(View.VISIBLE);
        }
        // Selection mode marks the address matching selectedDeliveryId and records its position;
        // manage mode marks the default address instead.
        if (!activity.isManageMode) {
            if (address.getDeliveryId() == selectedDeliveryId) {
                holder.checkIcon.setImageResource(R.drawable.radio_bnt_selecter);
                selectedPosition = position;
            } else {
                holder.checkIcon.setImageResource(R.drawable.radio_bnt_unselecter);
            }
        } else {
            if (address.getIsDefault() == 1)
                holder.checkIcon.setImageResource(R.drawable.radio_bnt_selecter);
            else
                holder.checkIcon.setImageResource(R.drawable.radio_bnt_unselecter);
        }

        // 默认地址
        if (address.getIsDefault() == 1) {
            // Default addresses show the default badge, hide the set-default button and use a
            // tinted background. Both branches set the background because a recycled row keeps the
            // previous one.
            holder.defaultIcon.setVisibility(View.VISIBLE);
            holder.setDefaultView.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.parseColor("#FFFEEF"));
        } else {
            holder.defaultIcon.setVisibility(View.GONE);
            holder.setDefaultView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.color.white);
        }

        // The icon's view id is set to the row position so that the click handler can later look
        // up the previously selected icon with activity.findViewById(selectedPosition).
        holder.checkIcon.setId(position);
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ImageView selectedCheckIcon = (ImageView) v;
                // A clicked icon always shows as selected. When it is not the selected address and
                // a selection exists, the icon found at selectedPosition is reset to unselected
                // before the address is returned.
                if (address.getDeliveryId() == selectedDeliveryId) {
                    selectedCheckIcon.setImageResource(R.drawable.radio_bnt_selecter);
                } else {
                    selectedCheckIcon.setImageResource(R.drawable.radio_bnt_selecter);
                    if (selectedDeliveryId != -1) {
                        View lastSelectedView = activity.findViewById(selectedPosition);
                        if (lastSelectedView != null) {
                            ((ImageView) lastSelectedView).setImageResource(R.drawable.radio_bnt_unselecter);
                        }
                    }
                }
                ((A_MineAddressListActivity) context).returnAddress(address);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Tapping the larger check area returns the address without changing any icon.
        holder.checkClickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ((A_MineAddressListActivity) context).returnAddress(address);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.modifyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // type 1 and the address, under the key ShoppingUserAddressEntity, are handed to
                // the edit screen through IntentUtils.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("ShoppingUserAddressEntity", address);
                IntentUtils.toAddressEdit(activity, bundle);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Only the delivery id is passed; the activity handles the deletion and refreshes
                // the list.
                activity.deleteAddress(address.getDeliveryId());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.setDefaultView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                activity.setDefaultAddress(address.getDeliveryId());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag so that findViewById runs only when a
     * row is first inflated.
     */
    static class AddressViewHolder {
        TextView nameView;
        TextView phoneView;
        ImageView defaultIcon;
        TextView addressView;
        TextView setDefaultView;
        TextView modifyView;
        TextView deleteView;
        LinearLayout checkContainer;
        ImageView checkIcon;
        LinearLayout checkClickArea;
    }
}
