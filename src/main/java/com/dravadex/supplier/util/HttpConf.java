package com.dravadex.supplier.util;

/**
 * Timeouts of the HTTP clients, in milliseconds.
 */
public class HttpConf {
	public static final int CONNECTION_TIMEOUT = 15000;
	public static final int SO_TIMEOUT = 30000;
}
