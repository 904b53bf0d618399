/*
 * Sends one POST through OkGo and reports the outcome to a MaintainsContract.View. The reply is
 * parsed into IBasicResponse only to check the header statusCode. The view receives the raw JSON
 * when that code is 200, result.msg for other codes, and fixed messages for parse or request
 * failures.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.serviceshop.model.contarct.MaintainsContract;

import com.lzy.okgo.callback.StringCallback;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class MaintainsPresenter implements MaintainsContract.Presenter {
    /**
     * Final and set only by the constructor; the null checks below make a null view silently drop
     * every result.
     */
    private final MaintainsContract.View view;

    public MaintainsPresenter(MaintainsContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> params) {
        // All requests are tagged with this presenter instance, so the caller can cancel them as
        // one group through OkGo's tag cancellation.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (view != null) {
                            try {
                                String json = response.body();
                                IBasicResponse basicRes = new Gson().fromJson(json, IBasicResponse.class);
                                // Success is decided by the server's JSON header, not the HTTP
                                // status. For example, {"header":{"statusCode":200}} reaches
                                // loadDataSuccess unchanged, and the view must parse it again
                                // itself.
                                if (basicRes.header.statusCode == 200) {
                                    view.loadDataSuccess(json);
                                } else {
                                    view.loadDataFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // Also catches exceptions thrown from loadDataSuccess or
                                // loadDataFailed inside the try, which turns them into a
                                // parse-failure report.
                                ex.printStackTrace();
                                view.loadDataFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Runs when OkGo reports the request as failed; the body is not inspected
                        // here.
                        super.onError(response);
                        if (view != null) {
                            view.loadDataFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
