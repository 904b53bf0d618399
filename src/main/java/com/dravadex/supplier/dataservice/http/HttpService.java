/*
 * Data service specialised to HTTP requests and HTTP responses.
 */
package com.dravadex.supplier.dataservice.http;

import com.dravadex.supplier.dataservice.DataService;

public interface HttpService extends DataService<HttpRequest, HttpResponse> {

}
