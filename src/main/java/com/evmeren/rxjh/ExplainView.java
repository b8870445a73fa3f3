/*
 * Inflates the explain layout for MainActivity and sends MSG_NEXT_VIEW to the main handler, at
 * once on small screens or after a 2.5 second pause on a background thread.
 */
package com.evmeren.rxjh;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

public class ExplainView {

	MainActivity mContext;
	View mView;

	public ExplainView(MainActivity activity) {
		mContext = activity;
		mView = LayoutInflater.from(mContext).inflate(GlobalSettings.GetResID("layout", "explain"),null);
		mView.setKeepScreenOn(true);

		Display dis = mContext.getWindowManager().getDefaultDisplay();
		int w = dis.getWidth();
		int h = dis.getHeight();

		// The shorter side is used, so orientation does not matter: 1280x720 gives 720, above 480,
		// so the delayed path runs.
		if (w > h) w = h;
		if (w <= 480) {
			// small screens skip the explain delay
			MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2500);
				} catch (Exception err) { }
				// An interrupted sleep still sends the message.
				MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NEXT_VIEW);
			}
		}).start();
	}

	protected View getView() {
		return mView;
	}
	
	public void destroy() {
		if (mView != null) {
			mView.destroyDrawingCache();
			mView = null;
		}
	}
}
