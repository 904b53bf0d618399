/*
 * Issues three POST requests for AutoCarListContract (getCurModel, deleteCar and getMyCarList) and
 * routes each result to a matching success or failure callback on the view. Every request is
 * tagged with this presenter and answered asynchronously through a StringCallback that parses the
 * body as IBasicResponse. A header status of 200 means success, and the raw body goes to the view.
 * Any other status, a parse error or a network error becomes a failure message. The presenter does
 * not order requests, so a getMyCarList started before deleteCarSuccess arrives may run alongside
 * the delete.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.AutoCarListContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class AutoCarListPresenter implements AutoCarListContract.Presenter {

    /**
     * Callbacks hold this reference until their request finishes, which keeps the view reachable
     * that long.
     */
    private final AutoCarListContract.View view;

    public AutoCarListPresenter(AutoCarListContract.View view) {
        this.view = view;
    }

    @Override
    public void getCurModel(String url, LinkedHashMap<String, String> paramMap) {
        // The parameter map is passed straight to OkGo. The presenter adds no parameters of its
        // own.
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
                                    // The view gets the raw JSON string and must parse its own
                                    // payload from it.
                                    view.getCurModelSuccess(body);
                                } else {
                                    view.getCurModelFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getCurModelFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            view.getCurModelFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }

    @Override
    public void deleteCar(String url, LinkedHashMap<String, String> paramMap) {
        // Same request path as getCurModel. A 200 status is the only signal that the delete
        // worked, and the body is passed through to deleteCarSuccess.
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
                                    view.deleteCarSuccess(body);
                                } else {
                                    // For any other status, such as 403, the server's result.msg
                                    // is sent through deleteCarFailed. A missing result object
                                    // throws and is caught below.
                                    view.deleteCarFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.deleteCarFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network failures skip parsing entirely and report a fixed message.
                        super.onError(response);
                        if (null != view) {
                            view.deleteCarFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }

    @Override
    public void getMyCarList(String url, LinkedHashMap<String, String> paramMap) {
        // Same path again, routed to the getMyCarList callbacks.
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
                                    view.getMyCarListSuccess(body);
                                } else {
                                    view.getMyCarListFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // Covers bad JSON, a null body and exceptions thrown from
                                // getMyCarListSuccess, all with the same fixed text.
                                e.printStackTrace();
                                view.getMyCarListFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            view.getMyCarListFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }
}
