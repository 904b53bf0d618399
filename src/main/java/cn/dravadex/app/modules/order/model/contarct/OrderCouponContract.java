/*
 * Pairs a coupon-list request with view callbacks that receive either the raw response text or an
 * error message.
 */
package cn.dravadex.app.modules.order.model.contarct;

import java.util.LinkedHashMap;

public interface OrderCouponContract {
    interface View {

        void getCouponListSuccess(String response);

        void getCouponListFailed(String errorMsg);
    }

    interface Presenter {

        void getCouponList(String url, LinkedHashMap<String, String> params);
    }
}
