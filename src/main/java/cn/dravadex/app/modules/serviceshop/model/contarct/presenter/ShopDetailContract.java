/*
 * Declares a single-request presenter and its view, which gets either the raw JSON reply or a
 * failure message.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct.presenter;

import java.util.LinkedHashMap;

public interface ShopDetailContract {

    interface Presenter {
        void loadData(String url, LinkedHashMap<String, String> params);
    }

    interface View {
        void loadDataSuccess(String json);

        void loadDataFailed(String msg);
    }
}
