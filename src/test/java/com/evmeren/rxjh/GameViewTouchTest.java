/*
 * Feeds a drag and a pinch into a GameView hosted in a bare Activity. It then compares the engine
 * calls the view logs under GameView.TAG, those starting with "engine ", against the expected
 * order.
 */
package com.evmeren.rxjh;

import static com.evmeren.rxjh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Touches on GameView reach the engine through TouchDetector and its states. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTouchTest {

	@Test
	public void dragAndPinchReachTheEngine() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameView view = new GameView(activity);
		activity.setContentView(view);
		// Touches are sent only after layout has given the view a width.
		assertTrue(waitFor(() -> view.getWidth() > 0, 2000));

		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The first 10 px move makes no engine call of its own; the single logged MouseMove runs
		// from its point 110,100 to the next one at 150,120.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 110, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 120, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 120, 0));
		TestSupport.pinch(view, 50, 50, 40);

		List<String> engine = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameView.TAG))
			if (item.msg.startsWith("engine "))
				engine.add(item.msg.substring(7));
		// The drag gives down, move and up. The pinch gives a MouseDown at the first finger, then
		// three scale/rotate calls, whose exact floats follow from the finger positions
		// TestSupport.pinch uses.
		assertEquals(List.of("MouseDown 100,100", "MouseMove 110,100 -> 150,120", "MouseUp 150,120",
				"MouseDown 50,50", "MouseScaleRotate scale=1.0 angle=0.0",
				"MouseScaleRotate scale=0.8284271 angle=0.0", "MouseScaleRotate scale=0.0 angle=0.7853982"), engine);
	}
}
