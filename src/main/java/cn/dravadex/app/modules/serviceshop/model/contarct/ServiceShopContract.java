/*
 * Declares three presenter requests that post parameters to a caller-supplied URL, each answered
 * on the view by its own success callback with raw JSON or its own failure callback with a
 * message.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct;

import java.util.LinkedHashMap;

public interface ServiceShopContract {

    interface Presenter {

        void loadShopInfo(String url, LinkedHashMap<String, String> params);

        void appendFavShop(String url, LinkedHashMap<String, String> params);

        void removeFavShop(String url, LinkedHashMap<String, String> params);
    }

    interface View {

        void loadShopInfoSuccess(String json);

        void loadShopInfoFailed(String msg);

        void appendFavShopSuccess(String json);

        void appendFavShopFailed(String msg);

        void removeFavShopSuccess(String json);

        void removeFavShopFailed(String msg);
    }
}
