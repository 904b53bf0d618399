/*
 * Sends three independent form-encoded POST requests through OkGo and reports each reply to the
 * listener passed to the constructor: sendFirst uses the onFirst pair of callbacks, sendSecond the
 * onSecond pair and sendThird the onThird pair. Every reply body is parsed into IBasicResponse,
 * and success is decided by the statusCode inside its JSON header. The three methods share only
 * the listener and need no call order, since each request carries its own callback.
 */
package cn.dravadex.app.modules.home.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.TripleRequestFifthContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * Three-request presenter; each request reports to its matching callbacks.
 */
public class BannerPresenterImpl implements TripleRequestFifthContract.RequestSender {

    /**
     * Receives every result and is fixed for the presenter's lifetime; if the constructor was
     * given null, every reply is dropped instead of reported.
     */
    private final TripleRequestFifthContract.ResultListener view;

    public BannerPresenterImpl(TripleRequestFifthContract.ResultListener view) {
        this.view = view;
    }

    @Override
    public void sendFirst(String url, LinkedHashMap<String, String> linkedHashMap) {
        // Tagging the request with this presenter lets OkGo cancel all of its pending requests
        // together by that tag.
        PostRequest<String> request = OkGo.<String>post(url).tag(this);
        // Each map entry becomes a form parameter, in the map's insertion order; execute returns
        // at once and the outcome arrives later in onSuccess or onError.
        request.params(linkedHashMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (view != null) {
                    try {
                        // The raw body is kept so that the listener receives the full JSON text
                        // rather than the parsed envelope.
                        String json = response.body();
                        Gson gson = new Gson();
                        IBasicResponse basicResponse = gson.fromJson(json, IBasicResponse.class);
                        // Only the code in the body decides the branch: a reply that arrives fine
                        // but carries header statusCode 500 goes to onFirstFailure with the
                        // server's result.msg.
                        if (basicResponse.header.statusCode == 200) {
                            view.onFirstSuccess(json);
                        } else {
                            // If the result object is absent, this line throws and the catch below
                            // reports a parse error instead.
                            view.onFirstFailure(StringUtils.getString(basicResponse.result.msg));
                        }

                    } catch (Exception e) {
                        // The catch also covers a null body, a missing header and any exception
                        // thrown by onFirstSuccess itself, so a single reply can trigger a success
                        // call followed by a failure call.
                        e.printStackTrace();
                        view.onFirstFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (view != null) {
                    // Network-level failures all map to one fixed retry-later message; nothing
                    // from the response is passed on.
                    view.onFirstFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void sendSecond(String url, LinkedHashMap<String, String> linkedHashMap) {
        // Same flow as sendFirst, except that results go to onSecondSuccess and onSecondFailure.
        PostRequest<String> request = OkGo.<String>post(url).tag(this);
        request.params(linkedHashMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (view != null) {
                    try {
                        String json = response.body();
                        Gson gson = new Gson();
                        IBasicResponse basicResponse = gson.fromJson(json, IBasicResponse.class);
                        if (basicResponse.header.statusCode == 200) {
                            view.onSecondSuccess(json);
                        } else {
                            view.onSecondFailure(StringUtils.getString(basicResponse.result.msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onSecondFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (view != null) {
                    view.onSecondFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void sendThird(String url, LinkedHashMap<String, String> linkedHashMap) {
        // Same flow again for the onThird pair; the three methods differ only in which callbacks
        // they call.
        PostRequest<String> request = OkGo.<String>post(url).tag(this);
        request.params(linkedHashMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (view != null) {
                    try {
                        String json = response.body();
                        Gson gson = new Gson();
                        IBasicResponse basicResponse = gson.fromJson(json, IBasicResponse.class);
                        if (basicResponse.header.statusCode == 200) {
                            view.onThirdSuccess(json);
                        } else {
                            view.onThirdFailure(StringUtils.getString(basicResponse.result.msg));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onThirdFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (view != null) {
                    view.onThirdFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }


}
