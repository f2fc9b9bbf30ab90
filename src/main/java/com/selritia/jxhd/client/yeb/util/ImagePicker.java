/*
 * Wraps ObtainPicturesCall with one result listener that turns each finished pick into the images
 * list and then notifies the caller's Callback. The expected order is show, openCamera or
 * openAlbum first. Then the activity's result is passed to onActivityResult, which records the
 * request code before the base class handles it. outputFile mirrors the base class's mFilePictures
 * after a camera shot, after result handling and after a state restore.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * New-generation name of ObtainPicturesCall (same chooser, request codes and crop). After a pick,
 * images (also named items) holds what it returned: the cropped photo, or the album selection.
 */
public class ImagePicker extends ObtainPicturesCall {
	public final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Same list object as images, not a copy.
	 */
	public final ArrayList<ImageItem> items = images;
	/** The photo file of the last camera shot or album pick. */
	public File outputFile;
	private Callback callback;
	private int lastRequest;

	public ImagePicker(Activity activity) {
		super(activity);
		// The listener is registered at construction, so a Callback set later still receives every
		// result.
		listen();
	}

	public ImagePicker(Activity activity, int max) {
		super(activity, max);
		listen();
	}

	private void listen() {
		setOnOperateReturnListener(new OnOperateReturnListener() {
			public void doResult() {
				outputFile = mFilePictures;
				images.clear();
				// The list is refilled on every result. A crop result (PHOTORESOULT), or an empty
				// album selection, yields the single photo file; any other request copies the
				// album selection.
				if (lastRequest != PHOTORESOULT && imageSelected != null) {
					images.addAll(imageSelected);
				} else if (mFilePictures != null) {
					ImageItem item = new ImageItem();
					item.imagePath = mFilePictures.getAbsolutePath();
					images.add(item);
				}
				if (callback != null)
					callback.onConfirm();
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void show() {
		showAlertDialog();
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public void openCamera() {
		cameraPictures();
		outputFile = mFilePictures;
	}

	public void openAlbum() {
		systemPictures();
	}

	public void handleResult(Intent data) {
		getImagePath(data);
		outputFile = mFilePictures;
	}

	@Override
	public void handleActivityForResult(int requestCode, int resultCode, Intent data) {
		// Set before delegating, so doResult can tell a crop result from an album pick.
		lastRequest = requestCode;
		super.handleActivityForResult(requestCode, resultCode, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleActivityForResult(requestCode, resultCode, data);
	}

	public void saveState(Bundle outState) {
		saveInstance(outState);
	}

	public void restoreState(Bundle savedInstanceState) {
		restoreInstance(savedInstanceState);
		outputFile = mFilePictures;
	}

	/** Forgets the picked images and files, ready for a new pick. */
	public void reset() {
		clear();
		images.clear();
		mFilePictures = null;
		outputFile = null;
	}

	public interface Callback {
		void onConfirm();
	}
}
