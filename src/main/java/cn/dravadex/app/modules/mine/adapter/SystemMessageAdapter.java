/*
 * Lists system messages in a layout supplied by the caller, filling title, content and send time
 * from each MineSysMsgDetailEntity. The adapter keeps the caller's list, so appending to it and
 * calling notifyDataSetChanged extends the shown rows.
 */
package cn.dravadex.app.modules.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.mine.model.MineSysMsgEntity;

import java.util.List;

/**
 * 系统消息适配器: title (or the sender's name), text and time of each message.
 */
public class SystemMessageAdapter extends BaseAdapter {

    private int layoutId;
    private List<MineSysMsgEntity.MineSysMsgDetailEntity> messages;
    private LayoutInflater inflater;

    public SystemMessageAdapter(Context context, int layoutId, List<MineSysMsgEntity.MineSysMsgDetailEntity> messages) {
        this.layoutId = layoutId;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(layoutId, null);
        }
        // Every row is rebound from its position's message, so a recycled row never keeps an old
        // message's text. An empty title falls back to the type name: title "" with type name
        // "Notice" shows "Notice", while any nonempty title is shown as is.
        MineSysMsgEntity.MineSysMsgDetailEntity message = messages.get(i);
        ((TextView) view.findViewById(R.id.tvMsgTitle)).setText(message.getTitle().length() > 0 ? message.getTitle() : message.getTypeName());
        ((TextView) view.findViewById(R.id.tvMsgContent)).setText(message.getMsgContent());
        ((TextView) view.findViewById(R.id.tvMsgTime)).setText(message.getSendTime());
        return view;
    }
}
