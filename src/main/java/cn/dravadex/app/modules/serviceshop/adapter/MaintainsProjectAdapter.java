/*
 * Shows a list of JSON objects as one-line rows, each displaying the object's "ProjectName" value,
 * reusing inflated rows through a holder stored as the row's tag.
 */
package cn.dravadex.app.modules.serviceshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;

import java.util.List;

import org.json.JSONObject;

public class MaintainsProjectAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> projects;
    /**
     * Reassigned on every getView call, so it only refers to the most recently bound row's holder.
     */
    ItemViewHolder holder;

    public MaintainsProjectAdapter(Context context, List<JSONObject> projects) {
        this.context = context;
        this.projects = projects;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int i) {
        return projects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // This new holder is used only when a row is inflated; a recycled row replaces it with the
        // holder from its tag.
        holder = new ItemViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintains_project, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        }else{
            holder = (ItemViewHolder) convertView.getTag();
        }

        JSONObject obj = projects.get(i);
        // optString returns an empty string for a missing key, so an object without a name shows a
        // blank row instead of throwing.
        holder.label.setText(obj.optString("ProjectName"));

        return convertView;
    }

    class ItemViewHolder {
        TextView label;
    }
}
