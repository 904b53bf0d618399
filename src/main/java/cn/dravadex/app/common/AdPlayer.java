package cn.dravadex.app.common;

import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * Turns an ad gallery to its next picture every few seconds while started.
 */
public class AdPlayer implements Runnable {
	private final Gallery gallery;
	private final long interval;

	public AdPlayer(Gallery gallery, long interval) {
		this.gallery = gallery;
		this.interval = interval;
	}

	public void start() {
		stop();
		gallery.postDelayed(this, interval);
	}

	public void stop() {
		gallery.removeCallbacks(this);
	}

	@Override
	public void run() {
		gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		gallery.postDelayed(this, interval);
	}
}
