/*
 * Pairs a CacheType with a duration in minutes to describe how a response may be cached. Both
 * fields are public and are also reachable through getters and setters.
 */
package cn.dravadex.app.common;

/**
 * 缓存类 记录了缓存类型和缓存时间
 *
 */
public class CacheResponse {

	// 缓存类型
	public CacheType cacheType;
	
	// 缓存时间
	public long cacheMinute;
	
	public CacheResponse(CacheType cacheType, long cacheMinute) {
		super();
		this.cacheType = cacheType;
		this.cacheMinute = cacheMinute;
	}

	public CacheType getCacheType() 
	{
		return cacheType;
	}

	public void setCacheType(CacheType cacheType)
	{
		this.cacheType = cacheType;
	}

	public long getCacheMinute() 
	{
		return cacheMinute;
	}

	public void setCacheMinute(long cacheMinute) 
	{
		this.cacheMinute = cacheMinute;
	}
}
