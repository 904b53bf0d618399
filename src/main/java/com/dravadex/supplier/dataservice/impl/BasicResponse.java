/*
 * Holds a result and an error exactly as given; neither is checked, so both may be null or both
 * set.
 */
package com.dravadex.supplier.dataservice.impl;

import com.dravadex.supplier.dataservice.Response;

public class BasicResponse implements Response {
    private final Object result;
    private final Object error;

    public BasicResponse(Object result, Object error) {
        this.result = result;
        this.error = error;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public Object error() {
        return error;
    }
}
