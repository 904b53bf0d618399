/*
 * Lists the three caching modes a CacheResponse can carry: FOREVER, TIME and REFRESH.
 */
package cn.dravadex.app.common;

/**
 * 缓存类型枚举类
 *
 */
public enum CacheType {
	FOREVER,
	TIME,
	REFRESH
}
