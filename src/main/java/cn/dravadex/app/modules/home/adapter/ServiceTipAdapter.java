/*
 * Shows each string in a list as one row of text, recycling row views through a holder kept in the
 * view tag.
 */
package cn.dravadex.app.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;

import java.util.List;

public class ServiceTipAdapter extends BaseAdapter {

    private Context context;
    private List<String> serviceTips;

    public ServiceTipAdapter(Context context, List<String> serviceTips) {
        this.context = context;
        this.serviceTips = serviceTips;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return serviceTips.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceTips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ServiceTipHolder holder;
        // The layout is inflated and its TextView looked up only for a new row; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            holder = new ServiceTipHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.new_activity_mart_product_detail_servicetip_item, null);
            holder.nameView = ((TextView) convertView
                    .findViewById(R.id.tv_name));
            convertView.setTag(holder);
        } else {
            holder = (ServiceTipHolder) convertView.getTag();
        }
        holder.nameView.setText(serviceTips.get(i));
        return convertView;
    }

    private static class ServiceTipHolder {

        TextView nameView;
    }
}
