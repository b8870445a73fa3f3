/*
 * Single call a channel plugin implements to start paying for one product.
 */
package com.bh.sdk;

/**
 * 渠道插件的支付接口
 */
public interface IPay {

	public void pay(LTProduct productinfo);

}
