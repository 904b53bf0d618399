/*
 * Posts a single request with the given parameters through OkGo and tells the ResultListener how
 * it went. A JSON header status code of 200 yields the unparsed body via onSuccess. Any other
 * code, an unreadable body, or a failed request yields a message via onFailure.
 */
package cn.dravadex.app.modules.home.callback.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.SingleRequestFourthContract.RequestSender;
import cn.dravadex.app.modules.home.callback.SingleRequestFourthContract.ResultListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class SingleRequestFourthPresenter implements RequestSender {
    /**
     * Final and set once; when it is null, responses are silently dropped.
     */
    private final ResultListener view;

    public SingleRequestFourthPresenter(ResultListener resultListener) {
        this.view = resultListener;
    }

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
                                // The code here comes from the parsed JSON, not HTTP: 200 forwards
                                // the body, while 500 forwards result.msg through
                                // StringUtils.getString.
                                if (basicModel.header.statusCode == 200) {
                                    view.onSuccess(body);
                                } else {
                                    view.onFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                // Malformed JSON, a missing header, or a missing result with a
                                // non-200 code throws before any listener call, so only the fixed
                                // parse-failure text is sent.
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
