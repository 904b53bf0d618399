package com.dravadex.supplier.dataservice.mapi.impl;

import com.dravadex.supplier.dataservice.http.impl.BasicHttpResponse;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dto.SimpleMsg;

import org.apache.http.NameValuePair;

import java.util.List;

public class BasicMApiResponse extends BasicHttpResponse implements MApiResponse {

    /**
     * rawData is what the server sent (or what failed); error is a SimpleMsg when the server
     * refused the request, any other object when the transport failed.
     */
    public BasicMApiResponse(int statusCode, Object result, Object rawData, List<NameValuePair> headers, Object error) {
        super(statusCode, result, headers, error);
    }

    @Override
    public SimpleMsg message() {
        if (error() instanceof SimpleMsg) {
            return (SimpleMsg) error();
        }
        return new SimpleMsg("提示", "网络不给力，请稍后再试", -1, statusCode());
    }
}
