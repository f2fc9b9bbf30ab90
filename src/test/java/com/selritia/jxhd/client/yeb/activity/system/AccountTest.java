/*
 * Robolectric tests that drive the account and settings screens end to end against the in-process
 * test server. Each test signs in through the shared AppTest helpers and reaches the More page. It
 * then taps views by id and checks both the screen (toasts, field errors, dialogs, started
 * intents) and the rows in server.store. Tests that change a shared server row, such as a user's
 * Password or the version row, put the seed value back in a finally block, because later tests
 * sign in with the seed passwords. The private helpers at the end chain taps and pick out started
 * intents, and pickAccount pauses Robolectric's frame clock while the accounts dialog lays out.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.system.UpdateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.DownLoadService;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.io.URLConnectionDownloader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Account and settings: the More page, passwords, function centre, version, cache, logout, time-out. */
public class AccountTest extends AppTest {

	@Test
	public void aParentChangesThePasswordAndSignsInWithTheNewOne() {
		try {
			// more() signs in and opens the More page; click hands back the same activity, so
			// next() can take the ModifyPassWord screen the tap started.
			ModifyPassWord screen = next(click(more("13900000003", "parent3"), R.id.modify));
			fill(screen, "parent3", "newpass1", "newpass1");
			// submit waits 1.5 s before tapping, so this first tap is not swallowed by the top
			// bar's double-tap guard.
			submit(screen);
			// The screen finishes only after the change went through, so the toast and the store
			// row are checked after this wait, not before.
			waitFor(screen::isFinishing);
			assertEquals(screen.getString(R.string.login_modify_success), ShadowToast.getTextOfLatestToast());
			// The server row is checked as well as the toast, so the sign-in on the next line
			// really depends on the new password.
			assertEquals("newpass1", user("13900000003").getString("Password"));
			assertTrue(signIn("13900000003", "newpass1") instanceof SchoolActivity3);
		} finally {
			// Puts the seed password back even when an assertion failed, because other tests sign
			// in as this parent with it.
			user("13900000003").put("Password", "parent3");
		}
	}

	@Test
	public void aWrongOldPasswordIsRefused() {
		ModifyPassWord screen = next(click(more("13900000003", "parent3"), R.id.modify));
		fill(screen, "wrong1", "newpass1", "newpass1");
		submit(screen);
		// The old password is compared before any request, and the error lands on the old-password
		// field rather than in a toast.
		assertEquals("旧密码不正确！", String.valueOf(((EditText) screen.findViewById(R.id.modify_password_et_old_pw)).getError()));
		// The old password is now right, but a five-character new password trips the six-character
		// minimum on the new-password field.
		fill(screen, "parent3", "abc12", "abc12");
		// The handler is called directly instead of tapping, so each later attempt needs no 1.5 s
		// wait for the tap guard.
		screen.TbSubmit();
		assertEquals("密码长度不小于6位！", String.valueOf(((EditText) screen.findViewById(R.id.modify_password_et_new_pw)).getError()));
		// Seven letters pass the length rule but fail the rule that letters and digits must be
		// mixed.
		fill(screen, "parent3", "abcdefg", "abcdefg");
		screen.TbSubmit();
		assertEquals("密码必须由数字和字母混合组成！", String.valueOf(((EditText) screen.findViewById(R.id.modify_password_et_new_pw)).getError()));
		// Changed on another device: the app's copy is old and the server refuses it.
		user("13900000003").put("Password", "elsewhere1");
		try {
			// These values pass every local check, so the request reaches the server, which
			// refuses it because the stored password has changed.
			fill(screen, "parent3", "newpass1", "newpass1");
			screen.TbSubmit();
			waitFor(() -> ShadowToast.showedToast("The current password is wrong"));
			// A refused change leaves the screen open, and the server keeps the other device's
			// password.
			assertFalse(screen.isFinishing());
			assertEquals("elsewhere1", user("13900000003").getString("Password"));
		} finally {
			user("13900000003").put("Password", "parent3");
		}
	}

	@Test
	public void aForgottenPasswordIsSentToThePhone() {
		// The splash screen is built first, and next() takes the login screen it starts.
		Activity login = next(Robolectric.buildActivity(MainActivity.class).setup().get());
		ForgetPwdActivity screen = next(click(login, R.id.tv_forget));
		EditText phone = (EditText) screen.findViewById(R.id.et_phonenumber);
		phone.setText("13900000002");
		submit(screen);
		TextView message = (TextView) screen.findViewById(R.id.tv_message);
		waitFor(() -> message.getText().length() > 0);
		// The reply masks the middle four digits of the number, for example 13900000002 becomes
		// 139****0002.
		assertEquals("Your password has been sent by SMS to 139****0002.", message.getText().toString());
		// The last row of smsout is the message the server queued for this request.
		JSONObject sms = server.store.rows("smsout").get(server.store.rows("smsout").size() - 1);
		assertEquals("13900000002", sms.getString("Mobile"));
		assertEquals("Your password is parent2.", sms.getString("Content"));

		// This number is well formed but no account uses it, so the server answers with a message
		// instead of sending an SMS.
		phone.setText("13700000000");
		screen.TbSubmit();
		waitFor(() -> message.getText().length() > 0);
		assertEquals("No account uses the number 13700000000.", message.getText().toString());
		// Five digits fail the local format check, so the error is set on the field at once and
		// there is nothing to wait for.
		phone.setText("12345");
		screen.TbSubmit();
		assertEquals("手机号码输入有误", String.valueOf(phone.getError()));
	}

	@Test
	public void aMenuItemHiddenInTheFunctionCentreLeavesThePanel() {
		Activity panel = signIn("13800000002", "teacher2");
		panel.onWindowFocusChanged(true);
		MoreActivity more = next(click(panel, R.id.img_setting));
		// FunctionActivity is built from the intent the More page started and kept as a
		// controller, so the test can take it through destroy later.
		ActivityController<FunctionActivity> functions = Robolectric.buildActivity(FunctionActivity.class,
				shadowOf(click(more, R.id.functionCenter)).getNextStartedActivity()).setup();
		GridView grid = (GridView) functions.get().findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() > 0);
		String name = ((TextView) grid.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
		assertTrue(texts(panel.findViewById(R.id.gridview)).contains(name));
		// Taps the toggle of the first item; the panel is checked only after the function centre
		// has been destroyed on the next line.
		grid.getChildAt(0).findViewById(R.id.btn).performClick();
		functions.pause().stop().destroy();
		waitFor(() -> !texts(panel.findViewById(R.id.gridview)).contains(name));
		// The choice is the user's own: the server still offers the item.
		assertTrue(server.store.find("menu", "AppName", name) != null);
	}

	@Test
	public void aNewerVersionOnTheServerIsDownloaded() throws Exception {
		// The first row of the version table is changed here and restored in finally.
		JSONObject row = server.store.rows("version").get(0);
		// The file is served once the test has seen the progress notification.
		CountDownLatch served = new CountDownLatch(1);
		server.onPath("/update.apk", req -> served.await(10, TimeUnit.SECONDS) ? new byte[] { 'P', 'K', 3, 4 } : null);
		// A version of 99 is above the app's own, so the update check offers the download.
		row.put("Ver", 99);
		row.put("ClientDownloadUrl", server.base + "/update.apk");
		try {
			MoreActivity more = more("13800000001", "teacher1");
			click(more, R.id.update);
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertTrue(texts(confirm.getWindow().getDecorView()).contains("系统更新"));
			confirm.findViewById(R.id.btn_yes).performClick();
			// Not on wifi: a second question before the download.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
			// download() skips any other services the screen started and returns the
			// DownLoadService intent.
			Intent start = download(more);
			assertEquals(row.getString("ClientDownloadUrl"), start.getStringExtra("downLoadUrl"));
			// Robolectric only records started services, so the service is created and its start
			// command run by hand.
			Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			// While the latch is still closed the transfer cannot finish, so exactly one
			// notification (the progress one) is expected here.
			assertEquals(1, shadowOf(nm).size());
			// Releases the server handler so the download can complete.
			served.countDown();
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file handed to the package installer holds exactly the four bytes served.
			assertEquals(4, new File(install.getData().getPath()).length());
		} finally {
			row.put("Ver", 0);
			row.put("ClientDownloadUrl", "");
			// Runs initUpdateService again after the version row is restored.
			UpdateService.initUpdateService();
		}
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		// External storage must read as mounted for the cache paths to be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Starts from an empty file cache, so the size shown on the page depends only on this
		// test's download.
		org.apache.commons.io.FileUtils.deleteDirectory(new File(Utils.getCachePath()));
		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), new byte[2048]);
		String url = server.keep(voice, "voice.amr");
		URLConnectionDownloader.download(url);
		MoreActivity more = more("13800000001", "teacher1");
		TextView size = (TextView) more.findViewById(R.id.tv_cache_size);
		// The network cache counts 16 KB an entry (CacheCleanUtils), the file 2 KB.
		assertEquals(Tools.formatFileSize(CacheDataHttp.getCacheSize() * 16 * 1024 + 2048), size.getText().toString());
		click(more, R.id.clear);
		Dialog choice = ShadowDialog.getLatestDialog();
		ListView items = (ListView) choice.findViewById(R.id.listview);
		// Network cache is ticked; tick the file cache (and, when listed, the other accounts) too.
		waitFor(() -> items.getChildCount() >= 2);
		// Starts at row 1 because row 0, the network cache, is already ticked, and clicking it
		// would untick it.
		for (int i = 1; i < items.getChildCount(); i++) {
			items.performItemClick(items.getChildAt(i), i, i);
		}
		choice.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> ShadowToast.showedToast("缓存清理完成！"));
		assertEquals("", size.getText().toString());
		// The downloaded voice file is gone from its cache path.
		assertFalse(new File(Utils.getpath(url)).exists());
		click(more, R.id.clear);
		// A second clear with nothing left shows the empty-cache toast instead of the choice
		// dialog.
		waitFor(() -> ShadowToast.showedToast("没有缓存数据！"));
	}

	@Test
	public void loggingOutLandsOnTheLoginScreen() {
		// Signing in as another parent first leaves a second account on the phone, so the accounts
		// dialog has enough rows for pickAccount.
		signIn("13900000002", "parent2");
		MoreActivity more = more("13900000001", "parent1");
		Intent login = pickAccount(more, "返回登录页");
		assertEquals(LoginActivity_1.class.getName(), login.getComponent().getClassName());
		// No extras, so the login screen opens without a pre-filled account.
		assertNull(login.getExtras());
		assertTrue(more.isFinishing());
		// A fresh splash after logout goes straight to the login screen, so no automatic sign-in
		// is left.
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginActivity_1.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAccountSignedInAfterALogoutGetsItsPushes() {
		signIn("13900000002", "parent2");
		pickAccount(more("13900000001", "parent1"), "返回登录页");
		// Logging out clears the push alias; the next sign-in must set it again.
		waitFor(() -> "".equals(JPushInterface.alias));
		signIn("13900000003", "parent3");
		// The alias becomes the new account's platform user id, so pushes for that user reach this
		// phone.
		assertEquals(UserInfoService.getPlatformUserId(), JPushInterface.alias);
	}

	@Test
	public void aTimedOutSessionSignsInAgainSilently() {
		MoreActivity more = more("13900000002", "parent2");
		String old = BaseService.stateCode;
		// The server drops the session code the app holds, so the app's next request is refused as
		// timed out.
		server.logout(old);
		try {
			click(more, R.id.sb_msg_push);
			waitFor(() -> Boolean.FALSE.equals(user("13900000002").getBoolean("AcceptPush")));
			// A changed state code shows the app signed in again before the push setting was
			// stored.
			assertNotEquals(old, BaseService.stateCode);
			assertEquals("(已关闭)", ((TextView) more.findViewById(R.id.tv_msg_push_state)).getText().toString());
		} finally {
			// Removes the setting so the row is back in its seed state, with no AcceptPush key.
			user("13900000002").remove("AcceptPush");
		}
	}

	@Test
	public void theVersionCheckSaysWhenNothingIsNewerAndAnUpdateWithoutAddressFails() {
		MoreActivity more = more("13800000001", "teacher1");
		click(more, R.id.update);
		// With the seed version row nothing is newer, so an alert dialog gives the up-to-date
		// message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "当前已经是最新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		JSONObject row = server.store.rows("version").get(0);
		row.put("Ver", 99);
		try {
			click(more, R.id.update);
			waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
			// The second yes answers the not-on-wifi question that follows the update
			// confirmation.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
			// The version row keeps its empty download address here, so the service fails and
			// shows the failure toast.
			Robolectric.buildService(DownLoadService.class, download(more)).create().startCommand(0, 1);
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith("更新包应用下载失败"));
		} finally {
			row.put("Ver", 0);
			UpdateService.initUpdateService();
		}
	}

	@Test
	public void withTwoAccountsOnThePhoneLoggingOutSwitchesToTheOther() {
		signIn("13900000001", "parent1");
		MoreActivity more = more("13800000001", "teacher1");
		// Picking the other account's row by its number makes the app open the login screen for
		// that account.
		Intent login = pickAccount(more, "13900000001");
		Activity screen = Robolectric.buildActivity(LoginActivity_1.class, login).setup().get();
		assertEquals("13900000001", ((EditText) screen.findViewById(R.id.et_login_uid)).getText().toString());
		// Two hops: each round waits until the current screen has started its next activity and
		// moves to it.
		for (int i = 0; i < 2; i++) {
			// from is a fresh local on each round, so the lambda can capture it.
			Activity from = screen;
			waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
			screen = next(from);
		}
		assertTrue(screen instanceof SchoolActivity3);
		// 2001 is the seed user id of 13900000001, so the switch really signed that account in.
		assertEquals(2001, UserInfoService.UserInfo.getUserId());
	}

	@Test
	public void aTimedOutSessionThatCannotSignInAgainIsReported() {
		MoreActivity more = more("13900000002", "parent2");
		server.logout(BaseService.stateCode);
		// With the password changed as well, the silent sign-in fails, and the app reports the
		// logout instead.
		user("13900000002").put("Password", "elsewhere2");
		try {
			click(more, R.id.sb_msg_push);
			waitFor(() -> more.getString(R.string.STATE_LOGOUT).equals(ShadowToast.getTextOfLatestToast()));
			// The push setting never reached the user row.
			assertNull(user("13900000002").get("AcceptPush"));
		} finally {
			user("13900000002").put("Password", "parent2");
		}
	}

	/** Logs out on the More page, picks a row of the accounts dialog; gives the screen the app opens then. */
	private static Intent pickAccount(MoreActivity more, String row) {
		// The dialog sets its height on each layout; frames come as the clock runs, as on a phone.
		Duration frame = ShadowChoreographer.getFrameDelay();
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		try {
			click(more, R.id.change);
			ListView accounts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
			// The dialog lists at least three rows: both saved accounts and the row that returns
			// to the login page.
			waitFor(() -> accounts.getChildCount() >= 3);
			// Every row whose texts contain row is clicked, so the argument must match only one
			// row.
			for (int i = 0; i < accounts.getChildCount(); i++) {
				if (texts(accounts.getChildAt(i)).contains(row)) {
					accounts.performItemClick(accounts.getChildAt(i), i, i);
				}
			}
			// The dialog closes once a row is picked.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ShadowChoreographer.setPaused(false);
			ShadowChoreographer.setFrameDelay(frame);
		}
		Application app = RuntimeEnvironment.getApplication();
		// The next screen is started on the application, not on the More page, so it is read from
		// the application's shadow.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private static MoreActivity more(String account, String password) {
		// Signs in, taps the settings button of the panel and returns the More page it started.
		return next(click(signIn(account, password), R.id.img_setting));
	}

	/** Taps the top bar's submit button, once its guard against double taps (1.5 s) has passed. */
	private static void submit(Activity screen) {
		try {
			// Sleeps the full 1.5 s guard before tapping.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			// Wraps the checked exception, so callers need not declare it.
			throw new RuntimeException(e);
		}
		click(screen, R.id.iv_topbar_submit);
	}

	private static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Returns the same screen, so a tap can be passed straight to next().
		return screen;
	}

	private static void fill(ModifyPassWord screen, String old, String pw, String again) {
		((EditText) screen.findViewById(R.id.modify_password_et_old_pw)).setText(old);
		((EditText) screen.findViewById(R.id.modify_password_et_new_pw)).setText(pw);
		((EditText) screen.findViewById(R.id.modify_password_et_new_pw_again)).setText(again);
	}

	private static JSONObject user(String account) {
		// Tests change a server user by putting values into this row and restore it the same way.
		return server.store.find("user", "Account", account);
	}

	/** The download the screen started (the app's session also starts its transfer queue). */
	private static Intent download(Activity screen) {
		Intent start;
		do {
			// Takes started services from the screen's queue one at a time; if none is a
			// DownLoadService the queue runs out, start becomes null and the loop throws.
			start = shadowOf(screen).getNextStartedService();
		} while (!DownLoadService.class.getName().equals(start.getComponent().getClassName()));
		return start;
	}
}
