/*
 * Filters a pair of parallel lists by what is typed: the view holds one EditText and watches it
 * itself, and afterTextChanged runs on every edit, matching each name through LetterParser and
 * handing the listener the items whose names match. initSearchWidget must be called first; until
 * then edits are ignored.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.share.LetterParser;

import java.util.ArrayList;

/**
 * A search box over a list: as the user types, the items whose name matches (text or pinyin
 * initials) are published to the listener; an empty box publishes the whole list.
 */
public class NLSearchView extends LinearLayout implements TextWatcher {
	private final EditText editText;
	private final LetterParser letterParser = new LetterParser();
	private OnPublishResultsListener listener;
	private ArrayList<String> names;
	private ArrayList<?> items;

	public NLSearchView(Context context) {
		this(context, null);
	}

	public NLSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText = new EditText(context);
		editText.setSingleLine();
		editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_bar_icon_normal, 0, 0, 0);
		// The view is its own TextWatcher; only afterTextChanged does any work.
		editText.addTextChangedListener(this);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** names.get(i) is the searchable name of items.get(i). */
	public void initSearchWidget(OnPublishResultsListener listener, ArrayList<String> names, ArrayList<?> items) {
		this.listener = listener;
		this.names = names;
		this.items = items;
	}

	public void setHintText(String hint) {
		editText.setHint(hint);
	}

	/** Empties the box, which publishes the whole list again. */
	public void clear() {
		editText.setText("");
	}

	public void afterTextChanged(Editable s) {
		if (listener == null || names == null || items == null)
			return;
		// Trimmed and lowercased, so surrounding spaces and letter case don't change the keyword
		// given to LetterParser.
		String keyword = s.toString().trim().toLowerCase();
		letterParser.setKeyword(keyword);
		ArrayList<Object> results = new ArrayList<Object>();
		// Stops at the shorter list if the two differ in length; an empty keyword skips the
		// matcher and keeps every item.
		for (int i = 0; i < names.size() && i < items.size(); i++)
			if (keyword.length() == 0 || letterParser.alphaMatch(names.get(i)))
				results.add(items.get(i));
		// Called with a new list on every edit, including an empty list when nothing matches.
		listener.publishResultsAndRefresh(results);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public interface OnPublishResultsListener {
		void publishResultsAndRefresh(ArrayList<?> resultList);
	}
}
