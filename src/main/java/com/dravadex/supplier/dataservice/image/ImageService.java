package com.dravadex.supplier.dataservice.image;

/**
 * Image download service ("image"); images load through Universal ImageLoader, so none is registered.
 */
public interface ImageService {
}
