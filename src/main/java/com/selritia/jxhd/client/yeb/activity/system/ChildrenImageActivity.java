/*
 * Lets the current child's avatar be viewed and replaced, and for user type 60 also manages four
 * numbered photo slots. onCreate wires the views, then worker threads load the child's UserFile
 * and, for type 60, the photo list, posting messages 0 and 1 to updateHandler, which fills the
 * avatar and the slots on the UI thread. Tapping a button or slot records the target in
 * face_select and opens the camera or gallery via ObtainPicturesCall. The result is cropped and
 * comes back through onActivityResult, where face_select decides whether the main avatar is
 * updated and uploaded or only a slot view is replaced.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.Photo;
import com.selritia.jxhd.client.yeb.datamodel.user.UserFile;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.MemberService;
import com.selritia.jxhd.client.yeb.service.PhotoService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.PersonView;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 孩子头像图片设置 */
public class ChildrenImageActivity extends
		BaseActivity implements BaseActivity.SaveInstance,
		NLTopbar.OnReloadListener,OnClickListener {
	/**
	 * Request code for the crop activity started by doCropPhoto; its result carries the cropped
	 * bitmap in the "data" extra.
	 */
	public static final int PHOTORESOULT = 2;
	/**
	 * Replaced as a whole by initPersonInfo on its worker thread and read by message 1 only after
	 * that thread posts it.
	 */
	private List<Photo> photos = new ArrayList<Photo>();// 用于存储图片实体类
	/**
	 * Filled only when userType is 60, in the order face_1 to face_4; message 1 assumes exactly
	 * these four entries.
	 */
	private List<PersonView> pViews = new ArrayList<PersonView>();// 用于放置图片的view
	private RoundImageView ivFace;
	int userType;
	private UserFile mUserFile = null;
	private MemberService service = new MemberService();
	private PhotoService photoService = new PhotoService();
	/**
	 * Latest cropped bitmap; the previous one is recycled when a new crop arrives, and onDestroy
	 * recycles whatever is still held.
	 */
	private Bitmap photo;
	private ObtainPicturesCall mPicturesCall = new ObtainPicturesCall(this);
	private Button btnCamera,btnPhoto;
	/**
	 * Target of the next picture: the resource id of btnCamera or btnPhoto for the main avatar, or
	 * 1 to 4 for a slot, because message 1 renumbers the slot views.
	 */
	private int face_select = 0;
	/** 刷新界面  */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from initUserInfo once the avatar URL has been downloaded.
			if (msg.what == 0 && mUserFile != null) {
				AsyncImageLoader.loadDrawable(ivFace, mUserFile.getImageUrl(), true);
			}
			//家长端孩子头像加载
			else if(msg.what == 1)
			{
				 // Builds exactly one Photo per slot, ordered by OrderNumber 1 to 4: the first
				 // photo with a matching number is used, otherwise an empty placeholder with that
				 // number. E.g. photos numbered 2 and 4 give [empty 1, photo 2, empty 3, photo 4];
				 // for i=0 neither matches, so the placeholder is added when j reaches the last
				 // index.
				 List<Photo> list = new ArrayList<Photo>();
				//遍历photo，拼凑一个总的photo集合（4个）
				for(int i = 0; i < 4; i++)
				{
					int Size = photos.size();
					if(Size !=0){
						for(int j = 0; j < Size; j++)
						{
							final Photo photo = photos.get(j);
							if((i+1) == photo.OrderNumber)
							{
								list.add(photo);
								break;
							}
							else
							{
								if(j==photos.size()-1)
								{
									Photo p = new Photo();
									p.OrderNumber = i+1;
									list.add(p);
								}
							}
						}
					}else{
						Photo photo = new Photo();
						photo.OrderNumber = i+1;
						list.add(photo);
					}
				}

				for(int k = 0 ; k < 4; k++)
				{
					final PersonView pView = pViews.get(k);
					// The ids 1 to 4 set here are what face_select stores, so onActivityResult can
					// find the slot again by id.
					pView.setId(k+1);
					Photo photo = list.get(k);
					pView.loadDrawable(photo, new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Dialog dialog = new Dialog(ChildrenImageActivity.this, R.style.MyDialogStyleBottom);
					        dialog.setContentView(R.layout.dialog_choose_pictures_from);
					        dialog.setCanceledOnTouchOutside(false);
							dialog.findViewById(R.id.camera).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Recorded before launching the picker so the crop result is
									// routed to this slot.
									face_select =  pView.getId();
									mPicturesCall.cameraPictures();
									dialog.dismiss();
								}
							});
							dialog.findViewById(R.id.systempic).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									face_select =  pView.getId();
									mPicturesCall.systemPictures();
									dialog.dismiss();
								}
							});
							dialog.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					});
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this);
		setContentView(R.layout.panel_children_image);
		ApplicationUtils.saveLastActivity(ChildrenImageActivity.class);
		// userType must be read before initWidget and initData, which both branch on type 60.
		userType=UserInfoService.UserInfo.getUserType();
		initWidget();
		initData();
	}

	private void initWidget() {
		ivFace = (RoundImageView) findViewById(R.id.face);
		btnCamera =(Button)findViewById(R.id.btnCamera);
		btnPhoto =(Button)findViewById(R.id.btnPhoto);
		LinearLayout llayout_photo =(LinearLayout)findViewById(R.id.llayout_photo);
		if(userType == 60){
			llayout_photo.setVisibility(View.VISIBLE);
			pViews.add((PersonView)findViewById(R.id.face_1));
			pViews.add((PersonView)findViewById(R.id.face_2));
			pViews.add((PersonView)findViewById(R.id.face_3));
			pViews.add((PersonView)findViewById(R.id.face_4));
		}
		ivFace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserFile != null) {
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", mUserFile.getImageUrl());
					Utils.startActivity(ChildrenImageActivity.this,TouchImageActivity.class, bundle);
				}
			}
		});

		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				face_select = btnCamera.getId();
				mPicturesCall.cameraPictures();
			}
		});

		btnPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				face_select = btnPhoto.getId();
				mPicturesCall.systemPictures();
			}
		});
	}

	private void initData() {
		initUserInfo();
		if(userType == 60){ initPersonInfo(); }
	}

	private void initUserInfo() {
		// After a restore, mUserFile comes from the saved bundle, so the network load is skipped.
		if (!isRestoreInstanceState) {
			Utils.showProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mUserFile = service.get(UserInfoService.CurrentChildrenId);
						if (mUserFile == null) {
							ApplicationUtils.toastMakeTextLong("加载个人信息失败！");
							// The thrown exception lands in the catch below, which passes it to
							// the top bar's error-reload handling; errorReload reruns initData.
							throw new UnCatchException();
						}
						// Message 0 is sent only when an image URL exists and its download did not
						// throw.
						if (!TextUtils.isEmpty(mUserFile.getImageUrl())) {
							URLConnectionDownloader.download(mUserFile.getImageUrl());
							updateHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						mNLTopbar.doErrorReload(e);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	private void initPersonInfo(){
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long userId = UserInfoService.CurrentChildrenId;
					// The UI thread reads this list only after message 1 below is handled.
					photos = photoService.getPhotos(userId);
					//同步加载图片
					for (Photo p : photos) {
						try {
							// Runs once per photo on this worker thread. Failures are only
							// printed, so the slot is still filled.
							URLConnectionDownloader.download(p.PictureUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					updateHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					mNLTopbar.doErrorReload(e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * 删除临时头像文件 (包括本地文件和存储区文件)
	 */
	private void deleteImageFile() {
		try {
			File file = new File(Utils.getpath(mUserFile.getImageUrl()));
			if (file.exists()) {
				file.delete();
			}
			AsyncImageLoader.clear(mUserFile.getImageUrl());
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// When the activity was recreated while the camera or picker was open, the result
			// counts as success whatever its code; the flag is cleared so later results are judged
			// normally.
			if (isRestoreInstanceState) {
				resultCode = RESULT_OK;
				isRestoreInstanceState = false;
			}
			if (resultCode == RESULT_OK) {
				// Code 1 crops mPicturesCall.mFilePictures as it stands; code 3 first lets
				// mPicturesCall resolve the picked image's path from the returned intent.
				if (requestCode == 1) {
					doCropPhoto();
				} else if (requestCode == 3) {
					mPicturesCall.getImagePath(data);
					doCropPhoto();
				} else if (requestCode == ChildrenImageActivity.PHOTORESOULT) {
					// Keeps the previous bitmap so it can be recycled once the new one is shown.
					Bitmap temp = photo;
					photo = (Bitmap) data.getParcelableExtra("data");
					if (photo != null) {
						String path = Tools.getBlankImageFile().getAbsolutePath();
						Log.i("AAA","path:"+path);
						// Button targets update the main avatar, point mUserFile's image URL at
						// the saved local file and upload it. Any other target is looked up among
						// the slot views by id and only updated locally.
						if(face_select == btnCamera.getId() || face_select == btnPhoto.getId() ){
							ivFace.setImageBitmap(Utils.toRoundCorner(photo, 16));
							mUserFile.setImageUrl(path);
							Utils.saveBitmapToLocal(path, photo);
							Utils.imageRecycled(temp);
							TbSubmit();
						}else{
							for(int i = 0 ; i < pViews.size(); i++){
								PersonView pView = pViews.get(i);
								if(face_select == pView.getId()){
									pView.setImageBitmap(Utils.toRoundCorner(photo, 16),path);
									Utils.saveBitmapToLocal(path, photo);
									Utils.imageRecycled(temp);
									// Cleared so that onDestroy and the next crop leave this
									// bitmap alone.
									photo = null;
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	protected void doCropPhoto() {
		// Nothing is launched when the captured or picked file is missing, so the flow then ends
		// without a crop.
		if (mPicturesCall.mFilePictures != null && mPicturesCall.mFilePictures.exists()) {
			Intent i = getCropImageIntent(Uri.fromFile(mPicturesCall.mFilePictures));
			if (i != null)
				startActivityForResult(i, PHOTORESOULT);
		}
	}

	public Intent getCropImageIntent(Uri photoUri) {
		// Requests a square 1:1 crop scaled to 192×192 and returned inline as the "data" extra,
		// which the PHOTORESOULT branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 192);
		intent.putExtra("outputY", 192);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		// Saving mUserFile lets restoreInstanceState bring it back, so initUserInfo can skip the
		// reload.
		mPicturesCall.saveInstance(savedInstanceState);
		savedInstanceState.putSerializable("mUserFile", mUserFile);
		savedInstanceState.putSerializable("mUserFileee", null);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		mPicturesCall.restoreInstance(savedInstanceState);
		mUserFile = (UserFile) savedInstanceState.getSerializable("mUserFile");
	}

	@Override
	public void errorReload() {
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles the last cropped avatar bitmap, if one is still held.
		Utils.imageRecycled(photo);
	}

	@Override
	public void onClick(View v) {
		// Any view wired to this listener becomes the picture target and opens the gallery picker.
		int id = v.getId();
		face_select = id;
		mPicturesCall.systemPictures();
	}

	private void TbSubmit() {
		// The bitmap is turned into bytes here on the UI thread; the worker sends mUserFile with
		// these bytes, or with null when no bitmap is held.
		final boolean hasPhoto = photo != null;
		final byte[] image = hasPhoto ? Utils.Bitmap2Bytes(photo) : null;
		Utils.showProgressDialog(this, "请稍候", "正在上传中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (service.update(mUserFile, image)) {
					// deleteImageFile removes the local file named by mUserFile's image URL, which
					// the crop branch set to the saved path, and clears the image loader's entry
					// for it.
					if (hasPhoto)
						deleteImageFile();
					ApplicationUtils.toastMakeTextLong("上传成功！");
				} else {
					ApplicationUtils.toastMakeTextLong("上传失败,请重试");
				}
				Utils.dismissProgressDialog();
			}
		}).start();
	}
}
