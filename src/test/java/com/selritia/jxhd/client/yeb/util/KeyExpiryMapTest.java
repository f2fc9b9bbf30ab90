/*
 * Checks that KeyExpiryMap treats each value as an expiry time in milliseconds and hides keys
 * whose time has passed.
 */
package com.selritia.jxhd.client.yeb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import com.selritia.jxhd.client.yeb.AppRunner;

@RunWith(AppRunner.class)
public class KeyExpiryMapTest {

	@Test
	public void aKeyLivesUntilItsExpiryTimeAndIsDroppedAfter() {
		KeyExpiryMap<String, Long> map = new KeyExpiryMap<String, Long>();
		long now = System.currentTimeMillis();
		map.put("live", now + 60000);
		// One millisecond in the past is already expired when the checks run.
		map.put("expired", now - 1);

		assertTrue(map.containsKey("live"));
		assertEquals(Long.valueOf(now + 60000), map.get("live"));
		assertFalse(map.containsKey("expired"));
		assertNull(map.get("expired"));
		// size counts only the live keys.
		assertEquals(1, map.size());
	}
}
