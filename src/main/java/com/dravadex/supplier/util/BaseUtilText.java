package com.dravadex.supplier.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BaseUtilText {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static Date getNow() {
		return new Date();
	}

	/**
	 * For example formatDate(date, "yyyy-MM-dd") gives "2016-07-22".
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Throws NumberFormatException for text that is not a whole number.
	 */
	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}
}
