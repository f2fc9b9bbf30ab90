/*
 * Covers writing a blog article in BlogAddActivity and reading one with its comments. The detail
 * screen is opened with the extras a list screen would pass, built from a real BlogService page
 * fetched through the test server. From there the submit button leads to the comment screen, where
 * an empty send stores nothing and a typed one is stored and listed.
 */
package com.selritia.jxhd.client.yeb.activity.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.MessagingTest;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.service.BlogService;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Writing a blog article (the menu's "blogAdd"); reading one and its comments (no screen of the code opens it). */
public class BlogTest extends MessagingTest {

	@Test
	public void aTeacherWritesAnArticleAndAnEmptyFieldGetsTheCodesMessage() throws Exception {
		as("13800000001", "teacher1");
		int articles = server.store.rows("blog").size();
		BlogAddActivity add = open(BlogAddActivity.class, null);
		NLEditText title = (NLEditText) add.findViewById(R.id.etTitle);
		NLEditText content = (NLEditText) add.findViewById(R.id.etContent);
		content.setText("We made paper boats and floated them.");
		// With only the content filled in, submit sets an error on the title field and stores no
		// article.
		tap(add, R.id.iv_topbar_submit);
		assertEquals("Title", title.getEditText().getError().toString());
		assertEquals(articles, server.store.rows("blog").size());

		title.setText("Paper boats");
		tap(add, R.id.iv_topbar_submit);
		waitFor(add::isFinishing);
		// After a successful save the caller receives result code 11 and the success toast is
		// shown.
		assertEquals(11, shadowOf(add).getResultCode());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		JSONObject blog = server.store.find("blog", "Title", "Paper boats");
		assertEquals("We made paper boats and floated them.", blog.getString("Content"));
		// The stored ClassId must be 101 even though no class was chosen on this screen.
		assertEquals(101, blog.getIntValue("ClassId"));
	}

	@Test
	public void anArticleShowsWithItsCommentsAndTakesANewOne() throws Exception {
		as("13900000001", "parent1");
		// The extras a list screen hands its detail pager: the page of articles it shows.
		PageData page = new BlogService().getList(10, 1, 1);
		// The page is copied into the serializable form a Bundle can carry: its list and its
		// record count.
		PageDataSerializable list = new PageDataSerializable();
		list.list.addAll(page.getList());
		list.recordCount = page.getRecordCount();
		Bundle extras = new Bundle();
		extras.putInt("type", 1);
		extras.putSerializable("list", list);
		BlogDetailActivity detail = open(BlogDetailActivity.class, extras);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Our library visit"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("Li Na"));

		tap(detail, R.id.iv_topbar_submit);
		BlogLeaveWordActivity comments = next(detail);
		ListView words = (ListView) comments.findViewById(R.id.lv_blog_leaveword);
		waitFor(() -> texts(words).contains("My daughter loved the fox story!"));
		assertTrue(texts(words).contains("Thank you for the photos."));
		// A send with an empty field adds no comment, so message 5601 keeps its two comments.
		comments.findViewById(R.id.btn_send).performClick();
		assertEquals(2, server.store.where("blogComment", "ReplayMessageId", 5601).size());

		((EditText) comments.findViewById(R.id.et_word_content)).setText("Can we visit the library too?");
		comments.findViewById(R.id.btn_send).performClick();
		waitFor(() -> texts(words).contains("Can we visit the library too?"));
		// The new comment's stored author name must be the signed-in parent's.
		assertEquals("Chen Mei", server.store.find("blogComment", "Content", "Can we visit the library too?").getString("AdderName"));
	}
}
