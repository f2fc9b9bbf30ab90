/*
 * Opens the teacher and then the parent assess screen and expects each to finish at once and show
 * the same toast. ShadowToast.reset between them makes the second check see only the parent
 * screen's toast.
 */
package com.selritia.jxhd.client.yeb.activity.assess;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selritia.jxhd.client.yeb.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Assess, the older marks: both menu entries say the feature is still being built and close. */
public class AssessTest extends AppTest {

	@Test
	public void bothEntriesSayTheyAreInDevelopmentAndClose() throws Exception {
		login("13800000001", "teacher1");
		Activity teacher = open(AssessActivity.class, null);
		assertTrue(teacher.isFinishing());
		waitFor(() -> ShadowToast.showedToast("点评功能正在开发中,请稍等"));
		ShadowToast.reset();

		login("13900000001", "parent1");
		Activity parent = open(AssessParentActivity.class, null);
		assertTrue(parent.isFinishing());
		waitFor(() -> ShadowToast.showedToast("点评功能正在开发中,请稍等"));
	}
}
