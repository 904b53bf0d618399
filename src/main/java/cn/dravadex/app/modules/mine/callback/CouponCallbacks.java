/*
 * Declares the contract for posting a URL with ordered form parameters, and the listener that
 * receives success or failure text.
 */
package cn.dravadex.app.modules.mine.callback;

import java.util.LinkedHashMap;

public interface CouponCallbacks {

    interface CouponParamCallback {
        void submit(String url, LinkedHashMap<String, String> map);
    }

    interface CouponResultCallback {
        void onSuccess(String responseVal);
        void onFailure(String responseVal);
    }

}
