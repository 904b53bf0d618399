/*
 * Declares a sender for six numbered requests and a listener with a separate success and failure
 * callback for each of them.
 */
package cn.dravadex.app.modules.home.callback;

import java.util.LinkedHashMap;

public interface SextupleRequestContract {

    /**
     * Every send method takes a URL and a LinkedHashMap of parameters, whose iteration order is
     * the order in which the entries were put.
     */
    interface RequestSender{
        void sendFirst(String url, LinkedHashMap<String,String> params);
        void sendSecond(String url,LinkedHashMap<String,String> params);
        void sendThird(String url,LinkedHashMap<String,String> params);
        void sendFourth(String url,LinkedHashMap<String,String> params);
        void sendFifth(String url,LinkedHashMap<String,String> params);
        void sendSixth(String url,LinkedHashMap<String,String> params);
    }

    /**
     * The callbacks come in pairs by ordinal, so the result of sendFifth belongs with
     * onFifthSuccess or onFifthFailure; success carries JSON text and failure carries a message
     * string.
     */
    interface ResultListener{
        void onFirstSuccess(String json);
        void onFirstFailure(String error);
        void onSecondSuccess(String json);
        void onSecondFailure(String error);
        void onThirdSuccess(String json);
        void onThirdFailure(String error);
        void onFourthSuccess(String json);
        void onFourthFailure(String error);
        void onFifthSuccess(String json);
        void onFifthFailure(String error);
        void onSixthSuccess(String json);
        void onSixthFailure(String error);
    }
}
