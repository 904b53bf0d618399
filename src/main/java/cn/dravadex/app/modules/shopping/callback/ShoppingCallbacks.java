/*
 * Declares two matched contracts for five separate request slots. PostCallback starts a POST for
 * each slot with a URL and ordered form parameters. ResultCallback receives that slot's outcome as
 * either the raw JSON body or an error message. ShoppingRequestImpl links them: postFirst ends in
 * onFirstSuccess or onFirstFailure, postSecond in the Second pair, and so on.
 */
package cn.dravadex.app.modules.shopping.callback;

import java.util.LinkedHashMap;

public interface ShoppingCallbacks {

    /**
     * Each slot gets exactly one of its two methods per response. Success receives the full
     * response text, and failure receives a display message.
     */
    interface ResultCallback {

        void onFirstSuccess(String json);

        void onFirstFailure(String errMsg);

        void onSecondSuccess(String json);

        void onSecondFailure(String errMsg);


        void onThirdSuccess(String json);

        void onThirdFailure(String errMsg);

        void onFourthSuccess(String json);

        void onFourthFailure(String errMsg);

        void onFifthSuccess(String json);

        void onFifthFailure(String errMsg);


    }

    /**
     * The parameters use LinkedHashMap, so form fields keep the order in which callers inserted
     * them.
     */
    interface PostCallback {

        void postFirst(String url,
                      LinkedHashMap<String, String> params);

        void postSecond(String url,
                      LinkedHashMap<String, String> params);

        void postThird(String url,
                       LinkedHashMap<String, String> params);

        void postFourth(String url,
                       LinkedHashMap<String, String> params);

        void postFifth(String url,
                      LinkedHashMap<String, String> params);
    }
}
