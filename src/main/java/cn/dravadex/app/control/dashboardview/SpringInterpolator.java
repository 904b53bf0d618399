/*
 * Maps animation progress to a decaying sine that rises from 0 and settles on 1 after
 * overshooting.
 */
package cn.dravadex.app.control.dashboardview;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {

	private final float mTension;

	public SpringInterpolator() {
		mTension = 0.4f;
	}

	public SpringInterpolator(float tension) {
		mTension = tension;
	}

	/**
	 * At t=0 the sine is -1, giving 0; mTension is the oscillation period in t.
	 */
	public float getInterpolation(float t) {
		return (float) (Math.pow(2, -10 * t)
				* Math.sin((t - mTension / 4) * (2 * Math.PI)
						/ mTension) + 1);
	}
}
