/*
 * Lazily created singleton that builds a PlatformPay plugin in init and passes each purchase
 * straight to it.
 */
package com.bh.sdk.components;

import android.app.Activity;

import com.bh.sdk.IPay;
import com.bh.sdk.LTProduct;
import com.platform.sdk.PlatformPay;

/**
 * 把支付交给渠道插件
 */
public class UnionSDKPayInterface {

	private static UnionSDKPayInterface instance;
	private IPay payPlugin;

	private UnionSDKPayInterface() {
	}

	public static UnionSDKPayInterface getInstance() {
		if (instance == null) {
			instance = new UnionSDKPayInterface();
		}
		return instance;
	}

	public void init(Activity activity) {
		payPlugin = new PlatformPay(activity);
	}

	public void UnionSDKPay(LTProduct product) {
		// init must have run first; until then payPlugin is null.
		payPlugin.pay(product);
	}
}
