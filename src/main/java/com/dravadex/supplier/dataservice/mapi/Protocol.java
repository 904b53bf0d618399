package com.dravadex.supplier.dataservice.mapi;

/**
 * How a mapi request travels; HTTP requests send their form as a UTF-8 url-encoded body.
 */
public enum Protocol {
    HTTP
}
