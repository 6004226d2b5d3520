package com.obrerex.util;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringUtils {

	/**
	 * True for null or the empty string.
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Parses the trimmed text; throws NumberFormatException when it is not a number.
	 */
	public static double getDouble(String str) {
		return Double.parseDouble(str.trim());
	}

	/**
	 * Splits on the literal separator; null for null text.
	 */
	public static String[] split(String str, String separator) {
		return str == null ? null : str.split(Pattern.quote(separator));
	}
}
