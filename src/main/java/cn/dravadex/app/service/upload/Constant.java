/*
 * Sends form fields and files as one multipart/form-data POST and returns the response body as
 * text. postFileInfo writes each parameter as a text part, then each file as a binary part
 * streamed from disk, then the closing boundary. A random UUID separates the parts and is also
 * declared in the Content-Type header. The request URL is built from the same parameters by
 * JsonHelper.getServiceUrl. read turns whichever stream the server answers on into one string.
 */
package cn.dravadex.app.service.upload;

import android.content.Context;

import cn.dravadex.app.common.JsonHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传文件请求类
 */
public class Constant {
	/**
	 * @param context
	 *            上下文环境
	 * @param path
	 *            服务器请求地址
	 * @param params
	 *            请求参数
	 * @param fileList
	 *            要上传的文件集合
	 * @param fileNames
	 *            要上传的文件对象的字段名，为空时使用 fileUpload 加序号
	 * @return result 服务器响应结果
	 * @throws Exception
	 * @throws OutOfMemoryError
	 * @throws IOException
	 */
	public static String postFileInfo(Context context, String path,
			Map<String, String> params, ArrayList<File> fileList,
			ArrayList<String> fileNames) throws IOException, OutOfMemoryError,
			Exception {
		// 标识分界线
		String boundary = UUID.randomUUID().toString();
		// A null map is replaced by one holding a single entry, so the body always carries at
		// least one text part.
		if (params == null) {
			params = new HashMap<String, String>();
			params.put("A", "example");
		}
		JSONObject postDict = new JSONObject(params);

		Iterator<?> it = postDict.keys();
		StringBuilder sb = new StringBuilder();
		StringBuilder paramsUrl = new StringBuilder();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = postDict.optString(key);
			paramsUrl.append(key + "=" + value + "&");
			sb.append("--");
			sb.append(boundary);
			sb.append("\r\n");
			// Each part is the boundary line, its headers, a blank line, then the value and CRLF.
			// For example, key "A" opens with "--<boundary>" and "Content-Disposition: form-data;
			// name=\"A\"".
			sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
			sb.append("Content-Type: application/octet-stream; charset="
					+ "UTF-8" + "\r\n");
			sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
			sb.append("\r\n");
			sb.append(value);
			sb.append("\r\n");
		}
		paramsUrl.substring(0, paramsUrl.lastIndexOf("&"));
		NBSJSONObjectInstrumentation.toString(postDict);
		// 拼接请求URL
		String urlStr = JsonHelper.getServiceUrl(context, path, postDict);

		// 得到Http连接
		HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(urlStr)
				.openConnection());
		// 设置是否使用缓存
		conn.setUseCaches(false);
		// 配置Header属性：
		conn.setRequestMethod("POST"); // 设置提交的方式
		// 设置输出流
		conn.setDoOutput(true);
		
		//设置连接超时和读超时时间,单位毫秒（ms）
		conn.setConnectTimeout(120000);
		// Reads time out after 60 s and connecting after 120 s. Either timeout reaches the caller
		// as an IOException.
		conn.setReadTimeout(60000);
		// 此用法只对http协议有效
		conn.setRequestProperty("connection", "keep-alive"); // 维持长连接
		conn.setRequestProperty("Charsert", "UTF-8");
		// The header must name the same boundary the body uses, so both take the one UUID.
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
				+ boundary);
		conn.connect();
		// 从conn中获取到输出流
		DataOutputStream outStream = null;
		try {
		outStream = new DataOutputStream(
				conn.getOutputStream()); // output
		outStream
				.write((new StringBuilder().append(sb.toString()))
						.toString().getBytes());
		// 请求参数部分
		// 请求上传文件部分
		if (fileList != null && fileList.size() > 0) {
			int i = 1;
			for (File file : fileList) {
				StringBuilder contentBody = new StringBuilder();
				contentBody.append("--").append(boundary).append("\r\n"); // 类型
				// Filenames are always file1.jpeg, file2.jpeg and so on, whatever the real file
				// is.
				String fileName = "file" + i + ".jpeg";
				// When fileNames is non-empty, the i-th file uses its i-th entry, so that list
				// must be at least as long as fileList. When it is empty, fields become
				// fileUpload1, fileUpload2 and so on. It must not be null.
				contentBody.append("Content-Disposition: form-data; name=\""
						+ (fileNames.size() > 0 ? fileNames.get(i - 1)
								: "fileUpload" + i) + "\"; filename=\""
						+ fileName + "\"\r\n");
				contentBody.append("Content-Type: application/octet-stream; charset="
						+ "UTF-8" + "\r\n");
				contentBody.append("Content-Transfer-Encoding: binary" + "\r\n");
				contentBody.append("\r\n");

				// 文件真正部分
				outStream
						.write((new StringBuilder().append(contentBody.toString()))
								.toString().getBytes());
				InputStream in = new FileInputStream(file);
				try {
					int bytes = 0;
					byte[] bufferOut = new byte[1024];
					// Copying in 1 KB chunks keeps memory use independent of file size.
					while ((bytes = in.read(bufferOut)) != -1) {
						outStream.write(bufferOut, 0, bytes);
					}
				} finally {
					in.close();
				}
				outStream.write("\r\n".getBytes()); // 多个文件时，二个文件之间加入这个
				i++;
			}
		}
		// The trailing "--" after the boundary marks that no parts follow.
		outStream.write(("--" + boundary + "--\r\n").getBytes()); // 结尾部分
		// 请求结束标志
		InputStream inputStream = null;
		String responseStr = "";
		// 请求无返回页面或页面没找到
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			inputStream = conn.getInputStream();
		} else {
			inputStream = conn.getErrorStream();
		}
		responseStr = read(inputStream);

		return responseStr;
		} finally {
			conn.disconnect();
			if (outStream != null) {
				outStream.close();
			}
		}
	}

	/**
	 * description:流转字符串
	 * 
	 * @param is
	 *            传入的流
	 * @return
	 * @throws IOException
	 */
	private static String read(InputStream is) throws IOException {
		// Decodes as UTF-8 and drops line breaks, so a multi-line body comes back as one line. The
		// stream is closed here.
		String json = "";
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is,
				"UTF-8"), 1024);
		String readLine = br.readLine();
		while (readLine != null) {
			sb.append(readLine);
			readLine = br.readLine();
		}
		is.close();
		json = sb.toString();

		return json;
	}
}
