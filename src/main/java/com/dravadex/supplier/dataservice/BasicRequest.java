/*
 * A request known only by its url, which toString also returns for logging.
 */
package com.dravadex.supplier.dataservice;

public class BasicRequest implements Request {
    private final String url;

    public BasicRequest(String url) {
        this.url = url;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
