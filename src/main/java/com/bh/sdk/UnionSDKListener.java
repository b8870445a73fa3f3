/*
 * Callbacks the game implements; each reports a result code and JSON text, and login also hands
 * over the user's LTEntity.
 */
package com.bh.sdk;

/**
 * 游戏接收联运SDK回调的接口
 */
public interface UnionSDKListener {

	public void UnionSDKInitCallBack(int code, String paramsjson);

	public void UnionSDKLoginCallBack(int code, String paramsjson, LTEntity entity);

	public void UnionSDKPayCallBack(int code, String paramsjson);

	public void UnionSDKLogoutCallBack(int code, String paramsjson);

	public void UnionSDKExitgameCallBack(int code, String paramsjson);

}
