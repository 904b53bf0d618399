/*
 * Comment button shown beside an answer, built from the shared widget_qsbtn layout. When bound, it
 * shows the answer's comment count next to a fixed comment icon in a fixed text colour. It sets no
 * click listener of its own.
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

public class QSBtnComment extends LinearLayout {
    private TextView textView;
    private ImageView iconView;

    public QSBtnComment(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.widget_qsbtn, null);
        addView(root);

        textView = (TextView)findViewById(R.id.tv_text);
        iconView = (ImageView)findViewById(R.id.iv_img);

        LinearLayout.LayoutParams lp  = (LayoutParams)iconView.getLayoutParams();
        // Adds a top margin of 5 pixels to the icon. The existing layout params object is changed
        // in place before the first layout, so no new params need to be set.
        lp.setMargins(0,5,0,0);
    }

    public void bind(AnswerEntity item) {
        textView.setText(item.getCommentCount());
        iconView.setImageResource(R.drawable.qs_comment);
        int color = Color.parseColor("#3C6598");
        textView.setTextColor(color);
    }
}
