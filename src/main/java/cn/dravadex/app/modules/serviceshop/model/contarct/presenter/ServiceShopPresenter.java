/*
 * Loads shop information and adds or removes a favourite shop, each by posting parameters through
 * OkGo to a caller-given URL. Every reply goes through the same check: parse into IBasicResponse,
 * forward the raw JSON on header statusCode 200, and forward result.msg otherwise. Parse and
 * transport failures forward fixed messages. Each of the three operations reports only to its own
 * ServiceShopContract.View success and failure pair, so a favourite change failing does not affect
 * the shop-info callbacks.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.serviceshop.model.contarct.ServiceShopContract;

import com.lzy.okgo.callback.StringCallback;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class ServiceShopPresenter implements ServiceShopContract.Presenter {

    /**
     * Final reference used by all three operations' callbacks, each guarded by a null check.
     */
    private final ServiceShopContract.View view;

    public ServiceShopPresenter(ServiceShopContract.View view) {
        this.view = view;
    }

    @Override
    public void loadShopInfo(String url, LinkedHashMap<String, String> params) {
        // The shared tag lets a caller cancel shop-info and favourite requests together through
        // OkGo.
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
                                // The decision reads the statusCode inside the reply's JSON
                                // header; the HTTP status has already been accepted by OkGo before
                                // onSuccess runs.
                                if (basicRes.header.statusCode == 200) {
                                    view.loadShopInfoSuccess(json);
                                } else {
                                    // Any non-200 code, for example 401, shows the server's
                                    // result.msg to the view as the failure text.
                                    view.loadShopInfoFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // Covers malformed JSON, a missing header or result, and
                                // exceptions thrown by the view callbacks inside the try.
                                ex.printStackTrace();
                                view.loadShopInfoFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // No response body is examined; the shop-info view gets the fixed
                        // retry-later message.
                        super.onError(response);
                        if (view != null) {
                            view.loadShopInfoFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    @Override
    public void appendFavShop(String url, LinkedHashMap<String, String> params) {
        // Adding a favourite follows the same request and check flow; the caller's params must
        // carry whatever the endpoint needs, since nothing is added here.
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
                                // statusCode 200 means the add succeeded, and the raw JSON goes to
                                // appendFavShopSuccess for the view to interpret.
                                if (basicRes.header.statusCode == 200) {
                                    view.appendFavShopSuccess(json);
                                } else {
                                    // The server's own message explains the rejection, such as for
                                    // a duplicate favourite.
                                    view.appendFavShopFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // A throw from appendFavShopSuccess is also caught here, so the
                                // view may get both success and failure for one reply.
                                ex.printStackTrace();
                                view.appendFavShopFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Transport failure reports the same fixed text used for the other
                        // operations.
                        super.onError(response);
                        if (view != null) {
                            view.appendFavShopFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    @Override
    public void removeFavShop(String url, LinkedHashMap<String, String> params) {
        // Removing a favourite mirrors appendFavShop and reports only through the remove
        // callbacks.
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
                                // Only the JSON header's statusCode is checked; 200 forwards the
                                // full body to removeFavShopSuccess.
                                if (basicRes.header.statusCode == 200) {
                                    view.removeFavShopSuccess(json);
                                } else {
                                    // Other status codes forward result.msg; a missing result
                                    // throws and is handled below.
                                    view.removeFavShopFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // Parse failures and view-callback exceptions both fall through to
                                // the fixed parse-failure message.
                                ex.printStackTrace();
                                view.removeFavShopFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Request failures yield the fixed retry-later message for the remove
                        // operation.
                        super.onError(response);
                        if (view != null) {
                            view.removeFavShopFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
