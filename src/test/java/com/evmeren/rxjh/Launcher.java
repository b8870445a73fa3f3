/*
 * Runs the whole start as one test, printing each step as it is reached and failing at the first
 * one not reached within its wait. The steps must run in order. The permission image must exist
 * before it is tapped, and the login view must be shown before signIn. The game view must be laid
 * out before touches are sent.
 */
package com.evmeren.rxjh;

import static com.evmeren.rxjh.TestSupport.logged;
import static com.evmeren.rxjh.TestSupport.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.gmogamesdk.v5.GMOGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

/**
 * The start (mvn -B test -Dtest=Launcher): Android's host here is Robolectric. It does the host's
 * part and the user's: starts the game server stand-in, launches MainActivity, taps through the
 * screens, signs in at GMO's login view and touches the game view. Every log line is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		// Sends every Android log line to standard output so the full run is visible.
		ShadowLog.stream = System.out;
		GameServer server = TestSupport.startServer("1.0.0", "1001");
		// The server is stopped in finally even when a step fails.
		try {
			TestSupport.connectNetwork();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			step("permission screen", waitFor(() -> activity.findViewById(
					GlobalSettings.GetResID("id", "imageview")) != null, 10000));
			activity.findViewById(GlobalSettings.GetResID("id", "imageview")).performClick();
			step("login view", waitFor(() -> logged(GMOGameSDK.TAG, "login view shown"), 60000));
			GMOGameSDK.getInstance().signIn("10086", "player1");
			// The game view counts as reached only once the state is STATE_LAUNCHGAME and the
			// content frame has a width from layout.
			step("game view", waitFor(() -> GlobalSettings.mState == GlobalSettings.STATE_LAUNCHGAME
					&& activity.findViewById(android.R.id.content).getWidth() > 0, 10000));
			// The GameView is the content frame's first child.
			GameView view = (GameView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			// Event times advance 10 to 20 ms apart, so the drag carries timing between moves.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 120, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 180, 140, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 180, 140, 0));
			TestSupport.pinch(view, 100, 60, 200);
			// A summary of what the SDK posted during the run.
			System.out.println("== posted to the stand-in: " + server.posts("/sdk/breakpoint").size()
					+ " breakpoints, " + server.posts("/sdk/login").size() + " login");
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints before throwing, so the output shows which step stopped the run.
	 */
	private static void step(String name, boolean reached) {
		System.out.println("== " + name + (reached ? " reached" : " NOT reached"));
		if (!reached)
			throw new AssertionError(name + " not reached");
	}
}
