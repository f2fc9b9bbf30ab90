/*
 * Builds a swipeable pager over a book's pictureBooksItem list. The adapter makes one full-size
 * image per page, and a page-change listener keeps an "n/total" counter and the page's text in
 * step with the selected page. Both anonymous classes capture the same final pages list, so count,
 * images and text index the same entries.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook.PictureBook;

import java.util.ArrayList;
import java.util.List;

/**
 * The electronic picture book: its pages (image and text) to swipe through, from the first.
 */
public class PictureStoryFragment extends Fragment {
	public PictureStoryFragment() {
	}

	public PictureStoryFragment(PictureBook book) {
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PictureBook book = (PictureBook) getArguments().getSerializable("book");
		View view = inflater.inflate(R.layout.picture_story_fragment, container, false);
		// A missing page list becomes an empty one, giving the pager zero pages instead of failing
		// on size().
		final List<PictureBook> pages = book.pictureBooksItem == null ? new ArrayList<PictureBook>()
				: book.pictureBooksItem;
		final TextView number = (TextView) view.findViewById(R.id.tv_page);
		final TextView text = (TextView) view.findViewById(R.id.tv_page_text);
		ViewPager pager = (ViewPager) view.findViewById(R.id.vp_pages);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return pages.size();
			}

			public boolean isViewFromObject(View v, Object o) {
				// Each page object is its ImageView, because instantiateItem returns the very view
				// it adds.
				return v == o;
			}

			public Object instantiateItem(ViewGroup parent, int position) {
				ImageView image = new ImageView(parent.getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				AlbumImageLoader.display(image, pages.get(position).imageUrl, AlbumImageLoader.screenWidth, true);
				parent.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			public void destroyItem(ViewGroup parent, int position, Object o) {
				parent.removeView((View) o);
			}
		});
		ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				// The counter is one-based: position 2 of 5 pages reads "3/5".
				number.setText((position + 1) + "/" + pages.size());
				text.setText(pages.get(position).content);
			}
		};
		pager.addOnPageChangeListener(listener);
		// The listener is attached after the pager already sits on page 0, so the first page's
		// counter and text are filled in by hand; with no pages, get(0) would throw.
		if (!pages.isEmpty())
			listener.onPageSelected(0);
		return view;
	}
}
