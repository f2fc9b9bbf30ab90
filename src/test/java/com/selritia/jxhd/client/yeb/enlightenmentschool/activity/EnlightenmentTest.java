/*
 * Signs in as a parent and drives the early-education screens against the test server. The
 * category list loads, a video opens its details screen, the play button starts the external
 * player, and a category's more link opens a screen that holds only that category's videos. Each
 * step waits for asynchronous loading before it reads the views. Each next screen is taken from
 * what the previous one started.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import org.junit.Test;

/** The early-education videos: categories, a video's details and its player. */
public class EnlightenmentTest extends AppTest {

	@Test
	public void anEarlyEducationVideoIsListedAndOpened() throws Exception {
		login("13900000001", "parent1");
		Enlightenmentschool school = open(Enlightenmentschool.class, null);
		ListView categories = (ListView) school.findViewById(R.id.enlightenment_listView);
		// Both titles must appear before any child is read, since getChildAt reaches only rows
		// that are already laid out.
		waitFor(() -> texts(categories).contains("Twinkle little star") && texts(categories).contains("The three little pigs"));
		// The first category row holds its videos in a nested GridView; clicking the play image of
		// its first cell opens that video's details.
		GridView songs = (GridView) categories.getChildAt(0).findViewById(R.id.gv_videocategory);
		songs.getChildAt(0).findViewById(R.id.img_videoplay).performClick();
		EnlightenmentVideoDetails details = next(school);
		assertTrue(texts(details.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
				"Twinkle little star", "播放：12次", "A song to sing along.")));

		details.findViewById(R.id.img_play).performClick();
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent play = shadowOf(details).getNextStartedActivity();
		// The player is a separate activity named by a class string, so only its component name
		// and the VideoPath extra are checked, against the stored row of video 12001.
		assertEquals("com.selritia.videoplaybdu.VideoPlayActivity", play.getComponent().getClassName());
		JSONObject video = server.store.find("esVideo", "VideoId", 12001);
		assertEquals(video.getString("VideoUrl"), play.getStringExtra("VideoPath"));
	}

	@Test
	public void moreOpensTheWholeCategory() throws Exception {
		login("13900000001", "parent1");
		Enlightenmentschool school = open(Enlightenmentschool.class, null);
		ListView categories = (ListView) school.findViewById(R.id.enlightenment_listView);
		// The second category's heading is matched with its leading space, exactly as the list
		// renders it.
		waitFor(() -> texts(categories).contains(" Stories"));
		categories.getChildAt(1).findViewById(R.id.txt_more).performClick();
		EnlightenmentCategoryActivity stories = next(school);
		GridView grid = (GridView) stories.findViewById(R.id.gridview);
		waitFor(() -> texts(grid).contains("The three little pigs"));
		// The category screen lists only its own videos, so a title from the first category must
		// be absent.
		assertTrue(!texts(grid).contains("Twinkle little star"));
	}
}
