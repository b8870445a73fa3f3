/*
 * Full-screen SurfaceView that keeps the screen on and passes every touch to a TouchDetector sized
 * to the view.
 */
package com.evmeren.rxjh;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * The game's view, shown once the login succeeds. Every touch goes to its TouchDetector.
 */
public class GameView extends SurfaceView {

	public static final String TAG = "RXJH";

	TouchDetector mTouchDetector;

	public GameView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setKeepScreenOn(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i(TAG, "GameView size " + w + "x" + h);
		// A new detector is made on every size change, so any gesture in progress is dropped.
		mTouchDetector = new TouchDetector(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before the first size change there is no detector; returning false means the view gets
		// no further events of that gesture.
		if (mTouchDetector == null)
			return false;
		mTouchDetector.OnTouchEvent(event);
		return true;
	}
}
