/*
 * DummyActivity finishes at once on the default small screen. On a 1280x720dp screen it stays
 * until its static handler receives MSG_RETURN_MAINVIEW. Each check idles the main looper first so
 * that posted work has run.
 */
package com.evmeren.rxjh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DummyActivityTest {

	@Before
	public void resourcesNamedAsMainActivityNamesThem() {
		// GlobalSettings resolves resource ids through this class name, so it must be set before
		// the activity is built.
		GlobalSettings.RClassName = "com.lanrivex.hiepkhachgiangho.R$";
	}

	@Test
	public void smallScreenFinishesAtOnce() {
		DummyActivity activity = Robolectric.buildActivity(DummyActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void largeScreenFinishesOnReturnToTheMainView() {
		DummyActivity activity = Robolectric.buildActivity(DummyActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		// The handler is static, so the test can post the return message directly, then idle the
		// looper to let it run.
		DummyActivity.sHandler.sendEmptyMessage(DummyActivity.MSG_RETURN_MAINVIEW);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
