/*
 * Feeds a list of CityEntity rows into an Android list view, highlighting at most one row chosen
 * by index. The caller stores the index with setSelectedPosition and then has the list redraw;
 * getView compares each position against it while binding. It uses the same select-item layout as
 * the area and province lists.
 */
package cn.dravadex.app.modules.serviceshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import java.util.List;

/**
 * 门店城市筛选adapter
 */
public class CitySelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until an index
     * is set.
     */
    private int selectedPosition = -1; // 选中的位置
    private List<CityEntity> cities;

    public CitySelectAdapter(Context context, List<CityEntity> cities) {
        this.cities = cities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (cities != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Views are looked up once per inflated row and cached in the holder kept as the
                // row's tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.a_activity_service_shop_select_item, null);
                holder.itemText = (TextView) convertView.findViewById(R.id.tvItem);
                holder.verticalLine = convertView.findViewById(R.id.line_v);
                holder.checkStateView = convertView.findViewById(R.id.v_cheState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Highlight state is written in both branches so recycled rows drop an earlier
            // highlight; e.g. with selectedPosition 2, row 2 gets the content_bg background and
            // the check mark and every other row turns white.
            if (position == selectedPosition) {
                holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.content_bg));
                holder.verticalLine.setVisibility(View.GONE);
                holder.checkStateView.setVisibility(View.VISIBLE);
            } else {
                holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.content_white));
                holder.verticalLine.setVisibility(View.GONE);
                holder.checkStateView.setVisibility(View.GONE);
            }
            CityEntity entity = cities.get(position);
            if (entity != null) {
                holder.itemText.setText(entity.getCityName());
            }
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        // Only stores the index; rows already on screen keep their look until the list is redrawn,
        // e.g. by notifyDataSetChanged.
        selectedPosition = position;
    }

    private static class ViewHolder {
        TextView itemText;
        View verticalLine;
        View checkStateView;

    }
}
