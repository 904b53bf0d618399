/*
 * Posts form parameters with OkGo for three requests and reports each outcome to a
 * TripleRequestThirdContract listener after checking the statusCode in the reply's JSON header.
 * The routing is crossed: sendFirst reports to the onFirst callbacks, sendSecond to the onThird
 * callbacks and sendThird to the onSecond callbacks, so callers must pair requests with listener
 * methods by that mapping. On network errors the fixed message asks the user to tap to retry, and
 * on unparseable replies a fixed parse-error text is sent.
 */
package cn.dravadex.app.modules.home.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.TripleRequestThirdContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class ListPresenterImpl implements TripleRequestThirdContract.RequestSender {

    /**
     * Single listener for all three requests; if it is null, every outcome is ignored.
     */
    private final TripleRequestThirdContract.ResultListener view;

    public ListPresenterImpl(TripleRequestThirdContract.ResultListener view) {
        this.view = view;
    }
    @Override
    public void sendFirst(String url, LinkedHashMap<String, String> linkedHashMap) {
        // Tagged with this presenter so that its in-flight requests can be cancelled by tag.
        PostRequest<String> request = OkGo.<String>post(url).tag(this);
        request.params(linkedHashMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (view != null) {
                    try {
                        String json = response.body();
                        Gson gson = new Gson();
                        IBasicResponse basicResponse = gson.fromJson(json, IBasicResponse.class);
                        // Success means header statusCode 200 in the body; any other value, for
                        // example 404, routes result.msg to onFirstFailure.
                        if (basicResponse.header.statusCode == 200) {
                            view.onFirstSuccess(json);
                        } else {
                            view.onFirstFailure(StringUtils.getString(basicResponse.result.msg));
                        }

                    } catch (Exception e) {
                        // The stack trace is only printed; the listener sees a generic parse-error
                        // message for a null body, missing fields or a throwing success callback.
                        e.printStackTrace();
                        view.onFirstFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (view != null) {
                    // This text invites a tap to retry, so the listener's failure handler is
                    // expected to offer a retry action.
                    view.onFirstFailure("获取数据失败，请点击重试！");
                }
            }
        });
    }

    @Override
    public void sendSecond(String url, LinkedHashMap<String, String> linkedHashMap) {
        // The reply to this second request is delivered through onThirdSuccess and onThirdFailure,
        // not the onSecond pair.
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
                            // A header statusCode of 200 passes the whole JSON string to
                            // onThirdSuccess.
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
                    view.onThirdFailure("获取数据失败，请点击重试！");
                }
            }
        });
    }

    @Override
    public void sendThird(String url, LinkedHashMap<String, String> linkedHashMap) {
        // The reply to this third request is delivered through the onSecond callbacks, the reverse
        // of sendSecond.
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
                            // The check is the same as in the other methods; only the target
                            // callbacks differ.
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
                    // A network failure here also surfaces through onSecondFailure, matching the
                    // success path above.
                    view.onSecondFailure("获取数据失败，请点击重试！");
                }
            }
        });
    }
}
