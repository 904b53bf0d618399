package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A title bar that holds its pages (children as tall as itself) one under another and shows one:
 * scroll(true) the second, scroll(false) the first. A click on a page reports its number (1, 2).
 */
public class ToggleScrollView extends LinearLayout {
	public interface ScrollViewItemClickListener {
		void onScrollViewItemClick(int index);
	}

	private ScrollViewItemClickListener listener;

	public ToggleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i + 1;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onScrollViewItemClick(index);
				}
			});
		}
	}

	public void setmScrollViewItemClickListener(ScrollViewItemClickListener listener) {
		this.listener = listener;
	}

	public void scroll(boolean second) {
		scrollTo(0, second ? getHeight() : 0);
	}
}
