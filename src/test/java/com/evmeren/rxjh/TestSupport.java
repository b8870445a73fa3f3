package com.evmeren.rxjh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GameServer;

/** What the runs share: the game server stand-in on this machine, the network, waiting. */
public class TestSupport {

	/** The port the union SDK's shipped settings name */
	public static final int PORT = 18080;

	/** Starts the stand-in with a CDN holding obb.zip, and points the game's settings at it. */
	public static GameServer startServer(String newestVersion, String gameId) throws Exception {
		File cdn = Files.createTempDirectory("cdn").toFile();
		// serveFile resolves a request path against cdn, so the path mCdnDir + mObbFilename
		// reaches this file.
		writeObb(new File(cdn, GlobalSettings.mCdnDir + GlobalSettings.mObbFilename));
		GameServer server = new GameServer(PORT, cdn, newestVersion, gameId);
		server.start();
		// These are static settings shared by the whole run; a test that moves mCdnPort has it set
		// back to PORT by the next startServer call.
		GlobalSettings.mCdnServer = "127.0.0.1";
		GlobalSettings.mCdnPort = PORT;
		GlobalSettings.mAssertServer = "127.0.0.1";
		GlobalSettings.mAssertPort = PORT;
		return server;
	}

	/** A zip with folders, as zip -r writes it, big enough to report progress. */
	public static void writeObb(File zip) throws Exception {
		// Creates missing folders so a path under a fresh temp folder can be written.
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Folder entries carry no data, so the unzip meets directory entries as well as files.
			out.putNextEntry(new ZipEntry("data/"));
			out.putNextEntry(new ZipEntry("data/maps/"));
			out.putNextEntry(new ZipEntry("data/maps/town.map"));
			// 300 KiB of random bytes from seed 7 are the same on every call and barely compress,
			// which keeps the download long enough to report progress.
			byte[] map = new byte[300 * 1024];
			new java.util.Random(7).nextBytes(map);
			out.write(map);
			out.putNextEntry(new ZipEntry("script/"));
			out.putNextEntry(new ZipEntry("script/main.lua"));
			// assertUnpacked in ResourceUpdateTest expects exactly this text in script/main.lua.
			out.write("print('hello')".getBytes("UTF-8"));
		}
	}

	public static void connectNetwork() {
		// Code that asks ConnectivityManager for the active network sees a connected Wi-Fi one.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static void setNetwork(NetworkInfo active) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/** Runs the main looper until the condition holds; false after the timeout. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		// This is a wall-clock deadline. The real sleep between polls lets other threads, such as
		// GameServer's, do their work, while idle() runs whatever they posted to the main looper.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		// One last pump and check after the deadline, so a condition that came true during the
		// final sleep still counts.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** Two fingers: down, spread apart, turned, lifted. */
	public static void pinch(View view, float x, float y, float gap) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The second finger's pointer index, 1, is packed into the action bits by
		// ACTION_POINTER_INDEX_SHIFT; the first finger stays at x,y throughout.
		view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + gap, y));
		// The second finger spreads from gap to 2*gap away, then moves down by 2*gap, turning
		// about the first finger.
		view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, x, y, x + 2 * gap, y));
		view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, x, y, x + 2 * gap, y + 2 * gap));
		view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 2 * gap, y + 2 * gap));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static MotionEvent touch(long t, int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		// Two pointers, with meta state 0, button state 0, precision 1 by 1, and device, edge
		// flags, source and flags all 0.
		return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Any message ever logged under the tag counts, not just the latest, and a substring match is
	 * enough.
	 */
	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(text))
				return true;
		return false;
	}
}
