/*
 * Declares a sender for three numbered URL requests, each taking ordered parameters, and a
 * listener with a result pair for each of them.
 */
package cn.dravadex.app.modules.home.callback;

import java.util.LinkedHashMap;

public interface TripleRequestFifthContract {
    interface RequestSender {
        void sendFirst(String url, LinkedHashMap<String, String> params);

        void sendSecond(String url, LinkedHashMap<String, String> params);

        void sendThird(String url,LinkedHashMap<String, String> params);
    }

    /**
     * Results are matched by ordinal: each request has its own success callback for JSON text and
     * its own failure callback for a message.
     */
    interface ResultListener {
        void onFirstSuccess(String json);

        void onFirstFailure(String error);

        void onSecondSuccess(String json);

        void onSecondFailure(String error);

        void onThirdSuccess(String json);

        void onThirdFailure(String error);
    }
}
