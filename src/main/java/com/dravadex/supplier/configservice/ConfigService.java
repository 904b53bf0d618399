package com.dravadex.supplier.configservice;

import android.content.Context;

/**
 * The "config" service of the application. Nothing reads settings from it yet.
 */
public class ConfigService {
	protected final Context context;

	public ConfigService(Context context) {
		this.context = context;
	}
}
