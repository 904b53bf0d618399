/*
 * Floating overlay that lists up to twenty recent analytics events, newest first. Events arrive
 * through the static addGA into a shared static list, filtered by the current static mode. Mode 0
 * shows each event's fields with coloured values, and mode 1 shows each event's raw content. The
 * two buttons switch the mode and clear the list. Every refresh or scroll makes the view fully
 * visible, then fades it to 30% alpha two seconds later. DebugWindowManager holds the shown
 * instance that addGA refreshes.
 */
package com.dravadex.supplier.base.debug;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.base.widget.YCScrollView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DebugWindowGAView extends LinearLayout implements
		YCScrollView.ScrollViewListener {

	View layoutView;
	/**
	 * Static, so every constructor overwrites them with the declared layout size of the vbox view.
	 */
	public static int viewWidth;
	public static int viewHeight;
	TextView textView;
	private Button mOldButton;
	private Button mNewButton;
	Timer timer;

	private static final int MAX_GA_COUNT = 20;
	/**
	 * Shared by all instances and by addGA: 0 picks the field-by-field format, 1 the raw content
	 * format.
	 */
	static int mMode = 0;

	private WindowManager windowManager;

	private LayoutParams mParams;
	
	/**
	 * Newest entry at index 0, trimmed to MAX_GA_COUNT by addGA.
	 */
	static ArrayList<Bundle> gaList = new ArrayList<Bundle>();
	
	private YCScrollView scrollView;

	public DebugWindowGAView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.debug_window_ga,
				this);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		scrollView = (YCScrollView) findViewById(R.id.scrollerview);
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.setScrollViewListener(this);

		layoutView = findViewById(R.id.vbox);
		viewWidth = layoutView.getLayoutParams().width;
		viewHeight = layoutView.getLayoutParams().height;

		textView = (TextView) findViewById(R.id.clipboard_window_content);
		textView.setTextColor(Color.LTGRAY);

		mOldButton = (Button) findViewById(R.id.gaButton1);
		mOldButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Text and list are cleared on a mode switch so entries stored for the other
				// format are never shown.
				textView.setText("");
				mMode = 0;
				if (gaList != null) {
					gaList.clear();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		mNewButton = (Button) findViewById(R.id.gaButton2);
		mNewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				textView.setText("");
				mMode = 1;
				if (gaList != null) {
					gaList.clear();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	public static void addGA(Bundle gaBundle) {
		if (gaList == null) {
			gaList = new ArrayList<Bundle>();
		}
		// A bundle without "mode" reads as 0, and events whose mode differs from the current one
		// are dropped without notice.
		int mode = gaBundle.getInt("mode");
		if(mMode == mode){
			gaList.add(0, gaBundle);
			// Trims from the tail, so for example the 21st event pushes out the oldest.
			while (gaList.size() > MAX_GA_COUNT) {
				gaList.remove(gaList.size() - 1);
			}
			// The view refreshes only when DebugWindowManager reports the window as shown;
			// otherwise the event just waits in the list.
			if (DebugWindowManager.isGAWindowShown()) {
				DebugWindowManager.gaWindow.showGA();
			}
		}
	}

	private CharSequence getNewGaString() {
		StringBuffer buffer = new StringBuffer();
		for(Bundle bundle : gaList){
			// A missing "content" is appended as the text "null" by StringBuffer.
			String content = bundle.getString("content");
			buffer.append(content);
			buffer.append("\n\n");
		}
		return buffer.toString();
	}
	
	/**
	 * Works in two passes. The first builds the text and stores each value's range in its bundle
	 * as start<<16 | end, and the second reads those ranges back to colour the text. Example: for
	 * a first entry with category "ui", "category:" fills 0–9, "ui" sits at 9–11 and the stored
	 * value is 9<<16|11 = 589835. Offsets must stay under 65536 for this packing to decode
	 * exactly.
	 */
	private CharSequence getOldGaString() {
		StringBuffer buffer = new StringBuffer();
		for (Bundle bundle : gaList) {
			String category = bundle.getString("category");
			String action = bundle.getString("action");
			String label = bundle.getString("label");
			int value = bundle.getInt("value", Integer.MIN_VALUE);
			String extra = bundle.getString("extra");

			if (category != null && category.length() != 0) {
				buffer.append("category:");
				int start = buffer.length();
				buffer.append(category);
				// Decoded below by >>16 for the start and &0xffff for the end.
				bundle.putInt("categoryScop", (start << 16)
						| buffer.length());
				buffer.append(" ");
			}
			if (action != null && action.length() != 0) {
				buffer.append("action:");
				int start = buffer.length();
				buffer.append(action);
				bundle.putInt("actionScop", (start << 16) | buffer.length());
				buffer.append(" ");
			}
			if (label != null && label.length() != 0) {
				buffer.append("label:");
				int start = buffer.length();
				buffer.append(label);
				bundle.putInt("labelScop", (start << 16) | buffer.length());
				buffer.append(" ");
			}
			// Integer.MIN_VALUE marks an absent value, so that exact number is never shown.
			if (value != Integer.MIN_VALUE) {
				buffer.append("value:");
				int start = buffer.length();
				buffer.append(value);
				bundle.putInt("valueScop", (start << 16) | buffer.length());
				buffer.append(" ");
			}
			if (extra != null && extra.length() != 0) {
				buffer.append("extra:");
				int start = buffer.length();
				buffer.append(extra);
				bundle.putInt("extraScop", (start << 16) | buffer.length());
				buffer.append(" ");
			}
			buffer.append("\n\n");
		}

		SpannableString span = new SpannableString(buffer);

		for (Bundle bundle : gaList) {

			// 0 means no range was recorded. A real range never packs to 0 because a field label
			// always comes before the value.
			int categoryScop = bundle.getInt("categoryScop", 0);
			int actionScop = bundle.getInt("actionScop", 0);
			int labelScop = bundle.getInt("labelScop", 0);
			int valueScop = bundle.getInt("valueScop", 0);
			int extraScop = bundle.getInt("extraScop", 0);

			if (categoryScop != 0) {
				span.setSpan(new ForegroundColorSpan(Color.RED),
						categoryScop >> 16, categoryScop & 0x0000ffff,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (actionScop != 0) {
				span.setSpan(new ForegroundColorSpan(Color.BLUE),
						actionScop >> 16, actionScop & 0x0000ffff,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (labelScop != 0) {
				span.setSpan(new ForegroundColorSpan(Color.MAGENTA),
						labelScop >> 16, labelScop & 0x0000ffff,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (valueScop != 0) {
				span.setSpan(new ForegroundColorSpan(Color.DKGRAY),
						valueScop >> 16, valueScop & 0x0000ffff,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (extraScop != 0) {
				span.setSpan(new ForegroundColorSpan(Color.GRAY),
						extraScop >> 16, extraScop & 0x0000ffff,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return span;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void tempShowUI() {
		enableUserInteractive(true);
		// Cancelling the pending timer makes each new scroll or refresh restart the two-second
		// countdown.
		if (timer != null) {
			timer.cancel();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layoutView.setAlpha(0xff);
		}
		// Created on the calling thread's looper, so the timer's background thread hands the fade
		// back to this thread through a message.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					ObjectAnimator anim = ObjectAnimator.ofFloat(layoutView,
							"alpha", 1f, 0.3f).setDuration(800);
					anim.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationEnd(Animator animation) {

							enableUserInteractive(false);
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
					anim.start();
					// After the fade starts, the timer is stopped and cleared, so the next call
					// begins with no timer.
					timer.cancel();
					timer = null;
				}
				super.handleMessage(msg);
			}

		};
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}

		}, 2000);
	}

	/**
	 * Reapplies the stored mParams to the window. Errors from WindowManager, such as the view not
	 * being attached, are printed and ignored.
	 */
	void enableUserInteractive(boolean interactive) {
		try {
			windowManager.updateViewLayout(DebugWindowGAView.this, mParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollChanged(View scrollView, int x, int y, int oldx,
			int oldy) {
		// Any scroll brings the view back to full visibility before the next fade.
		tempShowUI();
	}

	public void setParams(LayoutParams mParams) {
		// Stores the window params that enableUserInteractive passes to updateViewLayout.
		this.mParams = mParams;
	}

	public void showGA() {
		CharSequence str = null;
		// A mode other than 0 or 1 leaves str null, which empties the text.
		if(mMode == 0){
			str = getOldGaString();
		}else if(mMode == 1){
			str = getNewGaString();
		}
		textView.setText(str);
		// Scrolls to the top because the newest event comes first.
		scrollView.scrollTo(0, 0);
		tempShowUI();
	}

}
