package com.dravadex.supplier.dataservice.http.impl;

import com.dravadex.supplier.dataservice.http.HttpResponse;
import com.dravadex.supplier.dataservice.impl.BasicResponse;

import java.util.List;

import org.apache.http.NameValuePair;

public class BasicHttpResponse extends BasicResponse implements HttpResponse {

    private int statusCode;

    private List<NameValuePair> headers;

    /**
     * Result is null on failure and an empty array on a 204. DefaultHttpService tests only
     * result(), so only a failure reaches onRequestFailed.
     */
    public BasicHttpResponse(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        super(result, error);
        this.statusCode = statusCode;
        this.headers = headers;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public int statusCode() {
        return this.statusCode;
    }
}
