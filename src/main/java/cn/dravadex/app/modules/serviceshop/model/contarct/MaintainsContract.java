/*
 * Pairs a presenter that sends one parameterised request to a URL with a view that takes either
 * the raw JSON reply or a failure message.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct;

import java.util.LinkedHashMap;

public interface MaintainsContract {
    interface Presenter {
        void loadData(String url, LinkedHashMap<String, String> params);
    }

    interface View {
        void loadDataSuccess(String json);

        void loadDataFailed(String msg);
    }
}
