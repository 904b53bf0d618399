/*
 * Declares a sender for one URL request with ordered parameters, and a listener for the request's
 * JSON on success or its error text on failure.
 */
package cn.dravadex.app.modules.home.callback;

import java.util.LinkedHashMap;

public interface SingleRequestFourthContract {
    interface RequestSender {
        void send(String url, LinkedHashMap<String, String> params);
    }

    interface ResultListener {
        void onSuccess(String json);

        void onFailure(String error);
    }
}
