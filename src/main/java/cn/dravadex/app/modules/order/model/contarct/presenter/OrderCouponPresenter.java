/*
 * Posts the coupon-list request through OkGo and reports the reply to the view through its success
 * or failure callback. Only a JSON header status code of 200 counts as success, and the view then
 * receives the raw body to parse itself.
 */
package cn.dravadex.app.modules.order.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.order.model.contarct.OrderCouponContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class OrderCouponPresenter implements OrderCouponContract.Presenter {

    /**
     * Set once in the constructor; when null, replies are received but dropped without any
     * callback.
     */
    private final OrderCouponContract.View view;

    public OrderCouponPresenter(OrderCouponContract.View view) {
        this.view = view;
    }

    @Override
    public void getCouponList(String url, LinkedHashMap<String, String> params) {
        // Tagging with this presenter lets callers cancel the pending request through OkGo by that
        // same tag.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String result = response.body();
                                IBasicResponse basicResponse = new Gson().fromJson(result, IBasicResponse.class);
                                // For example, statusCode 200 calls the success method, while 500
                                // passes result.msg through StringUtils.getString; a missing
                                // header or result throws and lands in the catch.
                                if (basicResponse.header.statusCode == 200) {
                                    view.getCouponListSuccess(result);
                                } else {
                                    view.getCouponListFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                view.getCouponListFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (view != null) {
                            view.getCouponListFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
