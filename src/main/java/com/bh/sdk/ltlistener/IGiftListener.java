package com.bh.sdk.ltlistener;

/**
 * 绑定奖励查询的回调
 */
public interface IGiftListener {
}
