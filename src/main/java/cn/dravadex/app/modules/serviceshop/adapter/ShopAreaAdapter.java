/*
 * Lists the areas of a city in an Android list view, coloring the selected ones and hiding the
 * divider under the last row. When hosted by New_ServiceShopActivity it also reads the session's
 * location city on every bind to flag the area the user is in. Selection state comes from each
 * AreaEntity, so the caller updates the entities and then redraws the list.
 */
package cn.dravadex.app.modules.serviceshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity;
import cn.dravadex.app.modules.serviceshop.model.AreaEntity;

import java.util.List;

/**
 * 门店区域列表adapter
 */
public class ShopAreaAdapter extends BaseAdapter {
    private List<AreaEntity> areas;
    private Context context;

    public ShopAreaAdapter(Context context, List<AreaEntity> areas) {
        this.areas = areas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Zero whenever StringUtils.isEmptyList reports the list empty, otherwise the list size;
        // getItem follows the same check and returns null then.
        return StringUtils.isEmptyList(areas) ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return StringUtils.isEmptyList(areas) ? null : areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.a_activity_service_areaselect_item, null);
            holder.locationIcon = (ImageView) convertView.findViewById(R.id.iv_location);
            holder.areaView = (TextView) convertView.findViewById(R.id.tv_area);
            holder.lineView = convertView.findViewById(R.id.line_h);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AreaEntity area = areas.get(position);
        holder.areaView.setText(area.getAreaName());
        // Selected areas use content_checked text and the rest content_color, set on every bind so
        // recycled rows always show the right color.
        holder.areaView.setTextColor(area.isSelected() ? context.getResources().getColor(R.color.content_checked)
                : context.getResources().getColor(R.color.content_color));
        // The divider is hidden only on the final row; with five areas, row 4 has no line and rows
        // 0 to 3 show it.
        if (position == areas.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // Outside New_ServiceShopActivity the location icon's visibility is not touched and stays
        // as the layout defines it.
        if (context instanceof New_ServiceShopActivity) {
            // The icon marks the area whose id equals the area id of the session's location city.
            if (area.getAreaId() == AppSession.getInstance().getLocationCity(context).getAreaId()) {
                holder.locationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.locationIcon.setVisibility(View.GONE);
            }
        }
        // Binding a selected row writes its name into the activity's nearbyView. This repeats
        // every time the row is rebound, e.g. on scroll.
        if (area.isSelected() && context instanceof New_ServiceShopActivity) {
            ((New_ServiceShopActivity) context).nearbyView.setText(area.getAreaName());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView areaView;
        ImageView locationIcon;
        View lineView;
    }
}
