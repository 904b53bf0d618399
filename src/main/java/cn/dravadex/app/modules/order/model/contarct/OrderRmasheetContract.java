/*
 * Pairs a single Rmasheet data request with view callbacks that receive the raw response text on
 * success or an error message otherwise.
 */
package cn.dravadex.app.modules.order.model.contarct;

import java.util.LinkedHashMap;

public interface OrderRmasheetContract {
    interface View {

        void loadOrderRmasheetDataSuccess(String response);

        void loadOrderRmasheetDataFailed(String errorMsg);
    }

    interface Presenter {

        void loadOrderRmasheetData(String url, LinkedHashMap<String, String> params);
    }
}
