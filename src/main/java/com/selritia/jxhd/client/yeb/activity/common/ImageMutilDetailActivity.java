/*
 * Marks every passed image selected, shows them in a ViewPager, and keeps the title and the corner
 * check in step with the current page through showPage. Unchecking never removes an item from
 * images; it only clears isSelected, so the user can page back and check it again. TbSubmit
 * filters the list when the user is done.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;

/**
 * Pages through the chosen images ("IMAGE_SELECTED", from "position"); the corner check takes an
 * image out of the choice or back in. Done returns the images still chosen as "IMAGE_SELECTED".
 */
public class ImageMutilDetailActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private ArrayList<ImageItem> images;
	private ViewPager pager;
	private ImageView ivCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.dismissProgressDialog();
		setContentView(R.layout.image_mutil_detail_fragment);
		// An unchecked cast; a missing extra becomes an empty list so the pager and title still
		// work.
		images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("IMAGE_SELECTED");
		if (images == null)
			images = new ArrayList<ImageItem>();
		for (ImageItem item : images)
			item.isSelected = true;
		mNLTopbar.setSubmitListener("完成", this);
		ivCheck = (ImageView) findViewById(R.id.iv_check);
		ivCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no images there is no current item to toggle.
				if (images.isEmpty())
					return;
				ImageItem item = images.get(pager.getCurrentItem());
				item.isSelected = !item.isSelected;
				// Only the title and check need redrawing; the page image stays as it is.
				showPage(pager.getCurrentItem());
			}
		});
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return images.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ImageMutilDetailActivity.this);
				// A fresh ImageView per page, removed again in destroyItem, so pages are not
				// reused between positions.
				AsyncImageLoader.loadDrawableSuitableImage(view, images.get(position).getImagePath());
				container.addView(view);
				return view;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		// At position 0 the pager does not change page, so onPageSelected may not fire; showPage
		// is called directly to set the first title and check.
		pager.setCurrentItem(position);
		showPage(position);
	}

	private void showPage(int position) {
		// An empty list shows 0/0; otherwise the count is 1-based, e.g. the third of five images
		// shows 3/5.
		mNLTopbar.setTitle((images.isEmpty() ? 0 : position + 1) + "/" + images.size());
		ivCheck.setImageResource(!images.isEmpty() && images.get(position).isSelected
				? R.drawable.image_mutil_big_selected : R.drawable.image_mutil_big_unselected);
	}

	public void TbSubmit() {
		// Keeps the original order of images, leaving out the ones unchecked.
		ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
		for (ImageItem item : images)
			if (item.isSelected)
				chosen.add(item);
		Intent intent = new Intent();
		intent.putExtra("IMAGE_SELECTED", chosen);
		setResult(RESULT_OK, intent);
		finish();
	}
}
