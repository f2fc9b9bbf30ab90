/*
 * Exercises the request layer against the test server: renewing a lost session and caching read
 * replies. The first test shows that silent renewal depends on the saved UserInfoService.Password.
 * The second shows that the cached reply for a Cmd is served until a write that declares it as a
 * dependency succeeds. After that success the matching cache row in the local database is gone.
 */
package com.selritia.jxhd.client.yeb.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.sqlite.Cache;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.Cmd;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.DbUtils;
import com.selritia.jxhd.client.yeb.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yeb.util.db.table.KeyValue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TransportTest extends AppTest {

	@Test
	public void aLostSessionIsRenewedSilentlyWithTheSavedPassword() throws Exception {
		login("13800000001", "teacher1");
		// Breaking the saved password first makes the silent renewal fail, so init must throw and
		// the logout toast must appear.
		UserInfoService.Password = "changed elsewhere";
		server.logout(BaseService.stateCode);
		try {
			new UserInfoService().init();
			fail("signed out, and the saved password no longer works");
		} catch (UnCatchException e) {
			String told = RuntimeEnvironment.getApplication().getString(R.string.STATE_LOGOUT);
			waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()));
		}

		// Signs in again before the second half, so that this time the renewal after the server
		// drops the session can succeed.
		login("13800000001", "teacher1");
		String lost = BaseService.stateCode;
		server.logout(lost);
		new UserInfoService().init();
		assertEquals(1001, UserInfoService.UserInfo.getUserId());
		// A changed stateCode shows that the session was renewed rather than reused.
		assertNotEquals(lost, BaseService.stateCode);
	}

	@Test
	public void aCachedReplyServesUntilAWriteThatDependsOnItSucceeds() throws Exception {
		login("13800000001", "teacher1");
		CacheDataHttp.initCacheData(); // nothing in the app calls it
		JSONObject user = server.store.find("user", "UserId", 1001);
		Cmd read = new Cmd(10006);
		// Selects this user's cache row for exactly this request string, so the counts below refer
		// to the 10006 read only.
		WhereBuilder row = new WhereBuilder().appendUserId().append(new KeyValue("request", read.toString()), "=");
		try {
			assertEquals("Li Na", read.post().getString("UserName"));
			user.put("UserName", "Li Na Chen");
			// The server now holds a new name, yet the cached reply is returned.
			assertEquals("Li Na", new Cmd(10006).post().getString("UserName"));
			assertEquals(1, DbUtils.getInstance().findAll(Cache.class, row).size());

			BaseService service = new BaseService();
			// A failed write leaves the cache of its dependency in place.
			assertFalse(service.isAddSuccess(new org.json.JSONObject("{\"ResultState\":1,\"Success\":false}"),
					new Cmd(10100).addDependency(read)));
			assertEquals("Li Na", new Cmd(10006).post().getString("UserName"));
			assertTrue(service.isAddSuccess(new org.json.JSONObject("{\"ResultState\":1,\"Success\":true}"),
					new Cmd(10100).addDependency(read)));
			// A successful write with the read as a dependency deletes its cache row, so the next
			// post fetches the changed name.
			assertEquals(0, DbUtils.getInstance().findAll(Cache.class, row).size());
			assertEquals("Li Na Chen", new Cmd(10006).post().getString("UserName"));
		} finally {
			user.put("UserName", "Li Na");
			CacheDataHttp.clearCacheData(null);
			for (String name : new String[] { "mMemoryCache", "mUrlExpiryMap" }) { // not started, as in the app
				Field field = CacheDataHttp.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}
}
