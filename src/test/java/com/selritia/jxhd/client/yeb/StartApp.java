/*
 * A single run that signs in as a parent through the login screen, waits for the main panel's grid
 * to be laid out, stops all view animations, draws the whole window into an ARGB bitmap written
 * out as PNG, and prints the panel's class name with its visible texts.
 */
package com.selritia.jxhd.client.yeb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app from its launcher against the stand-in server, signed in
 * as a parent; writes target/screen.png and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		final Activity panel = signIn("13900000001", "parent1");
		// A height above zero shows that layout has run, so the window has a real size;
		// Bitmap.createBitmap throws for a width or height of 0.
		waitFor(() -> panel.findViewById(R.id.gridview).getHeight() > 0);
		View root = panel.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Cleared before drawing so that views appear in their final state, not in the first frame
		// of an animation.
		endAnimations(root);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(panel.getClass().getSimpleName() + " shows: " + texts(root));
	}

	/** Shows each view as it is once its animation (such as the menu's fade-in) has ended. */
	private static void endAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			((ViewGroup) view).setLayoutAnimation(null);
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
