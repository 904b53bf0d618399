/*
 * Feeds a list of AreaEntity rows into an Android list view, showing each area name on the shared
 * select-item layout and marking the rows whose entity reports itself selected. Selection lives in
 * the entities, so the caller changes isSelected() on the data and then asks the list to redraw;
 * the adapter itself keeps no selection state.
 */
package cn.dravadex.app.modules.serviceshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.serviceshop.model.AreaEntity;

import java.util.List;

/**
 * 区域筛选adapter
 */
public class AreaSelectAdapter extends BaseAdapter {
    private List<AreaEntity> areas;
    private Context context;

    public AreaSelectAdapter(Context context, List<AreaEntity> areas) {
        this.areas = areas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view draws no rows instead of failing.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas == null ? null : areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (areas != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Child lookups run only when a new row is inflated; recycled rows reuse the
                // holder stored in the row's tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.a_activity_service_shop_select_item, null);
                holder.itemText = (TextView) convertView.findViewById(R.id.tvItem);
                holder.verticalLine = convertView.findViewById(R.id.line_v);
                holder.checkStateView = convertView.findViewById(R.id.v_cheState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AreaEntity entity = areas.get(position);
            if (entity != null) {
                holder.itemText.setText(entity.getAreaName());
                // Both branches set background, line and check mark, so a recycled row never keeps
                // the look of the area it showed before; the vertical line is hidden either way.
                if (entity.isSelected()) {
                    holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.content_bgcolor));
                    holder.verticalLine.setVisibility(View.GONE);
                    holder.checkStateView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.content_white));
                    holder.verticalLine.setVisibility(View.GONE);
                    holder.checkStateView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView itemText;
        View verticalLine;
        View checkStateView;

    }
}
