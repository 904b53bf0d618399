/*
 * Posts the registration screen's two requests and forwards each outcome, with a numeric code and
 * a message, to the view given to the constructor. OkGo sends the caller's parameters to the
 * caller's URL and calls back later. A parsed header status of 200 passes the raw body to the
 * success method, and any other outcome goes to the fail method with a code and text.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.New_RegisterContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * 注册Presenter
 */

public class New_RegisterPresenter implements New_RegisterContract.Presenter {

    private final New_RegisterContract.View view;

    public New_RegisterPresenter(New_RegisterContract.View view) {
        this.view = view;
    }

    /**
     * 获取认证码
     *
     * @param url    请求地址
     * @param params 请求参数
     */
    @Override
    public void getRegisterCode(final String url, LinkedHashMap<String, String> params) {
        // Tagging with this presenter lets OkGo cancel all of its requests by that one tag.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The view is final, so this only matters if the constructor received
                        // null.
                        if (view != null) {
                            try {
                                String body = response.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                if (result.getHeader().getStatusCode() == 200) {
                                    view.getregisterCodeSuccess(body);
                                } else {
                                    // Unlike the local failure paths, which pass -11, this
                                    // forwards the server's own errCode together with msg.
                                    view.getregisterCodeFail(result.result.errCode, result.result.msg);
                                }
                            } catch (Exception e) {
                                // This also catches exceptions thrown by getregisterCodeSuccess,
                                // which then leads to a fail call after the success call.
                                e.printStackTrace();
                                view.getregisterCodeFail(-11, "获取数据异常，请稍后再试！");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network failures are not parsed and always report -11 with a fixed
                        // message.
                        super.onError(response);
                        if (view != null) {
                            view.getregisterCodeFail(-11, "获取数据失败，请稍后再试！");
                        }
                    }
                });
    }


    /**
     * Same flow, but every failure, including a non-200 server reply, passes -11. Only the message
     * tells a server rejection apart from a parse or network failure.
     */
    @Override
    public void register(final String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                // Example: 200 calls registerSuccess(body); 403 calls
                                // registerFail(-11, converted msg); a missing header throws and
                                // ends in the catch.
                                if (result.header.statusCode == 200) {
                                    view.registerSuccess(body);
                                } else {
                                    view.registerFail(-11, StringUtils.getString(result.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.registerFail(-11, "数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.registerFail(-11, "获取数据失败，请稍后再试！");
                        }
                    }
                });
    }


}
