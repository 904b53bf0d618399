/*
 * HTTP response that adds the status code and response headers to the base response.
 */
package com.dravadex.supplier.dataservice.http;

import com.dravadex.supplier.dataservice.Response;

import java.util.List;

import org.apache.http.NameValuePair;

public interface HttpResponse extends Response {
    public int statusCode();

    public List<NameValuePair> headers();
}
