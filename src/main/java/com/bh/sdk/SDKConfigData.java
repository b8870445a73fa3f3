/*
 * Wraps the loaded properties for lookup by key; values are trimmed, so " 1 " reads as "1".
 */
package com.bh.sdk;

import java.util.Properties;

/**
 * 联运SDK的配置参数
 */
public class SDKConfigData {

	private Properties configs;

	public SDKConfigData(Properties configs) {
		this.configs = configs;
	}

	/**
	 * 没有配置的参数返回""
	 */
	public String getString(String key) {
		return configs.getProperty(key, "").trim();
	}
}
