/*
 * Posts form requests through OkGo and routes each reply to the view. A reply whose parsed header
 * statusCode is 200 goes on as its raw text, and any other status goes on as the server's result
 * message. Malformed replies and transport errors both go on as fixed failure texts. The two loads
 * share the final view passed to the constructor and run independently, so their callbacks may
 * arrive in any order.
 */
package cn.dravadex.app.modules.customservice.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.customservice.model.contract.CustomServiceContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class CustomServicePresenter implements CustomServiceContract.Presenter{

	private final CustomServiceContract.View view;

	public CustomServicePresenter(CustomServiceContract.View view) {
		this.view = view;
	}

	@Override
	public void loadData(final String url, LinkedHashMap<String, String> postsMap) {
		// Tagging the request with this presenter lets pending requests be cancelled as a group
		// through OkGo by that tag.
		OkGo.<String>post(url)
				.tag(this)
				.params(postsMap)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						if (view != null) {
							try {
								String responeString = response.body();
								// Gson returns null for an empty body, and a reply without header,
								// or a non-200 reply without result, makes a field access throw.
								// Each of these cases lands in the catch below and reports the
								// parse-failure text.
								IBasicResponse basicResponse = new Gson().fromJson(responeString,IBasicResponse.class);
								if(basicResponse.header.statusCode == 200){
									view.loadDataSuccess(responeString);
								}else {
									view.loadDataFailed(StringUtils.getString(basicResponse.result.msg));
								}
							} catch (Exception e) {
								e.printStackTrace();
								view.loadDataFailed("数据解析异常");
							}
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						if (view != null) {
							view.loadDataFailed("获取数据失败，请稍后再试！");
						}
					}
				});
	}

	@Override
	public void loadQsList(final String url, LinkedHashMap<String, String> postsMap) {
		OkGo.<String>post(url)
				.tag(this)
				.params(postsMap)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						if (view != null) {
							try {
								String responeString = response.body();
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
						super.onError(response);
						if (view != null) {
							view.loadQsListFailed("获取数据失败，请稍后再试！");
						}
					}
				});
	}
}
