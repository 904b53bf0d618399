/*
 * Backs the order-list screen with five asynchronous OkGo POSTs: loading the list, loading an ad,
 * re-buying, deleting and cancelling an order. All five share one reply rule: parse the body into
 * IBasicResponse, then call the matching success method with the raw body when the header status
 * is 200. Otherwise the matching failure method gets the server's message. Parse errors and
 * transport errors get fixed messages instead. The only shared state is the view reference, and
 * the requests run independently, so their replies can arrive in any order.
 */
package cn.dravadex.app.modules.order.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.order.model.contarct.OrderListContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class OrderListPresenter implements OrderListContract.Presenter {

    /**
     * All five request callbacks read this one final field; null turns every reply into a no-op.
     */
    private final OrderListContract.View view;

    public OrderListPresenter(OrderListContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> params) {
        // Each call starts a new request; nothing stops a second loadData while the first is in
        // flight, and both replies then reach the view.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String result = response.body();
                                // Worked case: a body whose header.statusCode is 200 goes to
                                // loadDataSuccess unchanged, and a code of 401 sends result.msg
                                // instead. A body of plain text makes Gson throw, which the catch
                                // reports.
                                IBasicResponse basicResponse = new Gson().fromJson(result, IBasicResponse.class);
                                if (basicResponse.header.statusCode == 200) {
                                    view.loadDataSuccess(result);
                                } else {
                                    view.loadDataFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                // The stack trace goes only to standard error; the view just
                                // receives the fixed parse-failure message.
                                ex.printStackTrace();
                                view.loadDataFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base StringCallback handling runs before the view is told, and the
                        // view receives the same fixed message whatever the underlying cause.
                        super.onError(response);
                        if (view != null) {
                            view.loadDataFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Applies the same reply rule to the ad through its own callback pair, so an ad failure never
     * reaches the list callbacks.
     */
    @Override
    public void loadAD(String url, LinkedHashMap<String, String> params) {
        // Every request is tagged with this same presenter, so cancelling by that tag stops all
        // pending order-list calls at once.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String result = response.body();
                                IBasicResponse basicResponse = new Gson().fromJson(result, IBasicResponse.class);
                                // Only the header is judged, so a 200 header with an empty ad
                                // payload still counts as success.
                                if (basicResponse.header.statusCode == 200) {
                                    view.loadADSuccess(result);
                                } else {
                                    view.loadADFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.loadADFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.loadADFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Posts a re-buy action. Only the header status is checked here, so the view must read
     * anything further from the raw body.
     */
    @Override
    public void ReBuyOrder(String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String result = response.body();
                                IBasicResponse basicResponse = new Gson().fromJson(result, IBasicResponse.class);
                                if (basicResponse.header.statusCode == 200) {
                                    view.ReBuyOrderSuccess(result);
                                } else {
                                    view.ReBuyOrderFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.ReBuyOrderFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            // Even for this action, the network-failure text is the generic
                            // data-fetch message shared by every request in this class.
                            view.ReBuyOrderFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Posts a delete action. The view is told only success or failure, judged solely by header
     * status 200, and there is no retry here.
     */
    @Override
    public void DeleteOrder(String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String result = response.body();
                                IBasicResponse basicResponse = new Gson().fromJson(result, IBasicResponse.class);
                                // A non-200 header passes the server's own explanation through
                                // rather than one of the fixed texts.
                                if (basicResponse.header.statusCode == 200) {
                                    view.DeleteOrderSuccess(result);
                                } else {
                                    view.DeleteOrderFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.DeleteOrderFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.DeleteOrderFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Posts a cancel action under the same reply rule; repeated calls send repeated requests,
     * since nothing here tracks orders already being cancelled.
     */
    @Override
    public void CancelOrder(String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String result = response.body();
                                IBasicResponse basicResponse = new Gson().fromJson(result, IBasicResponse.class);
                                if (basicResponse.header.statusCode == 200) {
                                    view.CancelOrderSuccess(result);
                                } else {
                                    view.CancelOrderFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Reached both for malformed bodies and for exceptions thrown
                                // inside CancelOrderSuccess, so both show up as the same failure.
                                view.CancelOrderFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.CancelOrderFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

}
