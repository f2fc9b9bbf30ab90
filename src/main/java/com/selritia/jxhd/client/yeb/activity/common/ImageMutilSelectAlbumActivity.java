/*
 * Reads the gallery once from MediaStore into folders, newest first, then switches between two
 * layouts in place: a folder list and one folder's image grid, with back returning from the grid
 * to the list. Both screens share selected and max; grid taps add or remove by image path and the
 * topbar shows the running count. Done returns selected as it stands, including images from other
 * folders and those passed in.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.adapter.CommonAdapter;
import com.selritia.jxhd.client.yeb.util.adapter.ViewHolder;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks up to "IMAGE_MAX" images from the device's gallery, folder by folder, starting from the
 * "IMAGE_SELECTED" list; returns the whole selection as "IMAGE_SELECTED".
 */
public class ImageMutilSelectAlbumActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	/**
	 * Defaults to 9 when the caller passes no IMAGE_MAX.
	 */
	private int max;
	/**
	 * Matched by imagePath rather than identity, so an item passed in by the caller is found when
	 * the same file is tapped.
	 */
	private ArrayList<ImageItem> selected;
	/**
	 * Insertion order follows first appearance in the newest-first query, so the folder with the
	 * latest image lists first.
	 */
	private final LinkedHashMap<String, ArrayList<ImageItem>> folders = new LinkedHashMap<String, ArrayList<ImageItem>>();
	/**
	 * Tells onBackPressed which of the two layouts is showing.
	 */
	private boolean showingImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra("IMAGE_MAX", 9);
		selected = (ArrayList<ImageItem>) getIntent().getSerializableExtra("IMAGE_SELECTED");
		if (selected == null)
			selected = new ArrayList<ImageItem>();
		loadImages();
		showFolders();
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves folders empty, so the folder list shows nothing.
		if (cursor == null)
			return;
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// The key is the bucket display name, so images from directories with the same
				// display name share one list.
				String folder = cursor.getString(2);
				if (!folders.containsKey(folder))
					folders.put(folder, new ArrayList<ImageItem>());
				folders.get(folder).add(item);
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
	}

	private void showFolders() {
		showingImages = false;
		// Each switch inflates the layout again, so the topbar and the count must be set up again,
		// which initTopbar does.
		setContentView(R.layout.image_mutil_album);
		initTopbar();
		// A snapshot of the names in map order; click positions index this list.
		final ArrayList<String> names = new ArrayList<String>(folders.keySet());
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new CommonAdapter<String>(this, names, R.layout.image_mutil_album_item) {
			public void convert(ViewHolder holder, String name, int position) {
				ArrayList<ImageItem> images = folders.get(name);
				// A folder's list is created only when an image is added to it, so get(0) always
				// exists.
				AsyncImageLoader.load((ImageView) holder.getView(R.id.iv_image), images.get(0).imagePath,
						AsyncImageLoader.screenWidth / 4, false);
				holder.setText(R.id.tv_name, name);
				holder.setText(R.id.tv_count, images.size() + "张");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(names.get(position));
			}
		});
	}

	private void showImages(String folder) {
		showingImages = true;
		setContentView(R.layout.image_mutil_image);
		initTopbar();
		mNLTopbar.setTitle(folder);
		final ArrayList<ImageItem> images = folders.get(folder);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		final CommonAdapter<ImageItem> adapter = new CommonAdapter<ImageItem>(this, images, R.layout.image_mutil_image_item) {
			public void convert(ViewHolder holder, ImageItem item, int position) {
				AsyncImageLoader.load((ImageView) holder.getView(R.id.iv_image), item.imagePath,
						AsyncImageLoader.screenWidth / 3, false);
				// The mark is recomputed from selected on every bind, so recycled cells show the
				// right state.
				holder.getView(R.id.iv_check).setVisibility(indexOf(item) >= 0 ? View.VISIBLE : View.GONE);
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Removing works even at the limit; adding is refused once selected holds max
				// items, e.g. with max 9 a tenth new image shows the toast and changes nothing.
				int index = indexOf(images.get(position));
				if (index >= 0) {
					selected.remove(index);
				} else if (selected.size() >= max) {
					Utils.showToast("最多只能选择" + max + "张");
					return;
				} else {
					selected.add(images.get(position));
				}
				// The marks and the count are redrawn after every change.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
	}

	private void initTopbar() {
		mNLTopbar.setTitle("选择图片");
		mNLTopbar.setSubmitListener("完成", this);
		showCount();
	}

	/**
	 * Reads the submit button from the current layout, so it only works after setContentView; e.g.
	 * 3 chosen of 9 shows 完成(3/9).
	 */
	private void showCount() {
		((Button) findViewById(R.id.iv_topbar_submit)).setText("完成(" + selected.size() + "/" + max + ")");
	}

	/** Where the image of item's path is in the selection, or -1. */
	private int indexOf(ImageItem item) {
		// A linear search by path; the first match wins.
		for (int i = 0; i < selected.size(); i++)
			if (item.imagePath.equals(selected.get(i).imagePath))
				return i;
		return -1;
	}

	public void TbSubmit() {
		Intent intent = new Intent();
		intent.putExtra("IMAGE_SELECTED", selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// In the grid, back returns to the folder list instead of closing, and the selection is
		// kept.
		if (showingImages)
			showFolders();
		else
			super.onBackPressed();
	}
}
