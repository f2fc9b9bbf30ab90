/*
 * Covers local storage of credentials: the AESEncryptor round trip and the cached-account list in
 * UserUtils. That list is kept per server name, ordered by time of caching, and holds each account
 * once.
 */
package com.selritia.jxhd.client.yeb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.sqlite.CacheUser;

import java.util.List;

import org.junit.Test;

/** What the app keeps on the phone: the saved password and the accounts of the account switcher. */
public class LocalDataTest extends AppTest {

	@Test
	public void theSavedPasswordIsCipherTextThatDecryptsBack() {
		String saved = AESEncryptor.encrypt("teacher1");
		assertNotEquals("teacher1", saved);
		assertEquals("teacher1", AESEncryptor.decrypt(saved));
		// An empty input decrypts to an empty string rather than failing.
		assertEquals("", AESEncryptor.decrypt(""));
	}

	@Test
	public void eachSignedInAccountIsKeptOnceNewestFirstForTheSwitcher() throws Exception {
		Global.serverName = "sunnyhill"; // the platform chosen at sign-in
		UserUtils.cleanCacheUser();
		for (String[] user : new String[][] { { "13800000001", "teacher1" }, { "13900000001", "parent1" },
				{ "13800000001", "teacher1" } }) {
			login(user[0], user[1]);
			UserUtils.cacheCurrentUser();
			Thread.sleep(5); // a later addTime
		}
		List<CacheUser> users = UserUtils.getUserList();
		// Three sign-ins of two accounts leave two entries, and the teacher comes first as the
		// most recently cached.
		assertEquals(2, users.size());
		assertEquals("13800000001", users.get(0).getAccount());
		assertEquals("teacher1", users.get(0).getDecryptPassword());
		assertEquals("Li Na (Teacher)", users.get(0).getUserName() + " (" + users.get(0).getUserTypeName() + ")");
		assertEquals("13900000001", users.get(1).getAccount());
		// The stored password is the cipher text; only getDecryptPassword yields the plain one.
		assertNotEquals("parent1", users.get(1).getPassword());
		assertTrue(UserUtils.isCanSwitchUser());
		// Entries are filtered by server name, so another platform sees none.
		assertTrue(UserUtils.getUserList("otherplat").isEmpty());

		UserUtils.cleanCacheUser();
		assertFalse(UserUtils.isCanSwitchUser());
	}
}
