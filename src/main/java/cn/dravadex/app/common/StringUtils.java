package cn.dravadex.app.common;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmptyList(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 0 when the text is empty or not a whole number.
	 */
	public static int parseInt(String s) {
		return toInt(s, 0);
	}

	public static int toInt(String s, int defValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * Two digits, e.g. "3" gives "03".
	 */
	public static String padLeftMonth(String month) {
		return month != null && month.length() == 1 ? "0" + month : month;
	}

	public static Date getNow() {
		return new Date();
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * "yyyy-MM" as the first day of that month; now when the text is no such date.
	 */
	public static Date toDate(String yearMonth) {
		try {
			return new SimpleDateFormat("yyyy-MM").parse(yearMonth);
		} catch (Exception e) {
			return getNow();
		}
	}

	/** The date so many months later. */
	public static Date addMonths(Date date, int months) {
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(java.util.Calendar.MONTH, months);
		return calendar.getTime();
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String toMD5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Map to alternating key/value args, e.g. {a=1} gives ["a", "1"].
	 */
	public static String[] parseList(Map<String, Object> params) {
		List<String> args = new ArrayList<String>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			args.add(e.getKey());
			args.add(String.valueOf(e.getValue()));
		}
		return args.toArray(new String[0]);
	}

	/**
	 * Alternating key/value args to a JSON object; a key without value is left out.
	 */
	public static JSONObject parseList(String... args) {
		JSONObject json = new JSONObject();
		for (int i = 0; i + 1 < args.length; i += 2) {
			try {
				json.put(args[i], args[i + 1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * Back to alternating key/value args, at most nloop entries.
	 */
	public static String[] parseList(JSONObject json, int nloop) {
		String[] args = new String[Math.min(nloop, json.length() * 2)];
		Iterator<String> keys = json.keys();
		for (int i = 0; i + 1 < args.length && keys.hasNext(); i += 2) {
			args[i] = keys.next();
			args[i + 1] = json.optString(args[i]);
		}
		return args;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobileNO(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/**
	 * "" for null.
	 */
	public static String getString(String s) {
		return s == null ? "" : s;
	}

	public static int toInt(String s) {
		return toInt(s, 0);
	}

	public static int parseInt(String s, int defValue) {
		return toInt(s, defValue);
	}

	/**
	 * def when s is empty.
	 */
	public static String getString(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	/**
	 * Null, empty or only white space.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Yuan with two decimals, e.g. "¥25.00".
	 */
	public static String formatMoney(double money) {
		return String.format(Locale.CHINA, "¥%.2f", money);
	}

	/**
	 * A price as received ("12.5") shown as money; text that is no number is shown as it is.
	 */
	public static String showPrice(String price) {
		try {
			return formatMoney(Double.parseDouble(price));
		} catch (Exception e) {
			return getString(price);
		}
	}

	/**
	 * At most max characters, "..." marking a cut.
	 */
	public static String truncate(String s, int max) {
		return s == null || s.length() <= max ? s : s.substring(0, max) + "...";
	}

	/**
	 * Digits only (not empty).
	 */
	public static boolean isNumeric(String s) {
		return s != null && s.matches("\\d+");
	}

	/**
	 * An amount shown as money, e.g. 12.5 gives "¥12.50".
	 */
	public static String showPrice(double price) {
		return String.format(Locale.CHINA, "¥%.2f", price);
	}

	/** Full-width letters, digits, signs and the ideographic space become their half-width forms. */
	public static String fullWidthToHalfWidth(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/** 0 when the text is empty or not a number. */
	public static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String defaultIfEmpty(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	/** A password as it is sent: its MD5. */
	public static String encrypt(String s) {
		return toMD5(s);
	}

	/** The value as text; "" for null. */
	public static String asText(Object o) {
		return o == null ? "" : o.toString();
	}
}
