/*
 * Sends three independent POST requests through OkGo and reports each to its own pair of
 * ResultListener callbacks. Each response is parsed with Gson into IBasicResponse. A JSON header
 * status code of 200 counts as success, any other code reports the server's result message, and
 * unparsable bodies or failed requests report fixed texts. Success is reported only after the try
 * block ends, so an exception thrown by the listener's success callback is not caught here and
 * turned into a failure report. The listener is the only state, and the three calls need no order.
 */
package cn.dravadex.app.modules.home.callback.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.TripleRequestContract.RequestSender;
import cn.dravadex.app.modules.home.callback.TripleRequestContract.ResultListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class TripleRequestPresenter implements RequestSender {
    /**
     * Final and assigned once; a null listener makes all callbacks skip reporting.
     */
    private final ResultListener view;

    public TripleRequestPresenter(ResultListener resultListener) {
        this.view = resultListener;
    }

    /**
     * Returns at once; the tag lets OkGo cancel this request by presenter.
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
                            // Stays null unless the header status is 200, which makes it the
                            // marker for the success call after the try.
                            String successBody = null;
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                if (basicModel.header.statusCode == 200) {
                                    // A null body cannot reach here, since Gson yields null for it
                                    // and the header access throws first; so successBody is
                                    // non-null exactly on success.
                                    successBody = body;
                                } else {
                                    view.onFirstFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                // Malformed JSON or a missing header or result end here. The
                                // listener then gets the fixed parse-failure text.
                                e.printStackTrace();
                                view.onFirstFailure("数据解析异常");
                            }
                            // Called outside the try so an exception from onFirstSuccess
                            // propagates instead of also producing onFirstFailure for the same
                            // response.
                            if (successBody != null) {
                                view.onFirstSuccess(successBody);
                            }
                        }
                    }

                    // OkGo calls this in place of onSuccess when the request fails, giving the
                    // fixed retry-later text without server detail.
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
     * Second request, same deferred-success steps, reported through onSecondSuccess or
     * onSecondFailure.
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
                            String successBody = null;
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                if (basicModel.header.statusCode == 200) {
                                    successBody = body;
                                } else {
                                    view.onSecondFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onSecondFailure("数据解析异常");
                            }
                            // Example: header.statusCode 200 leaves successBody set and calls
                            // onSecondSuccess. With 500, onSecondFailure gets result.msg and
                            // successBody stays null, so this is skipped.
                            if (successBody != null) {
                                view.onSecondSuccess(successBody);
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
     * Third request, reported through onThirdSuccess or onThirdFailure with the same rules.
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
                            String successBody = null;
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                if (basicModel.header.statusCode == 200) {
                                    successBody = body;
                                } else {
                                    view.onThirdFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                // Malformed JSON or a null model leaves successBody null, so only
                                // the fixed parse-failure text is sent.
                                e.printStackTrace();
                                view.onThirdFailure("数据解析异常");
                            }
                            if (successBody != null) {
                                view.onThirdSuccess(successBody);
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
