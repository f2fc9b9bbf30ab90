/*
 * Drives the timecard kiosk from a device boot. The boot broadcast makes the app start its setup
 * screen; that screen is built from the intent recorded on the application, filled in and saved,
 * and the kiosk screen it starts is built the same way. Robolectric only records started services,
 * so the card service that the kiosk starts is found among them and created by hand. Once the
 * kiosk has a login response and a changed arrival count, the window is saved as PNG and its texts
 * are printed.
 */
package com.selritia.jxhd.client.yeb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.timecard.Environment_;
import com.selritia.timecard.R;
import com.selritia.timecard.activity.LauncherActivity_;
import com.selritia.timecard.activity.MainActivity_;
import com.selritia.timecard.service.SwingCardService_;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's kiosk start command: the device boots, its setup screen is filled with the seeded
 * gate kiosk GATE-1 / gate1 and launched against the stand-in server; writes target/kiosk.png at
 * a landscape kiosk size and prints the texts on the screen (the day's counts).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartKiosk extends AppTest {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sent as the system would send it after boot; the app's receiver reacts by starting the
		// setup screen.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Waits because the start may happen later on the looper; peek leaves the intent for the
		// next line to take.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity setup = Robolectric.buildActivity(LauncherActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
		((EditText) setup.findViewById(R.id._deviceNo)).setText("GATE-1");
		((EditText) setup.findViewById(R.id._password)).setText("gate1");
		setup.findViewById(R.id._saveAndLaunch).performClick();
		// Save and launch only records the kiosk's start intent, so the kiosk is built from it
		// here.
		Activity kiosk = Robolectric.buildActivity(MainActivity_.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		// The arrival field exists once the kiosk's layout has been set.
		waitFor(() -> kiosk.findViewById(R.id._arrival) != null);
		Intent service;
		// Started services are taken in order, and every one that is not SwingCardService_ is
		// skipped.
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(SwingCardService_.class.getName()));
		// Only create is called; without it the service the kiosk relies on would never run in the
		// test.
		Robolectric.buildService(SwingCardService_.class, service).create();
		// Both must hold: the login response sets the environment, and an arrival text other than
		// 0 shows that the day's counts reached the screen.
		waitFor(() -> Environment_.getInstance_(kiosk).loginResponse != null
				&& !((TextView) kiosk.findViewById(R.id._arrival)).getText().toString().equals("0"));
		View root = kiosk.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/kiosk.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(kiosk.getClass().getSimpleName() + " shows: " + texts(root));
	}
}
