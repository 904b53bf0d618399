/*
 * Loads the options and single values for a vehicle parameter editing screen and reports each
 * result to the view given to the constructor. Both methods post the caller's parameters to the
 * caller's URL with OkGo and report asynchronously. A parsed header status of 200 sends the raw
 * body to the success method, and other codes send the converted result.msg to the failure method.
 * Parse errors and network errors send fixed texts. The two calls share only the view field.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.UpdateAutoParamContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * 车型参数修改页面Presenter
 */

public class UpdateAutoParamPresenter implements UpdateAutoParamContract.Presenter {

    private final UpdateAutoParamContract.View view;

    public UpdateAutoParamPresenter(UpdateAutoParamContract.View view) {
        this.view = view;
    }

    @Override
    public void getAutoParamOptions(final String url, LinkedHashMap<String, String> params) {
        // The tag is this presenter, so every request from it can be cancelled together through
        // OkGo by that tag.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The view is final, so this skips reporting only for a presenter built
                        // with null.
                        if (view != null) {
                            try {
                                String body = response.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                // Example: 200 calls getAutoParamOptionsSuccess(body); 500 calls
                                // getAutoParamOptionsFailed with result.msg passed through
                                // StringUtils.getString.
                                if (result.header.statusCode == 200) {
                                    view.getAutoParamOptionsSuccess(body);
                                } else {
                                    view.getAutoParamOptionsFailed(StringUtils.getString(result.result.msg));
                                }
                            } catch (Exception e) {
                                // An unparsable body, a missing header or an exception from the
                                // success callback ends here, so the view can get a failure after
                                // a success.
                                e.printStackTrace();
                                view.getAutoParamOptionsFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Request failures report fixed text without reading the body.
                        super.onError(response);
                        if (view != null) {
                            view.getAutoParamOptionsFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }


    /**
     * Same flow as getAutoParamOptions, reporting to getSingleAutoParamSuccess and
     * getSingleAutoParamFailed.
     */
    @Override
    public void getSingleAutoParam(final String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String body = response.body();
                                IBasicResponse result = new Gson().fromJson(body, IBasicResponse.class);
                                if (result.header.statusCode == 200) {
                                    view.getSingleAutoParamSuccess(body);
                                } else {
                                    view.getSingleAutoParamFailed(StringUtils.getString(result.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.getSingleAutoParamFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Like the options call, this reports a fixed text and does not look at
                        // the response body.
                        super.onError(response);
                        if (view != null) {
                            view.getSingleAutoParamFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }


}
