package com.bh.sdk.ltlistener;

/**
 * 手机号绑定查询的回调
 */
public interface IBindListener {
}
