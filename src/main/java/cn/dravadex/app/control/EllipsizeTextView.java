/*
 * A TextView with two ways to shorten text with a trailing "...": by line count after layout, or
 * by character count straight away. The line-based way reports a cut to an optional listener, and
 * the character-based way returns whether it cut.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {
    private OnEllipsizeEndListener mEllipsizeEndListener;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnEllipsizeEndListener{
        void OnEllipseEnd(TextView text);
    }

    public void setEllipsizeEndText(String ellipsizeString,final int maxLine) {
        super.setText(ellipsizeString);
        if(maxLine>0) {
            // This is posted so that it runs after layout, when getLineCount and getLayout reflect
            // the new text. A maxLine of 0 or less keeps the full text.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getLineCount() > maxLine) {
                        int lineEndIndex = getLayout().getLineEnd(maxLine - 1);
                        String text = getText().toString().substring(0, Math.max(0, lineEndIndex - 3)) + "...";
                        EllipsizeTextView.super.setText(text);

                        // The listener fires only when the text was actually cut.
                        if (mEllipsizeEndListener != null)
                            mEllipsizeEndListener.OnEllipseEnd(EllipsizeTextView.this);
                    }
                }
            });
        }
    }

    //返回是否截取特殊标识
    public boolean setEllipsizeEndNumber(String text, int maxlength) {
        String resultText=text;
        boolean isEnd = false;

        // For example, "abcdef" with maxlength 4 becomes "abcd..." and returns true. A null text
        // shows an empty string and returns false.
        if (text != null && text.length() > maxlength) {
            resultText = text.substring(0, maxlength) + "...";
            isEnd = true;
        }
        else if (text == null) {
            resultText="";
        }

        super.setText(resultText);
        return isEnd;
    }

    public OnEllipsizeEndListener getmEllipsizeEndListener() {
        return mEllipsizeEndListener;
    }

    public void setmEllipsizeEndListener(OnEllipsizeEndListener mEllipsizeEndListener) {
        this.mEllipsizeEndListener = mEllipsizeEndListener;
    }
}
