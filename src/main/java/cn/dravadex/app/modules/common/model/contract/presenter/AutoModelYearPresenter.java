/*
 * Offers three independent POST requests for AutoModelYearContract: getAutoModelYearList,
 * getAutoModelYear and getCurrentCar. Each request carries the caller's URL and parameter map, is
 * tagged with this presenter, and answers through its own StringCallback. The callback parses the
 * body as IBasicResponse and treats header.statusCode 200 as success, forwarding the raw body.
 * Otherwise it reports a message through the failure callback with the same name. The view passed
 * to the constructor is the only shared state, and the calls may be made in any order.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.AutoModelYearContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class AutoModelYearPresenter implements AutoModelYearContract.Presenter {

    /**
     * Read by all three request callbacks, and each one checks it for null first.
     */
    private final AutoModelYearContract.View view;

    public AutoModelYearPresenter(AutoModelYearContract.View view) {
        this.view = view;
    }

    @Override
    public void getAutoModelYearList(String url, LinkedHashMap<String, String> paramMap) {
        // Returns before the reply arrives. Results for this call reach only
        // getAutoModelYearListSuccess or getAutoModelYearListFailed.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(paramMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != view) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse iBasicResponse = gson.fromJson(body, IBasicResponse.class);
                                // Exactly 200 means success. A code of 400, for example, sends
                                // result.msg to getAutoModelYearListFailed.
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.getAutoModelYearListSuccess(body);
                                } else {
                                    view.getAutoModelYearListFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // Invalid JSON, a null body, or a missing header or result throws
                                // and is reported with a fixed message.
                                e.printStackTrace();
                                view.getAutoModelYearListFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            view.getAutoModelYearListFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }

    @Override
    public void getAutoModelYear(String url, LinkedHashMap<String, String> paramMap) {
        // Same flow as getAutoModelYearList, with the results routed to the getAutoModelYear
        // callbacks.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(paramMap)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != view) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse iBasicResponse = gson.fromJson(body, IBasicResponse.class);
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.getAutoModelYearSuccess(body);
                                } else {
                                    view.getAutoModelYearFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // Also reached if getAutoModelYearSuccess throws, because the view
                                // call sits inside the try block.
                                e.printStackTrace();
                                view.getAutoModelYearFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Base-class error handling runs before the view is told of the network
                        // failure.
                        super.onError(response);
                        if (null != view) {
                            view.getAutoModelYearFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }

    @Override
    public void getCurrentCar(String url, LinkedHashMap<String, String> paramMap) {
        // Same flow again, for the getCurrentCar callbacks. It can run alongside the two year
        // requests, and their replies may arrive in either order.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(paramMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != view) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse iBasicResponse = gson.fromJson(body, IBasicResponse.class);
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.getCurrentCarSuccess(body);
                                } else {
                                    // The server's message is passed through StringUtils.getString
                                    // before it reaches the view.
                                    view.getCurrentCarFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getCurrentCarFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            // A fixed text is used here, never the server's message, because this
                            // path does no parsing.
                            view.getCurrentCarFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }
}
