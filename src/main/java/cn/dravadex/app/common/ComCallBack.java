package cn.dravadex.app.common;

/**
 * The outcome of a plain HTTP call: the response text, or a failure code (0 for no connection)
 * and message.
 */
public interface ComCallBack {
	void onSuccess(String result);

	void onFail(int code, String msg);
}
