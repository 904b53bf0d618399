/*
 * Issues up to three separate POST requests with OkGo and hands each outcome to a
 * TripleRequestFourthContract listener. Each reply is deserialized into the shared IBasicResponse
 * envelope: a header statusCode of 200 passes the raw JSON on as a success, and any other code
 * passes the server's message on as a failure. Parse errors and network errors become fixed
 * failure messages. Requests run independently, so replies may arrive in any order relative to the
 * send calls.
 */
package cn.dravadex.app.modules.home.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.TripleRequestFourthContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class DetailPresenterImpl implements TripleRequestFourthContract.RequestSender {

    /**
     * Target of all callbacks; a null listener turns every callback below into a no-op.
     */
    private final TripleRequestFourthContract.ResultListener view;

    public DetailPresenterImpl(TripleRequestFourthContract.ResultListener view) {
        this.view = view;
    }
    @Override
    public void sendFirst(String url, LinkedHashMap<String, String> linkedHashMap) {
        // The presenter itself is the OkGo tag, so its outstanding requests can be cancelled as a
        // group.
        PostRequest<String> request = OkGo.<String>post(url).tag(this);
        // The map's entries are sent as form fields in insertion order; the call is asynchronous
        // and one of the two overrides below runs later.
        request.params(linkedHashMap).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (view != null) {
                    try {
                        String json = response.body();
                        Gson gson = new Gson();
                        // A new Gson is built on every reply; parsing targets only the envelope,
                        // and the listener parses the payload from the JSON string it receives.
                        IBasicResponse basicResponse = gson.fromJson(json, IBasicResponse.class);
                        // This compares the application-level code in the JSON header, so for
                        // example a body with statusCode 401 reaches onFirstFailure even though
                        // the transfer itself succeeded.
                        if (basicResponse.header.statusCode == 200) {
                            view.onFirstSuccess(json);
                        } else {
                            view.onFirstFailure(StringUtils.getString(basicResponse.result.msg));
                        }

                    } catch (Exception e) {
                        // Reached for malformed JSON, a missing header or result, or an exception
                        // thrown by the listener's success callback; each case ends in the same
                        // parse-error message.
                        e.printStackTrace();
                        view.onFirstFailure("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Calling super first keeps the library's own error handling before the listener
                // is notified.
                super.onError(response);
                if (view != null) {
                    // The listener gets only a fixed try-later text, not the error details.
                    view.onFirstFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void sendSecond(String url, LinkedHashMap<String, String> linkedHashMap) {
        // Mirrors sendFirst but reports through the onSecond callbacks.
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
        // Mirrors sendFirst but reports through the onThird callbacks.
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
