/*
 * Fetches one order's detail with an OkGo POST and maps the outcome onto the view's two callbacks.
 * The body is parsed only far enough to read its header status. A status of 200 forwards the
 * untouched text, and anything else forwards the server's message. Parse or network problems
 * forward fixed Chinese-language messages.
 */
package cn.dravadex.app.modules.order.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.order.model.contarct.OrderDetailContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {

    /**
     * Checked before every callback, so a presenter built with a null view makes requests whose
     * replies are ignored.
     */
    private final OrderDetailContract.View view;

    public OrderDetailPresenter(OrderDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void getOrderDetail(String url, LinkedHashMap<String, String> params) {
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String result = response.body();
                                // Gson returns null for an empty body, so the following header
                                // access throws and the view gets the parse-failure message.
                                IBasicResponse basicResponse = new Gson().fromJson(result, IBasicResponse.class);
                                if (basicResponse.header.statusCode == 200) {
                                    view.getOrderDetailSuccess(result);
                                } else {
                                    view.getOrderDetailFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // This also runs if the view's success callback itself throws, so
                                // that error is reported as a failure after the success call.
                                view.getOrderDetailFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.getOrderDetailFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
