/*
 * Callbacks for DownTimer: onTick gets the remaining milliseconds, and onFinish fires at the end.
 */
package cn.dravadex.app.control.downtime;

public interface DownTimerListener {
	public abstract void onTick(long millisUntilFinished);
	public abstract void onFinish();

}
