/*
 * Sends POST requests for city data and area lists through OkGo and reports each outcome to a
 * CityPickContract.View. Both methods follow one path. They build a POST tagged with this
 * presenter and run it asynchronously. The reply body is then parsed with Gson into IBasicResponse
 * so its header status can be read, and the matching success or failure method on the view is
 * called. A status of 200 hands the raw body string to the view; any other status hands over the
 * server's message, and parse errors and transport errors each produce a fixed text.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.CityPickContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class CityPickPresenter implements CityPickContract.Presenter {

    /**
     * The presenter's only state, set once in the constructor and read by every callback through
     * the outer-class reference.
     */
    private final CityPickContract.View view;

    public CityPickPresenter(CityPickContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> params) {
        // Tagging with this presenter puts every request it starts under one tag, which OkGo's
        // tag-based cancel can use to drop them together.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        // execute returns at once and onSuccess or onError runs later, so the view has not been
        // updated yet when loadData returns.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // view is final, so this only skips work when the presenter was built with a null
                // view; the reply is then dropped without any callback.
                if (CityPickPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        // Only the envelope's header and result are read here. A null or empty
                        // body gives a null object, and the dereference below throws into the
                        // catch.
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        // The 200 test reads the status inside the JSON envelope, not the HTTP
                        // status; transport failures arrive at onError instead.
                        if (basicResponse.header.statusCode == 200) {
                            // The view receives the unparsed body and must decode its own payload
                            // type from it.
                            CityPickPresenter.this.view.loadDataSuccess(data);
                        } else {
                            CityPickPresenter.this.view.loadDataFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        // loadDataSuccess runs inside the try, so an exception thrown by the view
                        // itself is also reported here as the fixed parse-failure text.
                        e.printStackTrace();
                        CityPickPresenter.this.view.loadDataFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Lets the library's default error handling run before the view is told.
                super.onError(response);
                if (CityPickPresenter.this.view != null) {
                    CityPickPresenter.this.view.loadDataFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }

    @Override
    public void getAreaList(String url, LinkedHashMap<String, String> params) {
        // Same request, parse and status path as loadData, reporting to the area-list callbacks
        // instead.
        PostRequest<String> request = OkGo.<String>post(url)
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (CityPickPresenter.this.view != null) {
                    try {
                        String data = response.body();
                        IBasicResponse basicResponse = new Gson().fromJson(data, IBasicResponse.class);

                        if (basicResponse.header.statusCode == 200) {
                            CityPickPresenter.this.view.getAreaListSuccess(data);
                        } else {
                            CityPickPresenter.this.view.getAreaListFailed(StringUtils.getString(basicResponse.result.msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CityPickPresenter.this.view.getAreaListFailed("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (CityPickPresenter.this.view != null) {
                    CityPickPresenter.this.view.getAreaListFailed("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
