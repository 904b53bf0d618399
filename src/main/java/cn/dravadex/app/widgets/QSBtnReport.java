/*
 * Report button for an answer, built from the shared widget_qsbtn layout. The constructor attaches
 * a ReportClickListener that receives this view. bind sets the icon, label and colour depending on
 * whether the answer's isReport flag is "1", and keeps the answer in a package-private field.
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

public class QSBtnReport extends LinearLayout {
    private TextView textView;
    private ImageView iconView;
    AnswerEntity item;
    Context context;

    public QSBtnReport(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.widget_qsbtn, null);
        addView(root);
        this.context = context;

        textView = (TextView)findViewById(R.id.tv_text);
        iconView = (ImageView)findViewById(R.id.iv_img);
        // The listener gets this view, so it can read the package-private item and context. item
        // stays null until bind has run.
        setOnClickListener(new ReportClickListener(this));

    }

    public void bind(AnswerEntity item) {
        this.item = item;

        // Only the exact string "1" counts as already reported and gets the gray icon, label and
        // colour. Any other value gets the active report look.
        if (item.getIsReport().equals("1")){
            iconView.setImageResource(R.drawable.qs_answer_call_gray);
            textView.setText("已举报");
            textView.setTextColor(context.getResources().getColor(R.color.content_gray));
        }else {
            iconView.setImageResource(R.drawable.qs_answer_call);
            textView.setText("举报");
            textView.setTextColor(Color.parseColor("#3C6598"));
        }
    }
}
