/*
 * Plays a book's url in a full-size video player built in code, with the book's title passed along
 * to the player.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook.PictureBook;
import com.selritia.jxhd.client.yeb.util.ui.customview.jcvideoplayerlibrary.JCVideoPlayer;

/**
 * The book's video (url), in a player started by its play button.
 */
public class PictureVideoFragment extends Fragment {
	public PictureVideoFragment() {
	}

	public PictureVideoFragment(PictureBook book) {
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PictureBook book = (PictureBook) getArguments().getSerializable("book");
		JCVideoPlayer player = new JCVideoPlayer(getActivity());
		player.setPlayUrl(book.url, new Object[] { book.title });
		// The back button finishes the whole host activity, not only this fragment.
		player.setBackBtnOnClickListener(v -> getActivity().finish());
		// Layout params are set by hand because the player is created directly, not inflated into
		// the container.
		player.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return player;
	}
}
