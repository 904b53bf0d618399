/*
 * Shows ScoreDetail records in a caller-chosen layout that holds remark, time and value texts.
 * Unlike ScoreAdapter, the sign mode is fixed per instance by the constructor's type, so two lists
 * with different modes can be shown at once.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.entity.ScoreDetail;
import cn.dravadex.app.R;

import java.util.List;

/**
 * 积分详细: remark, time and points of each record, "+" when received (type 0), "-" when spent.
 */
public class ScoreDetailAdapter extends BaseAdapter {
    private final int layoutId, type;
    private final List<ScoreDetail> scores;
    private final LayoutInflater inflater;

    public ScoreDetailAdapter(Context context, int layoutId, List<ScoreDetail> scores, int type) {
        this.layoutId = layoutId;
        this.scores = scores;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int i) {
        return scores.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // The caller's layout is inflated against the parent without attaching it, and only when
        // no row is offered for reuse.
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
        }
        // Any type other than 0 gets "-": with type 1 and score 20 the value text is "-20", and
        // with type 0 it is "+20".
        ScoreDetail d = scores.get(i);
        ((TextView) view.findViewById(R.id.tvRecordRemark)).setText(d.remark);
        ((TextView) view.findViewById(R.id.tvRecordTime)).setText(d.createTime);
        ((TextView) view.findViewById(R.id.tvRecordValue)).setText((type == 0 ? "+" : "-") + d.score);
        return view;
    }
}
