/*
 * Checks the advice screen and the share options reached from the More page. Advice is submitted
 * through a double-tap-guarded control and should land in the server's advice rows, while blank
 * advice gets a toast and stores nothing. The share dialog and the share page both start an SMS
 * intent whose body is the server's share text. tapGuarded waits out the guard before each tap.
 */
package com.selritia.jxhd.client.yeb.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.system.MoreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Advice and sharing the app, from the More page. */
public class ShareTest extends AppTest {

	@Test
	public void adviceSentFromTheMorePageIsStoredByTheServer() throws Exception {
		login("13900000001", "parent1");
		MoreActivity more = open(MoreActivity.class, null);
		more.findViewById(R.id.advice).performClick();
		AdviceActivity advice = next(more);
		((EditText) advice.findViewById(R.id.et_advice)).setText("Please add a lunch menu");
		tapGuarded(advice.findViewById(R.id.iv_topbar_submit));
		waitFor(() -> ShadowToast.showedToast("留言成功,感谢您的留言！"));
		// A successful send clears the box.
		assertEquals("", ((EditText) advice.findViewById(R.id.et_advice)).getText().toString());
		JSONObject row = server.store.find("advice", "Content", "Please add a lunch menu");
		// The stored row carries the signed-in parent's user id.
		assertEquals(2001, row.getIntValue("UserId"));
	}

	@Test
	public void emptyAdviceGetsTheCodesMessage() throws Exception {
		login("13900000001", "parent1");
		int stored = server.store.rows("advice").size();
		AdviceActivity advice = open(AdviceActivity.class, null);
		((EditText) advice.findViewById(R.id.et_advice)).setText("   ");
		tapGuarded(advice.findViewById(R.id.iv_topbar_submit));
		waitFor(() -> ShadowToast.showedToast("内容为空请填写内容"));
		assertEquals(stored, server.store.rows("advice").size());
	}

	@Test
	public void theShareDialogOffersTheServersShareText() throws Exception {
		login("13900000001", "parent1");
		MoreActivity more = open(MoreActivity.class, null);
		more.findViewById(R.id.share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ll_msg).performClick();
		// The intent may start only after a delay, so the test waits for it before taking it.
		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent sms = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The expected body is the stored share message with its {school} placeholder filled with
		// the school's name.
		String text = server.store.rows("sharetext").get(0).getString("Message").replace("{school}", "Sunny Hill Kindergarten");
		assertEquals(text, sms.getStringExtra("sms_body"));
		// Choosing SMS also closes the dialog.
		assertTrue(!dialog.isShowing());

		// The menu key's share page offers the same text for contacts.
		ShareActivity share = open(ShareActivity.class, null);
		share.findViewById(R.id.btn_share_tocontact).performClick();
		assertEquals(text, shadowOf(share).getNextStartedActivity().getStringExtra("sms_body"));
	}

	/** Taps a control the app guards against double taps (a tap within 1.5 s of the last is ignored). */
	static void tapGuarded(View control) throws InterruptedException {
		// Sleeping the whole window first makes the guard treat this as a new tap, even right
		// after another tap in the same test. Each call costs 1.5 s of real time.
		Thread.sleep(1500);
		control.performClick();
	}
}
