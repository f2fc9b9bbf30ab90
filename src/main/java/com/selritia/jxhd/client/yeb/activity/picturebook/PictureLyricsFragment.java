/*
 * Shows a picture book's content field as plain text. It uses the same layout and the same "book"
 * argument handoff as the description page, and only the bound field differs.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook.PictureBook;

/**
 * The book's text: the content summary of a story, the lyrics of a song or poem.
 */
public class PictureLyricsFragment extends Fragment {
	public PictureLyricsFragment() {
	}

	/**
	 * Keeps the book in the arguments rather than in a field, so a fragment rebuilt through the
	 * empty constructor still finds it.
	 */
	public PictureLyricsFragment(PictureBook book) {
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PictureBook book = (PictureBook) getArguments().getSerializable("book");
		View view = inflater.inflate(R.layout.picture_text_fragment, container, false);
		((TextView) view.findViewById(R.id.tv_text)).setText(book.content);
		return view;
	}
}
