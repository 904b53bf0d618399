/*
 * Sends one POST request through OkGo and reports the outcome to its ResultListener. When the JSON
 * header status code is 200, the raw body goes to onSuccess. Otherwise onFailure receives a text
 * from the server's result message, a fixed parse-error text, or a fixed retry-later text when the
 * request fails.
 */
package cn.dravadex.app.modules.home.callback.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.SingleRequestFifthContract.RequestSender;
import cn.dravadex.app.modules.home.callback.SingleRequestFifthContract.ResultListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class SingleRequestFifthPresenter implements RequestSender {
    private final ResultListener view;

    public SingleRequestFifthPresenter(ResultListener resultListener) {
        this.view = resultListener;
    }

    /**
     * Returns at once; the request is tagged with this presenter so OkGo can cancel it by tag.
     */
    @Override
    public void send(String url, LinkedHashMap<String, String> params) {
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                // Example: a body whose header.statusCode is 200 is passed on
                                // unchanged, and one with 403 sends result.msg. An empty body
                                // makes Gson return null, so the header access throws into the
                                // catch.
                                if (basicModel.header.statusCode == 200) {
                                    view.onSuccess(body);
                                } else {
                                    view.onFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onFailure("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.onFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
