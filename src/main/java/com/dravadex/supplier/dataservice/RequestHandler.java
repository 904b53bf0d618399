package com.dravadex.supplier.dataservice;

/**
 * Callbacks of one request, on the main thread.
 */
public interface RequestHandler<T extends Request, R extends Response> {
    public void onRequestStart(T request);

    public void onRequestProgress(T request, int current, int total);

    public void onRequestFinish(T request, R response);

    public void onRequestFailed(T request, R response);
}
