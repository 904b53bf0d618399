package com.dravadex.supplier.dataservice;

/**
 * Outcome of a request: a result on success, an error otherwise.
 */
public interface Response {
    public Object result();

    public Object error();
}
