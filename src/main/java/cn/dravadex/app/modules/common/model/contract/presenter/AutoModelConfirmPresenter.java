/*
 * Sends a single POST request for AutoModelConfirmContract through getCurrentCar and reports the
 * result to the view. Gson parses the body as IBasicResponse. A header.statusCode of 200 yields
 * getCurrentCarSuccess with the raw body. Any other status, a parse error or a network error
 * yields getCurrentCarFailed with a message.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.AutoModelConfirmContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class AutoModelConfirmPresenter implements AutoModelConfirmContract.Presenter {

    private final AutoModelConfirmContract.View view;

    public AutoModelConfirmPresenter(AutoModelConfirmContract.View view) {
        this.view = view;
    }

    @Override
    public void getCurrentCar(String url, LinkedHashMap<String, String> paramMap) {
        // Returns immediately. The view hears back later, and only if it is not null.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(paramMap)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (null != view) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                IBasicResponse iBasicResponse = gson.fromJson(body, IBasicResponse.class);
                                // For example, a header statusCode of 404 sends result.msg to
                                // getCurrentCarFailed rather than to success.
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.getCurrentCarSuccess(body);
                                } else {
                                    view.getCurrentCarFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // A null or non-JSON body, or a reply missing its header or
                                // result, throws and ends here with a fixed message.
                                e.printStackTrace();
                                view.getCurrentCarFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The network-failure text differs from the parse-failure text above.
                        if (null != view) {
                            view.getCurrentCarFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }
}
