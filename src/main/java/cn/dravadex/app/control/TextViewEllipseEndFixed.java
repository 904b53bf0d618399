package cn.dravadex.app.control;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 在API 14以前的系统上自己在末尾绘制省略号的TextView
 * 
 * @see android.widget.TextView
 */
public class TextViewEllipseEndFixed extends TextView {
	private static final boolean needsManualEllipsis = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	private CharSequence fullText;
	private int ellipsisWidth;
	private boolean ellipsisPending = !needsManualEllipsis;
	private int maxLines;
	private boolean singleLine;

	public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewEllipseEndFixed(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public CharSequence getText() {
		// 文字被截断过时返回完整的原文
		return fullText != null ? fullText : super.getText();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needsManualEllipsis && !ellipsisPending) {
			// Make sure the text has been checked
			ellipsisPending = true;

			// Get the number of lines of text
			Layout layout = super.getLayout();
			int linesCount = maxLines > 0 ? maxLines
					: 1;

			// Now check if the text will overflow before the last line of the
			// TextView
			if (layout.getLineCount() > linesCount) {
				if (ellipsisWidth == 0) {
					ellipsisWidth = (int) this.getPaint().measureText("...");
				}

				// Keep the complete original text
				CharSequence original = getText();

				// Now figure out where we can cut
				int lineWidth = (int) layout.getLineWidth(linesCount - 1);
				int maxWidth = layout.getWidth();
				int cutOffset = layout.getLineEnd(linesCount - 1);

				// Check if we need to cut a word in order to display the
				// original text in full
				if (lineWidth + ellipsisWidth > maxWidth) {
					int charactersToCut = (int) ((lineWidth + ellipsisWidth - maxWidth) / super
							.getTextSize());
					cutOffset -= (lineWidth + ellipsisWidth - maxWidth)
							% super.getTextSize() == 0 ? charactersToCut
							: charactersToCut + 1;
				}

				// Insert the ellipsis - have to do this because of the way the
				// TextView
				// draws the ellipsis otherwise - it pushes the lines that don't
				// fit out of view
				super.setText(original.subSequence(0, cutOffset) + "...");
				fullText = original;
			}
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Ensure that the text will be recalculated
		ellipsisPending = !needsManualEllipsis;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// Ensure that the text will be recalculated
		ellipsisPending = !needsManualEllipsis;
		fullText = null;
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		if (!needsManualEllipsis || !where.equals(TextUtils.TruncateAt.END)) {
			// Pass the call on to TextView if it's not ellipsizing at the end
			super.setEllipsize(where);
			ellipsisPending = true;
		}
		else {
			// We handle the ellipsis ourselves, so the text must not be
			// forced onto a single line

			// Ensure that the text will be recalculated
			ellipsisPending = !needsManualEllipsis;

			if (singleLine) {
				singleLine = false;
				super.setSingleLine(false);
			}
		}
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		// Ensure that the text will be recalculated
		ellipsisPending = !needsManualEllipsis;

		super.setLineSpacing(add, mult);
	}

	@Override
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;

		// Ensure that the text will be recalculated
		ellipsisPending = maxLines <= 1 || !needsManualEllipsis;
		super.setMaxLines(maxLines);
	}

	@Override
	public void setPadding(int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom) {
		// Ensure that the text will be recalculated
		ellipsisPending = false;
		super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
		super.setSingleLine(singleLine);
	}
}
