/*
 * Wraps a JSONObject built from the text, falling back to an empty object when the text does not
 * parse.
 */
package com.tools.libproject.data;

import org.json.JSONObject;

/**
 * 读取JSON对象的字段，缺少的字段或不是JSON的文本得到""和0
 */
public class JJJson {

	private JSONObject json;

	public JJJson(String text) {
		try {
			json = new JSONObject(text);
		} catch (Exception e) {
			json = new JSONObject();
		}
	}

	public String JsonString(String key) {
		// Other value types are converted where org.json can: a number 5 gives "5", JsonInt of
		// "12" gives 12, and JsonInt of "abc" gives 0.
		return json.optString(key, "");
	}

	public int JsonInt(String key) {
		return json.optInt(key, 0);
	}
}
