/*
 * Draws a row of five equal-width touchable cells, each centring one star image, and keeps the
 * zero-based index of the last touched cell in rating. Touching a cell stores its index, calls the
 * registered listener, then fills stars up to that index and greys the rest. The setRating
 * overloads and setRatingWithHalf only repaint. The one-argument setRating also removes the touch
 * listeners, making the bar display-only until setRating(num, true) reattaches them.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutForRatingBar extends LinearLayout {

	private List<ImageView> starList;
	private List<LinearLayout> lllist;
	/**
	 * Starts at 5 only to set the cell count; after a touch it holds 0 to 4.
	 */
	private int rating = 5;// 当前点到的星星序号
	private int icon = R.drawable.icon_xingxing;// 星星显示
	private int hui_icon = R.drawable.icon_huixingxing;// 星星不显示
	private int icon_halfxingx = R.drawable.icon_halfxingx;// 半星星显示
	private OnRatingNmListener onRatingNmListener;

	public LinearLayoutForRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		starList = new ArrayList<ImageView>();
		lllist = new ArrayList<LinearLayout>();
		for (int i = 0; i < rating; i++) {
			LinearLayout ll = new LinearLayout(context);
			this.addView(ll);
			ll.setLayoutParams(new LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f));
			ll.setGravity(Gravity.CENTER);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.icon_xingxing);
			ll.addView(imageView);
			// The tag carries the cell index that touchListener reads back.
			ll.setTag(i);
			starList.add(imageView);
			lllist.add(ll);
			ll.setOnTouchListener(touchListener);
		}
	}

	public void setShowIcon(int icon, int hui_icon) {
		this.icon = icon;
		this.hui_icon = hui_icon;
	}

	/**
	 * 获取当前点到的星星
	 */
	public int getRationg() {
		// Converts the zero-based index to a count capped at 5; before any touch rating is 5, so
		// this returns 5.
		return rating + 1 <= 5 ? rating + 1 : 5;
	}

	/**
	 * 设置几颗星星
	 */
	public void setRating(int num) {
		for (int i = 0; i < 5; i++) {
			// For num 3, stars 0 to 2 use icon and 3 to 4 use hui_icon.
			starList.get(i).setImageResource(i <= num - 1 ? icon : hui_icon);
			lllist.get(i).setOnTouchListener(null);
		}
	}

	public void setRating(int num, boolean flag) {
		for (int i = 0; i < 5; i++) {
			starList.get(i).setImageResource(i <= num - 1 ? icon : hui_icon);
			if (flag) {
				lllist.get(i).setOnTouchListener(touchListener);
			}
		}
	}

	public void setRatingWithHalf(double stars) {//有半颗星的评分展示
		int k = (int) stars;
		for (int i = 0; i < k; i++) {
			starList.get(i).setImageResource(icon);
		}
		double s = stars - k;
		// For 3.7, k is 3, so stars 0 to 2 are full, star 3 is half because 0.7 is at least 0.5,
		// and star 4 is grey.
		for (int i = k; i < 5; i++) {
			if (s >= 0.5 && (i == k)) {
				starList.get(i).setImageResource(icon_halfxingx);
			} else
				starList.get(i).setImageResource(hui_icon);
		}

	}

	public OnRatingNmListener getOnRatingNmListener() {
		return onRatingNmListener;
	}

	public void setOnRatingNmListener(OnRatingNmListener onRatingNmListener) {
		this.onRatingNmListener = onRatingNmListener;
	}

	public interface OnRatingNmListener {
		void onRatingNm(LinearLayoutForRatingBar linearLayoutForRatingBar);
	}

	public OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int index = StringUtils.toInt(String.valueOf(v.getTag()), 0);
			LinearLayoutForRatingBar.this.rating = index;
			if (onRatingNmListener != null) {
				// The listener runs before the repaint, but rating is already set, so getRationg
				// there returns the new value.
				onRatingNmListener.onRatingNm(LinearLayoutForRatingBar.this);
			}
			for (int i = 0; i < 5; i++) {
				if (i <= index) {
					(starList.get(i)).setImageResource(icon);
				} else {
					(starList.get(i)).setImageResource(hui_icon);
				}
			}
			return false;
		}
	};
}
