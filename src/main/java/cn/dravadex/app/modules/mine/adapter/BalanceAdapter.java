/*
 * Backs a list view with balance records: each row is the record item layout, filled from the
 * BalanceItem at that position, with the amount shown after a yuan sign. The adapter keeps the
 * caller's list as given, so changes to that list appear once the owner calls
 * notifyDataSetChanged.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.entity.BalanceInfo;

import java.util.List;

/**
 * 余额记录: remark, time and amount of each record.
 */
public class BalanceAdapter extends BaseAdapter {
    private final List<BalanceInfo.BalanceItem> records;
    private final LayoutInflater inflater;

    public BalanceAdapter(Context context, List<BalanceInfo.BalanceItem> records) {
        this.records = records;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row keeps its views, and only the three texts are rewritten, so every field
        // must be set again on each call or a reused row would show the previous record's text.
        if (view == null) {
            view = inflater.inflate(R.layout.a_mine_balance_record_item, parent, false);
        }
        BalanceInfo.BalanceItem item = records.get(i);
        ((TextView) view.findViewById(R.id.tvRecordRemark)).setText(item.remark);
        ((TextView) view.findViewById(R.id.tvRecordTime)).setText(item.createTime);
        ((TextView) view.findViewById(R.id.tvRecordValue)).setText("￥" + item.amount);
        return view;
    }
}
