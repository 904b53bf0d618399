/*
 * Hands every caller one shared cached thread pool, made once when the class loads.
 */
package cn.dravadex.app.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPoolFactory {

	/**
	 * A cached pool reuses idle threads and starts new ones when none are free.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Each call returns the same pool, so shutting it down stops it for every caller.
	 */
	public static ExecutorService getInstance() {
		return pool;
	}
}
