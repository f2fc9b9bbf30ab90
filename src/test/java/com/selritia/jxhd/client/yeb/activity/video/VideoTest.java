/*
 * Robolectric tests of class videos and live cameras. They cover a teacher's upload and a parent
 * viewing it, an upload the server refuses, two camera lists that start a player, and the plugin
 * check before online viewing. Activity results are returned manually with receiveResult, each
 * paired with the intent that the screen started. Every submit is preceded by a sleep that
 * outlasts the top bar's tap guard.
 */
package com.selritia.jxhd.client.yeb.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.surveillance.VideoSurveillanceActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Class videos and live cameras. */
public class VideoTest extends AppTest {

	@Test
	public void aTeacherUploadsAVideoAndAParentSeesItInTheClassCategory() throws Exception {
		login("13800000001", "teacher1");
		Bundle menu = new Bundle();
		// The same Bundle opens the list for both teacher and parent, selecting the class
		// category.
		menu.putString("CategoryName", "Class videos");
		VideoActivity videos = open(VideoActivity.class, menu);
		videos.findViewById(R.id.iv_topbar_write).performClick();
		// The upload intent is kept so it can be passed back to the list together with the
		// upload's result.
		Intent uploadRequest = shadowOf(videos).peekNextStartedActivity();
		UploadActivity upload = next(videos);
		upload.findViewById(R.id.btnLocal).performClick();
		// A real file is written into the cache dir so the picked path exists; the refused-upload
		// test instead passes a path with no file behind it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kites.mp4");
		Files.write(file.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// The file picker started by btnLocal is answered with RESULT_OK and the path in the
		// "file" extra.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("file", file.getAbsolutePath()));
		((EditText) upload.findViewById(R.id.et_video_videoname)).setText("Flying kites");
		Thread.sleep(1600); // the top bar ignores a tap within 1.5 s of the last one
		upload.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> upload.isFinishing());
		shadowOf(videos).receiveResult(uploadRequest, shadowOf(upload).getResultCode(), null);
		GridView grid = (GridView) videos.findViewById(R.id.video_gridview);
		waitFor(() -> texts(grid).contains("Flying kites"));

		JSONObject video = server.store.find("video", "Name", "Flying kites");
		// The stored video must carry the teacher's id, 1001, as adder, and must include class 101
		// among its ClassIds.
		assertEquals(1001, video.getIntValue("AdderId"));
		assertTrue(video.getJSONArray("ClassIds").contains(101));
		login("13900000001", "parent1");
		GridView parentGrid = (GridView) open(VideoActivity.class, menu).findViewById(R.id.video_gridview);
		// The parent must see the new video and a seeded one together; the check below requires
		// "Singing together" to be absent.
		waitFor(() -> texts(parentGrid).contains("Flying kites") && texts(parentGrid).contains("Morning exercise"));
		assertTrue(!texts(parentGrid).contains("Singing together"));
	}

	@Test
	public void anUploadTheServerRefusesIsReportedAndTheScreenStaysOpen() throws Exception {
		login("13800000001", "teacher1");
		UploadActivity upload = open(UploadActivity.class, null);
		upload.findViewById(R.id.btnLocal).performClick();
		// No file is written at this path, so the upload must fail with a toast, keep the screen
		// open and store nothing.
		File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.mp4");
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("file", gone.getAbsolutePath()));
		((EditText) upload.findViewById(R.id.et_video_videoname)).setText("Flying kites");
		Thread.sleep(1600);
		upload.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("上传失败"));
		assertTrue(!upload.isFinishing());
		assertTrue(server.store.find("video", "Name", "Flying kites") == null);
	}

	@Test
	public void aParentOpensALiveCameraAndThePlayerGetsItsStreamUrl() throws Exception {
		login("13900000001", "parent1");
		RtspVideoActivity cameras = open(RtspVideoActivity.class, null);
		ListView list = (ListView) cameras.findViewById(R.id.listview);
		waitFor(() -> texts(list).contains("Sunflower classroom"));
		list.performItemClick(null, 0, 0); // the first camera, Sunflower classroom
		// The player is started with an ACTION_VIEW intent whose data must be the VideoUrl of
		// device 12001.
		waitFor(() -> shadowOf(cameras).peekNextStartedActivity() != null);
		Intent play = shadowOf(cameras).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(server.store.find("device", "DeviceId", 12001).getString("VideoUrl"), play.getDataString());
	}

	@Test
	public void aTapOnACameraOpensThePlayerWithItsName() throws Exception {
		login("13900000001", "parent1");
		HMVideoActivity cameras = open(HMVideoActivity.class, null);
		click((ListView) cameras.findViewById(R.id.listview), "Rainbow classroom");
		Activity player = next(cameras);
		// The player class is checked by name, and its screen must show the camera name and the
		// viewer user.
		assertEquals("com.huamaitel.server.HM_MainActivity", player.getClass().getName());
		assertTrue(texts(player.getWindow().getDecorView()).containsAll(Arrays.asList("Rainbow classroom", "User: viewer")));
		// Pressing back must finish the player.
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}

	@Test
	public void anUploadNeedsANameAndAFileAndWatchingOnlineNeedsThePlugin() throws Exception {
		login("13900000001", "parent1");
		UploadActivity upload = open(UploadActivity.class, null);
		// Submitting with neither a name nor a file is refused with a toast, and the screen stays
		// open.
		Thread.sleep(1600);
		upload.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("Please fill this in."));
		assertTrue(!upload.isFinishing());

		open(VideoSurveillanceActivity.class, null);
		// Without the plugin package, the screen shows a dialog asking for it to be installed.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你还没有安装视频插件，请安装！"));
		// After a PackageInfo with the plugin's package name is registered in the shadow package
		// manager, a fresh screen starts the plugin's DeviceActivity instead, passing device
		// 12001's UrlAddress and Port as extras.
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "huamaisdk.demo";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		VideoSurveillanceActivity watch2 = open(VideoSurveillanceActivity.class, null);
		waitFor(() -> shadowOf(watch2).peekNextStartedActivity() != null);
		Intent play = shadowOf(watch2).getNextStartedActivity();
		assertEquals("huamaisdk.demo.DeviceActivity", play.getComponent().getClassName());
		JSONObject camera = server.store.find("device", "DeviceId", 12001);
		assertEquals(camera.getString("UrlAddress"), play.getStringExtra("url"));
		assertEquals(camera.getString("Port"), play.getStringExtra("port"));
	}
}
