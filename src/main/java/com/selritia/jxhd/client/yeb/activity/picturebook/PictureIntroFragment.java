/*
 * Shows a picture book's description as the only text of a one-TextView page. The one-argument
 * constructor stores the book in the arguments under "book", and onCreateView reads it back from
 * there.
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
 * The book's notes (description).
 */
public class PictureIntroFragment extends Fragment {
	/**
	 * Used when the system recreates the fragment; the restored arguments still hold the book.
	 */
	public PictureIntroFragment() {
	}

	public PictureIntroFragment(PictureBook book) {
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PictureBook book = (PictureBook) getArguments().getSerializable("book");
		View view = inflater.inflate(R.layout.picture_text_fragment, container, false);
		((TextView) view.findViewById(R.id.tv_text)).setText(book.description);
		return view;
	}
}
