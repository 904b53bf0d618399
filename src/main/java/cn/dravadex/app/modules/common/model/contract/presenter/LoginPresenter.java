/*
 * Runs the login and merge POST requests through OkGo and reports each result to a
 * LoginContract.View. Each method builds a POST tagged with this presenter and executes it
 * asynchronously. On a reply it parses the body with Gson into IBasicResponse and checks its
 * header status. Status 200 passes the raw body to the view's success method; otherwise the
 * failure method receives the server's details. The two methods differ in failure shape: login
 * reports an error code plus a message, while mergeAuto reports only a message.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.LoginContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class LoginPresenter implements LoginContract.Presenter {

    private final LoginContract.View view;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void login(String url, LinkedHashMap<String, String> params) {
        // The presenter itself is the tag, so OkGo's tag-based cancel can drop both kinds of
        // request it starts at once.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only skips work when the constructor received a null view; the reply is then
                // discarded.
                if (LoginPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // The status checked is the one inside the JSON envelope; HTTP-level
                        // failures come through onError.
                        if (basicResponse.getHeader().getStatusCode() == 200) {
                            LoginPresenter.this.view.loginSuccess(data);
                        } else {
                            // The server's errCode goes to the view with its message so the view
                            // can branch on the code. The message is not wrapped in
                            // StringUtils.getString as in mergeAuto, so a missing msg reaches the
                            // view as null.
                            LoginPresenter.this.view.loginFailed(basicResponse.getResult().errCode, basicResponse.result.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null envelope, missing header or result, or an exception from
                        // loginSuccess itself all land here.
                        LoginPresenter.this.view.loginFailed(-16, "获取数据异常，请稍后再试！");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (LoginPresenter.this.view != null) {
                    // -16 is the code for both local failures, here and in the catch above, so the
                    // view can tell them apart only by the message text.
                    LoginPresenter.this.view.loginFailed(-16, "获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void mergeAuto(String url, LinkedHashMap<String, String> params) {
        // Same request and parse path as login, but failures carry only a message and go to the
        // mergeAuto callbacks.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (LoginPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        if (basicResponse.header.statusCode == 200) {
                            // The raw body goes to the view unparsed, leaving decoding of the
                            // payload to it.
                            LoginPresenter.this.view.mergeAutoSuccess(data);
                        } else {
                            LoginPresenter.this.view.mergeAutoFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // An exception thrown by mergeAutoSuccess is caught here too and reported
                        // as the fixed parse-failure text.
                        e.printStackTrace();
                        LoginPresenter.this.view.mergeAutoFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Default library error handling runs first, then the view gets the fixed
                // network-failure text.
                super.onError(response);
                if (LoginPresenter.this.view != null) {
                    LoginPresenter.this.view.mergeAutoFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
