/*
 * Plain JUnit checks, without Robolectric, of three helpers: version comparison, role field
 * validation and the lenient JSON reader.
 */
package com.bh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bh.sdk.utils.SDKTools;
import com.tools.libproject.data.JJJson;

import org.junit.Test;

/** The rules the union SDK's jobs rest on. */
public class SDKRulesTest {

	@Test
	public void compareVersionIsTrueOnlyForANewerServerVersion() {
		// Parts compare as numbers, so 10 beats 9. A missing trailing part counts lower, so 1.0 to
		// 1.0.1 is newer but 1.0.0 to 1.0 is not.
		assertTrue(SDKTools.CompareVersion("1.0.9", "1.0.10"));
		assertTrue(SDKTools.CompareVersion("1.0", "1.0.1"));
		assertFalse(SDKTools.CompareVersion("1.0.0", "1.0.0"));
		assertFalse(SDKTools.CompareVersion("1.2.0", "1.1.9"));
		assertFalse(SDKTools.CompareVersion("1.0.0", "1.0"));
	}

	@Test
	public void detectionParamNamesTheFirstFieldAtFault() {
		RoleInfo role = new RoleInfo();
		role.setSendtype("1");
		role.setRolelevel("12");
		role.setPlayerid("p1");
		role.setRolename("Hero");
		role.setServerid("s1");
		role.setServername("One");
		// A full role gives "success". Each failure names a field, and when several are bad the
		// earliest checked wins: sendtype before playerid before servername. A blank servername
		// counts as bad.
		assertEquals("success", RoleInfo.DetectionParam(role));
		role.setServername(" ");
		assertTrue(RoleInfo.DetectionParam(role).startsWith("servername"));
		role.setPlayerid("");
		assertTrue(RoleInfo.DetectionParam(role).startsWith("playerid"));
		role.setSendtype("x");
		assertTrue(RoleInfo.DetectionParam(role).startsWith("sendtype"));
	}

	@Test
	public void jjjsonGivesEmptyValuesForMissingKeysAndBadText() {
		// Nested objects come back as text and are parsed again. Missing keys, empty text and
		// non-JSON give "" or 0 instead of throwing.
		JJJson json = new JJJson("{\"msg\":\"success\",\"code\":100,\"update\":{\"version\":\"1.1\"}}");
		assertEquals("success", json.JsonString("msg"));
		assertEquals(100, json.JsonInt("code"));
		assertEquals("1.1", new JJJson(json.JsonString("update")).JsonString("version"));
		assertEquals("", json.JsonString("absent"));
		assertEquals("", new JJJson("").JsonString("msg"));
		assertEquals(0, new JJJson("not json").JsonInt("code"));
	}
}
