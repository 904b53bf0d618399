/*
 * Declares a four-request sender and a listener with a success and a failure callback for each
 * numbered request; QuadRequestImpl implements the sender against this listener.
 */
package cn.dravadex.app.modules.home.callback;

import java.util.LinkedHashMap;

public interface QuadRequestContract {

    /**
     * Each call takes the target URL and its request parameters, kept in insertion order by the
     * LinkedHashMap.
     */
    interface RequestSender {
        void sendFirst(String url, LinkedHashMap<String, String> params);

        void sendSecond(String url, LinkedHashMap<String, String> params);

        void sendThird(String url, LinkedHashMap<String, String> params);

        void sendFourth(String url, LinkedHashMap<String, String> params);
    }

    /**
     * Success callbacks receive the raw JSON body as text, and failure callbacks receive a
     * message, so a caller can tell the four outcomes apart by callback name.
     */
    interface ResultListener {
        void onFirstSuccess(String json);

        void onFirstFailure(String error);

        void onSecondSuccess(String json);

        void onSecondFailure(String error);

        void onThirdSuccess(String json);

        void onThirdFailure(String error);

        void onFourthSuccess(String json);

        void onFourthFailure(String error);
    }
}
