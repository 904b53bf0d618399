package cn.dravadex.app.control;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;

/**
 * The app's alert: optional title, a message or a list of items, and two buttons (left "取消",
 * right "确定" until set). One instance is shared per screen, so reset() clears what the last use
 * set. A button without a listener just closes the dialog; picking an item closes it too.
 */
public class A_CustomAlertDialog extends Dialog {
    private TextView tvTitle, tvMessage, tvLeftButton, tvRightButton;
    private ListView lvItems;
    private View llButtons;

    public A_CustomAlertDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.a_custom_alert_dialog);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        lvItems = (ListView) findViewById(R.id.lvItems);
        llButtons = findViewById(R.id.llButtons);
        tvLeftButton = (TextView) findViewById(R.id.tvLeftButton);
        tvRightButton = (TextView) findViewById(R.id.tvRightButton);
        reset();
    }

    public A_CustomAlertDialog reset() {
        tvTitle.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        lvItems.setVisibility(View.GONE);
        setLeftButton("取消", null);
        return setRightButton("确定", null);
    }

    public A_CustomAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public A_CustomAlertDialog setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
        lvItems.setVisibility(View.GONE);
        return this;
    }

    /**
     * Shows the items as a list in place of the message and the buttons.
     */
    public A_CustomAlertDialog setItems(String[] items, final AdapterView.OnItemClickListener listener) {
        lvItems.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null)
                    listener.onItemClick(parent, view, position, id);
            }
        });
        lvItems.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        llButtons.setVisibility(View.GONE);
        return this;
    }

    public A_CustomAlertDialog setLeftButton(String text, View.OnClickListener listener) {
        return setButton(tvLeftButton, text, listener);
    }

    public A_CustomAlertDialog setRightButton(String text, View.OnClickListener listener) {
        return setButton(tvRightButton, text, listener);
    }

    private A_CustomAlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                else
                    dismiss();
            }
        });
        llButtons.setVisibility(View.VISIBLE);
        return this;
    }
}
