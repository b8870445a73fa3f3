/*
 * Drives MainActivity through its start screens, which it logs under GameView.TAG as numbered view
 * steps. Helpers start the activity up to step 4, where the permission view waits for a tap on its
 * image. The tests check the step count, the resource files unpacked under
 * InitresView.getResDir(), the state after login, and the timing on a large screen. Every test
 * must start a server, since stopServer calls stop without a null check.
 */
package com.evmeren.rxjh;

import static com.evmeren.rxjh.TestSupport.logged;
import static com.evmeren.rxjh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.gmogamesdk.v5.GMOGameSDK;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;

/** The start: the screens in order, the resource update, the SDK's init and login, the game view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private GameServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** The screens up to PermissionView, which waits for a tap of its image. */
	static MainActivity startToPermission() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Step 4 is the permission view.
		assertTrue(waitFor(() -> logged(GameView.TAG, "view step 4"), 15000));
		return activity;
	}

	static void tapPermission(MainActivity activity) {
		activity.findViewById(GlobalSettings.GetResID("id", "imageview")).performClick();
	}

	/**
	 * Counts the step log lines and asserts they are numbered 1, 2, 3 in order, with none skipped
	 * or repeated.
	 */
	private static int stepsShown() {
		int steps = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameView.TAG))
			if (item.msg.startsWith("MainActivity: view step"))
				assertEquals("MainActivity: view step " + ++steps, item.msg);
		return steps;
	}

	@Test
	public void startShowsTheScreensUpdatesResourcesAndLogsIntoTheGame() throws Exception {
		server = TestSupport.startServer("1.0.0", "1001");
		TestSupport.connectNetwork();
		MainActivity activity = startToPermission();
		// A wait that always times out, to show that no further step appears without the tap.
		waitFor(() -> false, 300);
		assertEquals(4, stepsShown());

		tapPermission(activity);
		assertTrue(waitFor(() -> logged(GMOGameSDK.TAG, "login view shown"), 15000));
		assertEquals(GlobalSettings.STATE_LOGIN, GlobalSettings.mState);
		// The tap leads through steps 5 and 6 to the login view in STATE_LOGIN, with the resources
		// already unpacked.
		assertEquals(6, stepsShown());
		assertTrue(new File(InitresView.getResDir(), "data/maps/town.map").isFile());
		assertTrue(new File(InitresView.getResDir(), "script/main.lua").isFile());

		GMOGameSDK.getInstance().signIn("10086", "player1");
		// Signing in switches the state to STATE_LAUNCHGAME and puts a GameView as the content's
		// first child.
		assertTrue(waitFor(() -> GlobalSettings.mState == GlobalSettings.STATE_LAUNCHGAME, 10000));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameView);
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void largeScreenShowsEachScreenForTwoAndAHalfSeconds() throws Exception {
		server = TestSupport.startServer("1.0.0", "1001");
		TestSupport.connectNetwork();
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> false, 500);
		assertEquals(1, stepsShown());
		assertTrue(waitFor(() -> logged(GameView.TAG, "view step 4"), 15000));
		assertTrue(System.currentTimeMillis() - start >= 7500);
	}

	@Test
	public void loginWaitsForTheSdkInit() throws Exception {
		server = TestSupport.startServer("1.0.0", "1001");
		// With no network the SDK's init cannot finish.
		TestSupport.setNetwork(null);
		MainActivity activity = startToPermission();
		tapPermission(activity);
		assertTrue(waitFor(() -> logged(GameView.TAG, "view step 6"), 15000));
		waitFor(() -> false, 300);
		// Step 6 is reached, but the login view waits for init; once the network is on, init
		// completes and the login view appears.
		assertFalse(logged(GMOGameSDK.TAG, "login view shown"));

		TestSupport.connectNetwork();
		assertTrue(waitFor(() -> logged(GMOGameSDK.TAG, "login view shown"), 10000));
	}
}
