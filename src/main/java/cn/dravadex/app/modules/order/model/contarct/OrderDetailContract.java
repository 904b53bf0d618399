/*
 * Pairs an order-detail request with view callbacks that receive either the raw response text or a
 * displayable error message.
 */
package cn.dravadex.app.modules.order.model.contarct;

import java.util.LinkedHashMap;

public interface OrderDetailContract {
    interface View {

        void getOrderDetailSuccess(String response);

        void getOrderDetailFailed(String errorMsg);
    }

    interface Presenter {

        void getOrderDetail(String url, LinkedHashMap<String, String> params);
    }
}
