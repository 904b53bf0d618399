/*
 * Declares three order-creation requests, for the item list, submission and a freight charge tip.
 * Each posts a URL with ordered parameters and reports back through its own success and failure
 * pair on the view.
 */
package cn.dravadex.app.modules.order.model.contarct;

import java.util.LinkedHashMap;

public interface ShoppingOrderNewContract {
    interface View {

        void getOrderItemListSuccess(String response);

        void getOrderItemListFailed(String errorMsg);

        void getSubmitResultSuccess(String response);

        void getSubmitResultFailed(String errorMsg);

        void getFreightChargeTipSuccess(String response);

        void getFreightChargeTipFailed(String errorMsg);
    }

    interface Presenter {

        void getOrderItemList(String url, LinkedHashMap<String, String> params);

        void getSubmitResult(String url, LinkedHashMap<String, String> params);

        void getFreightChargeTip(String url, LinkedHashMap<String, String> params);
    }
}
