/*
 * Shared base of the Robolectric tests. The test server is fetched once per class; before each
 * test the app's static state and the server's data are reset, and after it the image pool is
 * drained. Helpers drive the app: login signs in through the service layer, signIn does it through
 * the login screen, and open and next build screens from intents. waitFor is the single point of
 * synchronisation: it advances the main looper in 50 ms steps while the app's own threads run.
 * texts, row, listed, awaitRow and click find rows by their visible text.
 */
package com.selritia.jxhd.client.yeb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.activity.system.MainActivity;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.service.system.StateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.stub.SchoolServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Base of the app's tests: the stand-in school server of this JVM and what a user does. */
@RunWith(AppRunner.class)
public abstract class AppTest {

	protected static SchoolServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SchoolServer.get();
	}

	/**
	 * Each test starts as a freshly installed app with a freshly started server does: the static
	 * double-tap guard forgets the last tap, the reply cache is empty and the server holds the seed.
	 */
	@Before
	public void startFresh() throws Exception {
		ReflectionHelpers.setStaticField(Tools.class, "lastClickTime", 0L);
		CacheDataHttp.clearCacheData(null);
		server.reset();
	}

	/**
	 * The app's background work ends with the test, as it does when the app exits: images still
	 * loading are shown first, so none lands on a screen while the next test starts.
	 */
	@After
	public void stopApp() {
		StateService.stop();
		ThreadPoolExecutor images = ReflectionHelpers.getStaticField(AsyncImageLoader.class, "executor");
		// The pool is read by reflection, and the wait lasts until no task is running and none is
		// queued.
		waitFor(() -> images.getActiveCount() == 0 && images.getQueue().isEmpty());
		// Idling afterwards runs the callbacks that those last tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in as the app does once a platform is chosen (SwitchPlatListListener). */
	protected static void login(String account, String password) throws Exception {
		Global.WebServerPath = server.url("http://203.0.113.16/jxpt_alpha") + "/";
		// Fails the test at once when the server refuses the account, so no later step runs signed
		// out.
		assertTrue(new LoginService().login(account, password));
		new UserInfoService().init();
		UserInfoService.UserName = account;
		UserInfoService.Password = password;
	}

	/**
	 * Starts the app from its launcher and signs in on the login screen as a user does; returns
	 * the screen the sign-in ends on (the main panel) or, when it fails, the login screen.
	 */
	protected static Activity signIn(String account, String password) {
		// Opening MainActivity from the launcher starts another screen by itself; next builds that
		// screen from the recorded intent.
		Activity screen = next(Robolectric.buildActivity(MainActivity.class).setup().get());
		((EditText) screen.findViewById(R.id.et_login_uid)).setText(account);
		((EditText) screen.findViewById(R.id.et_login_pwd)).setText(password);
		screen.findViewById(R.id.btn_login_login).performClick();
		// At most two screen changes are followed. For example, if the login screen starts screen
		// X and X starts the panel, the first pass moves to X, the second moves to the panel, and
		// the panel is returned.
		for (int i = 0; i < 2; i++) {
			final Activity from = screen;
			// && binds tighter than ||: the wait ends when a screen was started, or when the
			// progress bar exists and is no longer visible, which means the attempt ended where it
			// was.
			waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
					|| from.findViewById(R.id.login_progressbar) != null
					&& from.findViewById(R.id.login_progressbar).getVisibility() != View.VISIBLE);
			// peek leaves the intent in place; next takes it.
			if (shadowOf(from).peekNextStartedActivity() == null) {
				return from;
			}
			screen = next(from);
		}
		return screen;
	}

	/** Runs the main looper (its clock too) and lets the app's threads work until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 s of real time, while the looper's own clock moves 50 ms on each
		// pass.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Advancing the paused looper's clock lets delayed posts and timers fall due and run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked only after the condition, so a condition that holds right at the deadline
			// still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// A real sleep gives the app's background threads time to reach the server.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		// Null extras leave the intent with only its component.
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		// Taking the intent removes it, so two calls in a row open two different started screens,
		// or fail on the second.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen was started", intent != null);
		try {
			// The type comes from the intent's component name; the unchecked cast means a wrong T
			// fails only at the caller, as a ClassCastException.
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts shown on the screen, in view order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// An invisible or gone view is skipped along with all its children. For example, a visible
		// layout holding "A", a gone "B" and a visible group with "C" gives [A, C].
		if (view.getVisibility() == View.VISIBLE) {
			// Buttons and edit fields are TextViews, so their labels and typed text count too,
			// while empty texts are left out.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out;
	}

	/** The shown child of the list, grid or layout whose texts contain the text, or null. */
	protected static View row(ViewGroup group, String text) {
		// Only direct children are compared, so a match deep inside a row returns the whole row;
		// for a list, only rows that are laid out are seen.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (texts(group.getChildAt(i)).contains(text)) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	/** The shown row whose texts contain the text; fails when none does. */
	protected static View listed(ViewGroup list, String text) {
		View row = row(list, text);
		if (row == null) {
			throw new AssertionError(text + " is not listed");
		}
		return row;
	}

	/** The row showing the text, once the list, grid or layout shows it. */
	protected static View awaitRow(ViewGroup list, String text) {
		waitFor(() -> row(list, text) != null);
		// Looked up again because the lambda cannot hand its result out.
		return row(list, text);
	}

	/** Taps the row showing the text once the list or grid shows it; returns the list's screen. */
	protected static Activity click(AbsListView list, String text) {
		View row = awaitRow(list, text);
		// Maps the row view to its adapter position, which is what performItemClick and the item
		// id need.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// A list's context is the activity it was inflated in.
		return (Activity) list.getContext();
	}
}
