/*
 * Robolectric tests of the photo screens for the teacher, the child, pick-up people and the school
 * wall. pick() answers the gallery or camera request with a 300x400 all-orange PNG, and crop()
 * answers the system crop with a 192x192 scaled copy. Every upload can then be checked by its
 * centre pixel: centre() reads the ImageView on screen and kept() reads the file the server
 * stored. slot() reads one pick-up photo row of user 3001.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Photos of me, my child and the school logo: pick, crop, upload, shown again. */
public class PhotoTest extends AppTest {

	/**
	 * Opaque orange in ARGB; Bitmap.getPixel and BufferedImage.getRGB both return ARGB ints, so
	 * either can be compared with it.
	 */
	private static final int ORANGE = 0xFFFF8800;

	@Test
	public void aTeacherSetsHerPhotoAndSeesItOnThePanel() throws Exception {
		Activity panel = signIn("13800000001", "teacher1");
		panel.onWindowFocusChanged(true);
		ImageView logo = (ImageView) panel.findViewById(R.id.img_logo);
		// Tapping the panel's logo opens the profile screen.
		logo.performClick();
		Activity screen = next(panel);
		waitFor(() -> texts(screen.getWindow().getDecorView()).contains("13800000001"));
		screen.findViewById(R.id.btnPhoto).performClick();
		pick(screen, 3);
		crop(screen);
		// The panel's logo already shows the orange picture before the profile is submitted.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && centre(((BitmapDrawable) logo.getDrawable()).getBitmap()) == ORANGE);
		screen.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals(ORANGE, kept(server.store.find("user", "UserId", 1001).getString("PhotoUrl")));
	}

	@Test
	public void aParentSetsTheChildsPhoto() throws Exception {
		Activity panel = signIn("13900000001", "parent1");
		panel.findViewById(R.id.img_setting).performClick();
		Activity more = next(panel);
		more.findViewById(R.id.children).performClick();
		Activity screen = next(more);
		assertTrue(screen instanceof ChildrenImageActivity);
		screen.findViewById(R.id.btnPhoto).performClick();
		pick(screen, 3);
		crop(screen);
		// The child's photo uploads right after cropping, with no submit tap.
		waitFor(() -> ShadowToast.showedToast("上传成功！"));
		assertEquals(ORANGE, kept(server.store.find("user", "UserId", 3001).getString("PhotoUrl")));
	}

	/** The pick-up people's photos need the login password to upload or delete. */
	@Test
	public void pickUpPhotosAskForThePassword() throws Exception {
		login("13900000001", "parent1");
		Activity screen = open(ChildrenImageActivity.class, null);
		// Slot views use the plain ids 2 and 3, which match the OrderNumber passed to slot(2).
		waitFor(() -> screen.findViewById(2) != null);
		assertTrue(texts(screen.findViewById(3)).contains("Awaiting review"));
		View slot = screen.findViewById(2);
		slot.findViewById(R.id.img_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.systempic).performClick();
		pick(screen, 3);
		crop(screen);
		Dialog password = ShadowDialog.getLatestDialog();
		TextView title = (TextView) password.findViewById(R.id.tv_title);
		password.findViewById(R.id.btn_yes).performClick();
		// An empty password changes the dialog title and sends nothing.
		assertEquals("密码不能为空!", title.getText().toString());
		((EditText) password.findViewById(R.id.edit_content)).setText("wrong");
		password.findViewById(R.id.btn_yes).performClick();
		// The server rejects the wrong password, so the title changes only after its answer.
		waitFor(() -> "密码错误,请重试!".equals(title.getText().toString()));
		((EditText) password.findViewById(R.id.edit_content)).setText("parent1");
		password.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> ShadowToast.showedToast("头像已经上传"));
		JSONObject row = slot(2);
		assertEquals(ORANGE, kept(row.getString("PictureUrl")));

		slot.findViewById(R.id.img_function).performClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		((EditText) delete.findViewById(R.id.edit_content)).setText("parent1");
		delete.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> ShadowToast.showedToast("头像已经删除"));
		// After the delete no row is left for slot 2.
		assertNull(slot(2));
	}

	@Test
	public void thePrincipalChangesTheSchoolPhotoWall() throws Exception {
		login("13800000003", "principal");
		Activity screen = open(ChangeSchoolLogogActvity.class, null);
		screen.findViewById(R.id.rl_xiangche).performClick();
		pick(screen, 3);
		// The logo screen finishes after the pick and hands over to the clip screen.
		assertTrue(screen.isFinishing());
		Activity clip = next(screen);
		assertTrue(clip instanceof ImageSchoolLogoChipActivity);
		clip.findViewById(R.id.iv_topbar_submit_2).performClick();
		waitFor(() -> clip.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Takes the last broadcast with the panel action, which is the one the upload sent.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.selritia.PanelBroadcastReceiver".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals(6, sent.getIntExtra("com.selritia.PanelBroadcastReceiver_action", 0));
		assertEquals(ORANGE, kept(server.store.find("school", "SchoolId", 1).getString("PhotoWallUrl")));
	}

	/** The profile screen refuses a wrong phone number and a wrong email. */
	@Test
	public void theProfileRefusesWhatItChecks() throws Exception {
		login("13800000002", "teacher2");
		Activity screen = open(PersonImageActivity.class, null);
		waitFor(() -> texts(screen.getWindow().getDecorView()).contains("13800000002"));
		NLEditText phone = (NLEditText) screen.findViewById(R.id.etTelephone1);
		// Five digits fail the phone check before anything is sent.
		phone.setContent("12345");
		screen.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("手机号码输入有误!"));
		phone.setContent("13800000002");
		((NLEditText) screen.findViewById(R.id.etEmail)).setContent("wang@");
		Thread.sleep(1500); // the top bar ignores a second tap within 1.5 s
		screen.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("邮箱格式不正确!"));
		assertFalse(screen.isFinishing());
		// The email was never stored: getOrDefault gives an empty string when the key is absent.
		assertEquals("", String.valueOf(server.store.find("user", "UserId", 1002).getOrDefault("Email", "")));
	}

	/** Answers the picker the screen started (gallery or camera) with an orange picture, as the system would. */
	static void pick(Activity screen, int requestCode) throws Exception {
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// nanoTime keeps the file names apart when several pictures are picked in one run.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked" + System.nanoTime() + ".png");
		BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(ORANGE));
		g.fillRect(0, 0, 300, 400);
		ImageIO.write(image, "png", file);
		// The result holds the file's Uri, as a gallery answer would.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Answers the system crop screen with the 192x192 picture it asks for. */
	static void crop(Activity screen) {
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Decodes the picked file named in the crop intent's data and scales it to 192x192.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.intent.getData().getPath()), 192, 192, true);
		// The cropped bitmap comes back in the data extra.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	static JSONObject slot(int orderNumber) {
		return server.store.where("pickupphoto", r -> r.getIntValue("UserId") == 3001 && r.getIntValue("OrderNumber") == orderNumber)
				.stream().findFirst().orElse(null);
	}

	static int centre(Bitmap b) {
		// The pixel at half width and half height, for example (96, 96) for a 192x192 picture.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The colour at the centre of the picture the server keeps at url. */
	static int kept(String url) throws Exception {
		// The URL must point under the server's /files/ path, and a failure shows the URL.
		assertTrue(url, url != null && url.startsWith(server.base + "/files/"));
		// The last path segment names the file inside server.fileDir.
		BufferedImage image = ImageIO.read(new File(server.fileDir, url.substring(url.lastIndexOf('/') + 1)));
		// The centre pixel, for example (150, 200) for a 300x400 picture.
		return image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
	}
}
