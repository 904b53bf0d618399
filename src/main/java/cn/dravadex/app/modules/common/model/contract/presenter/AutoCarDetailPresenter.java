/*
 * Wraps three POST requests for AutoCarDetailContract: updateCar, getCarDetailInfo and
 * getCarMilleage. Each method builds its own OkGo request from the caller's URL and parameter map
 * and has its own success/failure pair on the view, so results of different calls never cross. A
 * reply is parsed into IBasicResponse only to read header.statusCode and, on failure, result.msg.
 * On success the view receives the untouched body string. The three calls are independent and need
 * no order.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.AutoCarDetailContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class AutoCarDetailPresenter implements AutoCarDetailContract.Presenter {

    /**
     * The only state. Each callback checks it for null before use, so a presenter built with a
     * null view still sends requests but reports nothing.
     */
    private final AutoCarDetailContract.View view;

    public AutoCarDetailPresenter(AutoCarDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void updateCar(String url, LinkedHashMap<String, String> paramMap) {
        // The method returns before the server answers, so the caller cannot assume the update has
        // been applied when it returns.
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
                                // A header statusCode of 200 calls updateCarSuccess with the whole
                                // body. Any other code, such as 500, passes result.msg to
                                // updateCarFailed.
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.updateCarSuccess(body);
                                } else {
                                    view.updateCarFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // A malformed body, a null body (Gson returns null for it), or a
                                // missing header or result lands here and is reported with a fixed
                                // message.
                                e.printStackTrace();
                                view.updateCarFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base class's onError runs first. The view then gets a fixed
                        // network-failure message instead of any server text.
                        super.onError(response);
                        if (null != view) {
                            view.updateCarFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }

    @Override
    public void getCarDetailInfo(String url, LinkedHashMap<String, String> paramMap) {
        // Same pipeline as updateCar, but the results go to the getCarDetailInfo callbacks.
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
                                    view.getCarDetailInfoSuccess(body);
                                } else {
                                    view.getCarDetailInfoFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // Also reached if getCarDetailInfoSuccess itself throws, because
                                // the view call sits inside the try.
                                e.printStackTrace();
                                view.getCarDetailInfoFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            view.getCarDetailInfoFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }

    @Override
    public void getCarMilleage(String url, LinkedHashMap<String, String> paramMap) {
        // Same pipeline again, routed to the getCarMilleage callbacks. A new Gson instance is
        // created for each reply.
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
                                // No other status counts as partial success. A header code of 201
                                // or 204 is reported as a failure.
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.getCarMilleageSuccess(body);
                                } else {
                                    view.getCarMilleageFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getCarMilleageFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            view.getCarMilleageFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }
}
