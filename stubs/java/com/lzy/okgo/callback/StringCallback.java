/* Stand-in for OkGo 3.x (StringCallback): the response body as text. */
package com.lzy.okgo.callback;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        String s = response.body().string();
        response.close();
        return s;
    }
}
