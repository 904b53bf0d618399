/*
 * Sends three kinds of form POST with OkGo, submit, refresh and cancel, and reports each through
 * its own pair of listener methods so the caller can tell which request answered. All three follow
 * one pattern: Gson parses the body into IBasicResponse to read header.statusCode. A code of 200
 * forwards the raw body, any other code forwards result.msg via StringUtils.getString, a parse
 * exception forwards a fixed message and a transport error another. The kinds share nothing but
 * the listener and the tag, and nothing here orders their replies when several are in flight.
 */
package cn.dravadex.app.modules.mine.callback.impl;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.mine.callback.OrderCallbacks;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class OrderRequester implements OrderCallbacks.OrderParamCallback {

    /**
     * Shared by all three kinds; if null, requests are still posted and every outcome is dropped.
     */
    private final OrderCallbacks.OrderResultCallback listener;

    public OrderRequester(OrderCallbacks.OrderResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void submit(String url, LinkedHashMap<String, String> map) {
        // Each kind tags its call with this same object, so cancelling by this tag stops pending
        // submit, refresh and cancel calls together.
        OkGo.<String>post(url)
                .tag(this)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != listener) {
                            try {
                                String responseVal = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicResponse = gson.fromJson(responseVal, IBasicResponse.class);
                                // Header code from the JSON, not the HTTP status; a missing header
                                // or result throws into the catch below.
                                if (basicResponse.header.statusCode == 200) {
                                    listener.onSuccess(responseVal);
                                } else {
                                    listener.onFailure(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFailure("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != listener) {
                            listener.onFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    @Override
    public void refresh(String url, LinkedHashMap<String, String> map) {
        // Refresh replies go only to onRefreshSuccess and onRefreshFailure, never to the submit
        // pair.
        OkGo.<String>post(url)
                .tag(this)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != listener) {
                            try {
                                String responseVal = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicResponse = gson.fromJson(responseVal, IBasicResponse.class);
                                // Same 200 check as submit; for example a body whose header code
                                // is 500 sends result.msg to onRefreshFailure.
                                if (basicResponse.header.statusCode == 200) {
                                    listener.onRefreshSuccess(responseVal);
                                } else {
                                    listener.onRefreshFailure(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onRefreshFailure("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != listener) {
                            listener.onRefreshFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    @Override
    public void cancel(String url, LinkedHashMap<String, String> map) {
        // This posts a request like the other two and does not cancel any OkGo call; only its
        // results land on onCancelSuccess and onCancelFailure.
        OkGo.<String>post(url)
                .tag(this)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != listener) {
                            try {
                                String responseVal = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicResponse = gson.fromJson(responseVal, IBasicResponse.class);
                                if (basicResponse.header.statusCode == 200) {
                                    // The raw body is handed over unchanged, leaving its parsing
                                    // to the listener.
                                    listener.onCancelSuccess(responseVal);
                                } else {
                                    listener.onCancelFailure(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onCancelFailure("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network-level failures skip parsing entirely and report the fixed error
                        // text through onCancelFailure.
                        super.onError(response);
                        if (null != listener) {
                            listener.onCancelFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

}
