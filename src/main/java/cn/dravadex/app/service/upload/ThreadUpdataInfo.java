/*
 * Runs one multipart upload off the calling thread and reports the outcome to a Handler. run calls
 * Constant.postFileInfo and reads header.statusCode from the JSON reply. It then sends one
 * message: what 100 with the raw reply on success, or what 400 with an error text otherwise.
 */
package cn.dravadex.app.service.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 带文件上传请求线程
 * 
 */
public class ThreadUpdataInfo extends Thread {
	// 上下文
	Context context;
	// 请求地址
	String uploadUrl;
	// 请求参数
	Map<String, String> param;
	// 文件名集合
	ArrayList<String> uploadNames = new ArrayList<String>();
	// 文件集合
	ArrayList<File> files;
	// 回调线程
	Handler myHandler;

	/** 不指定文件字段名的上传线程 **/
	public ThreadUpdataInfo(Context context, Handler handler,
			Map<String, String> param, ArrayList<File> files, String url) {
		this(context, handler, param, files, url, null);
	}

	public ThreadUpdataInfo(Context context, Handler handler,
			Map<String, String> param, ArrayList<File> files, String url,
			ArrayList<String> uploadNames) {
		super();
		this.param = param;
		this.myHandler = handler;
		this.files = files;
		this.uploadUrl = url;
		this.context = context;
		// A null or empty name list becomes an empty one, so postFileInfo names fields
		// fileUpload1, fileUpload2 and so on instead of failing on null.
		this.uploadNames = StringUtils.isEmptyList(uploadNames) ? new ArrayList<String>()
				: uploadNames;
	}

	/** 执行上传 **/
	@Override
	public void run() {
		// Obtained up front, so every outcome, exceptions included, is delivered through this one
		// message.
		Message message = myHandler.obtainMessage();
		try {
			String retJsonStr = Constant.postFileInfo(context, uploadUrl,
					param, files,uploadNames);
			JSONObject retJson = NBSJSONObjectInstrumentation.init(retJsonStr);
			JSONObject headJson = retJson.optJSONObject("header");
			JSONObject resultJson = retJson.optJSONObject("result");
			int status = headJson.optInt("statusCode");
			if (status == 200) {

				message.what = 100;
				message.obj = retJsonStr;
			} else {
				message.what = 400;
				// A blank server message is replaced by the default retry text, so the handler
				// always gets something to show.
				if (resultJson.getString("msg").trim().equals("")) {
					message.obj = "服务异常，请重试！";
				} else {
					message.obj = resultJson.getString("msg");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			message.what = 400;
			message.obj = "服务异常，请重试！";
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			message.what = 400;
			message.obj = "服务异常，请重试！";
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 400;
			message.obj = "服务异常，请重试！";
		}
		myHandler.sendMessage(message);
		super.run();
	}
}
