/*
 * Loads the Rmasheet data with a single OkGo POST and reports through one of two view callbacks. A
 * header status of 200 passes the raw body on, and any other status passes result.msg. Unparsable
 * bodies and failed requests pass fixed messages.
 */
package cn.dravadex.app.modules.order.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.order.model.contarct.OrderRmasheetContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class OrderRmasheetPresenter implements OrderRmasheetContract.Presenter {

    /**
     * Final reference shared by both callbacks; a null view means replies are discarded silently.
     */
    private final OrderRmasheetContract.View view;

    public OrderRmasheetPresenter(OrderRmasheetContract.View view) {
        this.view = view;
    }

    @Override
    public void loadOrderRmasheetData(String url, LinkedHashMap<String, String> params) {
        // The request is asynchronous, so this method returns before either callback runs.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String result = response.body();
                                // If the body is valid JSON without a header object, header is
                                // null and the status read throws, which the catch turns into the
                                // parse-failure message.
                                IBasicResponse basicResponse = new Gson().fromJson(result, IBasicResponse.class);
                                if (basicResponse.header.statusCode == 200) {
                                    view.loadOrderRmasheetDataSuccess(result);
                                } else {
                                    view.loadOrderRmasheetDataFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.loadOrderRmasheetDataFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.loadOrderRmasheetDataFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
