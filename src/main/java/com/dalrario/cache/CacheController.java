package com.dalrario.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared store of objects by key, safe for concurrent threads.
 */
public final class CacheController {

	private static final CacheController INSTANCE = new CacheController();

	private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public static CacheController getInstance() {
		return INSTANCE;
	}

	public void storeObject(String key, Object value) {
		cache.put(key, value);
	}

	public Object findObject(String key) {
		return cache.get(key);
	}
}
