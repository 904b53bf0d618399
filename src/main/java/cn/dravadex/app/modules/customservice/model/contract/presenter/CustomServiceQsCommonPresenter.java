/*
 * Posts the question-list form request through OkGo and reports back to the view. It sends raw
 * response text when the parsed header statusCode is 200, the server's result message for any
 * other status, and fixed texts for unparseable replies or transport errors. If the presenter was
 * constructed with a null view, replies are dropped.
 */
package cn.dravadex.app.modules.customservice.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.customservice.model.contract.CustomServiceQsCommonContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class CustomServiceQsCommonPresenter implements CustomServiceQsCommonContract.Presenter {

    private final CustomServiceQsCommonContract.View view;

    public CustomServiceQsCommonPresenter(CustomServiceQsCommonContract.View view) {
        this.view = view;
    }

    @Override
    public void loadQsList(String url, LinkedHashMap<String, String> postsMap) {
        // The tag ties the request to this presenter instance, so OkGo can cancel it by that tag.
        OkGo.<String>post(url)
                .tag(this)
                .params(postsMap)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (view != null) {
                            try {
                                String responeString = response.body();
                                // Only header and result are read here. A null parse from an empty
                                // body, or a missing block, throws and is caught to give the
                                // parse-failure text.
                                IBasicResponse basicResponse = new Gson().fromJson(responeString,IBasicResponse.class);
                                if(basicResponse.header.statusCode == 200){
                                    view.loadQsListSuccess(responeString);
                                }else {
                                    view.loadQsListFailed(StringUtils.getString(basicResponse.result.msg));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.loadQsListFailed("数据解析异常");
                            }
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // super.onError runs first, then the view gets the fixed network-failure
                        // text rather than any server detail.
                        super.onError(response);
                        if (view != null) {
                            view.loadQsListFailed("获取数据失败，请稍后再试！");
                        }
                    }
                });
    }
}
