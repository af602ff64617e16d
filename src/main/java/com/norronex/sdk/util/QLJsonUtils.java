package com.norronex.sdk.util;

import java.util.Map;

import org.json.JSONObject;

public class QLJsonUtils {
	/** 嵌套的 Map、集合和 JSONArray 按 JSON 对象和数组输出 */
	public static String toJson(Map<String, ?> map) {
		return new JSONObject(map).toString();
	}
}
