/*
 * Declares a two-request sender and its listener, with one success and one failure callback per
 * request; DualRequestImpl implements the sender and reports into this listener.
 */
package cn.dravadex.app.modules.home.callback;

import java.util.LinkedHashMap;

public interface DualRequestContract {
    interface RequestSender {
        void sendFirst(String url, LinkedHashMap<String, String> params);

        void sendSecond(String url, LinkedHashMap<String, String> params);
    }

    interface ResultListener {
        void onFirstSuccess(String json);

        void onFirstFailure(String error);

        void onSecondSuccess(String json);

        void onSecondFailure(String error);
    }
}
