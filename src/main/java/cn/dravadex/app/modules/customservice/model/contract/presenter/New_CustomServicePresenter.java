/*
 * Posts the Qs type request and the PopQs list request through OkGo, each with its own pair of
 * view callbacks. A reply whose parsed header statusCode is 200 reaches the view as raw text, and
 * any other status reaches it as the server's result message. Parse failures and transport errors
 * reach it as fixed texts. Both loads share the final view from the constructor and may complete
 * in either order.
 */
package cn.dravadex.app.modules.customservice.model.contract.presenter;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.customservice.model.contract.New_CustomServiceContract;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class New_CustomServicePresenter implements New_CustomServiceContract.Presenter{

	private final New_CustomServiceContract.View view;

	public New_CustomServicePresenter(New_CustomServiceContract.View view) {
		this.view = view;
	}

	@Override
	public void loadQsData(final String url, LinkedHashMap<String, String> postsMap) {
		// Tagging the request with this presenter lets OkGo cancel both loads together by that
		// tag.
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
								// or a non-200 reply without result, throws on field access. The
								// catch below turns any of these into the parse-failure text.
								IBasicResponse basicResponse = new Gson().fromJson(responeString,IBasicResponse.class);
								if(basicResponse.header.statusCode == 200){
									view.loadQsSuccess(responeString);
								}else {
									view.loadQsFail(StringUtils.getString(basicResponse.result.msg));
								}
							} catch (Exception e) {
								e.printStackTrace();
								view.loadQsFail("数据解析异常");
							}
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						if (view != null) {
							// Transport errors in this presenter use a fixed text that differs
							// from the parse-failure text, and both loads share it.
							view.loadQsFail("获取数据失败，请点击重试！");
						}
					}
				});
	}

	@Override
	public void loadPopQsList(String url, LinkedHashMap<String, String> postsMap) {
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
									view.loadPopQsSuccess(responeString);
								}else {
									view.loadPopQsFail(StringUtils.getString(basicResponse.result.msg));
								}
							} catch (Exception e) {
								e.printStackTrace();
								view.loadPopQsFail("数据解析异常");
							}
						}
					}
					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						if (view != null) {
							view.loadPopQsFail("获取数据失败，请点击重试！");
						}
					}
				});
	}
}
