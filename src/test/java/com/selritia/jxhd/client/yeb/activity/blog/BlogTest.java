package com.selritia.jxhd.client.yeb.activity.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.MessagingTest;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Writing a blog article (the menu's "blogAdd"); no screen of the code opens an article. */
public class BlogTest extends MessagingTest {

	@Test
	public void aTeacherWritesAnArticleAndAnEmptyFieldGetsTheCodesMessage() throws Exception {
		as("13800000001", "teacher1");
		int articles = server.store.rows("blog").size();
		BlogAddActivity add = open(BlogAddActivity.class, null);
		NLEditText title = (NLEditText) add.findViewById(R.id.etTitle);
		NLEditText content = (NLEditText) add.findViewById(R.id.etContent);
		content.setText("We made paper boats and floated them.");
		tap(add, R.id.iv_topbar_submit);
		assertEquals("Title", title.getEditText().getError().toString());
		assertEquals(articles, server.store.rows("blog").size());

		title.setText("Paper boats");
		tap(add, R.id.iv_topbar_submit);
		waitFor(add::isFinishing);
		assertEquals(11, shadowOf(add).getResultCode());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		JSONObject blog = server.store.find("blog", "Title", "Paper boats");
		assertEquals("We made paper boats and floated them.", blog.getString("Content"));
		assertEquals(101, blog.getIntValue("ClassId"));
	}
}
