package com.dravadex.supplier.dataservice.mapi;

import com.dravadex.supplier.dataservice.http.HttpRequest;

/**
 * A request to the app's API server, answered with a JSON envelope.
 */
public interface MApiRequest extends HttpRequest {
    public Protocol getProtocol();
}
