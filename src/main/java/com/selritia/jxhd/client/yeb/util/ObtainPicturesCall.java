/*
 * Lets a host activity obtain a picture: a chooser dialog sends taps to the camera, the system
 * image picker or a multi-select album screen, and the host must forward its onActivityResult to
 * handleActivityForResult. Camera shots and single picks are compressed and sent to the crop
 * screen. The crop result then becomes mFilePictures, is appended to imageSelected in multi mode,
 * and triggers the listener's doResult. The field which holds 0 after the camera and 1 after the
 * picker; it picks the crop screen's button label and decides what doAgain reopens. Paths, which
 * and the selection survive recreation only if the host calls saveInstance and restoreInstance.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.ImageCrop;
import com.selritia.jxhd.client.yeb.activity.common.ImageMutilDetailActivity;
import com.selritia.jxhd.client.yeb.activity.common.ImageMutilSelectAlbumActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ObtainPicturesCall implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched in handleActivityForResult;
	 * DO_AGAIN is instead compared against the result code, letting the crop screen ask for a new
	 * shot or pick.
	 */
	public final static int SELECT_CAMER = 1;
	public final static int PHOTORESOULT = 2;
	public final static int SELECT_PICTURE = 3;
	public final static int CAMER_AND_CROP = 4;
	public final static int SELECT_PICTURE_MUTIL = 5;
	public final static int SELECT_PICTURE_MUTIL_SHOW = 6;
	public final static int DO_AGAIN = 11;
	public AlertDialog alertDialog;
	public Dialog mDialog;
	/**
	 * Selection for multi-image mode; null with the one-argument constructor or a max of 0 or
	 * less, and replaced wholesale by the list the album or detail screen returns.
	 */
	public ArrayList<ImageItem> imageSelected;

	private int which = 0;
	private boolean imagePathFailed;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Camera output or resolved picked file before cropping, and after a successful crop result
	 * the same file as mTemporaryPictures, which holds the compressed copy given to the crop
	 * screen.
	 */
	public File mFilePictures;
	public File mTemporaryPictures;
	public int id = 0;
	private Activity mActivity;
	private int selectedMax;
	private OnOperateReturnListener mOnOperateReturnListener;

	public ObtainPicturesCall(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Any max above 0 creates the list, but only a max above 1 opens the album screen and appends
	 * crop results; e.g. max 1 gives the single picker, max 9 the album screen.
	 */
	public ObtainPicturesCall(Activity mActivity, int max) {
		this.mActivity = mActivity;
		selectedMax = max;
		if (selectedMax > 0) {
			imageSelected = new ArrayList<ImageItem>();
		}
	}

	// 显示弹出框
	public void showAlertDialog() {
		// Built once and reused; passing this as listener routes the layout's camera and album
		// views to onClick.
		if (mDialog == null) {
			mDialog = Tools.getChooseDialog(mActivity,
					R.layout.pop_camera_choice, this);
		}
		mDialog.show();
	}


	// 拍照
	public void cameraPictures() {
		try {
			// Set first so doAgain and the crop label treat this as a camera shot; the camera
			// writes into the blank file, whose existence doCropPhoto checks later. Any exception
			// while creating the file or starting the camera shows a dialog instead.
			which = 0;
			mFilePictures = Tools.getBlankImageFile();
			Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFilePictures));
			mActivity.startActivityForResult(mIntent, SELECT_CAMER);
			mActivity.overridePendingTransition(R.anim.fade, R.anim.hold);
		} catch (Exception e) {
			Utils.showDialog(mActivity, "拍照失败,请检测是否存在SD卡.", "提示");
		}
	}

	public void systemPictures() {
		// The chosen item comes back as a Uri in the result intent and is resolved by getImagePath
		// under SELECT_PICTURE.
		which = 1;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		mActivity.startActivityForResult(
				Intent.createChooser(intent, "选择图片"), SELECT_PICTURE);
	}

	public void systemPicturesMutil() {
		Bundle mBundle = new Bundle();
		// The current selection is handed over so the album screen starts from it; its
		// SELECT_PICTURE_MUTIL result replaces imageSelected.
		mBundle.putInt("IMAGE_MAX", selectedMax);
		mBundle.putSerializable("IMAGE_SELECTED", imageSelected);
		mBundle.putSerializable("IMAGE_SELECTED", imageSelected);
		Utils.startActivityForResult(mActivity,
				ImageMutilSelectAlbumActivity.class, mBundle,
				SELECT_PICTURE_MUTIL);
	}
	
	public void showImageMutilDetail(int position ){
		Bundle mBundle = new Bundle();
		// position indexes into imageSelected; the list returned under SELECT_PICTURE_MUTIL_SHOW
		// replaces the selection as well.
		mBundle.putInt("position", position);
		mBundle.putSerializable("IMAGE_SELECTED", imageSelected);
		Utils.showProgressDialog(mActivity);
		Utils.startActivityForResult(mActivity,
				ImageMutilDetailActivity.class, mBundle,
				SELECT_PICTURE_MUTIL_SHOW);
	}

	// 怕照片过大 先压缩
	public void doCropPhoto() {
		// Does nothing if the source file does not exist, e.g. when the camera wrote nothing. The
		// compressed copy, not the source, goes to the crop screen; camera shots (which 0) get the
		// retake label and any other source the reselect label, and PHOTORESOULT later reads
		// mTemporaryPictures.
		if (mFilePictures != null && mFilePictures.exists()) {
			mTemporaryPictures = new File(Utils.imageCompress(mFilePictures
					.getAbsolutePath()));
			if (mFilePictures != null && mFilePictures.exists()) {
				Intent intent = new Intent(mActivity, ImageCrop.class);
				intent.putExtra("path", mTemporaryPictures.getAbsolutePath());
				if (which == 0) {
					intent.putExtra("againName", "重拍");
				} else {
					intent.putExtra("againName", "重选");
				}
				mActivity.startActivityForResult(intent, PHOTORESOULT);
			}
		}
	}

	public void getImagePath(Intent data) {
		imagePathFailed = false;
		try {

			// The path from Tools is preferred; the raw Uri path is used only if that file exists,
			// otherwise mTemporaryPictures keeps its earlier value. Any exception, including a
			// null intent, or a non-image file reaches the catch, which sets imagePathFailed so
			// the caller skips cropping, and reopens the picker.
			Uri selectedImageUri = data.getData();
			String path = Tools.getFilePathByUri(data.getData());
			if (!TextUtils.isEmpty(path)) {
				mTemporaryPictures = new File(path);
			} else if (selectedImageUri != null) {
				File file = new File(selectedImageUri.getPath());
				if (file.exists()) {
					mTemporaryPictures = file;
				}
			}
			if (!Utils.isImageFile(mTemporaryPictures)) {
				throw new Exception();
			}
			mFilePictures = mTemporaryPictures;
		} catch (Exception e) {
			ApplicationUtils.toastMakeTextLong("图片格式错误，请重新操作！");
			imagePathFailed = true;
			systemPictures();
		}
	}

	// 回调
	public void handleActivityForResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("ObtainPicturesCall", "__requestCode=" + requestCode + " | resultCode="+resultCode);
		// 从ERROR_PROCESSES_RESET恢复获取相机照片
		if (isRestoreInstanceState() && requestCode != SELECT_PICTURE_MUTIL
				&& requestCode != SELECT_PICTURE_MUTIL_SHOW) {
			// The restore flag is consumed on this first call after recreation; the multi-select
			// codes are left out because their branch reads the returned intent.
			resultCode = Activity.RESULT_OK;
		}
		// Canceled results, and any result code other than RESULT_OK or DO_AGAIN, are ignored.
		if (resultCode == Activity.RESULT_CANCELED) {

		} else {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == SELECT_CAMER) {
					doCropPhoto();
				} else if (requestCode == SELECT_PICTURE) {
					getImagePath(data);
					if (!imagePathFailed) {
						doCropPhoto();
					}
				} else if (requestCode == PHOTORESOULT) {
					// The listener is notified even if the cropped file is missing; only when
					// selectedMax is above 1 is the result also added to imageSelected, as an item
					// with imageId -1.
					if (mTemporaryPictures != null && mTemporaryPictures.exists()) {
						mFilePictures = mTemporaryPictures;
						if (1 < selectedMax && imageSelected != null) {
							ImageItem item = new ImageItem();
							item.imageId = "-1";
							item.imagePath = mFilePictures.getAbsolutePath();
							imageSelected.add(item);
						}
					}
					if (mOnOperateReturnListener != null) {
						mOnOperateReturnListener.doResult();
					}
				} else if (requestCode == SELECT_PICTURE_MUTIL|| requestCode == SELECT_PICTURE_MUTIL_SHOW) {
					// The returned list replaces the selection outright, so the selection becomes
					// exactly what that screen sent back.
					imageSelected = (ArrayList<ImageItem>) data
							.getSerializableExtra("IMAGE_SELECTED");
					if (mOnOperateReturnListener != null) {
						mOnOperateReturnListener.doResult();
					}
					
				}
			} else if (resultCode == DO_AGAIN) {
				doAgain();
				return;
			}
		}
	}

	public void doAgain() {
		// Only which 0 reopens the camera; every other value opens the image picker.
		if (which == 0) {
			cameraPictures();
		} else {
			systemPictures();
		}
	}

	private boolean isRestoreInstanceState() {
		boolean isRestoreInstanceState = false;
		if (mActivity != null && mActivity instanceof BaseActivity) {
			// The activity's flag is cleared on read, so only the first result after a restore is
			// forced to OK; activities not derived from BaseActivity never get the override.
			if (((BaseActivity) mActivity).isRestoreInstanceState) {
				isRestoreInstanceState = true;
				((BaseActivity) mActivity).isRestoreInstanceState = false;
			}
		}
		return isRestoreInstanceState;
	}

	public void saveInstance(Bundle outState) {
		try {
			// Max and selection are saved only when max is above 0; any exception while writing is
			// swallowed.
			outState.putInt("which", which);
			if (mFilePictures != null) {
				outState.putString("FilePictures", mFilePictures
						.getAbsolutePath());
			}
			if (mTemporaryPictures != null) {
				outState.putString("TemporaryPictures", mTemporaryPictures
						.getAbsolutePath());
			}

			if (selectedMax > 0) {
				outState.putInt("selectedMax", selectedMax);
				outState.putSerializable("imageSelected", imageSelected);
			}
		} catch (Exception e) {
		}
	}

	public void restoreInstance(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {

				// Bundle.getInt yields 0 for absent keys, so a missing max or which leaves the
				// field unchanged, and which 0 is already the default. An empty or missing saved
				// list does not replace the current one.
				if (savedInstanceState.getInt("selectedMax") > 0) {
					selectedMax = savedInstanceState.getInt("selectedMax");
					ArrayList<ImageItem> mImageSelected = (ArrayList<ImageItem>) savedInstanceState
							.getSerializable("imageSelected");
					if (mImageSelected != null && mImageSelected.size() > 0) {
						imageSelected = mImageSelected;
					}
				}
				if (savedInstanceState.getInt("which") > 0) {
					which = savedInstanceState.getInt("which");
				}
				if (!TextUtils.isEmpty(savedInstanceState
						.getString("FilePictures"))) {
					mFilePictures = new File(savedInstanceState
							.getString("FilePictures"));
				}
				if (!TextUtils.isEmpty(savedInstanceState
						.getString("TemporaryPictures"))) {
					mTemporaryPictures = new File(savedInstanceState
							.getString("TemporaryPictures"));
					// Restoring the temporary path also blocks the calling thread for 500 ms; any
					// exception silently ends the restore at that point.
					Thread.sleep(500);
				}
			} catch (Exception e) {
			}
		}
	}

	public HashSet<File> getFileSet(boolean isCompress) {
		// Each selected image is compressed and the resulting file collected; the set drops
		// duplicate paths. With isCompress false the set comes back empty, and an exception ends
		// the loop and returns what was collected so far.
		HashSet<File> mSet = new HashSet<File>();
		try {
			if (imageSelected != null) {
				for (ImageItem mItem : imageSelected) {
					if (isCompress) {
						mSet.add(new File(Utils.imageCompress(mItem.imagePath)));
					}
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(mActivity, e);
		}
		return mSet;
	}

	public int getMax() {
		return selectedMax;
	}

	public void clear() {
		if (imageSelected != null) {
			imageSelected.clear();
		}
	}

	/**
	 * Callback fired after a crop or multi-select result has been handled.
	 */
	public interface OnOperateReturnListener {
		void doResult();
	}

	public void setOnOperateReturnListener(OnOperateReturnListener listener) {
		mOnOperateReturnListener = listener;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.ll_camera) {
				cameraPictures();
			} else if (v.getId() == R.id.ll_album) {
				// A max below 2, including 0 from the one-argument constructor, uses the single
				// picker plus cropping; larger values open the multi-select album screen.
				if (selectedMax < 2) {
					systemPictures();
				} else {
					systemPicturesMutil();
				}

			}
		} catch (Exception e) {
			Tools.printStackTrace(mActivity, e);
		}
	}
}
