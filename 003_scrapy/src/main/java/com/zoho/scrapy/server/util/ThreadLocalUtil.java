package com.zoho.scrapy.server.util;

import java.util.HashMap;
import java.util.Map;

public class ThreadLocalUtil {

	private static ThreadLocal<Map<String, Object>> scrapyTL = new ThreadLocal<>();

	public static void set(String key, Object value) {
		Map<String, Object> objectMap = scrapyTL.get();
		if (objectMap == null) {
			objectMap = new HashMap<>();
		}
		objectMap.put(key, value);
		scrapyTL.set(objectMap);
	}

	public static Object get(String key) {
		Map<String, Object> objectMap = scrapyTL.get();
		return objectMap != null ? objectMap.get(key) : null;
	}
	
	public static void invalidate(String key) {
		Map<String, Object> objectMap = scrapyTL.get();
		if (objectMap != null) {
			objectMap.remove(key);
		}
		scrapyTL.set(objectMap);
	}
	
	public static void invalidateAll() {
		scrapyTL.remove();
	}
	
	public static boolean isLoggerEnabled() {
		Object value = get("LOGGER_DEBUG");
		return value != null ? (boolean) value : Boolean.FALSE;
	}
	
	public static void setLoggerEnabled(boolean flag) {
		set("LOGGER_DEBUG", flag);
	}
}
