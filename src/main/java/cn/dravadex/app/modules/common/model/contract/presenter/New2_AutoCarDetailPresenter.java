/*
 * Sends three POST requests for one car through OkGo and reports each outcome to a
 * New2_AutoCarDetailContract.View: an update, a detail fetch and a mileage fetch. The three
 * methods share one path. Each builds a POST tagged with this presenter and executes it
 * asynchronously. It parses the reply body with Gson into IBasicResponse and reads the envelope
 * status. Status 200 hands the raw body to the method's success callback, any other status passes
 * the server message through StringUtils.getString to its failure callback, and parse or transport
 * failures send fixed texts. The methods are independent, so the order of replies follows the
 * network, not the order of calls.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.New2_AutoCarDetailContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class New2_AutoCarDetailPresenter implements New2_AutoCarDetailContract.Presenter {

    /**
     * Set once; all three callback sets report to this same view.
     */
    private final New2_AutoCarDetailContract.View view;

    public New2_AutoCarDetailPresenter(New2_AutoCarDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void updateCar(String url, LinkedHashMap<String, String> params) {
        // All requests share this presenter as their tag, so one tag-based cancel in OkGo covers
        // the update, detail and mileage calls together.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        // Asynchronous: updateCar returns before any callback, and concurrent calls to the other
        // methods may complete first.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A null view, possible only if the constructor got null, makes the reply be
                // ignored.
                if (New2_AutoCarDetailPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        // A null or empty body yields null here, and the header access below then
                        // throws into the catch.
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // Success is judged by the JSON envelope's status field, not by the HTTP
                        // response code.
                        if (basicResponse.header.statusCode == 200) {
                            // The view decodes the raw body itself; nothing parsed here is passed
                            // on.
                            New2_AutoCarDetailPresenter.this.view.updateCarSuccess(data);
                        } else {
                            New2_AutoCarDetailPresenter.this.view.updateCarFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown from updateCarSuccess, which then surface
                        // as the fixed parse-failure text.
                        e.printStackTrace();
                        New2_AutoCarDetailPresenter.this.view.updateCarFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Library default error handling runs before the view hears of the failure.
                super.onError(response);
                if (New2_AutoCarDetailPresenter.this.view != null) {
                    New2_AutoCarDetailPresenter.this.view.updateCarFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void getCarDetailInfo(String url, LinkedHashMap<String, String> params) {
        // Same flow as updateCar, reporting to the detail callbacks.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (New2_AutoCarDetailPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // The 200 test is on the envelope status inside the body.
                        if (basicResponse.header.statusCode == 200) {
                            New2_AutoCarDetailPresenter.this.view.getCarDetailInfoSuccess(data);
                        } else {
                            New2_AutoCarDetailPresenter.this.view.getCarDetailInfoFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // Covers null envelopes and exceptions from getCarDetailInfoSuccess alike.
                        e.printStackTrace();
                        New2_AutoCarDetailPresenter.this.view.getCarDetailInfoFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport failures reach the view as the fixed network-failure text after the
                // library default runs.
                super.onError(response);
                if (New2_AutoCarDetailPresenter.this.view != null) {
                    New2_AutoCarDetailPresenter.this.view.getCarDetailInfoFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void getCarMilleage(String url, LinkedHashMap<String, String> params) {
        // Same flow again, reporting to the mileage callbacks.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (New2_AutoCarDetailPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // The envelope status decides success; the body is handed on unparsed.
                        if (basicResponse.header.statusCode == 200) {
                            New2_AutoCarDetailPresenter.this.view.getCarMilleageSuccess(data);
                        } else {
                            New2_AutoCarDetailPresenter.this.view.getCarMilleageFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // Parse errors and exceptions from getCarMilleageSuccess both end here.
                        e.printStackTrace();
                        New2_AutoCarDetailPresenter.this.view.getCarMilleageFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Default handling first, then the fixed network-failure text to the view.
                super.onError(response);
                if (New2_AutoCarDetailPresenter.this.view != null) {
                    New2_AutoCarDetailPresenter.this.view.getCarMilleageFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
