/*
 * Sends the car-detail POST request through OkGo and reports the result to the View type nested in
 * New_AutoCarDetailView. getCarDetailInfo builds a POST tagged with this presenter and executes it
 * asynchronously. On a reply it parses the body with Gson into IBasicResponse and checks the
 * envelope status. Status 200 hands the raw body to getCarDetailInfoSuccess; any other status
 * passes the server message unwrapped to getCarDetailInfoFail. Parse and transport failures send
 * fixed texts instead.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.modules.normal.model.contract.New_AutoCarDetailView;
import cn.dravadex.app.modules.common.model.IBasicResponse;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * Implements the presenter of New_AutoCarDetailView and reports to its View.
 */
public class New_AutoCarDetailPresenter implements New_AutoCarDetailView.Presenter {

    /**
     * Set once in the constructor and read by both callbacks through the outer-class reference.
     */
    private final New_AutoCarDetailView.View view;

    public New_AutoCarDetailPresenter(New_AutoCarDetailView.View view) {
        this.view = view;
    }

    @Override
    public void getCarDetailInfo(String url, LinkedHashMap<String, String> params) {
        // The presenter as tag lets OkGo's tag-based cancel drop the request.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only a null view passed to the constructor makes the reply be discarded.
                if (New_AutoCarDetailPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        // A null or empty body parses to null, and the header access below then
                        // throws into the catch.
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        if (basicResponse.getHeader().getStatusCode() == 200) {
                            New_AutoCarDetailPresenter.this.view.getCarDetailInfoSuccess(data);
                        } else {
                            // A missing msg reaches the view as null since it is not wrapped.
                            New_AutoCarDetailPresenter.this.view.getCarDetailInfoFail(basicResponse.result.msg);
                        }
                    } catch (Exception e) {
                        // Exceptions from getCarDetailInfoSuccess are caught here as well.
                        e.printStackTrace();
                        New_AutoCarDetailPresenter.this.view.getCarDetailInfoFail("获取数据异常，请稍后再试！");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Library default handling runs first.
                super.onError(response);
                if (New_AutoCarDetailPresenter.this.view != null) {
                    New_AutoCarDetailPresenter.this.view.getCarDetailInfoFail("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
