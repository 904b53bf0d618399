/*
 * Declares submit and refresh requests over a URL and ordered parameters, and a listener with
 * distinct success and failure methods for each, keeping refresh results apart from submit
 * results.
 */
package cn.dravadex.app.modules.mine.callback;

import java.util.LinkedHashMap;

public interface ReviewCallbacks {

    interface ReviewParamCallback {
        void submit(String url, LinkedHashMap<String, String> map);

        void refresh(String url, LinkedHashMap<String, String> map);
    }

    interface ReviewResultCallback {
        void onSuccess(String responseVal);
        void onFailure(String responseVal);

        void onRefreshSuccess(String responseVal);
        void onRefreshFailure(String responseVal);
    }

}
