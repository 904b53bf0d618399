/*
 * Declares a sender for two URL requests, paired with a listener that has callbacks only for the
 * first request's success or failure.
 */
package cn.dravadex.app.modules.home.callback;

import java.util.LinkedHashMap;

public interface DualRequestAltContract {
    interface RequestSender {
        void sendFirst(String url, LinkedHashMap<String, String> params);

        void sendSecond(String url, LinkedHashMap<String, String> params);
    }

    interface ResultListener {
        void onFirstSuccess(String json);

        void onFirstFailure(String error);
    }
}
