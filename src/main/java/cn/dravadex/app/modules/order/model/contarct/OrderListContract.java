/*
 * Declares the order-list screen's five requests and, on the view, a matching success and failure
 * callback for each of them. Every request takes a URL and ordered form parameters.
 */
package cn.dravadex.app.modules.order.model.contarct;

import java.util.LinkedHashMap;

public interface OrderListContract {
    interface View {

        /**
         * Success callbacks here receive the unparsed response body; failure callbacks receive
         * text ready to show.
         */
        void loadDataSuccess(String response);

        void loadDataFailed(String errorMsg);

        void loadADSuccess(String response);

        void loadADFailed(String errorMsg);

        void ReBuyOrderSuccess(String response);

        void ReBuyOrderFailed(String errorMsg);

        void DeleteOrderSuccess(String response);

        void DeleteOrderFailed(String errorMsg);

        void CancelOrderSuccess(String response);

        void CancelOrderFailed(String errorMsg);
    }

    interface Presenter {

        /**
         * LinkedHashMap keeps the parameters in the order the caller inserted them.
         */
        void loadData(String url, LinkedHashMap<String, String> params);

        void loadAD(String url, LinkedHashMap<String, String> params);

        void ReBuyOrder(String url, LinkedHashMap<String, String> params);

        void DeleteOrder(String url, LinkedHashMap<String, String> params);

        void CancelOrder(String url, LinkedHashMap<String, String> params);
    }
}
