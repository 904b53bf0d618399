package com.dravadex.supplier.dataservice.cache;

/**
 * Cache of mapi responses ("mapi_cache"); no cache is kept, so none is registered.
 */
public interface CacheService {
}
