/*
 * Declares three presenter requests, each posting a parameter map to a caller-given URL, matched
 * by a view with one success callback taking raw JSON and one failure callback taking a message
 * per request.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct;

import java.util.LinkedHashMap;

public interface NewServiceShopContract {
    interface Presenter {
        void getShopMenuDetail(String url, LinkedHashMap<String, String> params);

        void getShopShopList(String url, LinkedHashMap<String, String> params);

        void getSelectShopList(String url, LinkedHashMap<String, String> params);
    }

    interface View {
        void getShopMenuSuccess(String json);

        void getShopMenuFailed(String msg);

        void getShopShopListSuccess(String json);

        void getShopShopListFailed(String msg);

        void getSelectShopListSuccess(String json);

        void getSelectShopListFailed(String msg);

    }
}
