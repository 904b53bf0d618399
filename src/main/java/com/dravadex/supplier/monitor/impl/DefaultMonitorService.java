package com.dravadex.supplier.monitor.impl;

import android.content.Context;

/**
 * The "monitor" service. The application suspends it while no activity is alive and flushes it
 * when the app starts and stops. Nothing in the app records monitoring data yet, so a flush has
 * nothing to send.
 */
public class DefaultMonitorService {
	protected final Context context;
	private boolean suspending;

	public DefaultMonitorService(Context context) {
		this.context = context;
	}

	public void setSuspending(boolean suspending) {
		this.suspending = suspending;
	}

	public void flush() {
	}
}
