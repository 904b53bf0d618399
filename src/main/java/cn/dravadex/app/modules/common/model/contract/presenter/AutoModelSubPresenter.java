/*
 * Sends a POST for AutoModelSubContract on each loadData call and turns the reply into either
 * loadDataSuccess with the raw body or loadDataFailed with a message. Success requires a
 * header.statusCode of exactly 200 in the body parsed as IBasicResponse. Parse errors and network
 * errors are also reported through loadDataFailed, each with a fixed text.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.AutoModelSubContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class AutoModelSubPresenter implements AutoModelSubContract.Presenter {

    /**
     * If null, requests are still sent but no result is delivered.
     */
    private final AutoModelSubContract.View view;

    public AutoModelSubPresenter(AutoModelSubContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> paramMap) {
        // The request is tagged with this presenter object, so every call from one presenter
        // shares one tag.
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
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.loadDataSuccess(body);
                                } else {
                                    view.loadDataFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // Any exception during parsing or in the view's success handler is
                                // printed and turned into a fixed failure message.
                                e.printStackTrace();
                                view.loadDataFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Called for network failures after the base onError runs.
                        if (null != view) {
                            view.loadDataFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }
}
