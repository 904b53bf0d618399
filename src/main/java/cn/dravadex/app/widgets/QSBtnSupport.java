/*
 * Support (praise) button for an answer, built from the shared widget_qsbtn layout. The
 * constructor attaches a SupportClickListener that receives this view. Both bind methods show the
 * praise count in a fixed colour and pick the icon from the isPraise flag. The answer and the list
 * position are kept in package-private fields.
 */
package cn.dravadex.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.entity.AnswerEntity;

public class QSBtnSupport extends LinearLayout {
    private TextView textView;
    private ImageView iconView;
    AnswerEntity item;
    /**
     * Set only by bindWithPosition. bind leaves it unchanged, so it stays 0 if bindWithPosition
     * was never called.
     */
    int position;
    Context context;
    public QSBtnSupport(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.widget_qsbtn, null);
        addView(root);
        this.context = context;
        textView = (TextView)findViewById(R.id.tv_text);
        iconView = (ImageView)findViewById(R.id.iv_img);
        // The listener receives this view, so it can read the item and position fields. item is
        // null until one of the bind methods has run.
        setOnClickListener(new SupportClickListener(this));
    }

    public void bind(AnswerEntity item) {
        this.item = item;
        int color = Color.parseColor("#3C6598");
        textView.setTextColor(color);
        // The count is shown whatever the flag says; only the icon depends on isPraise.
        textView.setText(String.valueOf(item.getPraiseCount()));
        // Only the exact string "1" selects qs_answer_support. Every other value falls back to
        // qs_support.
        if (item.getIsPraise().equals("1")){
            iconView.setImageResource(R.drawable.qs_answer_support);
        }else{
            iconView.setImageResource(R.drawable.qs_support);
        }
    }
    /**
     * Renders the same way as bind, and also records the position for code that reads the
     * package-private field.
     */
    public void bindWithPosition(AnswerEntity item,int position) {
        this.item = item;
        this.position = position;
        int color = Color.parseColor("#3C6598");
        textView.setTextColor(color);
        textView.setText(String.valueOf(item.getPraiseCount()));
        if (item.getIsPraise().equals("1")){
            iconView.setImageResource(R.drawable.qs_answer_support);
        }else{
            iconView.setImageResource(R.drawable.qs_support);
        }
    }
}
