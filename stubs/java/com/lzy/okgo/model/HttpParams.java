/* Stand-in for OkGo 3.x (HttpParams): parameter names and values, in order. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
}
