/*
 * Plays the animations on the content view while the panel only changes visibility. show makes the
 * panel visible before the push-up-in animation starts, so the slide is seen. hide plays
 * push-up-out first and hides the panel only once that animation ends.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yeb.R;

/**
 * Shows a panel with its content sliding up from the bottom, or slides the content down and
 * then hides the panel.
 */
public class ViewAnimHelper {
	public static void show(Context context, View content, LinearLayout panel) {
		panel.setVisibility(View.VISIBLE);
		content.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
	}

	public static void hide(Context context, View content, final LinearLayout panel) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// GONE instead of INVISIBLE, so the panel stops taking layout space. This is done
				// at the end so the content stays on screen for the whole slide.
				panel.setVisibility(View.GONE);
			}
		});
		content.startAnimation(animation);
	}
}
