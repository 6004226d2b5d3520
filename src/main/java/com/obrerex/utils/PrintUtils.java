package com.obrerex.utils;

import java.util.Arrays;
import java.util.Map;

/**
 * Prints collections to standard output.
 */
public final class PrintUtils {

	/**
	 * Prints each key and its value on a line, arrays and arrays of arrays spelled out.
	 */
	public static void print(Map<?, ?> map) {
		if (map != null) {
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				Object value = entry.getValue();
				System.out.println(entry.getKey() + " = " + (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value)));
			}
		}
	}
}
