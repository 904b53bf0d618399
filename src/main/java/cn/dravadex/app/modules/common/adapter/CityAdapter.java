/*
 * Shows city entities as single text rows, optionally prefixed by the city's letter. It inflates
 * the caller-supplied layout and reuses rows through a holder in the view's tag. The layout must
 * contain a TextView with id tvItem.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private List<CityEntity> cities = null;
    private int layoutResId = 0;
    private LayoutInflater inflater;
    /**
     * When true, rows read the letter and the city name joined by one space.
     */
    private boolean showAlphabet = false;

    private static class CityViewHolder {
        TextView nameView;
    }

    public CityAdapter(Context context, List<CityEntity> list, int itemResource, boolean show) {
        this.cities = list;
        this.layoutResId = itemResource;
        this.inflater = LayoutInflater.from(context);
        this.showAlphabet = show;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView index the list without a null
        // check.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new CityViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        CityEntity model = cities.get(position);
        if (showAlphabet) {
            // Example: a letter of "H" and a name of "Hangzhou" give "H Hangzhou". The text is
            // rebuilt on every bind, so recycled rows never keep a previous city's name.
            holder.nameView.setText(model.getAlphtbet() + " " + model.getCityName());
        } else {
            holder.nameView.setText(model.getCityName());
        }
        return convertView;
    }
}
