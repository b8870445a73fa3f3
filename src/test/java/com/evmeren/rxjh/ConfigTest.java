/*
 * Checks the INI-style parser Config.Parse against one text.
 */
package com.evmeren.rxjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConfigTest {

	@Test
	public void parsesSectionsKeysAndValues() {
		Config config = new Config();
		// A later duplicate key wins (1107), and a line without = is dropped. A header may be
		// indented and padded, with text after ]. A value keeps its own = and ? characters.
		config.Parse("[server]\nhost = 10.0.0.1\nport=1106\nport=1107\njust a line\n  [ cdn ] ignored\nurl = http://a/b?c=d\n");
		assertEquals("10.0.0.1", config.GetValue("server", "host"));
		assertEquals("1107", config.GetValue("server", "port"));
		assertNull(config.GetValue("server", "just a line"));
		assertEquals("http://a/b?c=d", config.GetValue("cdn", "url"));
		assertNull(config.GetValue("cdn", "host"));
		assertNull(config.GetValue("absent", "url"));
	}
}
