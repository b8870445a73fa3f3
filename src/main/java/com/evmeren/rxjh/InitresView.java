/*
 * Builds the update screen from the initres layout, starts an ObbFileDownloader on the CDN URL
 * straight away, and turns messages sent to the static sHandler into progress text. MSG_COMPLETE
 * asks MainActivity for the next view, which leads to destroy. After destroy mView is null, so
 * messages that arrive late are ignored. The class also locates the game's external folder and
 * reads the push-service file from it.
 */
package com.evmeren.rxjh;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The resource update screen: downloads obb.zip from the CDN, unpacks it into the game's folder
 * and shows the progress as text.
 */
public class InitresView {

	public static final int MSG_DOWNLOAD_PROGRESS = 16;
	public static final int MSG_UNZIP_PROGRESS = 17;
	public static final int MSG_COMPLETE = 18;
	public static final int MSG_ERROR = 5;

	/** The file in getResDir() where the game keeps its notification list as JSON */
	public static String mPushServiceFile = "pushservice";

	/**
	 * Static and replaced by each new InitresView, so messages sent to it reach only the newest
	 * one.
	 */
	public static Handler sHandler;

	MainActivity mContext;
	View mView;
	TextView mText;
	ObbFileDownloader mDownloader;

	public InitresView(MainActivity context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(GlobalSettings.GetResID("layout", "initres"), null);
		mView.setKeepScreenOn(true);
		mText = mView.findViewById(GlobalSettings.GetResID("id", "initresText"));
		sHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (mView == null)
					return;
				if (msg.what == MSG_DOWNLOAD_PROGRESS) {
					mText.setText("Downloading " + msg.arg1 + " / " + msg.arg2);
				} else if (msg.what == MSG_UNZIP_PROGRESS) {
					mText.setText("Unpacking " + msg.obj + " " + msg.arg1 + " / " + msg.arg2);
				} else if (msg.what == MSG_COMPLETE) {
					mText.setText("Resources ready");
					MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
				} else if (msg.what == MSG_ERROR) {
					mText.setText("Resource update failed, error code " + msg.arg1);
				}
			}
		};
		// Plain concatenation: mCdnDir must start and end with "/" for the file name to land in
		// the right path.
		String url = "http://" + GlobalSettings.mCdnServer + ":" + GlobalSettings.mCdnPort + GlobalSettings.mCdnDir
				+ GlobalSettings.mObbFilename;
		Log.i(GameView.TAG, "InitresView: update resources from " + url);
		mDownloader = new ObbFileDownloader();
		mDownloader.execute(url, "download", "");
	}

	protected View getView() {
		return mView;
	}

	public void destroy() {
		// The downloader is shut down and released before the view is dropped; both are
		// null-checked, so a second call does nothing.
		if (mDownloader != null) {
			mDownloader.shutdown();
			mDownloader = null;
		}
		if (mView != null) {
			mView.destroyDrawingCache();
			mView = null;
		}
	}

	/**
	 * The game's folder on external storage.
	 */
	public static String getResDir() {
		return new File(Environment.getExternalStorageDirectory(), GlobalSettings.mAppFilename).getPath();
	}

	/**
	 * The text of the push-service file, or null when there is none.
	 */
	public static String readPushService() throws IOException {
		File file = new File(getResDir(), mPushServiceFile);
		// isFile is false both for a missing path and for a directory, and both cases give null.
		if (!file.isFile())
			return null;
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			// Closed in finally, so a read error still releases the file.
			in.close();
		}
	}
}
