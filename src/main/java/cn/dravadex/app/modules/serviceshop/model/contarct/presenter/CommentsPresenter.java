/*
 * Posts a caller-supplied URL and parameter map through OkGo and routes the reply to a
 * CommentsContract.View. The response body is parsed into IBasicResponse. A header statusCode of
 * 200 hands the unparsed body to loadDataSuccess, and any other code passes result.msg to
 * loadDataFailed. Transport errors and parse failures each produce one fixed failure message.
 */
package cn.dravadex.app.modules.serviceshop.model.contarct.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.serviceshop.model.contarct.CommentsContract;

import com.lzy.okgo.callback.StringCallback;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class CommentsPresenter implements CommentsContract.Presenter {

    /**
     * Set once in the constructor and checked for null in every callback, so a presenter built
     * with null still sends requests but reports nothing.
     */
    private final CommentsContract.View view;

    public CommentsPresenter(CommentsContract.View view) {
        this.view = view;
    }

    @Override
    public void loadData(String url, LinkedHashMap<String, String> params) {
        // Tagging with this presenter puts all its requests under one OkGo tag, so they can be
        // cancelled together by that tag.
        com.lzy.okgo.OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (view != null) {
                            try {
                                String json = response.body();
                                IBasicResponse basicRes = new Gson().fromJson(json, IBasicResponse.class);
                                // This reads the status inside the JSON header, not the HTTP code.
                                // A body with statusCode 200 gives success with the whole text,
                                // while statusCode 500 gives result.msg as the failure message.
                                if (basicRes.header.statusCode == 200) {
                                    view.loadDataSuccess(json);
                                } else {
                                    view.loadDataFailed(StringUtils.getString(basicRes.result.msg));
                                }
                            } catch (Exception ex) {
                                // Reached when parsing throws, when header or result is missing,
                                // or when a view callback above throws; in the last case the view
                                // may see a success call followed by a failure call.
                                ex.printStackTrace();
                                view.loadDataFailed("数据解析异常");
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // No JSON is read on this path, so the view gets one fixed retry-later
                        // message whatever caused the failure.
                        super.onError(response);
                        if (view != null) {
                            view.loadDataFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
