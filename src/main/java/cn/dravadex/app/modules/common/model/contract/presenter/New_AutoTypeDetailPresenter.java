/*
 * Sends three POST requests for a vehicle detail screen and reports each outcome to the one view
 * given to the constructor. Each method posts the caller's parameters to the caller's URL through
 * OkGo, and the callback runs later. A parsed header status of 200 passes the raw body string to
 * the view's success method, and any other code passes result.msg to the matching fail method.
 * Parse errors and transport errors send a fixed message instead. The presenter holds no state
 * besides the view, so the three calls can be made in any order.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.New_AutoTypeDetailContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * 车型详情Presenter
 */

public class New_AutoTypeDetailPresenter implements New_AutoTypeDetailContract.Presenter {

    private final New_AutoTypeDetailContract.View view;

    public New_AutoTypeDetailPresenter(New_AutoTypeDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void getAutoSub(final String url, LinkedHashMap<String, String> params) {
        // Tagging the request with this presenter lets OkGo cancel every request this presenter
        // started, by that tag.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        // The field is final, so this check only skips reporting when the
                        // presenter was built with a null view.
                        if (view != null){
                            try {
                                String body = httpResponse.body();
                                // The body is parsed only to read the status and message; the view
                                // still gets the raw string and parses it itself.
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                // Example: status 200 calls getAutosubSuccess(body), while 500
                                // calls getAutosubFail with result.msg, which may be null. An
                                // unparsable body or a missing header throws here and falls to the
                                // catch.
                                if (result.getHeader().getStatusCode() == 200) {
                                    view.getAutosubSuccess(body);
                                } else {
                                    view.getAutosubFail(result.result.msg);
                                }
                            } catch (Exception e) {
                                // This also catches anything the view's success method throws, so
                                // the view can then get a fail call after its success call.
                                e.printStackTrace();
                                view.getAutosubFail("获取数据异常，请稍后再试！");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> httpResponse) {
                        // Runs for failed requests; the body is never parsed here, so the view
                        // always gets the same fixed message.
                        super.onError(httpResponse);
                        if (view != null){
                            view.getAutosubFail("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }


    /**
     * Same flow as getAutoSub, but results go to getAutosubRightSuccess and getAutosubRightFail.
     */
    @Override
    public void getAutoRight(final String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        if (view != null){
                            try {
                                String body = httpResponse.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                if (result.getHeader().getStatusCode() == 200) {
                                    view.getAutosubRightSuccess(body);
                                } else {
                                    view.getAutosubRightFail(result.result.msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getAutosubRightFail("获取数据异常，请稍后再试！");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> httpResponse) {
                        super.onError(httpResponse);
                        if (view != null){
                            view.getAutosubRightFail("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }


    /**
     * Same flow again, reporting to saveCurrentCarSuccess and saveCurrentCarFail, with the same
     * fixed failure texts as the fetch calls.
     */
    @Override
    public void saveCurrentCar(final String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        if (view != null){
                            try {
                                String body = httpResponse.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                if (result.getHeader().getStatusCode() == 200) {
                                    view.saveCurrentCarSuccess(body);
                                } else {
                                    view.saveCurrentCarFail(result.result.msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.saveCurrentCarFail("获取数据异常，请稍后再试！");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> httpResponse) {
                        super.onError(httpResponse);
                        if (view != null){
                            view.saveCurrentCarFail("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }


}
