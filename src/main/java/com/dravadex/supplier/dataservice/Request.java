package com.dravadex.supplier.dataservice;

/**
 * A request that a {@link DataService} runs; its url identifies it.
 */
public interface Request {
    public String url();
}
