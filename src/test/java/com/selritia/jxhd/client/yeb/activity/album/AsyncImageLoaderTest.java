/*
 * Exercises AsyncImageLoader against the AppTest server. Each test stores blank PNGs there, starts
 * loads into Robolectric ImageViews and polls with waitFor until the view's drawable changes,
 * rather than sleeping for a fixed time. The tests check three cases: a view reused for a second
 * URL ends on the later image, an empty URL puts back the view's own drawable, and two concurrent
 * requests for one URL at different sizes both complete.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AsyncImageLoaderTest extends AppTest {

	@Test
	public void aServedImageReplacesTheDefaultAndAReusedViewShowsOnlyItsLastImage() throws Exception {
		String wide = server.keep(png(40, 20), "wide.png"), tall = server.keep(png(20, 40), "tall.png");
		AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		// A 10x10 request against a 40x20 and a 20x40 image makes the decoded size show which
		// image won: the assertion below expects 10x20, which is the tall one at half size.
		options.width = options.height = 10;
		options.defaultPhoto = R.drawable.icon;

		ImageView row = new ImageView(RuntimeEnvironment.getApplication());
		// Two loads back to back into one view: only the second URL may end up shown, so a reply
		// for the first must not overwrite it.
		AsyncImageLoader.load(row, wide, options);
		AsyncImageLoader.load(row, tall, options);
		// Right after the calls the view must hold the default drawable, identified by the
		// resource id Robolectric records when it is created.
		Drawable loading = row.getDrawable();
		assertEquals(R.drawable.icon, shadowOf(loading).getCreatedFromResId());
		// The placeholder is captured so the wait ends on the first change; the next lines then
		// prove that change is the tall image.
		waitFor(() -> row.getDrawable() != loading);
		Bitmap shown = ((BitmapDrawable) row.getDrawable()).getBitmap();
		assertEquals("the tall image, decoded at half size for 10x10", "10x20", shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void aReusedRowWithNoImageShowsItsOwnPictureNotTheEarlierRowsImage() throws Exception {
		String face = server.keep(png(40, 20), "face.png");
		ImageView row = new ImageView(RuntimeEnvironment.getApplication());
		// The view starts with its own resource drawable, which is kept for comparison after the
		// empty load.
		row.setImageResource(R.drawable.icon);
		Drawable own = row.getDrawable();
		AsyncImageLoader.loadDrawableSuitableImage(row, face);
		waitFor(() -> row.getDrawable() != own);
		// No wait follows, so the view's own drawable must be back by the time the call returns.
		AsyncImageLoader.loadDrawableSuitableImage(row, "");
		assertEquals(own, row.getDrawable());
	}

	@Test
	public void oneImageAskedAtTwoSizesAtOnceShowsInBothViews() throws Exception {
		byte[] image = java.nio.file.Files.readAllBytes(png(40, 20).toPath());
		// Each request waits in the handler until the second one arrives or 5 seconds pass, so
		// both loads are in flight together; the same bytes are returned either way.
		CountDownLatch asked = new CountDownLatch(2);
		server.onPath("/both.png", req -> {
			asked.countDown();
			asked.await(5, TimeUnit.SECONDS);
			return image;
		});
		ImageView small = new ImageView(RuntimeEnvironment.getApplication());
		ImageView large = new ImageView(RuntimeEnvironment.getApplication());
		// The same URL at two sizes, one per view.
		AsyncImageLoader.load(small, server.url("both.png"), 10, false);
		AsyncImageLoader.load(large, server.url("both.png"), 20, false);
		waitFor(() -> small.getDrawable() != null && large.getDrawable() != null);
	}

	/**
	 * Writes a blank RGB PNG of the given size to a new temp file for the server helpers.
	 */
	private static File png(int width, int height) throws Exception {
		File file = File.createTempFile("img", ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
