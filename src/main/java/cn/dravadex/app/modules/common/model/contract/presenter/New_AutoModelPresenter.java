/*
 * Sends the model-list POST request through OkGo and reports the outcome to a
 * New_AutoModelContract.View. loadData builds a POST tagged with this presenter and executes it
 * asynchronously. On a reply it parses the body with Gson into IBasicResponse, and an envelope
 * status of 200 hands the raw body to loadDataSuccess. Otherwise loadDataFail gets the server
 * message, or a fixed text when parsing or the transport fails.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.New_AutoModelContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class New_AutoModelPresenter implements New_AutoModelContract.Presenter {

    private final New_AutoModelContract.View view;

    public New_AutoModelPresenter(New_AutoModelContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> params) {
        // The presenter as tag lets OkGo's tag-based cancel drop this request.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Replies are discarded only if the constructor received a null view.
                if (New_AutoModelPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // The check uses the JSON envelope's status, not the HTTP code.
                        if (basicResponse.getHeader().getStatusCode() == 200) {
                            New_AutoModelPresenter.this.view.loadDataSuccess(data);
                        } else {
                            // Passed unwrapped, so a missing msg reaches the view as null.
                            New_AutoModelPresenter.this.view.loadDataFail(basicResponse.result.msg);
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown by loadDataSuccess.
                        e.printStackTrace();
                        New_AutoModelPresenter.this.view.loadDataFail("获取数据异常，请稍后再试！");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Library default handling runs before the view is notified.
                super.onError(response);
                if (New_AutoModelPresenter.this.view != null) {
                    New_AutoModelPresenter.this.view.loadDataFail("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
