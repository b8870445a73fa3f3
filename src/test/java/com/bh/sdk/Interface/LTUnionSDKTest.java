/*
 * Drives LTUnionSDK the way the game does, with this class registered as its UnionSDKListener.
 * Every callback is recorded as "kind code" in callbacks, and the last login entity is kept in
 * loginEntity. Each test first calls startGame, which clears the SDK's static entity and roleinfo,
 * starts a GameServer at a chosen version and game id, and waits for "init 1". Checks then read
 * the recorded callbacks, the posts the GameServer received per path, the log through
 * TestSupport.logged, or Robolectric shadows of dialogs, toasts and started activities. The @After
 * hook stops whichever server is still held.
 */
package com.bh.sdk.Interface;

import static com.evmeren.rxjh.TestSupport.logged;
import static com.evmeren.rxjh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKListener;
import com.evmeren.rxjh.TestSupport;
import com.gmogamesdk.v5.GMOGameSDK;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** The union SDK as the game calls it, with the channel plug-in over GMO and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LTUnionSDKTest implements UnionSDKListener {

	/**
	 * Written from SDK callbacks and read by waitFor polling on the test thread, so it is a
	 * copy-on-write list; entries look like "login 4".
	 */
	private final List<String> callbacks = new CopyOnWriteArrayList<String>();
	/**
	 * Replaced on every login callback, so a failed login sets it back to null.
	 */
	private LTEntity loginEntity;
	private GameServer server;
	private Activity game;
	/**
	 * The SDK is a singleton, so its static state such as entity and roleinfo carries over between
	 * tests unless startGame clears it.
	 */
	private final LTUnionSDK sdk = LTUnionSDK.getInstance();

	/** The game's start: listener, init, and the version check against a server at that version. */
	private void startGame(String serverVersion, String serverGameId) throws Exception {
		// Clears login and role left by an earlier test, so checks like
		// assertNull(LTUnionSDK.entity) start from nothing.
		LTUnionSDK.entity = null;
		LTUnionSDK.roleinfo = null;
		// A null version starts no server: the version check gets no answer, and server stays null
		// for stopServer.
		if (serverVersion != null)
			server = TestSupport.startServer(serverVersion, serverGameId);
		TestSupport.connectNetwork();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.LTUnionSDKListener(this);
		sdk.LTUnionSDKInit(game);
		// Init must have reported code 1 before any test step runs, so every test begins after the
		// version check request has gone out.
		assertTrue(waitFor(() -> callbacks.contains("init 1"), 10000));
	}

	@After
	public void stopServer() {
		// Needed for the test that starts no server and for tests that already stopped it through
		// stopServerNow.
		if (server != null)
			server.stop();
	}

	/**
	 * True once any POST to /sdk/breakpoint carried the given EventType; server must be non-null
	 * here.
	 */
	private boolean breakpointPosted(String event) {
		for (Map<String, String> post : server.posts("/sdk/breakpoint"))
			if (event.equals(post.get("EventType")))
				return true;
		return false;
	}

	@Test
	public void currentVersionInitsAndReportsOk() throws Exception {
		startGame("1.0.0", "1001");
		// Both the version-OK and init-OK breakpoints are posted, and the update request carried
		// the client version 1.0.0.
		assertTrue(waitFor(() -> breakpointPosted("SDK_VER_OK") && breakpointPosted("SDK_INIT_OK"), 10000));
		assertEquals("1.0.0", server.posts("/sdk/update").get(0).get("version"));
	}

	@Test
	public void newerVersionShowsUpdateDialogThatOpensTheUrl() throws Exception {
		// A server at 1.2.0 is newer than the client's 1.0.0, so the SDK shows an update dialog
		// instead of reporting SDK_VER_OK.
		startGame("1.2.0", "1001");
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicking the 更新 button must start an ACTION_VIEW intent whose data ends with the apk
		// name for 1.2.0, and only the out-of-date breakpoint is posted.
		Button update = findButton(dialog.getWindow().getDecorView());
		update.performClick();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("game-1.2.0.apk"));
		assertTrue(breakpointPosted("SDK_VER_OUT"));
		assertFalse(breakpointPosted("SDK_VER_OK"));
	}

	/**
	 * Depth-first search of the view tree. A Button passed in directly is returned without a text
	 * check, but a Button found among children is returned only if its text is 更新. Returns null if
	 * none matches.
	 */
	private static Button findButton(View v) {
		if (v instanceof Button)
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i));
				if (b != null && "更新".contentEquals(b.getText()))
					return b;
			}
		return null;
	}

	@Test
	public void refusedVersionCheckReportsFail() throws Exception {
		// With game id 2002 the server refuses the version check, so SDK_VER_FAIL is posted and
		// init never reports OK.
		startGame("1.0.0", "2002");
		assertTrue(waitFor(() -> breakpointPosted("SDK_VER_FAIL"), 10000));
		assertFalse(breakpointPosted("SDK_INIT_OK"));
	}

	@Test
	public void noServerReportsTimeout() throws Exception {
		// With no server there is nowhere to post, so the timeout breakpoint can only be seen in
		// the DataBreakpoint log, within 15 s.
		startGame(null, null);
		assertTrue(waitFor(() -> logged("DataBreakpoint", "EventType=SDK_VER_TIMEOUT"), 15000));
	}

	@Test
	public void loginCallbackAuthenticatesWithTheServer() throws Exception {
		startGame("1.0.0", "1001");
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("uid", "u42"));
		// Code 4 with a uid pair makes the SDK authenticate with the server, which ends in login 4
		// and an entity carrying that uid and a non-empty token.
		sdk.LTUnionSDKLoginCallBack(4, "", pairs);
		assertTrue(waitFor(() -> callbacks.contains("login 4"), 10000));
		assertEquals("u42", loginEntity.getUid());
		assertFalse(loginEntity.getToken().isEmpty());

		// Empty pairs fail authentication: the game gets login 5 and a null entity.
		sdk.LTUnionSDKLoginCallBack(4, "", new ArrayList<NameValuePair>());
		assertTrue(waitFor(() -> callbacks.contains("login 5"), 10000));
		assertNull(loginEntity);

		// Any other code, here 3, reaches the game at once without a server round trip, so no
		// waitFor is needed.
		sdk.LTUnionSDKLoginCallBack(3, "", null);
		assertTrue(callbacks.contains("login 3"));

		// With the server gone and callbacks cleared, the same good pairs now fail on the network
		// and also end in login 5.
		stopServerNow();
		sdk.LTUnionSDKLoginCallBack(4, "", pairs);
		assertTrue(waitFor(() -> callbacks.contains("login 5"), 10000));
		assertNull(loginEntity);
	}

	@Test
	public void gmoLoginIsAuthenticatedByTheServer() throws Exception {
		startGame("1.0.0", "1001");
		sdk.LTUnionSDKShowLoginView();
		assertTrue(logged(GMOGameSDK.TAG, "login view shown"));
		// An empty id ends in login 5 and leaves the SDK's static entity null.
		GMOGameSDK.getInstance().signIn("", "nobody");
		assertTrue(waitFor(() -> callbacks.contains("login 5"), 10000));
		assertNull(LTUnionSDK.entity);

		// A real id signs in: the entity handed to the game and LTUnionSDK.entity both carry 7001.
		GMOGameSDK.getInstance().signIn("7001", "player");
		assertTrue(waitFor(() -> callbacks.contains("login 4"), 10000));
		assertEquals("7001", loginEntity.getUid());
		assertFalse(loginEntity.getToken().isEmpty());
		assertEquals("7001", LTUnionSDK.entity.getUid());

		stopServerNow();
		GMOGameSDK.getInstance().signIn("7002", "player");
		assertTrue(waitFor(() -> callbacks.contains("login 5"), 10000));
		assertNull(loginEntity);
	}

	/** The server goes away, so the next request fails on the network; the callbacks so far are cleared. */
	private void stopServerNow() {
		server.stop();
		server = null;
		// Clearing lets the next waitFor for "login 5" see only the new callback, not one recorded
		// earlier in the same test.
		callbacks.clear();
	}

	/**
	 * A role with every field filled; only sendtype and level vary between calls.
	 */
	private RoleInfo role(String sendtype, String level) {
		RoleInfo role = new RoleInfo();
		role.setSendtype(sendtype);
		role.setPlayerid("p1");
		role.setRolename("Hero");
		role.setRolelevel(level);
		role.setServerid("s1");
		role.setServername("Server One");
		return role;
	}

	@Test
	public void roleInfoIsCheckedThenHandedToGmo() throws Exception {
		startGame("1.0.0", "1001");
		// A non-numeric level is rejected with a log naming rolelevel; the SDK stores no role and
		// GMOGameSDK receives nothing.
		sdk.LTUnionSDKRoleInfo(role("1", "ten"));
		assertTrue(logged("UnionSDKLog", "角色参数异常:rolelevel"));
		assertNull(LTUnionSDK.roleinfo);
		assertFalse(logged(GMOGameSDK.TAG, "role Hero"));

		// A valid role with sendtype 1 reaches GMOGameSDK with name, id, server name and server
		// id; sendtype 0 then passes on only the level.
		sdk.LTUnionSDKRoleInfo(role("1", "10"));
		assertTrue(logged(GMOGameSDK.TAG, "role Hero id=p1 server=Server One serverId=s1"));
		sdk.LTUnionSDKRoleInfo(role("0", "11"));
		assertTrue(logged(GMOGameSDK.TAG, "level 11"));
	}

	private LTProduct product(String id) {
		LTProduct product = new LTProduct();
		product.setProductId(id);
		product.setPrice("6");
		return product;
	}

	@Test
	public void payNeedsLoginAndRoleThenGoesThroughGmo() throws Exception {
		startGame("1.0.0", "1001");
		// Pay before login, then after login but before any role: neither may create an order. The
		// check comes after a short sleep, since no callback would signal it.
		sdk.LTUnionSDKPay(product("gold60"));
		GMOGameSDK.getInstance().signIn("7001", "player");
		assertTrue(waitFor(() -> callbacks.contains("login 4"), 10000));
		sdk.LTUnionSDKPay(product("gold60"));
		Thread.sleep(300);
		assertTrue(server.posts("/sdk/order").isEmpty());

		sdk.LTUnionSDKRoleInfo(role("1", "10"));
		LTProduct product = product("gold60");
		sdk.LTUnionSDKPay(product);
		assertTrue(waitFor(() -> logged(GMOGameSDK.TAG, "payment view shown"), 10000));
		// The order id from the order request starts with B, and the SDK sets webextension to
		// "billno=" plus that id.
		assertTrue(product.getOrderId().startsWith("B"));
		assertEquals("billno=" + product.getOrderId(), product.getWebextension());
		// The pay callback comes only when GMOGameSDK completes the payment, not when the payment
		// view opens.
		assertFalse(callbacks.contains("pay 11"));
		GMOGameSDK.getInstance().completePayment("T1");
		assertTrue(callbacks.contains("pay 11"));

		// An empty product id makes getting the order fail, shown as a toast starting with 订单获取失败.
		sdk.LTUnionSDKPay(product(""));
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单获取失败"));

		// With recharge closed, the server's message text is shown unchanged in a dialog.
		server.closeRecharge("Recharge closed for maintenance");
		sdk.LTUnionSDKPay(product("gold60"));
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
		TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Recharge closed for maintenance", message.getText().toString());
	}

	@Test
	public void logoutAndUserCallsReachGmoAndTheGame() throws Exception {
		startGame("1.0.0", "1001");
		GMOGameSDK.getInstance().signIn("7001", "player");
		assertTrue(waitFor(() -> callbacks.contains("login 4"), 10000));
		// Logout signs out of GMOGameSDK and reports logout 9 to the game.
		sdk.LTUnionSDKLogout();
		assertNull(GMOGameSDK.getInstance().getUserInfo());
		assertTrue(callbacks.contains("logout 9"));
		// Fixed answers: music code 2, false, false and an empty extension. The last four calls
		// must return without throwing.
		assertEquals(2, sdk.LTUnionSDKIsMusic());
		assertFalse(sdk.LTUnionSDKIsShowMoreGames());
		assertFalse(sdk.LTUnionSDKIsLTExitGame());
		assertEquals("", sdk.LTUnionSDKExtension());
		sdk.LTUnionSDKShowUserCenter();
		sdk.LTUnionSDKShowExitgame();
		sdk.LTUnionSDKShowWindowManager(true);
		sdk.LTUnionSDKMoreGames();
	}

	@Test
	public void breakpointsArePostedOncePerEventWithDeviceFields() throws Exception {
		startGame("1.0.0", "1001");
		// The same event is reported twice; only the first may be posted, carrying its own
		// extension.
		sdk.LTUnionSDKDataBreakpoint("SDK_TEST_EVENT", "first");
		sdk.LTUnionSDKDataBreakpoint("SDK_TEST_EVENT", "second");
		assertTrue(waitFor(() -> breakpointPosted("SDK_TEST_EVENT"), 10000));
		// Gives a second post time to arrive before counting, so a duplicate would be caught.
		Thread.sleep(300);
		int count = 0;
		// Every post's TDOA, whatever its event, must lie between 0 and the JVM uptime in
		// milliseconds.
		long ranMs = ManagementFactory.getRuntimeMXBean().getUptime();
		for (Map<String, String> post : server.posts("/sdk/breakpoint")) {
			long tdoa = Long.parseLong(post.get("TDOA"));
			assertTrue(post.get("EventType") + " TDOA=" + tdoa, tdoa >= 0 && tdoa < ranMs);
			if (!"SDK_TEST_EVENT".equals(post.get("EventType")))
				continue;
			count++;
			assertEquals("first", post.get("extension"));
			// Device fields are filled: DeviceType reads robolectric under this runner, gameid
			// matches the id the test started with, and Display is present.
			assertEquals("robolectric", post.get("DeviceType"));
			assertEquals("1001", post.get("gameid"));
			assertNotNull(post.get("Display"));
		}
		assertEquals(1, count);
	}

	@Override
	public void UnionSDKInitCallBack(int code, String paramsjson) {
		callbacks.add("init " + code);
	}

	@Override
	public void UnionSDKLoginCallBack(int code, String paramsjson, LTEntity entity) {
		loginEntity = entity;
		callbacks.add("login " + code);
	}

	@Override
	public void UnionSDKPayCallBack(int code, String paramsjson) {
		callbacks.add("pay " + code);
	}

	@Override
	public void UnionSDKLogoutCallBack(int code, String paramsjson) {
		callbacks.add("logout " + code);
	}

	@Override
	public void UnionSDKExitgameCallBack(int code, String paramsjson) {
		callbacks.add("exit " + code);
	}
}
