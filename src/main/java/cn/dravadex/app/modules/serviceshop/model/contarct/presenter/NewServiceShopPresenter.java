/*
 * Issues three independent POST requests through OkGo, one for each presenter method, and reports
 * each on its own pair of NewServiceShopContract.View callbacks. Each reply is parsed into
 * IBasicResponse only to read header.statusCode. A code of 200 forwards the raw JSON, other codes
 * forward result.msg, and parse or transport failures forward fixed messages. Because each request
 * uses its own callbacks, the three can be in flight at once without mixing results.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.serviceshop.model.contarct.NewServiceShopContract;

import com.lzy.okgo.callback.StringCallback;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class NewServiceShopPresenter implements NewServiceShopContract.Presenter {
    /**
     * Shared by all three requests; it is final, and every callback checks it for null before use.
     */
    private final NewServiceShopContract.View view;

    public NewServiceShopPresenter(NewServiceShopContract.View view) {
        this.view = view;
    }

    @Override
    public void getShopMenuDetail(String url, LinkedHashMap<String, String> params) {
        // Every request from this presenter carries the same tag, so cancelling by this tag stops
        // menu, shop list and select list requests alike.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (view != null) {
                            try {
                                String json = response.body();
                                // A fresh Gson per reply; the parsed object is used only for the
                                // status check and message, and the view receives the original
                                // string.
                                IBasicResponse basicRes = new Gson().fromJson(json, IBasicResponse.class);
                                // A server statusCode other than 200, such as 404, reports
                                // result.msg through getShopMenuFailed even though the HTTP
                                // exchange itself succeeded.
                                if (basicRes.header.statusCode == 200) {
                                    view.getShopMenuSuccess(json);
                                } else {
                                    view.getShopMenuFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // Parse errors, a missing header or result, or an exception from a
                                // view callback above all end here with the fixed parse-failure
                                // message.
                                ex.printStackTrace();
                                view.getShopMenuFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // OkGo's failure path carries no usable JSON, so the menu view receives
                        // one fixed retry-later message.
                        super.onError(response);
                        if (view != null) {
                            view.getShopMenuFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    @Override
    public void getShopShopList(String url, LinkedHashMap<String, String> params) {
        // Same flow as getShopMenuDetail, but results go to the shop list callbacks, so a failure
        // here never touches the menu view state.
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
                                // Only the header statusCode of the server's JSON decides success;
                                // a 200 passes the whole body unchanged to getShopShopListSuccess.
                                if (basicRes.header.statusCode == 200) {
                                    view.getShopShopListSuccess(json);
                                } else {
                                    // Non-200 codes report result.msg; if result is absent, the
                                    // resulting exception is caught below instead.
                                    view.getShopShopListFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // Also reached if getShopShopListSuccess throws, so the view can
                                // receive success and then failure for one reply.
                                ex.printStackTrace();
                                view.getShopShopListFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // The fixed message gives no detail about the cause, whether network or
                        // HTTP.
                        super.onError(response);
                        if (view != null) {
                            view.getShopShopListFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    @Override
    public void getSelectShopList(String url, LinkedHashMap<String, String> params) {
        // Same request pattern again, reporting through the select list callbacks; parameter order
        // follows the LinkedHashMap's insertion order.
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
                                // For example, statusCode 200 gives getSelectShopListSuccess with
                                // the raw text, while statusCode 500 gives getSelectShopListFailed
                                // with result.msg.
                                if (basicRes.header.statusCode == 200) {
                                    view.getSelectShopListSuccess(json);
                                } else {
                                    view.getSelectShopListFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // Any exception from parsing, field access or the view callbacks
                                // lands here.
                                ex.printStackTrace();
                                view.getSelectShopListFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Request-level failure reports the fixed retry-later message to the
                        // select list view.
                        super.onError(response);
                        if (view != null) {
                            view.getSelectShopListFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
