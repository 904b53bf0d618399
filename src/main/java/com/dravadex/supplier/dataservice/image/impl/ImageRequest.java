/*
 * Builds a bodiless GET for image bytes.
 */
package com.dravadex.supplier.dataservice.image.impl;

import com.dravadex.supplier.dataservice.http.BasicHttpRequest;

/**
 * A GET for image bytes.
 */
public class ImageRequest extends BasicHttpRequest {
    public ImageRequest(String url) {
        // The null form means no request body is sent.
        super(url, GET, null);
    }
}
