/*
 * Sends one POST request per loadData call and reports the result to the ASearchContract view. The
 * URL and parameter map go to OkGo. When a body arrives, Gson parses it into IBasicResponse, and
 * header.statusCode picks either loadDataSuccess with the raw body or loadDataFailed with the
 * server's message. Parse errors and network errors also end in loadDataFailed, each with its own
 * fixed text, so a non-null view hears about each outcome through one of the two callbacks.
 */
package cn.dravadex.app.modules.common.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.common.model.contract.ASearchContract;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class ASearchPresenter implements ASearchContract.Presenter {

    /**
     * Held for the presenter's lifetime. If it is null, the callbacks below do nothing.
     */
    private final ASearchContract.View view;

    public ASearchPresenter(ASearchContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> paramMap) {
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
                                // Only exactly 200 counts as success. A header statusCode of 401,
                                // for example, sends result.msg to loadDataFailed instead.
                                if (iBasicResponse.header.statusCode == 200) {
                                    view.loadDataSuccess(body);
                                } else {
                                    view.loadDataFailed(StringUtils.getString(iBasicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                // Ends here on non-JSON text, a null body (fromJson returns null)
                                // or a missing header. Any exception thrown by the view's success
                                // handler also lands here.
                                e.printStackTrace();
                                view.loadDataFailed("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (null != view) {
                            view.loadDataFailed("\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
                        }
                    }
                });
    }
}
