package com.dravadex.supplier.dataservice.mapi;

import com.dravadex.supplier.dataservice.http.HttpResponse;
import com.dravadex.supplier.dto.SimpleMsg;

/**
 * result() is the server's JSON envelope (a JSONObject) on success; message() says why a request
 * failed.
 */
public interface MApiResponse extends HttpResponse {
    public SimpleMsg message();
}
