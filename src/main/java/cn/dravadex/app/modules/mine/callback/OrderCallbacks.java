/*
 * Declares three request kinds, submit, refresh and cancel, each taking a URL and ordered
 * parameters, and a listener with its own success and failure method per kind so each kind's
 * results can be told apart.
 */
package cn.dravadex.app.modules.mine.callback;

import java.util.LinkedHashMap;

public interface OrderCallbacks {

    interface OrderParamCallback {
        void submit(String url, LinkedHashMap<String, String> map);

        void refresh(String url, LinkedHashMap<String, String> map);

        void cancel(String url, LinkedHashMap<String, String> map);
    }

    interface OrderResultCallback {
        void onSuccess(String responseVal);
        void onFailure(String responseVal);

        void onRefreshSuccess(String responseVal);
        void onRefreshFailure(String responseVal);

        void onCancelSuccess(String responseVal);
        void onCancelFailure(String responseVal);
    }

}
