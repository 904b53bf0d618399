/*
 * Sends three form-encoded POST requests through OkGo and reports each outcome to the view given
 * to the constructor. Each method builds its request from the caller's URL and ordered parameter
 * map. It then parses the reply only far enough to read header.statusCode and, on failure,
 * result.msg. Status 200 hands the raw JSON string to the matching success callback; any other
 * status, a parse exception or a transport error goes to the matching failure callback with a
 * message.
 */
package cn.dravadex.app.modules.order.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.order.model.contarct.ShoppingOrderNewContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class ShoppingOrderNewPresenter implements ShoppingOrderNewContract.Presenter {
    /**
     * Target of every callback; it is never reassigned, so the null checks below only matter when
     * the constructor received null.
     */
    private final ShoppingOrderNewContract.View view;

    public ShoppingOrderNewPresenter(ShoppingOrderNewContract.View view) {
        this.view = view;
    }

    @Override
    public void getSubmitResult(String url, LinkedHashMap<String, String> params) {
        // Tagging with this presenter lets OkGo cancel all three requests by tag, and the
        // LinkedHashMap iterates its parameters in insertion order.
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> res) {
                        if (view != null) {
                            try {
                                String json = res.body();
                                // A body that is not valid JSON, or that has no header, throws
                                // here or on the next line and is reported by the catch block.
                                IBasicResponse iBasicResponse = new Gson().fromJson(json, IBasicResponse.class);
                                if (iBasicResponse.header.statusCode == 200) {
                                    // The unparsed body is passed on, so the view must parse the
                                    // payload itself.
                                    view.getSubmitResultSuccess(json);
                                } else {
                                    // If result is null this access throws, and the catch below
                                    // reports the fixed parse message instead of the server's.
                                    view.getSubmitResultFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // Catching Exception covers both Gson syntax errors and null
                                // fields, so every malformed reply still reaches the view as a
                                // failure.
                                e.printStackTrace();
                                view.getSubmitResultFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> res) {
                        // Reached on network or HTTP failures, not on non-200 header codes, which
                        // arrive in onSuccess; the fixed text does not tell the causes apart.
                        super.onError(res);
                        if (view != null) {
                            view.getSubmitResultFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Same request, parse and dispatch flow as getSubmitResult, routed to the freight-charge tip
     * callbacks.
     */
    @Override
    public void getFreightChargeTip(String url, LinkedHashMap<String, String> params) {
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> res) {
                        if (view != null) {
                            try {
                                String json = res.body();
                                IBasicResponse iBasicResponse = new Gson().fromJson(json, IBasicResponse.class);
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.getFreightChargeTipSuccess(json);
                                } else {
                                    view.getFreightChargeTipFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getFreightChargeTipFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> res) {
                        super.onError(res);
                        if (view != null) {
                            view.getFreightChargeTipFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Same flow again, routed to the order item list callbacks; a change to the status rule must
     * be repeated in all three methods.
     */
    @Override
    public void getOrderItemList(String url, LinkedHashMap<String, String> params) {
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> res) {
                        if (view != null) {
                            try {
                                String json = res.body();
                                IBasicResponse iBasicResponse = new Gson().fromJson(json, IBasicResponse.class);
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.getOrderItemListSuccess(json);
                                } else {
                                    view.getOrderItemListFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getOrderItemListFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> res) {
                        super.onError(res);
                        if (view != null) {
                            view.getOrderItemListFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
