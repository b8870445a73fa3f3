/*
 * Lazily created singleton that ties the game to the channel plugins. It reads the SDK settings
 * once from a classpath resource, builds the user plugin and then the pay plugin in UnionSDKInit,
 * and relays plugin results to the game's UnionSDKListener. The init result reaches the main
 * thread through mainThreadHandler, while the other results run on whichever thread the plugin
 * calls from. When no listener is set, results are dropped, not kept for later.
 */
package com.bh.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bh.sdk.components.UnionSDKPayInterface;
import com.bh.sdk.components.UnionSDKUserInterface;
import com.bh.sdk.utils.SDKTools;

import java.io.InputStream;
import java.util.Properties;

/**
 * 联运SDK的配置、渠道插件和游戏回调的单例
 */
public class UnionSDKInterface {

	/**
	 * 随SDK发布的配置文件
	 */
	public static final String CONFIG_FILE = "/unionsdk_config.properties";

	private static UnionSDKInterface instance;
	private SDKConfigData sdkParams;
	private UnionSDKListener listener;
	private IActivityListener activityCallback;
	/**
	 * Bound to the main looper, so it posts to the main thread whichever thread first calls
	 * getInstance.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	private UnionSDKInterface() {
	}

	public static UnionSDKInterface getInstance() {
		if (instance == null) {
			instance = new UnionSDKInterface();
		}
		return instance;
	}

	/**
	 * 配置在第一次使用时从配置文件读取，不需要Context
	 */
	public SDKConfigData getSDKParams() {
		// Loaded once and cached even on failure: if the resource is missing or unreadable, load
		// throws, the error is logged and an empty set is kept, so every key then reads as "" and
		// there is no retry.
		if (sdkParams == null) {
			Properties configs = new Properties();
			try {
				InputStream in = UnionSDKInterface.class.getResourceAsStream(CONFIG_FILE);
				configs.load(in);
				in.close();
			} catch (Exception e) {
				SDKTools.loge("load " + CONFIG_FILE + " failed: " + e);
			}
			sdkParams = new SDKConfigData(configs);
		}
		return sdkParams;
	}

	public String getGameID() {
		return getSDKParams().getString("GameID");
	}

	public String getCurrChannel() {
		return getSDKParams().getString("ChannelID");
	}

	public String getSDKServerVesion() {
		return getSDKParams().getString("SDKServerVersion");
	}

	/**
	 * "1"表示上报数据断点
	 */
	public String IsDataBreakpoint() {
		return getSDKParams().getString("IsDataBreakpoint");
	}

	public void setSDKListener(UnionSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityListener callback) {
		this.activityCallback = callback;
	}

	/**
	 * 在主线程上直接执行，否则投递到主线程
	 */
	public void runOnMainThread(Runnable runnable) {
		// A thread without a looper has myLooper() null, so it also takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainThreadHandler.post(runnable);
		}
	}

	/**
	 * 创建渠道插件，渠道的用户插件在创建时完成初始化
	 */
	public void UnionSDKInit(Activity activity) {
		UnionSDKUserInterface.getInstance().init(activity);
		UnionSDKPayInterface.getInstance().init(activity);
	}

	/**
	 * 渠道插件在构造时就回调初始化结果，所以回调投递到主线程，等插件创建完成后再交给游戏
	 */
	public void UnionSDKInitCallBack(final int code, final String paramsjson) {
		mainThreadHandler.post(new Runnable() {
			public void run() {
				// listener is read when the post runs, not when it was queued, so a listener set
				// in between still gets the result.
				if (listener != null)
					listener.UnionSDKInitCallBack(code, paramsjson);
			}
		});
	}

	public void UnionSDKLoginCallBack(int code, String paramsjson, LTEntity entity) {
		// Runs on the caller's thread with no hop to the main thread, unlike the init result.
		if (listener != null)
			listener.UnionSDKLoginCallBack(code, paramsjson, entity);
	}

	public void UnionSDKPayCallBack(int code, String paramsjson) {
		if (listener != null)
			listener.UnionSDKPayCallBack(code, paramsjson);
	}

	public void UnionSDKLogoutCallBack(int code, String paramsjson) {
		if (listener != null)
			listener.UnionSDKLogoutCallBack(code, paramsjson);
	}

	public void UnionSDKExitgameCallBack(int code, String paramsjson) {
		if (listener != null)
			listener.UnionSDKExitgameCallBack(code, paramsjson);
	}
}
