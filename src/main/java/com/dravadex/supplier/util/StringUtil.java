package com.dravadex.supplier.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * A whole number that fits an int: an optional minus and 1 to 9 digits.
	 */
	public static boolean isNumber(String s) {
		return s != null && s.matches("-?\\d{1,9}");
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s);
	}
}
