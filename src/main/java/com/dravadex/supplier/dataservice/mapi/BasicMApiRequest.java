package com.dravadex.supplier.dataservice.mapi;

import com.dravadex.supplier.dataservice.http.BasicHttpRequest;

public class BasicMApiRequest extends BasicHttpRequest implements MApiRequest {
    private final Protocol protocol;

    /**
     * The protocol is stored beside the request and getProtocol returns it unchanged.
     */
    public BasicMApiRequest(String url, String method, MApiFormInputStream form, Protocol protocol) {
        super(url, method, form);
        this.protocol = protocol;
    }

    /**
     * args alternate name and value.
     */
    public static MApiRequest mapiPost(String url, Protocol protocol, String... args) {
        // For example, mapiPost(url, Protocol.HTTP, "id", "3") gives a POST whose form holds id=3.
        return new BasicMApiRequest(url, POST, new MApiFormInputStream(args), protocol);
    }

    @Override
    public Protocol getProtocol() {
        return protocol;
    }
}
