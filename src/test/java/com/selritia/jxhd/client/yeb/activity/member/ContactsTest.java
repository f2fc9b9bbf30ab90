/*
 * Covers the contacts screen. Its search field filters the list by letters of a name, a member
 * opens a detail, and the SMS button either opens a chat or is refused when it targets oneself.
 * The list sits inside vPager, so list and rows reach the first ListView under it. rows returns -1
 * until an adapter exists, which keeps any wait on a count from passing before loading.
 */
package com.selritia.jxhd.client.yeb.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.activity.message.SmsDialogActity;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Contacts: the list, its letter search, a member's detail, call and SMS. */
public class ContactsTest extends AppTest {

	@Test
	public void aParentFindsTheClassTeacherByLetterAndOpensTheDetail() throws Exception {
		login("13900000001", "parent1");
		// The Memo is set in the store before the screens load, and the detail is expected to show
		// it.
		server.store.find("user", "UserId", 1001).put("Memo", "Music and art");
		MemberActivity contacts = open(MemberActivity.class, null);
		waitFor(() -> rows(contacts) == 3);
		((EditText) contacts.findViewById(R.id.et_serchContact)).setText("l");
		waitFor(() -> rows(contacts) == 1);
		// The adapter item is the Member object, passed to the detail as a serializable extra just
		// as the list would pass it.
		Member teacher = (Member) list(contacts).getAdapter().getItem(0);
		assertEquals("Li Na", teacher.getUsername());

		Bundle extras = new Bundle();
		extras.putSerializable("member", teacher);
		MemberDetailActivity detail = open(MemberDetailActivity.class, extras);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Music and art"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("Li Na"));
	}

	@Test
	public void anSmsFromAContactOpensTheChatWithThatPerson() throws Exception {
		login("13900000001", "parent1");
		MemberActivity contacts = open(MemberActivity.class, null);
		waitFor(() -> rows(contacts) == 3);
		((EditText) contacts.findViewById(R.id.et_serchContact)).setText("zhao");
		// Both the adapter count and the drawn rows must be 1, because the SMS button is looked up
		// on the first drawn child.
		waitFor(() -> rows(contacts) == 1 && list(contacts).getChildCount() == 1);
		list(contacts).getChildAt(0).findViewById(R.id.btn_member_sms).performClick();
		SmsDialogActity chat = next(contacts);
		assertTrue(texts(chat.getWindow().getDecorView()).contains("Zhao Min"));
		// A message is taken once the conversation has loaded.
		waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "mRecordListener"), "mPageData") != null);
		((EditText) chat.findViewById(R.id.et_content)).setText("Hello from Chen Mei");
		chat.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> server.store.find("chat", "Content", "Hello from Chen Mei") != null);
		JSONObject sent = server.store.find("chat", "Content", "Hello from Chen Mei");
		// The stored message goes to the chosen contact and comes from the logged-in parent.
		assertEquals(1003, sent.getIntValue("ReceiverId"));
		assertEquals(2001, sent.getIntValue("SenderId"));
	}

	@Test
	public void aTeacherSeesTheClassParentsCannotTextHimselfAndANameNotFoundShowsSo() throws Exception {
		login("13800000001", "teacher1");
		MemberActivity contacts = open(MemberActivity.class, null);
		waitFor(() -> rows(contacts) == 3);
		EditText search = (EditText) contacts.findViewById(R.id.et_serchContact);
		search.setText("li na");
		// Lower-case text finds the teacher's own entry, which is why the SMS from it is refused.
		waitFor(() -> rows(contacts) == 1 && list(contacts).getChildCount() == 1);
		list(contacts).getChildAt(0).findViewById(R.id.btn_member_sms).performClick();
		waitFor(() -> ShadowToast.showedToast("不能发给自己"));
		// The refusal starts no activity.
		assertNull(shadowOf(contacts).getNextStartedActivity());
		search.setText("nobody");
		waitFor(() -> rows(contacts) == 0);
		// When nothing matches, the list is empty and the no-data view is shown.
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.ll_search_not_data).getVisibility());

		// The search is cleared before switching to the second page, which lists parents.
		search.setText("");
		((ViewPager) contacts.findViewById(R.id.vPager)).setCurrentItem(1);
		ListView parents = find(((ViewPager) contacts.findViewById(R.id.vPager)).getChildAt(1));
		waitFor(() -> parents.getAdapter() != null);
		// The expected count is every user of UserType 60 whose first child is in class 101 in the
		// store.
		assertEquals(server.store.where("user", r -> r.getIntValue("UserType") == 60
				&& server.store.find("user", "UserId", r.getJSONArray("Children").get(0)).getIntValue("ClassId") == 101).size(),
				parents.getAdapter().getCount());
	}

	static ListView list(MemberActivity contacts) {
		// Returns only the first page's list, because find stops at the first ListView in view
		// order.
		return find(contacts.findViewById(R.id.vPager));
	}

	static int rows(MemberActivity contacts) {
		ListView list = list(contacts);
		// -1 means the list or its adapter does not exist yet. No wait asks for -1, so a wait on 0
		// cannot pass before loading.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/**
	 * A depth-first search for the first ListView at or under v. It returns null when there is
	 * none, including when v itself is null.
	 */
	private static ListView find(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}
}
