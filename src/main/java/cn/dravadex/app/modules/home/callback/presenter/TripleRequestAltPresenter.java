/*
 * Sends three independent POST requests through OkGo and reports each to its own pair of
 * ResultListener callbacks, first through third. Every response is parsed with Gson into
 * IBasicResponse. A JSON header status code of 200 passes the raw body on, and any other code
 * passes the server's result message. An unparsable body or a failed request passes a fixed text.
 * The listener is the only state held, and the three sends may be called in any order or together.
 */
package cn.dravadex.app.modules.home.callback.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.TripleRequestAltContract.RequestSender;
import cn.dravadex.app.modules.home.callback.TripleRequestAltContract.ResultListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class TripleRequestAltPresenter implements RequestSender {
    /**
     * Final and set in the constructor; a null listener makes every callback below do nothing.
     */
    private final ResultListener view;

    public TripleRequestAltPresenter(ResultListener resultListener) {
        this.view = resultListener;
    }

    /**
     * Returns at once; the tag lets OkGo cancel this request together with any other started by
     * this presenter.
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
                                // header.statusCode comes from the JSON body, not the HTTP status.
                                // With 200 the unparsed body goes to onFirstSuccess; with 500,
                                // result.msg goes to onFirstFailure through StringUtils.getString.
                                if (basicModel.header.statusCode == 200) {
                                    view.onFirstSuccess(body);
                                } else {
                                    view.onFirstFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                // Reached when Gson fails, or when an empty body makes fromJson
                                // return null and the field access throws; the listener gets only
                                // the fixed parse-failure text.
                                e.printStackTrace();
                                view.onFirstFailure("数据解析异常");
                            }
                        }
                    }

                    // Runs in place of onSuccess when OkGo cannot complete the request, so the
                    // failure text is fixed and carries no server detail.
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
     * Second request, same steps, reported through onSecondSuccess or onSecondFailure; its
     * callback is separate, so completion order follows the network.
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
                                    view.onSecondSuccess(body);
                                } else {
                                    view.onSecondFailure(StringUtils.getString(basicModel.result.msg));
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

    /**
     * Third request, reported through onThirdSuccess or onThirdFailure.
     */
    @Override
    public void sendThird(String urlThird, LinkedHashMap<String, String> paramsThird) {
        OkGo.<String>post(urlThird)
                .tag(this)
                .params(paramsThird)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                if (basicModel.header.statusCode == 200) {
                                    // The listener receives the raw JSON string and must parse any
                                    // fields it needs itself.
                                    view.onThirdSuccess(body);
                                } else {
                                    view.onThirdFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onThirdFailure("数据解析异常");
                            }
                        }
                    }

                    // A failed third request always reaches onThirdFailure with the retry-later
                    // text, if the listener is set.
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
