/*
 * Wraps a single CountDownTimer and forwards its ticks and finish to one optional listener;
 * starting again replaces the previous countdown.
 */
package cn.dravadex.app.control.downtime;

import android.os.CountDownTimer;

public class DownTimer {
	private DownTimerListener listener;
	private CountDownTimer mCountDownTimer;
	/**
	 * data
	 */
	private final String TAG = DownTimer.class.getSimpleName();

	/** public method **/
	public void startDown(long millisInFuture) {
		// Defaults to one tick per second.
		startDown(millisInFuture, 1000);
	}

	public void startDown(long millisInFuture, long countDownInterval) {
		// Cancels any earlier countdown so only one ever reports to the listener.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
		mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// With no listener set, ticks are dropped silently.
				if (listener != null)
					listener.onTick(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				if (listener != null)
					listener.onFinish();
				if (mCountDownTimer != null)
					mCountDownTimer.cancel();
			}
		}.start();

	}

	public void stopDown() {
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
	}

	/** getter setter **/
	public void setListener(DownTimerListener listener) {
		this.listener = listener;
	}

}
