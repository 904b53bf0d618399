/*
 * Runs the payment screen's three network steps, loading payment data, obtaining a pay number and
 * checking pay status, each as an independent OkGo POST. Each reply is parsed into IBasicResponse
 * only to read the header status. A status of 200 sends the raw body to that step's success
 * method, and any other code sends the server's message to its failure method. Parse or transport
 * errors send fixed messages. No order between steps is enforced here.
 */
package cn.dravadex.app.modules.order.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.order.model.contarct.ShoppPaymentContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class ShoppPaymentPresenter implements ShoppPaymentContract.Presenter {

    /**
     * The only state the presenter keeps; each step's callbacks check it for null before
     * reporting.
     */
    private final ShoppPaymentContract.View view;

    public ShoppPaymentPresenter(ShoppPaymentContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> params) {
        // Tagged with this presenter, like the other two steps, so one cancel by that tag stops
        // all of them.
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
                                // For instance, a header status of 200 calls loadDataSuccess with
                                // the full body text, while 404 calls loadDataFailed with
                                // result.msg.
                                if (basicResponse.header.statusCode == 200) {
                                    view.loadDataSuccess(result);
                                } else {
                                    view.loadDataFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.loadDataFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.loadDataFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    @Override
    public void getPayNo(String url, LinkedHashMap<String, String> params) {
        // Each call issues a fresh request; two quick calls give two replies, and the view
        // receives both in whatever order they return.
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
                                // Success means only that the header said 200; the pay number
                                // itself must be read by the view from the body.
                                if (basicResponse.header.statusCode == 200) {
                                    view.getPayNoSuccess(result);
                                } else {
                                    view.getPayNoFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.getPayNoFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.getPayNoFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    @Override
    public void getPayStatus(String url, LinkedHashMap<String, String> params) {
        // Whatever payment state the body reports, a header of 200 makes it a success here;
        // interpreting that state is left to the view.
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
                                    view.getPayStatusSuccess(result);
                                } else {
                                    view.getPayStatusFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Covers a body Gson cannot parse, a missing header or result, and
                                // an exception thrown by getPayStatusSuccess.
                                view.getPayStatusFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Called after the base class handling; the message text is the same for
                        // all three steps, so only the callback shows which one failed.
                        if (view != null) {
                            view.getPayStatusFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

}
