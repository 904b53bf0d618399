/*
 * Six send methods each POST one request through OkGo and report its outcome to the matching pair
 * of ResultListener callbacks, from onFirstSuccess/onFirstFailure for sendFirst through onSixth
 * for sendSixth. Each response is parsed with Gson into IBasicResponse. A header status code of
 * 200 passes the raw body on, and any other code passes the server's result message. A parse error
 * or a failed request passes a fixed text. The listener is the only shared state, and the six
 * calls need no particular order.
 */
package cn.dravadex.app.modules.home.callback.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.SextupleRequestContract.RequestSender;
import cn.dravadex.app.modules.home.callback.SextupleRequestContract.ResultListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class SextupleRequestPresenter implements RequestSender {
    /**
     * Final and assigned once in the constructor; if null is passed, every callback below skips
     * reporting and responses are discarded.
     */
    private final ResultListener view;

    public SextupleRequestPresenter(ResultListener resultListener) {
        this.view = resultListener;
    }

    /**
     * Fires the request and returns at once; the result arrives later through onFirstSuccess or
     * onFirstFailure.
     */
    @Override
    public void sendFirst(String urlFirst, LinkedHashMap<String, String> paramsFirst) {
        // Tagging with this presenter lets OkGo's tag-based cancellation find every request the
        // presenter started.
        OkGo.<String>post(urlFirst)
                .tag(this)
                .params(paramsFirst)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Checked per response because a listener passed as null is never
                        // replaced; the parse below only runs when someone can receive the result.
                        if (view != null) {
                            try {
                                String body = response.body();
                                // A new Gson instance is built for every response. Only the header
                                // and result fields of IBasicResponse are read here, and the
                                // listener gets the body string rather than the parsed model.
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                // The code checked is the one in the JSON header, not the HTTP
                                // status. With header.statusCode 200 the body passes through,
                                // while 401 sends result.msg, via StringUtils.getString, as the
                                // failure text.
                                if (basicModel.header.statusCode == 200) {
                                    view.onFirstSuccess(body);
                                } else {
                                    view.onFirstFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                // Reached by malformed JSON, and by a null model, header or
                                // result. Gson returns null for an empty body, so the field access
                                // throws a NullPointerException that lands here.
                                e.printStackTrace();
                                view.onFirstFailure("数据解析异常");
                            }
                        }
                    }

                    // OkGo calls this instead of onSuccess when the request itself fails, so no
                    // server message is available and the fixed retry-later text is sent.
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
     * Same steps as sendFirst for the second request, reporting through onSecondSuccess and
     * onSecondFailure; its callback is separate, so it can run alongside the others.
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
                                    // Success hands over the raw JSON string, so the listener
                                    // parses again for the fields it needs.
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
     * Third request, reported through onThirdSuccess and onThirdFailure with the same parsing and
     * status rule.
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

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.onThirdFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Fourth request; results go to onFourthSuccess or onFourthFailure, and nothing waits on
     * earlier requests before it is sent.
     */
    @Override
    public void sendFourth(String urlFourth, LinkedHashMap<String, String> paramsFourth) {
        OkGo.<String>post(urlFourth)
                .tag(this)
                .params(paramsFourth)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                if (basicModel.header.statusCode == 200) {
                                    view.onFourthSuccess(body);
                                } else {
                                    view.onFourthFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onFourthFailure("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.onFourthFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Fifth request, reported through onFifthSuccess and onFifthFailure; completion order across
     * the six requests follows the network, not the call order.
     */
    @Override
    public void sendFifth(String urlFifth, LinkedHashMap<String, String> paramsFifth) {
        OkGo.<String>post(urlFifth)
                .tag(this)
                .params(paramsFifth)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                if (basicModel.header.statusCode == 200) {
                                    view.onFifthSuccess(body);
                                } else {
                                    view.onFifthFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                // As in every method here, the stack trace goes to standard error
                                // and the listener sees only the fixed parse-failure text.
                                e.printStackTrace();
                                view.onFifthFailure("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.onFifthFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Sixth request with the same steps, reported through onSixthSuccess and onSixthFailure.
     */
    @Override
    public void sendSixth(String urlSixth, LinkedHashMap<String, String> paramsSixth) {
        OkGo.<String>post(urlSixth)
                .tag(this)
                .params(paramsSixth)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse basicModel = gson.fromJson(body, IBasicResponse.class);
                                // Only header.statusCode decides the outcome; no other field of
                                // the body is checked before onSixthSuccess.
                                if (basicModel.header.statusCode == 200) {
                                    view.onSixthSuccess(body);
                                } else {
                                    view.onSixthFailure(StringUtils.getString(basicModel.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onSixthFailure("数据解析异常");
                            }
                        }
                    }

                    // A failed sixth request reaches onSixthFailure with the fixed retry-later
                    // text, whatever the cause, as long as a listener is set.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.onSixthFailure("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
