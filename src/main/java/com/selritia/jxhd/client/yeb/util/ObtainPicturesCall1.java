/*
 * Lets a host activity obtain images or video: a chooser dialog sends taps to the camera, the
 * image picker or multi-select album, a video recording screen, or the system video picker, and
 * records the tap in choiseType. The host forwards onActivityResult to handleActivityForResult.
 * Images follow the compress, crop and store path and then call the listener's doResult, while
 * recorded or picked videos end up in videoFile and call doResult directly. which is 0 after the
 * camera, 1 after either picker and 2 after recording; it sets the crop label and what doAgain
 * reopens. saveInstance and restoreInstance carry paths, which and the selection across
 * recreation.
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
import com.selritia.jxhd.client.yeb.activity.album.MakeVideoActivity;
import com.selritia.jxhd.client.yeb.activity.common.ImageCrop;
import com.selritia.jxhd.client.yeb.activity.common.ImageMutilDetailActivity;
import com.selritia.jxhd.client.yeb.activity.common.ImageMutilSelectAlbumActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ObtainPicturesCall1 implements View.OnClickListener { 
	/**
	 * Request codes for startActivityForResult; MAKE_VIDEO and SELECT_VIDEO cover recording and
	 * picking video. DO_AGAIN, further down, is compared against the result code instead.
	 */
	public final static int SELECT_CAMER = 1;
	public final static int PHOTORESOULT = 2;
	public final static int SELECT_PICTURE = 3;
	public final static int CAMER_AND_CROP = 4;
	public final static int SELECT_PICTURE_MUTIL = 5;
	public final static int SELECT_PICTURE_MUTIL_SHOW = 6;
	public final static int MAKE_VIDEO = 7;
	public final static int SELECT_VIDEO = 8;
	
	/**
	 * Values onClick stores in choiseType so the host can tell which chooser option was tapped.
	 */
	public final static int CHOISE_CAMERA=1;
	public final static int CHOISE_LOACAL=2;
	public final static int CHOISE_VIDEO=3;
	public final static int CHOISE_VIDEO_LOACAL=4;
	public final static int DO_AGAIN = 11;
	public AlertDialog alertDialog;
	public Dialog mDialog;
	public ArrayList<ImageItem> imageSelected;
	
	public int choiseType;

	private int which = 0;
	private boolean imagePathFailed;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String VIDEO_UNSPECIFIED = "video/*";

	/**
	 * videoFile holds the recording target or the picked video; after a video pick mFilePictures
	 * points to the same file.
	 */
	public File mFilePictures,videoFile;
	public File mTemporaryPictures;
	public int id = 0;
	private Activity mActivity;
	private int selectedMax;
	private OnOperateReturnListener mOnOperateReturnListener; 

	public ObtainPicturesCall1(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Any max above 0 creates the selection list; only a max above 1 opens the album screen and
	 * appends crop results, e.g. max 1 gives the single picker.
	 */
	public ObtainPicturesCall1(Activity mActivity, int max) {
		this.mActivity = mActivity;
		selectedMax = max;
		if (selectedMax > 0) {
			imageSelected = new ArrayList<ImageItem>();
		}
	}

	// 显示弹出框
	public void showAlertDialog() {
		// Built once from the layout with video options and reused; this object handles its clicks
		// in onClick.
		if (mDialog == null) {
			mDialog = Tools.getChooseDialog(mActivity,
					R.layout.pop_camera_choice1, this);
		}
		mDialog.show();
	}


	// 拍照
	public void cameraPictures() {
		try {
			// Set first so doAgain and the crop label treat this as a camera shot; the camera
			// writes into the blank file that doCropPhoto later checks for.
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
	
	// 拍摄视频
	public void cameraVideo() {
		try {
			// The recording screen gets the blank file's path; its MAKE_VIDEO result only notifies
			// the listener, so videoFile is the file the host reads. Any exception shows a dialog.
			which = 2;
			videoFile = Tools.getBlankVideoFile();
			Intent mIntent = new Intent();
			mIntent.setClass(mActivity, MakeVideoActivity.class);
			mIntent.putExtra("VideoPath", videoFile.getAbsolutePath());			
			mActivity.startActivityForResult(mIntent, MAKE_VIDEO);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showDialog(mActivity, "拍照失败,请检测是否存在SD卡.", "提示");
		}
	}

	public void systemPictures() {
		which = 1;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		mActivity.startActivityForResult(
				Intent.createChooser(intent, "选择图片"), SELECT_PICTURE);
	}
	
	// 系统的视频
	public void systemVideos() {
		// The picked video returns as a Uri under SELECT_VIDEO and is resolved by getVideoPath.
		which = 1;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("video/*");
		mActivity.startActivityForResult(
				Intent.createChooser(intent, "选择视频"), SELECT_VIDEO);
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
		// replaces the selection.
		mBundle.putInt("position", position);
		mBundle.putSerializable("IMAGE_SELECTED", imageSelected);
		Utils.showProgressDialog(mActivity);
		Utils.startActivityForResult(mActivity,
				ImageMutilDetailActivity.class, mBundle,
				SELECT_PICTURE_MUTIL_SHOW);
	}

	// 怕照片过大 先压缩
	public void doCropPhoto() {
		// Does nothing if the source file does not exist. The compressed copy goes to the crop
		// screen with the retake label for camera shots (which 0) or the reselect label otherwise;
		// PHOTORESOULT later reads mTemporaryPictures.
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
			// otherwise mTemporaryPictures keeps its earlier value. Any exception or a non-image
			// file sets imagePathFailed, so the caller skips cropping, and reopens the picker.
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

	public void getVideoPath(Intent data) {
		try {
			// Resolves the Uri like getImagePath but with no file-type check; if neither path
			// resolves, videoFile keeps its previous value. An exception, such as a null intent,
			// shows a toast and reopens the video picker, and the caller still notifies the
			// listener.
			Uri selectedVideoUri = data.getData();
			String path = Tools.getFilePathByUri(selectedVideoUri);
			if (!TextUtils.isEmpty(path)) {
				videoFile = new File(path);
			} else if (selectedVideoUri != null) {
				File file = new File(selectedVideoUri.getPath());
				if (file.exists()) {
					videoFile = file;
				}
			}
			mFilePictures = videoFile;
		} catch (Exception e) {
			ApplicationUtils.toastMakeTextLong("视频格式错误，请重新操作！");
			systemVideos();
		}
	}

	// 回调
	public void handleActivityForResult(int requestCode, int resultCode,
			Intent data) {

		Log.i("AAA", "data:" + data);
		// 从ERROR_PROCESSES_RESET恢复获取相机照片
		if (isRestoreInstanceState() && requestCode != SELECT_PICTURE_MUTIL
				&& requestCode != SELECT_PICTURE_MUTIL_SHOW) {
			// The restore flag is consumed on this first call after recreation; the multi-select
			// codes are left out because their branch reads the returned intent.
			resultCode = Activity.RESULT_OK;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			Log.e("AAA", "RESULT_CANCELED" + "-" + requestCode);
			// On cancel, videoFile is marked with File.deleteOnExit, which removes it only when
			// the VM terminates normally, not now; a canceled video pick leaves it untouched.
			if (requestCode != SELECT_VIDEO && videoFile != null) {
				videoFile.deleteOnExit();
			}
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
					// selectedMax is above 1 is the result also added to imageSelected, with
					// imageId -1.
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
					// The returned list replaces the selection outright.
					imageSelected = (ArrayList<ImageItem>) data
							.getSerializableExtra("IMAGE_SELECTED");
					if (mOnOperateReturnListener != null) {
						mOnOperateReturnListener.doResult();
					}

				}
				else if (requestCode == MAKE_VIDEO) {
					// Nothing is read from the result here; videoFile already holds the path
					// handed to the recording screen.
					if (mOnOperateReturnListener != null) {
						mOnOperateReturnListener.doResult();
					}
				} else if (requestCode == SELECT_VIDEO) {
					// The listener runs even when resolving the video failed and the picker was
					// reopened.
					getVideoPath(data);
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
			outState.putInt("which", which);
			// The video path is saved alongside the image paths; max and selection only when max
			// is above 0, and any exception is swallowed.
			if (videoFile != null) {
				outState.putString("VideoFile", videoFile.getAbsolutePath());
			}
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
				// field unchanged. An empty or missing saved list does not replace the current
				// one.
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
				if (!TextUtils.isEmpty(savedInstanceState.getString("VideoFile"))) {
					videoFile = new File(savedInstanceState.getString("VideoFile"));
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
		// Each selected image is compressed and the resulting file collected, with duplicate paths
		// dropped by the set. With isCompress false the set comes back empty; an exception returns
		// what was collected so far.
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
				// choiseType is set before launching, so the choice stays recorded even if
				// starting the screen throws.
				choiseType=CHOISE_CAMERA;
				cameraPictures();
			} else if (v.getId() == R.id.ll_album) {
				choiseType=CHOISE_LOACAL;
				// A max below 2 uses the single picker plus cropping; larger values open the
				// multi-select album screen.
				if (selectedMax < 2) {
					systemPictures();
				} else {
					systemPicturesMutil();
				}

			} else if (v.getId() == R.id.ll_video) {
				choiseType=CHOISE_VIDEO;
				cameraVideo();
			}else if (v.getId() == R.id.ll_video_local) {
				choiseType=CHOISE_VIDEO_LOACAL;
				systemVideos();
			}
		} catch (Exception e) {
			Tools.printStackTrace(mActivity, e);
		}
	}
}
