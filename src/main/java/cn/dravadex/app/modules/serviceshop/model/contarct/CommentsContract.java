/*
 * Defines the request and callback pair for one data load: the presenter posts parameters to a
 * URL, and the view receives raw JSON or a message.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct;

import java.util.LinkedHashMap;

public interface CommentsContract {
    interface Presenter {
        void loadData(String url, LinkedHashMap<String, String> params);
    }

    interface View {
        void loadDataSuccess(String json);

        void loadDataFailed(String msg);
    }
}
