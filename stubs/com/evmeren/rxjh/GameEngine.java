/*
 * Stand-in for the game's native engine, which is not part of this source: its Java entry points
 * for input, one for each TouchDetector.Send call. It logs what it receives under GameView.TAG.
 */
package com.evmeren.rxjh;

import android.util.Log;

public class GameEngine {

	public static void OnMouseDown(int x, int y) {
		Log.i(GameView.TAG, "engine MouseDown " + x + "," + y);
	}

	public static void OnMouseMove(int origX, int origY, int x, int y) {
		Log.i(GameView.TAG, "engine MouseMove " + origX + "," + origY + " -> " + x + "," + y);
	}

	public static void OnMouseUp(int x, int y) {
		Log.i(GameView.TAG, "engine MouseUp " + x + "," + y);
	}

	public static void OnMouseScaleRotate(float scale, float angle) {
		Log.i(GameView.TAG, "engine MouseScaleRotate scale=" + scale + " angle=" + angle);
	}
}
