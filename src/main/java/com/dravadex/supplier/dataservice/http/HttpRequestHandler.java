/*
 * Binds the generic request handler to HTTP request and response types.
 */
package com.dravadex.supplier.dataservice.http;

import com.dravadex.supplier.dataservice.RequestHandler;

public interface HttpRequestHandler extends RequestHandler<HttpRequest, HttpResponse> {

}
