/*
 * Static helpers shared by the SDK: log lines under one tag, device and network facts returned as
 * text, boolean flags kept in a private preferences file, and a dotted version comparison. Several
 * lookups return "" or "none" instead of throwing when the system cannot answer, so their result
 * can go straight into a report.
 */
package com.bh.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bh.sdk.UnionSDKInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 联运SDK的工具方法：日志、设备信息、网络和本地标记
 */
public class SDKTools {

	private static final String TAG = "UnionSDKLog";
	private static final String PREFS_NAME = "UnionSDK";

	public static void logd(String msg) {
		Log.d(TAG, msg);
	}

	public static void loge(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * 渠道号，来自SDK配置
	 */
	public static String GetCPSID(Context context) {
		// Comes from the "CPSID" key of the SDK config, and is "" when the key is absent.
		return UnionSDKInterface.getInstance().getSDKParams().getString("CPSID");
	}

	public static String GetAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 调用时的时间
	 */
	public static String GetTime(Context context) {
		// Fourteen digits, year down to second, in the device's default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		// Returns "" when there is no Wi-Fi info or it holds no MAC.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String GetVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network must be both active and connected; a missing ConnectivityManager counts as no
		// network.
		return info != null && info.isConnected();
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getDeviceRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String GetIp(Context context) {
		WifiInfo info = getWifiInfo(context);
		// Only the Wi-Fi address is read, so an address on mobile data is never returned.
		if (info == null)
			return "";
		int ip = info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static String getNetType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Returns the type name of the active network, or "none" when no network is active.
		return info == null ? "none" : info.getTypeName();
	}

	/**
	 * 读取保存的标记，没有保存过时为false
	 */
	public static boolean getSharedPreferences(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putSharedPreferences(Context context, String key, boolean value) {
		// commit writes synchronously, so the flag is on disk when this returns.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 分辨率，如"1280x720"
	 */
	public static String getdisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * 可用内存，单位MB
	 */
	public static String AvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Integer division truncates: 1610612736 free bytes give "1536MB", and anything under 1 MB
		// gives "0MB".
		return mi.availMem / (1024 * 1024) + "MB";
	}

	/**
	 * SD卡可用空间，单位MB
	 */
	public static String getSDCardMemory() {
		try {
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return sf.getAvailableBytes() / (1024 * 1024) + "MB";
		} catch (Exception e) {
			// Any failure, such as an unreadable storage path, yields "" instead of a size.
			return "";
		}
	}

	/**
	 * 服务器的版本比本地新时返回true，如 ("1.0.9", "1.0.10") 为true
	 */
	public static boolean CompareVersion(String localVersion, String serverVersion) {
		String[] local = localVersion.split("\\.");
		String[] server = serverVersion.split("\\.");
		// Parts are compared left to right up to the longer list, and a missing part counts as 0:
		// ("1.2", "1.2.0") are equal and give false, while ("1.2", "1.3") gives true at the second
		// part.
		for (int i = 0; i < Math.max(local.length, server.length); i++) {
			int l = i < local.length ? parseVersionPart(local[i]) : 0;
			int s = i < server.length ? parseVersionPart(server[i]) : 0;
			if (s != l)
				return s > l;
		}
		return false;
	}

	private static int parseVersionPart(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			// A non-numeric part counts as 0, so "1.a" equals "1.0".
			return 0;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}
}
