/*
 * Each test starts a server and connects the network first, then checks that given texts arrive in
 * POSTs to /assertserver/submit.
 */
package com.evmeren.rxjh;

import static com.evmeren.rxjh.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** Exception reports and the engine's assert file reach the assert server. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer("1.0.0", "1001");
		TestSupport.connectNetwork();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * True if a single submit's content holds all the given texts; a post without content counts
	 * as empty.
	 */
	private boolean submitted(String... texts) {
		for (Map<String, String> post : server.posts("/assertserver/submit")) {
			boolean all = true;
			for (String text : texts)
				all &= post.getOrDefault("content", "").contains(text);
			if (all)
				return true;
		}
		return false;
	}

	@Test
	public void reportReachesTheAssertServer() throws Exception {
		// The report arrives later, so the test polls for one post whose content holds both the
		// Exception: marker and the message.
		ExceptionReporter.Report("NullPointerException in battle");
		assertTrue(waitFor(() -> submitted("Exception:", "NullPointerException in battle"), 5000));
	}

	@Test
	public void theStartUploadsTheLastRunsAssertFileAndRemovesIt() throws Exception {
		File assertFile = new File(InitresView.getResDir(), MainActivity.mAssertFile);
		assertFile.getParentFile().mkdirs();
		Files.write(assertFile.toPath(), "assert failed: hp >= 0".getBytes("UTF-8"));
		// The version file's text must appear in the same upload as the assert text.
		Files.write(new File(InitresView.getResDir(), GlobalSettings.mVersionFile).toPath(), "res 1.0.3".getBytes("UTF-8"));
		Robolectric.buildActivity(MainActivity.class).setup();
		// Starting MainActivity uploads the assert file left by the last run, together with the
		// resource version, and then deletes the file.
		assertTrue(waitFor(() -> submitted("assert failed: hp >= 0", "res 1.0.3"), 5000));
		assertTrue(waitFor(() -> !assertFile.exists(), 2000));
	}
}
