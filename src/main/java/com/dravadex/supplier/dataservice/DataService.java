package com.dravadex.supplier.dataservice;

/**
 * Runs requests asynchronously (exec) or on the calling thread (execSync).
 */
public interface DataService<T extends Request, R extends Response> {
    public void exec(T request, RequestHandler<T, R> handler);

    public R execSync(T request);

    public void abort(T request, RequestHandler<T, R> handler, boolean mayInterruptIfRunning);
}
