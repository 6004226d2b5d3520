package com.obrerex.util;

import java.util.Map;

/**
 * Map helpers.
 */
public final class MapUtils {

	/**
	 * The map's keys as strings, in the map's order; null for a null map.
	 */
	public static String[] getKeys(Map<String, ?> map) {
		return map == null ? null : map.keySet().toArray(new String[map.size()]);
	}
}
