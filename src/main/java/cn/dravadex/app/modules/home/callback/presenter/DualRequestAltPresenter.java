/*
 * Sends two independent POST requests through OkGo and hands each outcome to the ResultListener as
 * either the raw response body or a failure message. Every response goes through the same steps.
 * Gson parses the body into IBasicResponse, and a header status code of 200 counts as success. Any
 * other code yields the server's result message, while unparsable bodies or failed requests yield
 * fixed texts. The listener is the only state, and nothing orders the two calls.
 */
package cn.dravadex.app.modules.home.callback.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.DualRequestAltContract.RequestSender;
import cn.dravadex.app.modules.home.callback.DualRequestAltContract.ResultListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class DualRequestAltPresenter implements RequestSender {
    /**
     * Final and set only by the constructor, so a null listener stays null and every response is
     * then dropped without a callback.
     */
    private final ResultListener view;

    public DualRequestAltPresenter(ResultListener resultListener) {
        this.view = resultListener;
    }

    /**
     * Returns at once; the outcome comes later through one of the callbacks below.
     */
    @Override
    public void sendFirst(String urlFirst, LinkedHashMap<String, String> paramsFirst) {
        OkGo.<String>post(urlFirst)
                .tag(this)
                .params(paramsFirst)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                // This is the status inside the JSON header, not the HTTP code.
                                // With header.statusCode 200 the unparsed body is passed on, while
                                // 500 sends result.msg as the failure text. An empty body makes
                                // Gson return null, so this access throws into the catch.
                                if (basicModel.header.statusCode == 200) {
                                    view.onFirstSuccess(body);
                                } else {
                                    view.onFirstFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onFirstFailure("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.onFirstFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Repeats the sendFirst steps for the second URL with its own callback, so both requests can
     * be in flight at once and finish in either order.
     */
    @Override
    public void sendSecond(String urlSecond, LinkedHashMap<String, String> paramsSecond) {
        OkGo.<String>post(urlSecond)
                .tag(this)
                .params(paramsSecond)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                if (basicModel.header.statusCode == 200) {
                                    view.onFirstSuccess(body);
                                } else {
                                    view.onFirstFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onFirstFailure("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.onFirstFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
