/*
 * Turns a list of maps into score source rows using a layout chosen by the caller, which must
 * contain tvRecordRemark and tvRecordValue. The sign comes from the static scoreType. That field
 * is shared by every instance and read only when a row is drawn, so each row shows whichever mode
 * is current at the time it is drawn.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;

import java.util.List;
import java.util.Map;

/**
 * 积分来源: each source's name and its points, "+" when received, "-" when spent.
 */
public class ScoreAdapter extends BaseAdapter {
    /** 0 received, 1 spent; set by the fragment before the rows render. */
    public static int scoreType;
    private final int layoutId;
    private final List<Map<String, Object>> items;
    private final LayoutInflater inflater;

    public ScoreAdapter(Context context, int layoutId, List<Map<String, Object>> items) {
        this.layoutId = layoutId;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
        }
        // A missing key gives null, which String.valueOf and the concatenation below both render
        // as the text "null". For example, score 15 with scoreType 0 shows "+15".
        Map<String, Object> item = items.get(i);
        ((TextView) view.findViewById(R.id.tvRecordRemark)).setText(String.valueOf(item.get("sourceTypeName")));
        ((TextView) view.findViewById(R.id.tvRecordValue)).setText((scoreType == 0 ? "+" : "-") + item.get("score"));
        return view;
    }
}
