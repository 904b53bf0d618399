/*
 * Sends a single POST request through OkGo and reports back to the listener fixed at construction.
 * The body is parsed into IBasicResponse to decide the outcome and to capture a failure message.
 * The listener is then told outside the parse block: the raw body on success, or the message on
 * failure. Exceptions and transport errors get fixed texts instead.
 */
package cn.dravadex.app.modules.home.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.home.callback.SingleRequestThirdContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class SingleRequestThirdImpl implements SingleRequestThirdContract.RequestSender {

    private final SingleRequestThirdContract.ResultListener listener;

    public SingleRequestThirdImpl(SingleRequestThirdContract.ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void send(String url, LinkedHashMap<String, String> params) {
        OkGo.<String>post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> resp) {
                if (listener != null) {
                    // Read before the try so that the same body string is still available to
                    // onSuccess after parsing.
                    String response = resp.body();
                    boolean ok;
                    String msg = null;
                    try {
                        IBasicResponse basicResponse = new Gson().fromJson(response, IBasicResponse.class);
                        // Only the code in the JSON header decides, so a body with statusCode 200
                        // counts as success whatever else it holds.
                        ok = basicResponse.header.statusCode == 200;
                        if (!ok) {
                            // Because result is read only on failure, a 200 reply may lack result,
                            // while a non-200 reply without it throws into the catch.
                            msg = StringUtils.getString(basicResponse.result.msg);
                        }
                    } catch (Exception e) {
                        // Malformed JSON, or a body with no header or result, ends up here. The
                        // listener calls sit outside the try, so an exception they throw is not
                        // caught here.
                        e.printStackTrace();
                        listener.onFailure("数据解析异常");
                        // Returning here skips the verdict below, so a parse failure produces only
                        // this one callback.
                        return;
                    }
                    if (ok) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFailure(msg);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.onFailure("获取数据失败，请稍后再试！");
                }
            }
        });
    }
}
