/*
 * Issues up to four independent POST requests with OkGo and reports each outcome to the matching
 * numbered callbacks of one shared listener. All four methods follow the same path: Gson parses
 * the body into IBasicResponse, and a header status code of 200 forwards the untouched body as
 * success. Any other code forwards the result message as failure, an exception becomes a fixed
 * parse-error text, and a transport error becomes a fixed fetch-failure text.
 */
package cn.dravadex.app.modules.home.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.QuadRequestContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class QuadRequestImpl implements QuadRequestContract.RequestSender {

    /**
     * Shared by all four requests and fixed at construction; when it is null, each reply is
     * dropped after its request completes.
     */
    private final QuadRequestContract.ResultListener listener;

    public QuadRequestImpl(QuadRequestContract.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendFirst(String url, LinkedHashMap<String, String> params) {
        // Every request is tagged with this sender, so one cancel-by-tag in OkGo reaches all four.
        OkGo.<String>post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> resp) {
                if (listener != null) {
                    try {
                        String response = resp.body();
                        // A new Gson is built for each reply, and only the header and result
                        // fields of the parsed object are read.
                        IBasicResponse basicResponse = new Gson().fromJson(response, IBasicResponse.class);
                        // If the JSON has no header object, Gson leaves header null and this line
                        // throws, which the catch turns into the parse-error callback.
                        if (basicResponse.header.statusCode == 200) {
                            // The raw body string is passed on rather than the parsed
                            // IBasicResponse, which leaves any further parsing to the listener.
                            listener.onFirstSuccess(response);
                        } else {
                            // Reached for any code other than 200, for example 401 or 500; the
                            // text comes from result, so a reply without result throws and ends in
                            // the parse-error callback instead.
                            listener.onFirstFailure(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // The catch also covers the listener calls inside the try, so a throwing
                        // onFirstSuccess is followed by onFirstFailure.
                        e.printStackTrace();
                        listener.onFirstFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The base callback's handling runs before the listener hears of the failure.
                super.onError(response);
                if (listener != null) {
                    // Every onError outcome gets this one fixed text, and nothing from the
                    // response is passed on.
                    listener.onFirstFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void sendSecond(String url, LinkedHashMap<String, String> params) {
        // Follows the same flow as sendFirst, reporting through the second pair of callbacks.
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

    @Override
    public void sendThird(String url, LinkedHashMap<String, String> params) {
        // Follows the same flow, routed to onThirdSuccess or onThirdFailure.
        OkGo.<String>post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> resp) {
                if (listener != null) {
                    try {
                        String response = resp.body();
                        IBasicResponse basicResponse = new Gson().fromJson(response, IBasicResponse.class);
                        if (basicResponse.header.statusCode == 200) {
                            listener.onThirdSuccess(response);
                        } else {
                            listener.onThirdFailure(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onThirdFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onThirdFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void sendFourth(String url, LinkedHashMap<String, String> params) {
        // Follows the same flow for the fourth slot; the method number and the callback number
        // must match, or results reach the wrong handler.
        OkGo.<String>post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> resp) {
                if (listener != null) {
                    try {
                        String response = resp.body();
                        IBasicResponse basicResponse = new Gson().fromJson(response, IBasicResponse.class);
                        if (basicResponse.header.statusCode == 200) {
                            listener.onFourthSuccess(response);
                        } else {
                            listener.onFourthFailure(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFourthFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onFourthFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
