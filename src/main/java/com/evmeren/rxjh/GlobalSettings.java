/*
 * Holds the client's server addresses, ports, file and directory names and app state as mutable
 * static fields that other classes read and change directly. GetResID finds resource ids by
 * reflection on the class named from RClassName, and GetCfgPath and GetAssertUrl assemble URLs
 * from the field values current at the call.
 */
package com.evmeren.rxjh;

import android.util.Log;

import java.lang.reflect.Field;

public class GlobalSettings {
	/**
	 * GetResID appends the type straight to this value, so it must end with the nested-class
	 * separator, e.g. pkg.R$ plus layout gives pkg.R$layout.
	 */
	public static String RClassName = "";	// R资源类的名字
	//服务器平台相关设置
	public static String mObbFilename = "obb.zip";             //apk包中，资源包名字
	public static String mVersionFile = "version";             //记录客户端当前版本号的文件名
	public static String mAppVersionFile = "app_version.txt";
	public static String mAnnouncementFile = "announcement";   //公告文件名，服务器下载需要
	public static String mServerListFile = "serverlist";       //服务器列表文件名
	public static String mAppDownloadDir = "/download/";
	public static String mCfgDir = "/qjctx/";                  //服务器配置目录
	public static String mAppFilename = "Sanguo";
	public static String mAnnounceUrl = "";                    //公告的内置URL
	public static boolean mUseAnnounceUrl = false;             //使用URL作为界面公告
	public static boolean mUseHttps = false;                   //配置文件使用HTTPS请求
	public static int mInnerVersion = 1;                       //内部版本号
	public static int STATE_UPDATE_APP = 0;				  //更新程序
	public static int STATE_UPDATE_RES = 1;				  //更新资源
	public static int STATE_LOGIN      = 2;               //登录
	public static int STATE_LAUNCHGAME = 3;               //启动游戏
	/**
	 * Holds one of the four STATE_ values, which are plain non-final ints as well.
	 */
	public static int mState = STATE_UPDATE_APP;	     //当前状态
	public static int mCdnPort = 8080;
	public static int mCfgPort = 80;
	public static String mCdnServer = "203.0.113.5";
	public static String mCfgServer = "203.0.113.5";
	public static String mGameServer = "203.0.113.5";
	public static String mCdnServer1 = "203.0.113.5";
	public static String mCfgServer1 = "203.0.113.5";
	public static String mCdnServer2 = "203.0.113.5";
	public static String mCfgServer2 = "203.0.113.5";
	public static String mCdnServer3 = "203.0.113.5";
	public static String mCfgServer3 = "203.0.113.5";
	public static int mHttpsCdnPort = 443;
	public static int mHttpsCfgPort = 8443;
	public static int mGameServerPort     = 1106; //游戏服务器

	public static String mCdnDir = "/qjctx/"; //CDN存储目录
	public static String mCdnKdistDir = "/kdist/";
	public static String mAssertServer = "203.0.113.10";
	public static int mAssertPort = 8080;
	public static int mHttpsAssertPort = 8443;

	public static String mGameId = "";
	public static String mChannelId = "";
	public static String mChannel = "aqq";
	public static String mAndroidVersion = "";
	public static String yunva_apiId = "";
	
	/**
	 * Reads a public static int field, so the object passed to getInt plays no part; any failure,
	 * such as an unknown class or field, is logged and gives -1.
	 */
	public static int GetResID(String type, String name) {
		try {
			Class<?> cls = Class.forName(RClassName + type);
			Field field  = cls.getField(name);
			return field.getInt(cls);
		} catch (Exception err) {
			Log.i(GameView.TAG, "GetResID " + type + "   " + name + " " + RClassName);
			err.printStackTrace();
		}
		return -1;
	}
	public static String GetCfgDir() {
		return mCfgDir;
	}
	public static String GetCfgPath() {
		// By default mUseHttps is false, giving the plain form with port 80 and the /qjctx/
		// directory; the HTTPS form uses mHttpsCfgPort instead.
		return  mUseHttps ? ("https://" + GlobalSettings.mCfgServer + ":" + GlobalSettings.mHttpsCfgPort  + GlobalSettings.mCfgDir) : ("http://" + GlobalSettings.mCfgServer + ":" + GlobalSettings.mCfgPort + mCfgDir);
	}
	public static String GetAssertUrl() {
		// Always plain http with mAssertPort, whatever mUseHttps says; by default this is port
		// 8080 and the path /assertserver/submit, which ExceptionReporter posts to.
		return "http://" + mAssertServer + ":" + mAssertPort + "/assertserver/submit";
	}
}
