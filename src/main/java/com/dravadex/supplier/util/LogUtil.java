/*
 * Offers two independent logging paths. The log_* helpers send each category to its own fixed tag
 * and print only while the static SHOWLOG flag is true. The v/d/i/w/e methods print only when
 * Environment.isDebug() holds and the level passes sLogLevel, and they prefix each message with
 * the caller's thread, file, line and method taken from the stack. log_request and log_response
 * format HTTP traffic through the service tags, while logexec prints with no flag check at all.
 */
package com.dravadex.supplier.util;

import android.content.Context;

import com.dravadex.supplier.app.Environment;
import com.dravadex.supplier.dataservice.Request;
import com.dravadex.supplier.dataservice.RequestHandler;
import com.dravadex.supplier.dataservice.Response;
import com.dravadex.supplier.dataservice.http.HttpRequest;
import com.dravadex.supplier.dataservice.http.impl.BasicHttpResponse;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class LogUtil {
	public static final String TAG = "DP";

	/**
	 * Defaults to false, so the log_* family, log_request and log_response stay silent until
	 * something sets it.
	 */
	public static boolean SHOWLOG;

	private static final String TAG_MSG = "yc_msg";

	private static final String TAG_SERVICE = "yc_service";

	private static final String TAG_SERVICE_RESULT = "yc_result";

	private static final String TAG_IMAGE = "yc_myimage";// 方便过滤出图片请求

	private static final String TAG_STAT = "yc_stat";

	private static final String TAG_EJS = "yc_ejs";

	private static final String TAG_ERROR = "yc_error";

	public static void log_msg(String msg) {
		log(TAG_MSG, msg, null);
	}

	public static void log_service(String msg) {
		log(TAG_SERVICE, msg, null);
	}

	public static void log_service_result(String msg) {
		log(TAG_SERVICE_RESULT, msg, null);
	}

	public static void log_image(String msg) {
		log(TAG_IMAGE, msg, null);
	}

	public static void log_stat(String msg) {
		log(TAG_STAT, msg, null);
	}

	public static void log_ejs(Context context, String msg) {
		log(TAG_EJS, context.getClass().getSimpleName() + ":" + msg, null);
	}

	public static void log_error(String msg) {
		log_error(msg, null);
	}

	public static void log_error(String msg, Throwable e) {
		log(TAG_ERROR, msg, e);
	}

	/**
	 * The message goes out at info level and the throwable's stack trace as a separate error entry
	 * under the same tag; either may be null and is then skipped.
	 */
	private static void log(String tag, String msg, Throwable e) {
		if (SHOWLOG) {
			if (msg != null) {
				android.util.Log.i(tag, msg);
			}
			if (e != null) {
				String str = getExceptionMessage(e);
				android.util.Log.e(tag, str);
			}
		}
	}

	/**
	 * Renders printStackTrace into a byte buffer and decodes it with the platform default charset;
	 * the finally block closes both streams on the success and failure paths alike, and null is
	 * returned only if rendering throws.
	 */
	public static String getExceptionMessage(Throwable e) {
		ByteArrayOutputStream baos = null;
		PrintStream ps = null;
		try {
			baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			e.printStackTrace(ps);

			byte[] bb = baos.toByteArray();

			return new String(bb);

		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception es) {
				es.printStackTrace();

			}
		}
		return null;
	}

	/**
	 * 发布业务接口的日志信息
	 */
	public static void logexec(Class<?> clazz, Request request, RequestHandler<? extends Request, ? extends Response> requesthandler) {
		// Written straight to android.util.Log under its own tag, with no SHOWLOG or debug check.
		String infoStr = clazz.getSimpleName() + ":" + request.toString();
		android.util.Log.i("ejss", "exec:" + infoStr);
	}

	/**
	 * Minimum level for v/d/i/w/e; at the default VERBOSE all five pass in debug mode, while
	 * raising it to WARN keeps only w and e.
	 */
	public static int sLogLevel = Log.VERBOSE;

	public static boolean isDebug() {
		return Environment.isDebug();
	}

	public static void v(String tag, Object msg) {
		if (isDebug() && sLogLevel <= Log.VERBOSE) {
			android.util.Log.v(tag, getFinalMsg(msg));
		}
	}

	public static void d(String tag, Object msg) {
		if (isDebug() && sLogLevel <= Log.DEBUG) {
			android.util.Log.d(tag, getFinalMsg(msg));
		}
	}

	public static void i(String tag, Object msg) {
		if (isDebug() && sLogLevel <= Log.INFO) {
			android.util.Log.i(tag, getFinalMsg(msg));
		}
	}

	public static void w(String tag, Object msg) {
		if (isDebug() && sLogLevel <= Log.WARN) {
			android.util.Log.w(tag, getFinalMsg(msg));
		}
	}

	public static void e(String tag, Object msg) {
		if (isDebug() && sLogLevel <= Log.ERROR) {
			android.util.Log.e(tag, getFinalMsg(msg));
		}
	}

	public static void e(String tag, Object msg, Throwable tr) {
		if (isDebug() && sLogLevel <= Log.ERROR) {
			android.util.Log.e(tag, getFinalMsg(msg), tr);
		}
	}

	public static void v(Object msg) {
		v("YC", msg);
	}

	public static void d(Object msg) {
		d("YC", msg);
	}

	public static void i(Object msg) {
		i("YC", msg);
	}

	public static void w(Object msg) {
		w("YC", msg);
	}

	public static void e(Object msg) {
		e("YC", msg);
	}

	public static void e(Object msg, Throwable tr) {
		e("YC", msg, tr);
	}

	private static String getExtraMsg() {
		// Scans from the top of the stack and takes the first frame that is not native, not in
		// Thread and not in LogUtil, i.e. the code that called the logger; a call from
		// MainActivity.onCreate gives text like t:main f:MainActivity.java l:42 m:onCreate.
		// Returns null if no frame qualifies.
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();
		if (eles != null) {
			for (StackTraceElement e : eles) {
				String detail = "";
				if (!e.isNativeMethod() && !e.getClassName().equals(Thread.class.getName())
						&& !e.getClassName().equals(LogUtil.class.getName())) {
					detail = "t:" + Thread.currentThread().getName() + " f:" + e.getFileName() + " l:" + e.getLineNumber() + " m:"
							+ e.getMethodName();

					return detail;
				}
			}
		}

		return null;
	}

	/**
	 * A null msg is logged as the text null, and the caller location, when found, is prepended
	 * with a separating dash.
	 */
	private static String getFinalMsg(Object msg) {
		String content = null;
		if (msg != null) {
			content = msg.toString();
		} else {
			content = "null";
		}
		String mMsg = getExtraMsg();
		if (mMsg != null) {
			content = mMsg + " - " + content;
		}
		return content;
	}

	public static void log_response(HttpRequest request, BasicHttpResponse response) {
		if (SHOWLOG && response != null && request != null) {
			// Only MApi requests whose result is raw bytes are logged; the bytes are decoded with
			// the default charset.
			if (request instanceof MApiRequest) {
				if (response.result() instanceof byte[]) {
					String responseStr = new String((byte[]) response.result());
					// strip the query string, if any
					int queryStart = request.url().indexOf("?");
					// A url ending in /shop.bin?id=3 logs as the part up to /shop.bin, then five
					// underscores, then the body.
					String url_method = queryStart >= 0 ? request.url().substring(0, queryStart) : request.url();
					log_service_result(url_method + "_____" + responseStr);
				}
			}
		}
	}

	public static void log_request(HttpRequest request) {
		if (SHOWLOG && request != null) {
			List<NameValuePair> headers = request.headers();
			String header = "";
			if (headers != null) {
				// Each header becomes name=value followed by a bar, e.g. two headers give a=1 |
				// b=2 | .
				for (NameValuePair pair : headers) {
					header += pair.getName() + "=" + pair.getValue()
							+ " | ";
				}
			}
			// the request body, when present, is logged instead of the headers
			String info = header;
			if (request.input() != null) {
				info = request.input().toString();
			}

			// Brackets are added only when BaseUtilText.isEmpty reports the text as non-empty;
			// otherwise the URL is logged bare.
			if (!BaseUtilText.isEmpty(info)) {
				info = "[" + info + "]";
			}
			log_service(request.url() + info);
		}
	}
}
