/*
 * Lazily created singleton that holds the channel's user plugin and forwards each UnionSDK* call
 * to the matching IUser method, returning its result unchanged. init must run before any
 * forwarding call, because userPlugin stays null until then. The methods at the end have no plugin
 * counterpart: they only write a debug log and never call the listener they are given.
 */
package com.bh.sdk.components;

import android.app.Activity;

import com.bh.sdk.IUser;
import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.ltlistener.IBindListener;
import com.bh.sdk.ltlistener.IGiftListener;
import com.bh.sdk.utils.SDKTools;
import com.platform.sdk.PlatformUser;

/**
 * 把用户相关的调用交给渠道插件
 */
public class UnionSDKUserInterface {

	private static UnionSDKUserInterface instance;
	private IUser userPlugin;

	private UnionSDKUserInterface() {
	}

	public static UnionSDKUserInterface getInstance() {
		if (instance == null) {
			instance = new UnionSDKUserInterface();
		}
		return instance;
	}

	/**
	 * 创建渠道的用户插件，插件在构造时初始化渠道SDK
	 */
	public void init(Activity activity) {
		// A second init replaces the plugin with a fresh PlatformUser, and the old one is no
		// longer reachable from here.
		userPlugin = new PlatformUser(activity);
	}

	public void UnionSDKShowLoginView() {
		userPlugin.login();
	}

	public void UnionSDKLogout() {
		userPlugin.logout();
	}

	public void UnionSDKShowUserCenter() {
		userPlugin.accountcenter();
	}

	public void UnionSDKShowExitgame() {
		userPlugin.exitgame();
	}

	public void UnionSDKShowWindowManager(boolean isshow) {
		userPlugin.showwindowmanager(isshow);
	}

	/**
	 * The role is passed on as it is; RoleInfo.DetectionParam is not run here.
	 */
	public void UnionSDKRoleInfo(RoleInfo roleinfo, LTEntity entity) {
		userPlugin.sendRoleInfo(roleinfo, entity);
	}

	public boolean UnionSDKIsLTExitGame() {
		return userPlugin.isltexitgame();
	}

	public int UnionSDKIsMusic() {
		return userPlugin.IsMusic();
	}

	public boolean UnionSDKIsShowMoreGames() {
		return userPlugin.IsShowMoreGames();
	}

	public void UnionSDKMoreGames() {
		userPlugin.MoreGames();
	}

	public String UnionSDKExtension() {
		return userPlugin.Extension();
	}

	// 以下功能在本渠道没有对应的插件接口，只记录日志

	public void isDefaultShowWindowManager(boolean isShow) {
		SDKTools.logd("isDefaultShowWindowManager not supported by this channel");
	}

	/**
	 * The activity, position and show flag are ignored, and only the log line is written.
	 */
	public void showWindowManager(Activity activity, String xpos, String ypos, String isshow) {
		SDKTools.logd("showWindowManager not supported by this channel");
	}

	public void closeWindowManager() {
		SDKTools.logd("closeWindowManager not supported by this channel");
	}

	public void isUserBind(IBindListener bindListener) {
		SDKTools.logd("isUserBind not supported by this channel");
	}

	public void getIntoBindWeb() {
		SDKTools.logd("getIntoBindWeb not supported by this channel");
	}

	public void isUserReceiveAward(IGiftListener giftListener) {
		SDKTools.logd("isUserReceiveAward not supported by this channel");
	}

	public void LTUserReceivedReward() {
		SDKTools.logd("LTUserReceivedReward not supported by this channel");
	}

	public void LTQrSweepForPc() {
		SDKTools.logd("LTQrSweepForPc not supported by this channel");
	}
}
