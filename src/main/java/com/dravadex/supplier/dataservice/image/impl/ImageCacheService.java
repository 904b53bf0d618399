package com.dravadex.supplier.dataservice.image.impl;

/**
 * Image cache ("image_cahce"); images are cached by Universal ImageLoader, so none is registered.
 */
public interface ImageCacheService {
}
