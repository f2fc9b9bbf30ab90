/*
 * Static helpers for screen tests. submit clicks the top bar's submit after clearing the static
 * guard; takePhoto plays both the camera and the crop screen that the app starts for a result;
 * find walks a view tree depth first.
 */
package com.selritia.jxhd.client.yeb.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.util.ReflectionHelpers;

/** What a user does on the school-day screens, beyond AppTest. */
public class Screens {

	/** Taps the top bar's submit button (its double-tap guard is static, so it is reset first). */
	public static void submit(Activity screen) {
		ReflectionHelpers.setStaticField(Tools.class, "lastClickTime", 0L);
		screen.findViewById(R.id.iv_topbar_submit).performClick();
	}

	/** Answers the camera the app opened with a picture, and the crop screen after it with OK. */
	public static void takePhoto(Activity screen) throws Exception {
		// Taking the camera intent removes it, so the next started activity read below is the crop
		// screen.
		Intent camera = shadowOf(screen).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 40×30 PNG is written at the EXTRA_OUTPUT path, which is where the app reads the
		// picture from.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		// RESULT_OK with no data intent; the app answers by starting the crop screen, which the
		// next line accepts.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
	}

	/** The views under v that pass the test, in view order. */
	public static List<View> find(View v, Predicate<View> test) {
		List<View> out = new ArrayList<View>();
		// The root itself is tested too, so find(v, x -> true) starts with v.
		if (test.test(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) v).getChildAt(i), test));
			}
		}
		return out;
	}
}
