/*
 * Declares three payment-screen requests: loading data, obtaining a pay number and querying pay
 * status. Each is answered by its own success or failure callback on the view.
 */
package cn.dravadex.app.modules.order.model.contarct;

import java.util.LinkedHashMap;

public interface ShoppPaymentContract {
    interface View {

        /**
         * Success callbacks receive the unparsed response body.
         */
        void loadDataSuccess(String response);

        void loadDataFailed(String errorMsg);

        void getPayNoSuccess(String response);

        void getPayNoFailed(String errorMsg);

        void getPayStatusSuccess(String response);

        void getPayStatusFailed(String errorMsg);
    }

    interface Presenter {

        void loadData(String url, LinkedHashMap<String, String> params);

        void getPayNo(String url, LinkedHashMap<String, String> params);

        void getPayStatus(String url, LinkedHashMap<String, String> params);
    }
}
