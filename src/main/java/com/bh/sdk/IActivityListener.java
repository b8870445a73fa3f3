package com.bh.sdk;

/**
 * 游戏Activity生命周期的回调
 */
public interface IActivityListener {
}
