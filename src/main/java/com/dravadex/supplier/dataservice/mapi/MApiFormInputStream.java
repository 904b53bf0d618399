package com.dravadex.supplier.dataservice.mapi;

import com.dravadex.supplier.dataservice.http.FormInputStream;

/**
 * The form of a mapi POST; DefaultHttpService sends its pairs as a UTF-8 url-encoded entity.
 */
public class MApiFormInputStream extends FormInputStream {
    public MApiFormInputStream(String... keyValuePairs) {
        super(keyValuePairs);
    }
}
