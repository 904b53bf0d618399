/*
 * Lists search results, with each row showing a brand logo fetched through BitmapManager and a
 * name. Rows are inflated from item_search_auto and reused through a CarViewHolder kept in the
 * view's tag.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.BitmapManager;
import cn.dravadex.app.modules.common.model.AutoSearchCarEntity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.List;

public class AutoSearchCarAdapter extends BaseAdapter {

    private List<AutoSearchCarEntity> entities = null;
    private Context context;
    /**
     * Created with the def_car bitmap as its default image for logos.
     */
    private BitmapManager bitmapManager;

    public AutoSearchCarAdapter(Context context, List<AutoSearchCarEntity> list) {
        this.context = context;
        this.entities = list;
        bitmapManager = new BitmapManager(context, NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.def_car));
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView index the list without a null
        // check.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarViewHolder holder = null;
        if (convertView == null) {
            // The inflater is created from the stored context on each new row rather than being
            // kept in a field.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_auto, null);
            holder = new CarViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.ivAutoBrandLogo);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvAutoBrandName);
            convertView.setTag(holder);
        }else {
            holder = (CarViewHolder) convertView.getTag();
        }
        AutoSearchCarEntity entity = entities.get(position);
        // No placeholder is set here before the load, so what a recycled row shows until the logo
        // arrives depends on BitmapManager.
        bitmapManager.loadBitmap(entity.getAutoBrandLogo(), holder.logoView);
        holder.nameView.setText(entity.getName());
        return convertView;
    }

    /**
     * Non-static inner holder; it is created only inside getView.
     */
    class CarViewHolder {
        private ImageView logoView;
        private TextView nameView;
    }
}
