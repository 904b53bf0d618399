/*
 * Shows sub-model entities as single text rows, inflating the caller-supplied layout. Rows are
 * reused through a holder kept in the view's tag. The layout must contain a TextView with id
 * tvItem.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.common.model.AutoModelSubEntity;

import java.util.List;

public class AutoModelSubAdapter extends BaseAdapter {
    private int layoutResId = 0;
    private List<AutoModelSubEntity> entities = null;
    private LayoutInflater inflater;
    private Context context;

    private static class AutoModelSubViewHolder {
        TextView nameView;
    }

    public AutoModelSubAdapter(Context context, int itemResource, List<AutoModelSubEntity> autoModelSubLst) {
        this.context=context;
        this.layoutResId = itemResource;
        this.entities = autoModelSubLst;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView, which index the list directly,
        // are not reached for it.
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
    /**
     * A recycled row carries its holder in the tag, and the name is rewritten on every bind so no
     * stale text remains.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoModelSubViewHolder holder = null;
        if (convertView == null) {
            holder = new AutoModelSubViewHolder();
            convertView = inflater.inflate(layoutResId, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(holder);
        } else {
            holder = (AutoModelSubViewHolder) convertView.getTag();
        }
        AutoModelSubEntity model = entities.get(position);
        holder.nameView.setText(model.getAutoModelSubName());
        return convertView;
    }
}
