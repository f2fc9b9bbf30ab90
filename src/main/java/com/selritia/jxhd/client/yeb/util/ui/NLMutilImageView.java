/*
 * Keeps the photo selection in an ImagePicker and rebuilds a grid of thumbnails from it whenever
 * the selection changes: after the picker confirms, after setPhotoList and after restoreInstance.
 * Rows of four square cells are added as child LinearLayouts; chosen photos load through
 * AsyncImageLoader, and the last cell is the add tile while fewer than nine are chosen. The host
 * activity must forward onActivityResult and its save and restore bundles, because the picker's
 * results arrive there.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yeb.util.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The photos chosen for a post, in rows of thumbnails ending with an add tile. The add tile opens
 * the camera/album chooser and a thumbnail the selection screen; the host activity passes its
 * results to handleActivityResult and its saved state to saveInstance/restoreInstance.
 */
public class NLMutilImageView extends LinearLayout {
	/**
	 * At most nine photos; once nine are chosen the add tile is dropped.
	 */
	private static final int MAX = 9;
	private static final int COLUMNS = 4;
	private final ImagePicker picker;
	/**
	 * Cell side and margin are 72dp and 4dp in pixels; at density 2, cells are 144px with 8px
	 * margins.
	 */
	private final int cellSize, margin;
	private View[] clearTexts = {};

	public NLMutilImageView(Context context) {
		this(context, null);
	}

	public NLMutilImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		cellSize = (int) (72 * density);
		margin = (int) (4 * density);
		// The context must be an Activity; any other context throws a ClassCastException here.
		picker = new ImagePicker((Activity) context, MAX);
		picker.setCallback(new ImagePicker.Callback() {
			public void onConfirm() {
				refresh();
			}
		});
		refresh();
	}

	/** Rebuilds the thumbnails from the current selection. */
	public void refresh() {
		removeAllViews();
		ArrayList<ImageItem> list = photos();
		// Example: 3 photos give 4 cells in one row; 8 give 9 cells in rows of 4, 4 and 1; 9 give
		// 9 cells and no add tile.
		int count = list.size() < MAX ? list.size() + 1 : list.size();
		LinearLayout row = null;
		for (int i = 0; i < count; i++) {
			// Cell 0 always starts a row, so row is set before the first cell is added to it.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			ImageView cell = new ImageView(getContext());
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(cellSize, cellSize);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(cell, lp);
			// Copied to a final local so each click listener keeps its own index.
			final int position = i;
			if (i < list.size()) {
				AsyncImageLoader.load(cell, list.get(i).getImagePath(), cellSize, false);
				cell.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Opens the picker's detail screen at this photo's index in the selection.
						picker.showImageMutilDetail(position);
					}
				});
			} else {
				cell.setImageResource(R.drawable.add_photo);
				cell.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Clears focus and the keyboard first so the keyboard does not stay up
						// over the chooser.
						hideKeyboard();
						picker.show();
					}
				});
			}
		}
	}

	/** Text fields that give up focus and the keyboard when the chooser opens. */
	public void setClearText(LinearLayout... fields) {
		clearTexts = fields;
	}

	private void hideKeyboard() {
		// Clears focus from the registered fields, then hides the keyboard for this view's window.
		for (View field : clearTexts)
			field.clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	public void setPhotoList(ArrayList<ImageItem> photos) {
		// Null is replaced by an empty list so later reads never see null.
		picker.imageSelected = photos != null ? photos : new ArrayList<ImageItem>();
		refresh();
	}

	/** Id the picker carries so a host with several of these views can tell whose result it is. */
	public void setmId(int id) {
		picker.id = id;
	}

	public ImagePicker getValues() {
		return picker;
	}

	/** The selection, which an album result may have left null. */
	private ArrayList<ImageItem> photos() {
		// Replaces a null selection with an empty list in place, so refresh and isEmpty can always
		// iterate it.
		if (picker.imageSelected == null)
			picker.imageSelected = new ArrayList<ImageItem>();
		return picker.imageSelected;
	}

	public boolean isEmpty() {
		return photos().isEmpty();
	}

	public boolean isPhotoListEmpty() {
		return isEmpty();
	}

	/** The chosen photos as files, compressed copies when compress is set. */
	public HashSet<File> getFileSet(boolean compress) {
		return picker.getFileSet(compress);
	}

	public HashSet<File> getSelectedFiles(boolean compress) {
		return getFileSet(compress);
	}

	public ArrayList<File> getNewImageFiles(boolean compress) {
		// Copies the set into a list; the order follows the HashSet, not the order of selection.
		return new ArrayList<File>(getFileSet(compress));
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		picker.handleActivityForResult(requestCode, resultCode, data);
	}

	public void handleActivityForResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityResult(requestCode, resultCode, data);
	}

	public void saveInstance(Bundle outState) {
		picker.saveInstance(outState);
	}

	public void restoreInstance(Bundle savedInstanceState) {
		picker.restoreInstance(savedInstanceState);
		// Rebuilds after restoring, since the restored selection is not shown until refresh runs.
		refresh();
	}
}
