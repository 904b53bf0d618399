/*
 * Posts one parameterised request through OkGo and reports the result to a
 * ShopDetailContract.View. The reply is parsed into IBasicResponse to read header.statusCode. A
 * code of 200 sends the raw JSON to loadDataSuccess, while other codes, parse failures and
 * transport failures all go to loadDataFailed with result.msg or a fixed message.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;

import com.lzy.okgo.callback.StringCallback;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class ShopDetailPresenter implements ShopDetailContract.Presenter {

    /**
     * Final and checked for null in each callback, so a null view means results are silently
     * dropped.
     */
    private final ShopDetailContract.View view;

    public ShopDetailPresenter(ShopDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> params) {
        // Tagged with this presenter so the request can be cancelled through OkGo by that tag.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (view != null) {
                            try {
                                String json = response.body();
                                IBasicResponse basicRes = new Gson().fromJson(json, IBasicResponse.class);
                                // Success depends on the server's JSON statusCode: 200 forwards
                                // the unparsed body, and 403, for example, forwards result.msg as
                                // the failure.
                                if (basicRes.header.statusCode == 200) {
                                    view.loadDataSuccess(json);
                                } else {
                                    view.loadDataFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // Reached on malformed JSON, a missing header or result, or an
                                // exception from a view callback above.
                                ex.printStackTrace();
                                view.loadDataFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // On request failure the view gets the fixed retry-later message without
                        // any server detail.
                        super.onError(response);
                        if (view != null) {
                            view.loadDataFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
