/*
 * Sends the brand-list POST request through OkGo and reports the outcome to a
 * New_AutoBrandContract.View. loadData builds a POST tagged with this presenter and executes it
 * asynchronously. On a reply it parses the body with Gson into IBasicResponse and, if the envelope
 * status is 200, hands the raw body to loadDataSuccess. Otherwise loadDataFail receives the server
 * message, or a fixed text when parsing or the transport fails.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.New_AutoBrandContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class New_AutoBrandPresenter implements New_AutoBrandContract.Presenter {

    private final New_AutoBrandContract.View view;

    public New_AutoBrandPresenter(New_AutoBrandContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> params) {
        // Tagging with the presenter lets OkGo's tag-based cancel drop this request.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Replies are ignored only when the presenter was built with a null view.
                if (New_AutoBrandPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // The status is read from the JSON envelope, not the HTTP code.
                        if (basicResponse.getHeader().getStatusCode() == 200) {
                            New_AutoBrandPresenter.this.view.loadDataSuccess(data);
                        } else {
                            // The message is passed as is, so a missing msg reaches the view as
                            // null.
                            New_AutoBrandPresenter.this.view.loadDataFail(basicResponse.result.msg);
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown by loadDataSuccess itself.
                        e.printStackTrace();
                        New_AutoBrandPresenter.this.view.loadDataFail("获取数据异常，请稍后再试！");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Library default handling runs before the view is told.
                super.onError(response);
                if (New_AutoBrandPresenter.this.view != null){
                    New_AutoBrandPresenter.this.view.loadDataFail("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
