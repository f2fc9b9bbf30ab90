/*
 * End-to-end album tests against the test server. Each test first reads counts or rows from
 * server.store, then drives the screens as a user, and finally checks both what the server stored
 * and what another user sees. Screens that the app starts are opened with nextParcelled, so extras
 * behave as on a device. Guarded buttons get a 1.5 s sleep before each tap, and lists are read
 * only after waitFor sees them filled.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.common.ImageMutilDetailActivity;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yeb.datamodel.album.Photo;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class ring, my albums and photo details. */
public class AlbumTest extends AppTest {

	@Test
	public void aTeacherUploadsTwoPhotosToTheClassAndAParentSeesThemInTheClassRing() throws Exception {
		login("13800000001", "teacher1");
		// Counting first makes the new rows the tail of the table: with 5 rows before and 7 after,
		// subList(5, 7) gives the 2 uploads.
		int before = server.store.rows("photo").size();
		AlbumAddPhotoActivity upload = pickFromGallery(open(MyBabyActivity.class, null), "a.png", "b.png");
		choose(upload, R.id.etPermission, "Sunflower Class");
		tapGuarded(upload.findViewById(R.id.iv_topbar_submit));
		waitFor(upload::isFinishing);
		List<JSONObject> added = server.store.rows("photo").subList(before, server.store.rows("photo").size());
		assertEquals(2, added.size());
		// 101L is compared as a Long; List.contains uses equals, so an element held as Integer
		// would not match.
		assertTrue(added.get(1).getJSONArray("ClassIds").contains(101L));

		// Signing in again replaces the teacher's session with the parent's.
		login("13900000001", "parent1");
		ListView albums = shown(open(ClassRingActivity.class, null).findViewById(R.id.class_album).findViewById(R.id.listview));
		// The album of the upload is expected at the top of the ring, with both photos counted.
		Album first = (Album) albums.getAdapter().getItem(0);
		assertEquals(added.get(0).getLongValue("AlbumId"), first.getId());
		assertEquals(2, first.getPhotoCount());
		assertEquals("Li Na", first.shareName);
	}

	@Test
	public void aParentCommentsOnAndPraisesAPhotoAndTheTeacherSeesBoth() throws Exception {
		JSONObject lunch = server.store.find("photo", "Name", "Lunch on the grass");
		// Counts taken before acting, so the labels below can be checked against the count plus
		// one.
		int praise = server.store.where("photopraise", "PhotoId", lunch.get("PhotoId")).size();
		int comments = server.store.where("photocomment", "PhotoId", lunch.get("PhotoId")).size();
		login("13900000001", "parent1");
		AlbumImageDetailActivity detail = openPhoto("Autumn outing", "Lunch on the grass");
		// The parent does not own the photo, so the more button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.album_more_but).getVisibility());
		tapGuarded(detail.findViewById(R.id.album_praise_but));
		TextView shown = (TextView) page(detail, "Lunch on the grass").findViewById(R.id.tv_praise);
		// The wait is on the page's praise label; with 3 praises before, it waits for the count 4.
		waitFor(() -> ("赞(" + (praise + 1) + ")").equals(shown.getText().toString()));
		detail.findViewById(R.id.album_comment_but).performClick();
		// The comment button starts CommentActivity, which is opened from the parcelled intent.
		CommentActivity comment = nextParcelled(detail);
		((EditText) comment.findViewById(R.id.et_word_content)).setText("So yummy!");
		comment.findViewById(R.id.btn_send).performClick();
		waitFor(() -> texts(comment.findViewById(R.id.lv_blog_leaveword)).contains("So yummy!"));
		// A praise row is keyed by photo id and user id joined with a slash, so photo 7 praised by
		// user 2001 gives "7/2001".
		assertTrue(server.store.find("photopraise", "Key", lunch.get("PhotoId") + "/2001") != null);

		login("13800000001", "teacher1");
		AlbumClassGridViewActivity grid = openAlbum("Autumn outing");
		GridView photos = (GridView) grid.findViewById(R.id.gridview);
		// getView with no convertView binds a fresh cell for the photo, whatever the grid has on
		// screen.
		View cell = photos.getAdapter().getView(position(photos, "Lunch on the grass"), null, photos);
		assertEquals("(" + (praise + 1) + ")", ((TextView) cell.findViewById(R.id.tv_praise)).getText().toString());
		assertEquals("(" + (comments + 1) + ")", ((TextView) cell.findViewById(R.id.tv_comment)).getText().toString());
	}

	@Test
	public void aParentMakesAnAlbumInMyBabyAndAddsAPhoto() throws Exception {
		login("13900000001", "parent1");
		MyBabyActivity myAlbums = open(MyBabyActivity.class, null);
		menu(myAlbums, R.id.rl_add);
		// The add entry of the menu starts the album form.
		AlbumAddActivity add = nextParcelled(myAlbums);
		((NLEditText) add.findViewById(R.id.etName)).setText("Garden days");
		tapGuarded(add.findViewById(R.id.iv_topbar_submit));
		waitFor(add::isFinishing);
		JSONObject album = server.store.find("album", "Name", "Garden days");
		// 2001 is the user id that the praise key at 714 uses for the same parent.
		assertEquals(2001, album.getIntValue("UserId"));

		myAlbums = open(MyBabyActivity.class, null);
		GridView grid = shown(myAlbums.findViewById(R.id.gridview));
		// Tapping the cover of an album with no photos only shows a toast, so myAlbums is still
		// the open screen for the upload.
		grid.getAdapter().getView(position(grid, "Garden days"), null, grid).findViewById(R.id.album_album_photo).performClick();
		// showedToast matches any toast shown during the test, not only the latest one.
		waitFor(() -> ShadowToast.showedToast("此相册暂无相片！"));
		AlbumAddPhotoActivity upload = pickFromGallery(myAlbums, "c.png");
		choose(upload, R.id.etPosition, "Garden days");
		tapGuarded(upload.findViewById(R.id.iv_topbar_submit));
		waitFor(upload::isFinishing);
		// Exactly one photo: the new album started empty.
		assertEquals(1, server.store.where("photo", "AlbumId", album.get("AlbumId")).size());

		GridView again = shown(open(MyBabyActivity.class, null).findViewById(R.id.gridview));
		View cell = again.getAdapter().getView(position(again, "Garden days"), null, again);
		// The cell is bound again on a new screen, so the count comes from the server.
		assertEquals("共1张", ((TextView) cell.findViewById(R.id.album_new_num)).getText().toString());
	}

	@Test
	public void aPhotoIsDeletedByItsOwner() throws Exception {
		// Cloned so the seeded row is left as it is; removing PhotoId lets insert give the copy
		// its own id, which insert returns in the stored row.
		JSONObject row = server.store.find("photo", "Name", "Lunch on the grass").clone();
		row.remove("PhotoId");
		row.put("Name", "Old drawing");
		long id = server.store.insert("photo", "PhotoId", row).getLongValue("PhotoId");
		login("13800000001", "teacher1");
		AlbumImageDetailActivity detail = openPhoto("Autumn outing", "Old drawing");
		detail.findViewById(R.id.album_more_but).performClick();
		// The more button opens a popup window, and its delete button opens a confirm dialog.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.album_delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// The server row is gone first, then the success toast follows.
		waitFor(() -> server.store.find("photo", "PhotoId", id) == null);
		waitFor(() -> detail.getString(R.string.yxt_sucess).equals(ShadowToast.getTextOfLatestToast()));

		login("13900000001", "parent1");
		GridView photos = (GridView) openAlbum("Autumn outing").findViewById(R.id.gridview);
		// No photo of the parent's view may have the deleted id.
		for (int i = 0; i < photos.getAdapter().getCount(); i++) {
			assertTrue(((Photo) photos.getAdapter().getItem(i)).getId() != id);
		}
	}

	@Test
	public void anImageSharedFromAnotherAppLandsInTheChosenAlbum() throws Exception {
		login("13900000001", "parent1");
		// The stream is a file Uri to a PNG that images writes into the app's files.
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(images("d.png").get(0).imagePath)));
		ReceiveShareImageActivity receive = Robolectric.buildActivity(ReceiveShareImageActivity.class, send).setup().get();
		// The share screen finishes after it hands the image on to the upload screen it started.
		waitFor(receive::isFinishing);
		AlbumAddPhotoActivity upload = nextParcelled(receive);
		choose(upload, R.id.etPosition, "Xiaoyu at home");
		// Counted just before submitting, on the same album id that the assertion reads.
		int before = server.store.where("photo", "AlbumId", 11004).size();
		tapGuarded(upload.findViewById(R.id.iv_topbar_submit));
		waitFor(() -> ShadowToast.showedToast("分享成功！"));
		assertEquals(before + 1, server.store.where("photo", "AlbumId", 11004).size());
	}

	@Test
	public void anUploadWithoutPicturesIsRefused() throws Exception {
		login("13900000001", "parent1");
		int photos = server.store.rows("photo").size();
		// A send intent that carries no stream.
		Intent empty = new Intent(Intent.ACTION_SEND).setType("image/png");
		ReceiveShareImageActivity receive = Robolectric.buildActivity(ReceiveShareImageActivity.class, empty).setup().get();
		waitFor(() -> ShadowToast.showedToast("操作失败！"));
		assertTrue(receive.isFinishing());
		// Nothing is started after a refusal.
		assertNull(shadowOf(receive).getNextStartedActivity());

		// The second half opens the upload screen with one image and unchecks that image in the
		// detail screen, so the submission holds none.
		Bundle extras = new Bundle();
		extras.putSerializable("imageSelected", images("e.png"));
		AlbumAddPhotoActivity upload = open(AlbumAddPhotoActivity.class, extras);
		ViewGroup thumbnails = (ViewGroup) upload.findViewById(R.id.miv);
		((ViewGroup) thumbnails.getChildAt(0)).getChildAt(0).performClick();
		// Peeked so the for-result record stays and receiveResult can match it; nextParcelled then
		// takes the same intent.
		Intent shown = shadowOf(upload).peekNextStartedActivityForResult().intent;
		ImageMutilDetailActivity detail = nextParcelled(upload);
		detail.findViewById(R.id.iv_check).performClick();
		// Submitting the detail screen sets its result, which is handed back to the upload screen
		// as though the detail screen had finished.
		tapGuarded(detail.findViewById(R.id.iv_topbar_submit));
		shadowOf(upload).receiveResult(shown, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		tapGuarded(upload.findViewById(R.id.iv_topbar_submit));
		waitFor(() -> ShadowToast.showedToast("请选择图片"));
		// Nothing reached the server.
		assertEquals(photos, server.store.rows("photo").size());
	}

	@Test
	public void anEmptyCommentAndANamelessAlbumAreRefused() throws Exception {
		login("13900000001", "parent1");
		// Both counts are taken so that both refusals are shown to add nothing.
		int comments = server.store.rows("photocomment").size(), albums = server.store.rows("album").size();
		Bundle extras = new Bundle();
		extras.putLong("photoid", 11102);
		CommentActivity comment = open(CommentActivity.class, extras);
		comment.findViewById(R.id.btn_send).performClick();
		// Sending an empty comment is refused with a toast.
		waitFor(() -> comment.getString(R.string.text_is_empty).equals(ShadowToast.getTextOfLatestToast()));
		AlbumAddActivity add = open(AlbumAddActivity.class, null);
		tapGuarded(add.findViewById(R.id.iv_topbar_submit));
		// The name field's inner EditText carries an error, and the form stays open.
		assertTrue(((NLEditText) add.findViewById(R.id.etName)).getEditText().getError() != null);
		assertTrue(!add.isFinishing());
		assertEquals(comments, server.store.rows("photocomment").size());
		assertEquals(albums, server.store.rows("album").size());
	}

	/** The detail page showing the photo of that name. */
	static View page(AlbumImageDetailActivity detail, String photo) {
		// Only pages that the pager has created are children, and they are searched by visible
		// text.
		ViewGroup pager = (ViewGroup) detail.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).contains(photo)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError(photo + " is not shown");
	}

	/** Taps a control the app guards against double taps (a tap within 1.5 s of the last is ignored). */
	static void tapGuarded(View control) throws InterruptedException {
		// The guard counts real time, so the sleep is real and not looper time.
		Thread.sleep(1500);
		control.performClick();
	}

	/** Taps an entry of the topbar's more menu. */
	static void menu(Activity screen, int entry) {
		screen.findViewById(R.id.iv_topbar_more).performClick();
		// The popup is found as the application's latest popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** The list or grid once it shows rows. */
	@SuppressWarnings("unchecked")
	static <T extends AdapterView<?>> T shown(View list) {
		// Waits until an adapter is set and has at least one row; the cast to T is unchecked.
		waitFor(() -> ((T) list).getAdapter() != null && ((T) list).getAdapter().getCount() > 0);
		return (T) list;
	}

	/** Picks the images in the gallery from My albums' camera entry; returns the upload screen. */
	static AlbumAddPhotoActivity pickFromGallery(MyBabyActivity myAlbums, String... images) throws Exception {
		menu(myAlbums, R.id.camer);
		// The album entry of the dialog starts the gallery picker for a result, which is answered
		// with the image items under IMAGE_SELECTED.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_album).performClick();
		Intent picker = shadowOf(myAlbums).getNextStartedActivityForResult().intent;
		shadowOf(myAlbums).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("IMAGE_SELECTED", images(images)));
		// After the result, My albums starts the upload screen.
		return nextParcelled(myAlbums);
	}

	/** Chooses a class or album in the dialog of the upload screen's field. */
	static void choose(Activity upload, int field, String title) {
		((NLEditText) upload.findViewById(field)).getEditText().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every item with that title is tapped before the dialog's yes button confirms the
			// choice; the field must then show the title.
			if (title.equals(((ClassOrGroup) list.getAdapter().getItem(i)).title)) {
				tap(list, i);
			}
		}
		dialog.findViewById(R.id.btn_yes).performClick();
		assertTrue(((NLEditText) upload.findViewById(field)).getText().contains(title));
	}

	/** Opens the class ring and in it the album of that name, as a user taps them. */
	static AlbumClassGridViewActivity openAlbum(String album) throws Exception {
		ClassRingActivity ring = open(ClassRingActivity.class, null);
		ListView albums = shown(ring.findViewById(R.id.class_album).findViewById(R.id.listview));
		// Opening the ring and tapping the album builds the grid screen from what the ring
		// started.
		tap(albums, position(albums, album));
		AlbumClassGridViewActivity grid = nextParcelled(ring);
		shown(grid.findViewById(R.id.gridview));
		return grid;
	}

	static AlbumImageDetailActivity openPhoto(String album, String photo) throws Exception {
		GridView photos = (GridView) openAlbum(album).findViewById(R.id.gridview);
		tap(photos, position(photos, photo));
		// The detail screen is started by the grid's activity, which is the grid's context.
		AlbumImageDetailActivity detail = nextParcelled((Activity) photos.getContext());
		waitFor(() -> texts(detail.findViewById(R.id.pager)).contains(photo));
		return detail;
	}

	/** Where the album or photo of that name is in the list. */
	static int position(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items are Albums or else cast to Photo, so any other item type throws
			// ClassCastException.
			if (name.equals(item instanceof Album ? ((Album) item).getName() : ((Photo) item).getPhotoName())) {
				return i;
			}
		}
		throw new AssertionError(name + " is not shown");
	}

	static void tap(AdapterView<?> list, int position) {
		// The position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Image files in the app's files, as the gallery picker returns them. Android parcels the
	 * extras of a started screen at once, so the app may clear its list afterwards; Robolectric
	 * hands over the list itself, so this one keeps its items.
	 */
	static ArrayList<ImageItem> images(String... names) throws Exception {
		// clear does nothing; add, remove and the other list methods behave as in ArrayList.
		ArrayList<ImageItem> list = new ArrayList<ImageItem>() {
			@Override
			public void clear() {
			}
		};
		for (String name : names) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			// Written with ImageIO because the code runs on the JVM: a 64×48 black RGB PNG for
			// each name.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
			ImageItem item = new ImageItem();
			item.imageId = name;
			item.imagePath = f.getAbsolutePath();
			list.add(item);
		}
		return list;
	}

	/** Opens the screen the activity started, its extras passed through a Parcel as Android does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T nextParcelled(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The intent is written to a Parcel and read back from offset 0, so extras arrive as
		// copies, as they do between screens on a device, and the Parcel is recycled after the
		// read.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return Robolectric.buildActivity((Class<T>) Class.forName(copy.getComponent().getClassName()), copy).setup().get();
	}
}
