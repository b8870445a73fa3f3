/*
 * Activity that walks a fixed list of screens (splash, explain, announcement, permission, resource
 * update), starts the union SDK, and opens the login view once both the resources and the SDK are
 * ready. A screen advances when code sends MSG_NEXT_VIEW to the static sHandlerMain, and
 * showNextView destroys the previous screen first. GlobalSettings.mState moves from app update
 * through resource update and login to game launch. The class also turns the game's notification
 * JSON into LocalNotification objects.
 */
package com.evmeren.rxjh;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bh.sdk.LTEntity;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.Interface.LTUnionSDK;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: shows the launch screens one after another (each posts MSG_NEXT_VIEW to sHandlerMain when
 * it is done), runs the union SDK's init and login, then shows the GameView.
 */
public class MainActivity extends Activity implements UnionSDKListener {

	public static final int MSG_NEXT_VIEW = 0xff000f;

	/** The file the engine leaves in InitresView.getResDir() when an assert fired */
	public static String mAssertFile = "assert.log";

	/**
	 * Static, so screens reach it without a reference to this activity; a later onCreate replaces
	 * it.
	 */
	public static Handler sHandlerMain;

	/**
	 * Index of the current screen: 0 before the first one, and each showNextView adds one.
	 */
	private int mViewStep = 0;
	private SplashView mSplashView;
	private ExplainView mExplainView;
	private AnnouncementView mAnnouncementView;
	private PermissionView mPermissionView;
	private InitresView mInitresView;
	private GameView mGameView;
	/**
	 * Both flags must be true before startLogin opens the login view; each is set on a different
	 * path, and whichever is set later triggers the login.
	 */
	private boolean mResReady = false;
	private boolean mSDKInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, which is why this runs
		// before showNextView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		GlobalSettings.RClassName = getPackageName() + ".R$";
		// Created before the first screen is shown, because screens send MSG_NEXT_VIEW here to
		// advance.
		sHandlerMain = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_NEXT_VIEW)
					showNextView();
			}
		};

		startService(new Intent(this, MessageService.class));
		String resDir = InitresView.getResDir();
		new Thread(new AssertUploader(resDir + "/" + mAssertFile, resDir + "/" + GlobalSettings.mVersionFile,
				GlobalSettings.GetAssertUrl())).start();

		GlobalSettings.mState = GlobalSettings.STATE_UPDATE_APP;
		LTUnionSDK.getInstance().LTUnionSDKListener(this);
		LTUnionSDK.getInstance().LTUnionSDKInit(this);

		showNextView();
	}

	/**
	 * Leaves the current screen and shows the next one.
	 */
	private void showNextView() {
		if (mSplashView != null) { mSplashView.destroy(); mSplashView = null; }
		if (mExplainView != null) { mExplainView.destroy(); mExplainView = null; }
		if (mAnnouncementView != null) { mAnnouncementView.destroy(); mAnnouncementView = null; }
		if (mPermissionView != null) { mPermissionView.destroy(); mPermissionView = null; }
		if (mInitresView != null) { mInitresView.destroy(); mInitresView = null; }

		mViewStep++;
		Log.i(GameView.TAG, "MainActivity: view step " + mViewStep);
		// Steps 1 to 5 build one screen each; step 6 and every later call only mark the resources
		// ready and try startLogin.
		switch (mViewStep) {
		case 1:
			mSplashView = new SplashView(this);
			setContentView(mSplashView.getView());
			break;
		case 2:
			mExplainView = new ExplainView(this);
			setContentView(mExplainView.getView());
			break;
		case 3:
			mAnnouncementView = new AnnouncementView(this);
			setContentView(mAnnouncementView.getView());
			break;
		case 4:
			mPermissionView = new PermissionView(this);
			setContentView(mPermissionView.getView());
			break;
		case 5:
			GlobalSettings.mState = GlobalSettings.STATE_UPDATE_RES;
			mInitresView = new InitresView(this);
			setContentView(mInitresView.getView());
			break;
		default:
			mResReady = true;
			startLogin();
			break;
		}
	}

	/**
	 * Opens the SDK's login view once the resources are in place and the SDK is initialised.
	 */
	private void startLogin() {
		// Returns early unless both flags are set, and also once the state is STATE_LOGIN, so the
		// login view does not open twice. If the resources are ready first, mSDKInited is still
		// false and nothing happens; the later init callback with code 1 then passes both checks.
		if (!mResReady || !mSDKInited || GlobalSettings.mState == GlobalSettings.STATE_LOGIN)
			return;
		GlobalSettings.mState = GlobalSettings.STATE_LOGIN;
		Log.i(GameView.TAG, "MainActivity: show login view");
		LTUnionSDK.getInstance().LTUnionSDKShowLoginView();
	}

	@Override
	public void UnionSDKInitCallBack(int code, String paramsjson) {
		Log.i(GameView.TAG, "MainActivity: SDK init code=" + code);
		// Only code 1 counts as success; any other code is just logged, and login never starts.
		if (code == 1) {
			mSDKInited = true;
			startLogin();
		}
	}

	@Override
	public void UnionSDKLoginCallBack(int code, String paramsjson, LTEntity entity) {
		Log.i(GameView.TAG, "MainActivity: login code=" + code + " " + paramsjson);
		// Only code 4 switches to the game view; other codes leave the current screen as it is.
		if (code == 4) {
			GlobalSettings.mState = GlobalSettings.STATE_LAUNCHGAME;
			mGameView = new GameView(this);
			setContentView(mGameView);
		}
	}

	@Override
	public void UnionSDKPayCallBack(int code, String paramsjson) {
		Log.i(GameView.TAG, "MainActivity: pay code=" + code);
	}

	@Override
	public void UnionSDKLogoutCallBack(int code, String paramsjson) {
		Log.i(GameView.TAG, "MainActivity: logout code=" + code);
	}

	@Override
	public void UnionSDKExitgameCallBack(int code, String paramsjson) {
		Log.i(GameView.TAG, "MainActivity: exit game code=" + code);
	}

	/**
	 * The notification list the game writes: a JSON array of
	 * {"hour":20,"min":30,"title":"..","msg":"..","weekdays":[0,6]}, weekdays 0 (Sunday) to 6.
	 */
	public static ArrayList<LocalNotification> getNotificationList(String json) throws JSONException {
		ArrayList<LocalNotification> list = new ArrayList<LocalNotification>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			LocalNotification n = new LocalNotification();
			// getInt and getString throw JSONException for a missing key, so one bad entry fails
			// the whole list; isSend stays 0.
			n.hour = item.getInt("hour");
			n.min = item.getInt("min");
			n.title = item.getString("title");
			n.msg = item.getString("msg");
			JSONArray days = item.getJSONArray("weekdays");
			// Each listed day sets one bit: [0,6] gives 1 | 64 = 65, and a repeated day only sets
			// the same bit again.
			for (int d = 0; d < days.length(); d++)
				n.weekdays |= 1 << days.getInt(d);
			list.add(n);
		}
		return list;
	}
}
