/*
 * Sends three POST requests through OkGo and reports each outcome to a
 * New_AutoCarListContract.View: fetching the current model, deleting a car and fetching the user's
 * car list. All three share one path. Each builds a POST tagged with this presenter, executes it
 * asynchronously and parses the reply with Gson into IBasicResponse to read the envelope status.
 * Status 200 hands the raw body to the method's success callback, any other status passes the
 * server message through StringUtils.getString to its failure callback, and parse or transport
 * failures send fixed texts. Calls run independently, so the view may hear the results in any
 * order, for example a list reply before a delete reply.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.New_AutoCarListContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class New_AutoCarListPresenter implements New_AutoCarListContract.Presenter {

    /**
     * Set once; every callback of all three methods reports to it.
     */
    private final New_AutoCarListContract.View view;

    public New_AutoCarListPresenter(New_AutoCarListContract.View view) {
        this.view = view;
    }

    @Override
    public void getCurModel(String url, LinkedHashMap<String, String> params) {
        // Every request here is tagged with the presenter, so one tag-based cancel in OkGo covers
        // all three kinds.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        // Asynchronous; the view is updated only once the reply arrives.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Skips the reply only when the constructor received a null view.
                if (New_AutoCarListPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        // A null or empty body yields null, and the status access below throws
                        // into the catch.
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // Success is the envelope status of 200, independent of the HTTP code.
                        if (basicResponse.header.statusCode == 200) {
                            New_AutoCarListPresenter.this.view.getCurModelSuccess(data);
                        } else {
                            New_AutoCarListPresenter.this.view.getCurModelFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // Also reached when getCurModelSuccess itself throws.
                        e.printStackTrace();
                        New_AutoCarListPresenter.this.view.getCurModelFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Library default handling precedes the fixed network-failure text.
                super.onError(response);
                if (New_AutoCarListPresenter.this.view != null) {
                    New_AutoCarListPresenter.this.view.getCurModelFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void deleteCar(String url, LinkedHashMap<String, String> params) {
        // Same flow as getCurModel, reporting to the delete callbacks; a delete that is refused by
        // the server arrives as deleteCarFailed with its message.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (New_AutoCarListPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // The raw body goes to deleteCarSuccess for the view to decode.
                        if (basicResponse.header.statusCode == 200) {
                            New_AutoCarListPresenter.this.view.deleteCarSuccess(data);
                        } else {
                            New_AutoCarListPresenter.this.view.deleteCarFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // Covers null envelopes and exceptions thrown by deleteCarSuccess.
                        e.printStackTrace();
                        New_AutoCarListPresenter.this.view.deleteCarFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport failures use the same fixed text as the other methods.
                super.onError(response);
                if (New_AutoCarListPresenter.this.view != null) {
                    New_AutoCarListPresenter.this.view.deleteCarFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void getMyCarList(String url, LinkedHashMap<String, String> params) {
        // Same flow, reporting to the car-list callbacks.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                if (New_AutoCarListPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // The envelope status decides between the list callbacks.
                        if (basicResponse.header.statusCode == 200) {
                            New_AutoCarListPresenter.this.view.getMyCarListSuccess(data);
                        } else {
                            New_AutoCarListPresenter.this.view.getMyCarListFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // Parse failures and exceptions from getMyCarListSuccess end here.
                        e.printStackTrace();
                        New_AutoCarListPresenter.this.view.getMyCarListFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Default library handling runs before the view is told.
                super.onError(response);
                if (New_AutoCarListPresenter.this.view != null) {
                    New_AutoCarListPresenter.this.view.getMyCarListFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
