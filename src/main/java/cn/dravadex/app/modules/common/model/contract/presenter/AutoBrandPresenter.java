/*
 * Runs two independent POST requests for AutoBrandContract and reports each to its own pair of
 * view callbacks. loadData ends in loadDataSuccess or loadDataFailed, and loadModelMainData ends
 * in loadModelMainDataSuccess or loadModelMainDataFailed. Neither depends on the other, so they
 * may be called in any order or at the same time. Both parse the reply as IBasicResponse and treat
 * only header.statusCode 200 as success. On success the view gets the raw JSON body and reads its
 * own payload from it.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.AutoBrandContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class AutoBrandPresenter implements AutoBrandContract.Presenter {

    /**
     * Shared by both request callbacks. Nothing here clears it, so a reply that arrives late is
     * still delivered to this view.
     */
    private final AutoBrandContract.View view;

    public AutoBrandPresenter(AutoBrandContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> paramMap) {
        // Both methods tag their requests with this same presenter, so one tag covers every
        // request it has started.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(paramMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != view) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse iBasicResponse = gson.fromJson(body, IBasicResponse.class);
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.loadDataSuccess(body);
                                } else {
                                    // result.msg is read only on this branch. A reply without a
                                    // result object throws and falls to the catch.
                                    view.loadDataFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.loadDataFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            view.loadDataFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }

    @Override
    public void loadModelMainData(String url, LinkedHashMap<String, String> paramMap) {
        // Same flow as loadData, but every outcome goes to the loadModelMainData callbacks, so a
        // failure here never reaches loadDataFailed.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(paramMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != view) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse iBasicResponse = gson.fromJson(body, IBasicResponse.class);
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.loadModelMainDataSuccess(body);
                                } else {
                                    view.loadModelMainDataFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // Catches parse errors, null bodies and exceptions from
                                // loadModelMainDataSuccess alike, and reports them all with the
                                // same fixed message.
                                e.printStackTrace();
                                view.loadModelMainDataFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            // Network failures get a second fixed message, separate from the
                            // parse-failure text.
                            view.loadModelMainDataFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }
}
