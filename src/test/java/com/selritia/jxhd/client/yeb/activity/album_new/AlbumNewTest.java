/*
 * Drives the newer album screens end to end in Robolectric against the AppTest fake server and its
 * in-memory store. Users sign in and publish through AlbumPublishActivity or
 * AlbumBestAddPhotoActivity, and uploads run on the TaskExecutor queue that TransListActivity
 * shows. The @Before step binds a real TransferService so the queue screen can connect. holdQueue
 * parks an earlier task on the executor so a test can see a queued row before releasing it. Shared
 * helpers pick a photo through the chooser dialog and an activity result, choose a class, type the
 * text and tap submit with a pause between taps, and assertions read rows back from server.store.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album_new.audit.NotPassPhotoAlbumHomeActivity;
import com.selritia.jxhd.client.yeb.activity.album_new.audit.PublishPermissionsActivity;
import com.selritia.jxhd.client.yeb.activity.album_new.audit.RolePermissionsActivity;
import com.selritia.jxhd.client.yeb.activity.album_new.audit.WaitAuditPhotoAlbumHomeActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.fileupload.TransListActivity;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TaskExecutor;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The newer album: publishing through the transfer queue, the album home, audit, the best-photo album. */
public class AlbumNewTest extends AppTest {

	@Before
	public void giveTheQueueABinder() {
		Application app = RuntimeEnvironment.getApplication();
		TransferService queue = Robolectric.setupService(TransferService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TransferService.class),
				new ComponentName(app, TransferService.class), queue.onBind(null));
	}

	@Test
	public void aTeacherPublishesAnImageAlbumToAClassAndTheQueueShowsItFinished() throws Exception {
		// Taken before publishing so the new upload sits behind the held task and its row can be
		// seen as Waiting.
		CountDownLatch earlier = holdQueue();
		signIn("13800000001", "teacher1");
		AlbumHomeActivity home = home();
		AlbumPublishActivity publish = pickPhotos(home, home.findViewById(R.id.iv_fabu));
		publish(publish, "Sunflower Class", "Kite day");
		waitFor(() -> publish.isFinishing());
		assertEquals("创建相册成功!", ShadowToast.getTextOfLatestToast());

		// The upload entry on the home screen is awaited before it is tapped.
		waitFor(() -> home.findViewById(R.id.rl_file_upload).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.iv_file_upload).performClick();
		TransListActivity queue = next(home);
		ListView rows = (ListView) queue.findViewById(R.id.pin_list_view);
		waitFor(() -> texts(rows).contains("Waiting"));
		// Releasing the held task lets the album's upload run through to Finished.
		earlier.countDown();
		waitFor(() -> texts(rows).contains("Finished"));

		// The stored remark has + where the typed text had a space, so lookups use that form.
		JSONObject album = server.store.find("webAlbum", "remark", "Kite+day");
		assertEquals(2, album.getIntValue("auditStatus"));
		// The album's first limit entry must carry referenceId 101, and exactly one photo row must
		// point at the album.
		assertEquals("101", album.getJSONArray("photoAlbumTypeLimitList").getJSONObject(0).getString("referenceId"));
		assertEquals(1, server.store.where("webPhoto", "photoAlbumId", album.get("photoAlbumId")).size());
		ListView classAlbums = (ListView) home.findViewById(R.id.vPager).findViewById(R.id.listview);
		waitFor(() -> texts(classAlbums).contains("Kite day"));
	}

	@Test
	public void aParentOpensAClassAlbumInTheAlbumHome() throws Exception {
		// previewCount is read before opening, so the single increment from viewing the detail can
		// be checked afterwards.
		JSONObject album = server.store.find("webAlbum", "photoAlbumId", 12001);
		int views = album.getIntValue("previewCount");
		signIn("13900000001", "parent1");
		AlbumHomeActivity home = open(AlbumHomeActivity.class, null);
		ListView classAlbums = (ListView) home.findViewById(R.id.vPager).findViewById(R.id.listview);
		waitFor(() -> texts(classAlbums).contains("Spring outing to the park"));
		assertTrue(!texts(classAlbums).contains("Drawing at home")); // still waiting for audit
		View row = listed(classAlbums, "Spring outing to the park");
		// performItemClick needs the row's adapter position, which is taken from the row view
		// itself.
		classAlbums.performItemClick(row, classAlbums.getPositionForView(row), 0);
		AlbumDetailActivity detail = next(home);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("共2张照片"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("Li Na"));
		assertEquals(views + 1, album.getIntValue("previewCount"));
	}

	@Test
	public void anAlbumDeletedBeforeItIsOpenedLeavesTheDetailScreenUp() throws Exception {
		signIn("13900000001", "parent1");
		AlbumHomeActivity home = open(AlbumHomeActivity.class, null);
		ListView classAlbums = (ListView) home.findViewById(R.id.vPager).findViewById(R.id.listview);
		// The row is already listed before the album is removed from the store, so the tap asks
		// for an album the server no longer has.
		View row = awaitRow(classAlbums, "Spring outing to the park");
		server.store.delete("webAlbum", "photoAlbumId", 12001);
		classAlbums.performItemClick(row, classAlbums.getPositionForView(row), 0);
		AlbumDetailActivity detail = next(home);
		// The loading dialog closing marks the end of the failed request; the detail screen must
		// then still be open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void aParentsAlbumWaitsUntilThePrincipalPassesItAndARejectedOneShowsAsNotPassed() throws Exception {
		signIn("13900000001", "parent1");
		AlbumHomeActivity parentHome = home();
		// A parent's publish ends with a longer toast than a teacher's, and the stored auditStatus
		// is 1 rather than the 2 seen in the teacher test.
		publish(pickPhotos(parentHome, parentHome.findViewById(R.id.iv_fabu)), "Sunflower Class", "Our garden");
		waitFor(() -> ShadowToast.showedToast("创建相册成功!\n管理员审核中,请耐心等待"));
		JSONObject album = server.store.find("webAlbum", "remark", "Our+garden");
		assertEquals(1, album.getIntValue("auditStatus"));

		login("13800000003", "principal");
		AlbumHomeActivity home = open(AlbumHomeActivity.class, null);
		// The audit count badge shows once the pending albums are counted; the audit row must then
		// be visible for the principal.
		waitFor(() -> home.findViewById(R.id.tv_audit_count).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_audit).getVisibility());
		home.findViewById(R.id.rl_audit).performClick();
		WaitAuditPhotoAlbumHomeActivity audit = next(home);
		ListView waiting = (ListView) audit.findViewById(R.id.listview);
		waitFor(() -> texts(waiting).contains("Our garden") && texts(waiting).contains("Drawing at home"));
		// Ticking a row's checkbox selects that album for the top bar popup's actions.
		check(waiting, "Our garden");
		audit.findViewById(R.id.iv_topbar_much).performClick();
		// The pass action asks for confirmation in a dialog, and its yes button sends the audit.
		audit.topbar.popupWindow.getContentView().findViewById(R.id.rlayout_pass).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// Waiting on both the toast and the row's removal makes sure the list has reloaded after
		// the audit reply.
		waitFor(() -> "审核成功!".equals(ShadowToast.getTextOfLatestToast()) && !texts(waiting).contains("Our garden"));
		assertEquals(2, album.getIntValue("auditStatus"));
		// The popup content is used again for the reject action without tapping the menu button a
		// second time.
		check(waiting, "Drawing at home");
		audit.topbar.popupWindow.getContentView().findViewById(R.id.rl_unpass).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> !texts(waiting).contains("Drawing at home"));
		// The rejected album is looked up by id 12003, and its auditStatus must read 3.
		assertEquals(3, server.store.find("webAlbum", "photoAlbumId", 12003).getIntValue("auditStatus"));

		login("13900000001", "parent1");
		// Back as the parent, the rejected album must list on the not-passed screen and the passed
		// one among the class albums.
		ListView notPassed = (ListView) open(NotPassPhotoAlbumHomeActivity.class, null).findViewById(R.id.listview);
		waitFor(() -> texts(notPassed).contains("Drawing at home"));
		ListView classAlbums = (ListView) open(AlbumHomeActivity.class, null).findViewById(R.id.vPager).findViewById(R.id.listview);
		waitFor(() -> texts(classAlbums).contains("Our garden"));
	}

	@Test
	public void aTeacherPostsABestPhotoForAPupil() throws Exception {
		signIn("13800000001", "teacher1");
		AlbumHomeActivity home = open(AlbumHomeActivity.class, null);
		// The second radio button switches the pager; the pupil list is inside the pager's third
		// child.
		home.findViewById(R.id.radioButton2).performClick();
		ListView pupils = (ListView) ((ViewGroup) home.findViewById(R.id.vPager)).getChildAt(2).findViewById(R.id.listview);
		waitFor(() -> texts(pupils).contains("Zhou Le"));
		AlbumBestAddPhotoActivity best = pickPhotos(home, listed(pupils, "Zhou Le").findViewById(R.id.iv_fabu));
		((EditText) best.findViewById(R.id.etContent)).setText("Tidy painter");
		// Keeps the submit tap outside the top bar's 1.5 s window after the screen's earlier taps.
		pause();
		best.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> best.isFinishing());

		JSONObject album = server.store.find("webAlbum", "remark", "Tidy+painter");
		// The stored album must carry the growth flag and owner id 3003; its photo row may be
		// written later, so that check is awaited.
		assertTrue(album.getBooleanValue("growth"));
		assertEquals("3003", album.getString("ownerUserId"));
		waitFor(() -> server.store.where("webPhoto", "photoAlbumId", album.get("photoAlbumId")).size() == 1);
		// The pupil's row shows the new album count once the list reloads.
		waitFor(() -> texts(pupils).contains("共1个相册"));
	}

	@Test
	public void publishChecksItsInputsAndAnUploadThatFailsShowsInTheQueue() throws Exception {
		CountDownLatch earlier = holdQueue();
		signIn("13800000001", "teacher1");
		AlbumHomeActivity home = home();
		AlbumPublishActivity publish = pickPhotos(home, home.findViewById(R.id.iv_fabu));
		// With no text, submit yields the description toast; with text but no class, the class
		// toast; every tap needs a pause after the previous one.
		pause();
		publish.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("请输入相册描述"));
		((NLEditText) publish.findViewById(R.id.etContent)).getEditText().setText("Lost album");
		pause();
		publish.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("请选择学校/班级"));
		publish(publish, "Sunflower Class", "Lost album");
		waitFor(() -> publish.isFinishing());

		server.store.delete("webAlbum", "remark", "Lost+album"); // deleted before its photo was sent
		waitFor(() -> home.findViewById(R.id.rl_file_upload).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.iv_file_upload).performClick();
		ListView rows = (ListView) next(home).findViewById(R.id.pin_list_view);
		// The queue is released only after the delete, so the photo upload meets a missing album;
		// the row shows Failed and the toast starts with the failure prefix.
		earlier.countDown();
		waitFor(() -> texts(rows).contains("Failed"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败: "));
	}

	@Test
	public void onlyTeachersSeeTheAuditEntryAndThePrincipalSetsWhoMayPublish() throws Exception {
		signIn("13900000001", "parent1");
		AlbumHomeActivity parentHome = home();
		// For a parent the audit row is GONE, not just hidden.
		assertEquals(View.GONE, parentHome.findViewById(R.id.rl_audit).getVisibility());

		login("13800000003", "principal");
		WaitAuditPhotoAlbumHomeActivity audit = open(WaitAuditPhotoAlbumHomeActivity.class, null);
		audit.findViewById(R.id.iv_topbar_much).performClick();
		// Passing with nothing ticked only shows a hint toast.
		audit.topbar.popupWindow.getContentView().findViewById(R.id.rlayout_pass).performClick();
		waitFor(() -> ShadowToast.showedToast("请选中相册"));
		RolePermissionsActivity roles = open(RolePermissionsActivity.class, null);
		roles.findViewById(R.id.rl_manage_parent).performClick();
		PublishPermissionsActivity rights = next(roles);
		CompoundButton publish = (CompoundButton) rights.findViewById(R.id.sb_parent_publish);
		// The switch below changes this store row, so finally puts allowPublish back even when an
		// assertion fails.
		JSONObject parents = server.store.find("webAuditPower", "userType", 60);
		try {
			// The switch starts checked only after the current rights have loaded.
			waitFor(() -> publish.isChecked());
			publish.performClick();
			waitFor(() -> !parents.getBooleanValue("allowPublish"));

			login("13900000001", "parent1");
			AlbumHomeActivity home = open(AlbumHomeActivity.class, null);
			// The parent's session must take up the changed right before the publish block is
			// checked as INVISIBLE.
			waitFor(() -> !AppSession.userInfo.allowPublish);
			assertEquals(View.INVISIBLE, home.findViewById(R.id.rlayout_fabu).getVisibility());
		} finally {
			parents.put("allowPublish", true);
		}
	}

	/**
	 * Taps the select checkbox in the row whose text matches.
	 */
	static void check(ListView list, String text) {
		listed(list, text).findViewById(R.id.cb_select).performClick();
	}

	/** An earlier transfer holds the queue until the latch is released. */
	static CountDownLatch holdQueue() {
		// One countDown releases the task; if interrupted it just ends.
		CountDownLatch earlier = new CountDownLatch(1);
		// Queued before any upload the test starts, so those uploads wait behind it.
		TaskExecutor.getInstance().addTask(() -> {
			try {
				earlier.await();
			} catch (InterruptedException e) {
			}
		});
		return earlier;
	}

	/** The album home once the user's rights have come and the publish button shows. */
	static AlbumHomeActivity home() {
		AlbumHomeActivity home = open(AlbumHomeActivity.class, null);
		// Waiting on the publish block means the rights request has answered, so later steps see
		// the user's real state.
		waitFor(() -> home.findViewById(R.id.rlayout_fabu).getVisibility() == View.VISIBLE);
		return home;
	}

	/** Picks one photo from the multi-select screen the publish button's picker opens; returns the screen it leads to. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T pickPhotos(Activity from, View button) throws Exception {
		// The button may open a chooser dialog; tapping its album entry launches the picker
		// activity.
		button.performClick();
		// Every shown dialog is scanned because the latest one need not be the chooser, and only a
		// showing one with the album entry is tapped.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.ll_album) != null) {
				d.findViewById(R.id.ll_album).performClick();
			}
		}
		Intent pick = shadowOf(from).getNextStartedActivity();
		// The picker's result is handed back with one photo under IMAGE_SELECTED, which makes the
		// opening screen start the next activity.
		shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("IMAGE_SELECTED", photos()));
		Intent started = shadowOf(from).getNextStartedActivity();
		// the system copies the extras when the screen starts, before the picker forgets its photos
		started.putExtra("imageSelected", photos());
		// The next screen's class comes from the started intent's component, and T comes from the
		// caller's assignment, so a mismatch fails with ClassCastException at the call site.
		return Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started)
				.setup().get();
	}

	/** The top bar ignores a tap that comes within 1.5 s of the last one. */
	static void pause() throws InterruptedException {
		// 1600 ms is 100 ms past that window, so the next tap is not dropped.
		Thread.sleep(1600);
	}

	static ArrayList<ImageItem> photos() throws Exception {
		// A 40x30 PNG in the app cache is the one selected photo; the item carries only an id and
		// the file's absolute path.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kite.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageItem item = new ImageItem();
		item.imageId = "-1";
		item.imagePath = file.getAbsolutePath();
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		list.add(item);
		return list;
	}

	/** Chooses the target, writes the text and taps publish. */
	static void publish(AlbumPublishActivity screen, String target, String text) throws Exception {
		((NLEditText) screen.findViewById(R.id.etPermission)).getEditText().performClick();
		// The request is peeked before next() takes it, because receiveResult needs that same
		// intent to route the result back.
		Intent request = shadowOf(screen).peekNextStartedActivity();
		AlbumSelectClassActivity select = next(screen);
		ListView classes = (ListView) select.findViewById(R.id.lv_class);
		// Classes load asynchronously, so the loop runs only once rows exist; every row whose
		// checkbox text starts with target is ticked.
		waitFor(() -> classes.getChildCount() > 0);
		for (int i = 0; i < classes.getChildCount(); i++) {
			CheckBox box = (CheckBox) classes.getChildAt(i).findViewById(R.id.cb_class);
			if (box.getText().toString().startsWith(target)) {
				box.performClick();
			}
		}
		pause();
		select.findViewById(R.id.iv_topbar_submit).performClick();
		// The chooser's result code and intent are copied back by hand, as the two activities are
		// built separately and no result travels between them on its own.
		shadowOf(screen).receiveResult(request, shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		((NLEditText) screen.findViewById(R.id.etContent)).getEditText().setText(text);
		pause();
		screen.findViewById(R.id.iv_topbar_submit).performClick();
	}
}
