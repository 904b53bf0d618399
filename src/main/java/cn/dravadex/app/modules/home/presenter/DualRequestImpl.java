/*
 * Sends two independent POST requests through OkGo and turns each reply into a first-slot or
 * second-slot callback on the listener given at construction. Gson parses each reply body into
 * IBasicResponse. A header status code of 200 passes the raw body on as success, and any other
 * code passes the result message on as failure. Parse errors and transport errors each map to one
 * fixed failure text. The two calls share only the listener, and nothing orders them.
 */
package cn.dravadex.app.modules.home.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.DualRequestContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class DualRequestImpl implements DualRequestContract.RequestSender {
    /**
     * May be null; every callback checks it first, so with no listener the requests still go out
     * and their results are dropped.
     */
    private final DualRequestContract.ResultListener listener;

    public DualRequestImpl(DualRequestContract.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendFirst(String url, LinkedHashMap<String, String> params) {
        // Tagging each request with this sender puts all of them under one OkGo tag, so they can
        // be cancelled together.
        OkGo.<String>post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> resp) {
                if (listener != null) {
                    try {
                        String response = resp.body();
                        IBasicResponse basicResponse = new Gson().fromJson(response, IBasicResponse.class);
                        // This 200 is the status in the JSON header, not the HTTP status, so a
                        // successful HTTP reply whose body carries statusCode 500 goes to
                        // onFirstFailure.
                        if (basicResponse.header.statusCode == 200) {
                            // This call sits inside the try, so an exception thrown by the
                            // listener here is also reported as the parse-error failure.
                            listener.onFirstSuccess(response);
                        } else {
                            listener.onFirstFailure(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFirstFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onFirstFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void sendSecond(String url, LinkedHashMap<String, String> params) {
        OkGo.<String>post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> resp) {
                if (listener != null) {
                    try {
                        String response = resp.body();
                        IBasicResponse basicResponse = new Gson().fromJson(response, IBasicResponse.class);
                        if (basicResponse.header.statusCode == 200) {
                            listener.onSecondSuccess(response);
                        } else {
                            listener.onSecondFailure(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onSecondFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onSecondFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
