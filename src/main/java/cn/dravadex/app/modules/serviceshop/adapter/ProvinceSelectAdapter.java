/*
 * Feeds a list of ProvinceEntity rows into an Android list view with a single index-based
 * highlight, set through setSelectedPosition and applied while each row is bound. Its holder
 * caches only the text and check-mark views, so the layout's vertical line is left as inflated.
 */
package cn.dravadex.app.modules.serviceshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.home.model.ProvinceEntity;

import java.util.List;

/**
 * 门店省份筛选adapter
 */
public class ProvinceSelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 matches no row, so nothing is highlighted until the caller picks a province.
     */
    private int selectedPosition = -1; // 选中的位置
    private List<ProvinceEntity> provinces;

    public ProvinceSelectAdapter(Context context, List<ProvinceEntity> provinces) {
        this.provinces = provinces;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem likewise returns null then.
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces == null ? null : provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (provinces != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.a_activity_service_shop_select_item, null);
                holder.itemText = (TextView) convertView.findViewById(R.id.tvItem);
                holder.checkStateView = convertView.findViewById(R.id.v_cheState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Check mark and background are set in both branches so a recycled row never keeps the
            // highlight of another position.
            if (position == selectedPosition) {
                holder.checkStateView.setVisibility(View.VISIBLE);
                holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.content_bg));
            } else {
                holder.checkStateView.setVisibility(View.GONE);
                holder.itemText.setBackgroundColor(context.getResources().getColor(R.color.content_white));
            }
            ProvinceEntity entity = provinces.get(position);
            if (entity != null) {
                holder.itemText.setText(entity.getProvinceName());
            }
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        // Takes effect on the next bind only; the caller must get the list to redraw before the
        // change shows.
        selectedPosition = position;
    }

    private static class ViewHolder {
        TextView itemText;
        View checkStateView;

    }
}
