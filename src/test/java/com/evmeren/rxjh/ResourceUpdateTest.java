package com.evmeren.rxjh;

import static com.evmeren.rxjh.TestSupport.logged;
import static com.evmeren.rxjh.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** InitresView's download of obb.zip from the CDN, resumed or started over, and its unzip. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUpdateTest {

	private GameServer server;
	/**
	 * The tests compare the app's download to these bytes, so they must match the CDN's copy byte
	 * for byte.
	 */
	private byte[] obb;
	private File downloaded;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer("1.0.0", "1001");
		TestSupport.connectNetwork();
		File zip = File.createTempFile("obb", ".zip");
		TestSupport.writeObb(zip);
		obb = Files.readAllBytes(zip.toPath());
		// The download folder is created ahead of the app so a test can seed a file there first.
		downloaded = new File(InitresView.getResDir(), "download/" + GlobalSettings.mObbFilename);
		downloaded.getParentFile().mkdirs();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the start up to the end of the resource update; the screen's text. */
	private String update() throws Exception {
		MainActivity activity = MainActivityTest.startToPermission();
		MainActivityTest.tapPermission(activity);
		// A one-slot array lets the lambda hand back the view it found.
		final TextView[] text = new TextView[1];
		assertTrue(waitFor(() -> {
			text[0] = activity.findViewById(GlobalSettings.GetResID("id", "initresText"));
			// && binds tighter than ||, so the failure text is read only once the view exists.
			return logged(GameView.TAG, "view step 6") || text[0] != null && text[0].getText().toString().contains("failed");
		}, 15000));
		// Empty when the view never appeared, so callers can call contains without a null check.
		return text[0] == null ? "" : text[0].getText().toString();
	}

	private void assertUnpacked() throws Exception {
		assertTrue(logged(GameView.TAG, "view step 6"));
		assertArrayEquals(obb, Files.readAllBytes(downloaded.toPath()));
		assertEquals("print('hello')", new String(Files.readAllBytes(new File(InitresView.getResDir(), "script/main.lua").toPath()), "UTF-8"));
	}

	@Test
	public void aPartialDownloadIsResumed() throws Exception {
		// With 1000 bytes already on disk, the app should ask for the rest by Range, and
		// GameServer answers 206.
		Files.write(downloaded.toPath(), Arrays.copyOf(obb, 1000));
		update();
		assertTrue(logged(GameView.TAG, "HTTP_PARTIAL"));
		assertUnpacked();
	}

	@Test
	public void aCompleteDownloadIsOnlyUnpacked() throws Exception {
		Files.write(downloaded.toPath(), obb);
		update();
		assertUnpacked();
	}

	@Test
	public void aCdnWithoutRangesStartsTheFileOver() throws Exception {
		// 5000 zero bytes stand for a stale partial file. The plain server ignores Range and
		// always sends the whole zip with 200, so appending to the seeded bytes would fail the
		// byte comparison.
		Files.write(downloaded.toPath(), new byte[5000]);
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", ex -> {
			ex.sendResponseHeaders(200, obb.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(obb);
			}
		});
		plain.start();
		// Only the port moves; startServer already set the CDN host to 127.0.0.1.
		GlobalSettings.mCdnPort = plain.getAddress().getPort();
		try {
			update();
		} finally {
			plain.stop(0);
		}
		assertTrue(logged(GameView.TAG, "HTTP_OK"));
		assertUnpacked();
	}

	@Test
	public void aFailedDownloadShowsCode7() throws Exception {
		// With nothing answering on the port, the screen is expected to read error code 7.
		server.stop();
		String text = update();
		assertTrue(text, text.contains("error code 7"));
	}
}
