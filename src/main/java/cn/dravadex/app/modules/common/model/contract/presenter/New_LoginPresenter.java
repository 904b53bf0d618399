/*
 * Runs the login screen's three POST calls and reports each result to the one view given to the
 * constructor. Each call posts the caller's parameters to the caller's URL with OkGo and reports
 * back asynchronously. A parsed header status of 200 hands the raw body to the view's success
 * method. Other codes hand result.msg to the fail method, and parse or network failures send fixed
 * text. The methods share only the view field and need no calling order among themselves.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.New_LoginContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * 登录Presenter
 */

public class New_LoginPresenter implements New_LoginContract.Presenter {
    private final New_LoginContract.View view;

    public New_LoginPresenter(New_LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void login(final String url, LinkedHashMap<String, String> params) {
        // The tag is this presenter, so OkGo can cancel all of this presenter's requests by that
        // one tag.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The view is final, so this only guards against a presenter constructed
                        // with a null view.
                        if (view != null) {
                            try {
                                String body = response.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                // Example: status 200 calls loginSuccess(body); any other code,
                                // such as 401, calls loginFail with result.msg as is, which can be
                                // null.
                                if (result.getHeader().getStatusCode() == 200) {
                                    view.loginSuccess(body);
                                } else {
                                    view.loginFail(result.result.msg);
                                }
                            } catch (Exception e) {
                                // The catch covers parse errors, a missing header and exceptions
                                // from loginSuccess itself, which then also leads to a loginFail
                                // call.
                                e.printStackTrace();
                                view.loginFail("获取数据异常，请稍后再试！");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport or HTTP failures skip parsing entirely and always report the
                        // same fixed text.
                        super.onError(response);
                        if (view != null){
                            view.loginFail("获取数据失败，请稍后再试！");}
                    }
                });
    }


    /**
     * Reads the status through the header and statusCode fields rather than getters. The message
     * goes through StringUtils.getString before it reaches the view, and the catch sends a
     * different fixed text than login does.
     */
    @Override
    public void mergeAuto(final String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                // A body without a header throws NullPointerException here, and
                                // the catch reports the parse-failure text.
                                if (result.header.statusCode == 200) {
                                    view.mergeAutoSuccess(body);
                                } else {
                                    view.mergeAutoFail(StringUtils.getString(result.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.mergeAutoFail("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null){
                            view.mergeAutoFail("获取数据失败，请稍后再试！");}
                    }
                });
    }


    /**
     * 获取认证码
     *
     * @param url    请求地址
     * @param params 请求参数
     */
    @Override
    public void getLoginCode(final String url, LinkedHashMap<String, String> params) {
        // Same flow as mergeAuto, but it reports to getLoginCodeSuccess and getLoginCodeFail.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                if (result.header.statusCode == 200) {
                                    view.getLoginCodeSuccess(body);
                                } else {
                                    view.getLoginCodeFail(StringUtils.getString(result.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getLoginCodeFail("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // As in the other calls, network failures are reported without parsing the
                        // response.
                        if (view != null){
                            view.getLoginCodeFail("获取数据失败，请稍后再试！");}
                    }
                });
    }


}
