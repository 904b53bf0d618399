/*
 * Sends form POSTs through OkGo and reports results to one ResultCallback. The five post methods
 * follow one flow and differ only in which pair of listener methods they call. A reply counts as
 * success only if Gson can read its body as IBasicResponse and header.statusCode is 200. The raw
 * body is then forwarded, so the listener does its own parsing. Server errors forward result.msg,
 * while parse exceptions and transport errors send fixed messages.
 */
package cn.dravadex.app.modules.shopping.request;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.model.IBasicResponse;
import cn.dravadex.app.modules.shopping.callback.ShoppingCallbacks;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.networkbench.com.google.gson.Gson;

import java.util.LinkedHashMap;

public class ShoppingRequestImpl implements ShoppingCallbacks.PostCallback {
	/**
	 * May be null. Each handler checks it before use, so requests are still sent but their results
	 * are dropped.
	 */
	private final ShoppingCallbacks.ResultCallback listener;

	public ShoppingRequestImpl(ShoppingCallbacks.ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void postFirst(String URL, LinkedHashMap<String, String> params) {
		// Tagging with this instance groups the requests so that OkGo can cancel them together by
		// tag.
		OkGo.<String>post(URL).tag(this).params(params).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				if(listener!=null){
					try {
						String json = response.body();
						// If the body lacks a header or Gson returns null, the resulting
						// NullPointerException is caught below and reported as a parse failure.
						IBasicResponse basicResponse = new Gson().fromJson(json,IBasicResponse.class);
						// The check is on the status code inside the JSON body, not the HTTP
						// status. HTTP-level errors arrive in onError instead.
						if (basicResponse.header.statusCode == 200){
							listener.onFirstSuccess(json);
						}else {
							listener.onFirstFailure(StringUtils.getString(basicResponse.result.msg));
						}
					}catch (Exception e){
						e.printStackTrace();
						// This catch also catches exceptions thrown by the listener's own
						// onFirstSuccess, so such an exception is followed by an onFirstFailure
						// call.
						listener.onFirstFailure("数据解析异常");
					}
				}
			}

			@Override
			public void onError(Response<String> response) {
				// The library's default error handling runs first, and then the slot's failure
				// message is sent.
				super.onError(response);
				if (listener != null)
					listener.onFirstFailure("获取数据失败，请稍后再试！");
			}
		});
	}

	/**
	 * Same flow as postFirst, reporting to the Second callbacks.
	 */
	@Override
	public void postSecond(String URL, LinkedHashMap<String, String> params) {
		OkGo.<String>post(URL).tag(this).params(params).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				if(listener!=null){
					try {
						String json = response.body();
						IBasicResponse basicResponse = new Gson().fromJson(json,IBasicResponse.class);
						if (basicResponse.header.statusCode == 200){
							listener.onSecondSuccess(json);
						}else {
							listener.onSecondFailure(StringUtils.getString(basicResponse.result.msg));
						}
					}catch (Exception e){
						e.printStackTrace();
						listener.onSecondFailure("数据解析异常");
					}
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				if (listener != null)
					listener.onSecondFailure("获取数据失败，请稍后再试！");
			}
		});
	}

	/**
	 * Same flow as postFirst, reporting to the Third callbacks.
	 */
	@Override
	public void postThird(String URL, LinkedHashMap<String, String> params) {
		OkGo.<String>post(URL).tag(this).params(params).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				if(listener!=null){
					try {
						String json = response.body();
						IBasicResponse basicResponse = new Gson().fromJson(json,IBasicResponse.class);
						if (basicResponse.header.statusCode == 200){
							listener.onThirdSuccess(json);
						}else {
							listener.onThirdFailure(StringUtils.getString(basicResponse.result.msg));
						}
					}catch (Exception e){
						e.printStackTrace();
						listener.onThirdFailure("数据解析异常");
					}
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				if (listener != null)
					listener.onThirdFailure("获取数据失败，请稍后再试！");
			}
		});
	}

	/**
	 * Same flow as postFirst, reporting to the Fourth callbacks.
	 */
	@Override
	public void postFourth(String URL, LinkedHashMap<String, String> params) {
		OkGo.<String>post(URL).tag(this).params(params).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				if(listener!=null){
					try {
						String json = response.body();
						IBasicResponse basicResponse = new Gson().fromJson(json,IBasicResponse.class);
						if (basicResponse.header.statusCode == 200){
							listener.onFourthSuccess(json);
						}else {
							listener.onFourthFailure(StringUtils.getString(basicResponse.result.msg));
						}
					}catch (Exception e){
						e.printStackTrace();
						listener.onFourthFailure("数据解析异常");
					}
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				if (listener != null)
					listener.onFourthFailure("获取数据失败，请稍后再试！");
			}
		});
	}

	/**
	 * Same flow as postFirst, reporting to the Fifth callbacks.
	 */
	@Override
	public void postFifth(String URL, LinkedHashMap<String, String> params) {
		OkGo.<String>post(URL).tag(this).params(params).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				if(listener!=null){
					try {
						String json = response.body();
						IBasicResponse basicResponse = new Gson().fromJson(json,IBasicResponse.class);
						if (basicResponse.header.statusCode == 200){
							listener.onFifthSuccess(json);
						}else {
							listener.onFifthFailure(StringUtils.getString(basicResponse.result.msg));
						}
					}catch (Exception e){
						e.printStackTrace();
						listener.onFifthFailure("数据解析异常");
					}
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				if (listener != null)
					listener.onFifthFailure("获取数据失败，请稍后再试！");
			}
		});
	}
}
