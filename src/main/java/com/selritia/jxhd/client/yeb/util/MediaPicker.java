/*
 * Wraps ObtainPicturesCall1 with one result listener. The listener copies the chosen row and the
 * photo selection into public fields, then calls the registered callback. setCallback accepts
 * either callback interface; the MediaPickerCallback form is adapted to IMediaPickerCallback. Each
 * setCallback call replaces the previous callback.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.content.Intent;

import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;

import java.util.ArrayList;

/**
 * New-generation name of ObtainPicturesCall1 (photos from the camera or album, or a video recorded
 * or picked). After a pick, choiceType (also selectType) tells which row was chosen (1 camera,
 * 2 album, 3 record video, 4 local video), selectedImages holds the photos and videoFile the video.
 */
public class MediaPicker extends ObtainPicturesCall1 {
	public int choiceType, selectType;
	public ArrayList<ImageItem> selectedImages;
	/** The caller's code for this picker; its screens answer with ObtainPicturesCall1's codes. */
	public int requestCode;
	private IMediaPickerCallback callback;

	public MediaPicker(Activity activity, int max) {
		super(activity, max);
		setOnOperateReturnListener(new OnOperateReturnListener() {
			public void doResult() {
				// Both names get the same value on every result. selectedImages refers to the base
				// class's list, not a copy.
				choiceType = selectType = choiseType;
				selectedImages = imageSelected;
				// A result with no callback set still updates the fields.
				if (callback != null)
					callback.onResult();
			}
		});
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setCallback(IMediaPickerCallback callback) {
		this.callback = callback;
	}

	public void setCallback(final MediaPickerCallback callback) {
		this.callback = new IMediaPickerCallback() {
			public void onResult() {
				callback.onPicked();
			}
		};
	}

	public void show() {
		showAlertDialog();
	}

	/** Forgets the picked photos, ready for a new pick. */
	public void reset() {
		// reset and clearSelection both only call the base class's clear().
		clear();
	}

	public void clearSelection() {
		clear();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All result methods go through the base class's handleActivityForResult with the codes
		// unchanged.
		handleActivityForResult(requestCode, resultCode, data);
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		handleActivityForResult(requestCode, resultCode, data);
	}

	public interface IMediaPickerCallback {
		void onResult();
	}

	public interface MediaPickerCallback {
		void onPicked();
	}
}
