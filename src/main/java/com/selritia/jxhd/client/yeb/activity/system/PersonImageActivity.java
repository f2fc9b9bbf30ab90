/*
 * Edits the signed-in user's profile. A worker thread loads the profile into mUserFile, and
 * updateHandler then fills the form on the UI thread. The avatar is chosen by camera or gallery,
 * cropped to 192x192 by the system crop activity, and kept in photo. On submit, the phone numbers
 * and email are checked first, and then mUserFile and the avatar bytes are sent. face_select
 * records which target the next crop result belongs to, so the flow runs pick, then
 * onActivityResult with request 1 or 3, then doCropPhoto, then onActivityResult with PHOTORESOULT.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.Photo;
import com.selritia.jxhd.client.yeb.datamodel.user.UserFile;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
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
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息
 */
public class PersonImageActivity  extends BaseActivity implements NLTopbar.OnSubmitListener, BaseActivity.SaveInstance, NLTopbar.OnReloadListener,OnClickListener {

	int userType;
	List<Photo> photos = new ArrayList<Photo>();
	private List<PersonView> pViews = new ArrayList<PersonView>();
	private RoundImageView ivFace;
	private Button btnCamera, btnPhoto;
	/**
	 * Last bitmap returned by the crop activity. TbSubmit uploads it only while it is non-null,
	 * and onDestroy recycles it.
	 */
	private Bitmap photo;
	/**
	 * Profile being edited. It stays null until the load finishes or a saved instance is restored,
	 * and most click and save paths check for that.
	 */
	private UserFile mUserFile = null;
	private UserInfo mUserInfor;
	/**
	 * Request code for the crop activity. Requests 1 and 3 are the camera and gallery results
	 * handled in onActivityResult.
	 */
	public static final int PHOTORESOULT = 2;
	private MemberService service = new MemberService();
	private PhotoService photoService = new PhotoService();
	private ObtainPicturesCall mPicturesCall = new ObtainPicturesCall(this);

	private RadioButton rbMale, rbFemale;
	private NLEditText etBirthday, etEmail, etTelephone1, etTelephone2, etSign;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this);
		setContentView(R.layout.panel_person_image);
		ApplicationUtils.saveLastActivity(PersonImageActivity.class);
		// Read before initView and initData so that both can see it.
		userType = UserInfoService.UserInfo.getUserType();
		initView();
		initWidget();
		initWidgetEvent();
		initData();
	}

	private void initView() {
		mNLTopbar.setSubmitListener("保存", this);
	}

	private void initWidget() {
		ivFace = (RoundImageView) findViewById(R.id.face);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnPhoto = (Button) findViewById(R.id.btnPhoto);
		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbFemale = (RadioButton) findViewById(R.id.rbFemale);
		etBirthday = (NLEditText) findViewById(R.id.etBirthday);
		etEmail = (NLEditText) findViewById(R.id.etEmail);
		etTelephone1 = (NLEditText) findViewById(R.id.etTelephone1);
		etTelephone2 = (NLEditText) findViewById(R.id.etTelephone2);
		etSign = (NLEditText) findViewById(R.id.etSign);
		etEmail.setDividerVisible(View.GONE);
	}

	private void initData() {
		initUserInfo();
	}

	private void initUserInfo() {
		mUserInfor = UserInfoService.UserInfo;
		// After recreation, restoreInstanceState supplies mUserFile instead, so the network load
		// is skipped to keep the user's unsaved edits.
		if(!isRestoreInstanceState && mUserInfor != null) {
			showPhoneNumber(mUserInfor.telephones);
			etSign.setContent(mUserInfor.sign);
			Utils.showProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mUserFile = service.get(mUserInfor.getUserId());
						if(mUserFile == null) {
							ApplicationUtils.toastMakeTextLong("加载个人信息失败！");
							// The failure is turned into an exception so that the catch below
							// hands it to the topbar's error-reload path, which calls errorReload
							// and then initData again.
							throw new UnCatchException();
						}
						// The avatar, when there is one, is downloaded on this worker thread before
						// the UI update is posted.
						if (!android.text.TextUtils.isEmpty(mUserFile.getImageUrl()))
							URLConnectionDownloader.download(mUserFile.getImageUrl());
						updateHandler.sendEmptyMessage(0);
					}catch (Exception e) {
						mNLTopbar.doErrorReload(e);
					}finally {
						// Runs on both success and failure, so the progress dialog never stays
						// open.
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}

	}
	/**
	 * Holds the view id of the image target. The camera or gallery button id means the avatar, and
	 * 1 to 4 means one of the PersonView slots.
	 */
	private int face_select = 0;
	/**
	 * 接送的同学
	 */
	private void initPickUpPerson() {
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					long userId = UserInfoService.CurrentChildrenId;

					photos = photoService.getPhotos(userId);
					// Message 1 lays the fetched photos out into the four slots on the UI thread.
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
	 * Only UI-thread code touches widgets here. Worker threads post message 0 when the profile is
	 * loaded and message 1 when the photos are loaded.
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (mUserFile == null) {
						return;
					}
					etBirthday.setContent(mUserFile.getBirthday());
					etEmail.setContent(mUserFile.getEmail());
					// Sex codes used throughout are 1 for female, 2 for male and 0 for unset,
					// which matches saveUserFile.
					if(mUserFile.getSax() == 1)
						rbFemale.setChecked(true);
					else if(mUserFile.getSax() == 2)
						rbMale.setChecked(true);
					// The server's mobile list replaces the numbers already shown from the cached
					// UserInfo only when the two differ.
					if(!mUserFile.getMobile().equals(mUserInfor.telephones)) {
						showPhoneNumber(mUserFile.getMobile());
					}
					AsyncImageLoader.loadDrawable(ivFace, mUserFile.getImageUrl(), true);
					break;
				case 1:
					// Builds exactly four entries indexed by OrderNumber 1 to 4, filling gaps with
					// empty Photo objects. For example, photos with OrderNumber 2 and 4 give
					// blank, photo, blank, photo. For i=0 neither photo matches, and on the last j
					// a blank with OrderNumber 1 is added.
					List<Photo> list = new ArrayList<Photo>();
					for (int i = 0; i < 4; i++) {
						int size = photos.size();
						if (size != 0) {
							for (int j = 0; j < size; j++) {
								Photo photo = photos.get(j);
								try {
									URLConnectionDownloader.download(photo.PictureUrl);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if ((i + 1) == photo.OrderNumber) {
									list.add(photo);
									break;
								} else {
									if (j == photos.size() - 1) {
										Photo photo1 = new Photo();
										photo1.OrderNumber = i + 1;
										list.add(photo1);
									}
								}
							}
						} else {
							Photo photo = new Photo();
							photo.OrderNumber = i + 1;
							list.add(photo);
						}
					}
					for (int i = 0; i < 4; i++) {
						final PersonView pView = pViews.get(i);
						// The slot ids 1 to 4 set here are what face_select is later compared
						// against in onActivityResult.
						pView.setId(i + 1);
						final Photo photo = list.get(i);
						pView.loadDrawable(photo, new OnClickListener() {
							@Override
							public void onClick(View v) {
								face_select = pView.getId();
								mPicturesCall.cameraPictures();
							}
						});

					}
					break;
			}
		}
	};

	private void initWidgetEvent() {
		ivFace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing opens until the profile is loaded, because the image URL comes from
				// mUserFile.
				if(mUserFile != null) {
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", mUserFile.getImageUrl());
					Utils.startActivity(PersonImageActivity.this, TouchImageActivity.class, bundle);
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
		
		etBirthday.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.createDatePicker(PersonImageActivity.this, etBirthday.getContent(), etBirthday.getEditText());
			}
		});
	}
	
	// 验证邮箱格式
	private boolean isValidEmail() {
		boolean res = true;
		String email = etEmail.getContent();
		// Requires a local part of letters or digits, optionally separated by single '-', '|' or
		// '.' characters, then '@', one or more dotted labels, and a top-level part of at least
		// two letters.
		String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		boolean isMatched = matcher.matches();
		// An empty email is accepted, so the field is optional. On a mismatch the field is focused
		// and its text selected.
		if (!"".equals(email) && (!isMatched)) {
			ApplicationUtils.toastMakeTextLong("邮箱格式不正确!");
			etEmail.requestFocus();
			etEmail.getEditText().selectAll();
			res = false;
		}
		return res;
	}

	// 验证手机号码
	private boolean isValidPhoneNumber() {
		boolean res = false;
		String phoneNumber1 = etTelephone1.getContent();
		String phoneNumber2 = etTelephone2.getContent();
		// Accepts 11 digits starting with 13, 15 or 18, for example 13812345678.
		String regExp = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m1 = p.matcher(phoneNumber1);
		Matcher m2 = p.matcher(phoneNumber2);
		// A disabled field or an empty one passes. Field 1 is checked before field 2, so only the
		// first bad field is reported and focused.
		if (!etTelephone1.isEnabled() || ("".equals(phoneNumber1) || m1.find())) {
			if (!etTelephone2.isEnabled() || ("".equals(phoneNumber2) || m2.find())) {
				res = true;
			} else {
				ApplicationUtils.toastMakeTextLong("手机号码输入有误!");
				etTelephone2.requestFocus();
			}
		} else {
			ApplicationUtils.toastMakeTextLong("手机号码输入有误!");
			etTelephone1.requestFocus();
		}
		return res;
	}
	/***
	 * 删除头像文件
	 */
	private void deleteImageFile() {
		try {
			// Removes the locally cached avatar file under both the profile URL and the cached
			// UserInfo URL, and then evicts both from the image loader's cache. Any error is only
			// logged.
			File file = new File(Utils.getpath(mUserFile.getImageUrl()));
			if (file.exists()) {
				file.delete();
			}
			file = new File(Utils.getpath(mUserInfor.getPhotoUrl()));
			if (file.exists()) {
				file.delete();
			}
			AsyncImageLoader.clear(mUserFile.getImageUrl());
			AsyncImageLoader.clear(mUserInfor.getPhotoUrl());
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}
	
	private void showPhoneNumber(String phoneNumber) {
		try {
			// The numbers are stored as one comma-joined string, as built in TbSubmit. The first
			// two parts fill the two fields. Disabled fields show the number formatted by
			// Tools.formatPhoneNumPartition.
			String[] telephones = phoneNumber.split(",");
			if(telephones.length > 0) {
				if(etTelephone1.isEnabled()) {
					etTelephone1.setContent(telephones[0]);
				}else {
					etTelephone1.setContent(Tools.formatPhoneNumPartition(telephones[0]));
				}
			}
			if(telephones.length > 1) {
				if(etTelephone2.isEnabled()) {
					etTelephone2.setContent(telephones[1]);
				}else {
					etTelephone2.setContent(Tools.formatPhoneNumPartition(telephones[1]));
				}
			}
		}catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// When a result arrives after the activity was recreated, the result code is treated
			// as success once, and the restore flag is then cleared.
			if(isRestoreInstanceState) {
				resultCode = RESULT_OK;
				isRestoreInstanceState = false;
			}
			if (resultCode != RESULT_OK)
				return;
			// Request 1 (camera) already wrote to mPicturesCall.mFilePictures. Request 3 (gallery)
			// first resolves the picked image's path through getImagePath. Both then go to
			// cropping.
			if (requestCode == 1) {
				doCropPhoto();
			} else if (requestCode == 3) {
				mPicturesCall.getImagePath(data);
				doCropPhoto();
			} else if (requestCode == PHOTORESOULT) {
				// The previous bitmap is kept so it can be recycled once the new one has replaced
				// it.
				Bitmap temp = photo;
				photo = data.getParcelableExtra("data");
				if (photo != null) {
					String path = Tools.getBlankImageFile().getAbsolutePath();
					// For the avatar, photo is kept so that TbSubmit uploads it, and the cached
					// UserInfo and panel 5 are pointed at the new local file.
					if (face_select == btnCamera.getId()|| face_select == btnPhoto.getId()) {
						ivFace.setImageBitmap(Utils.toRoundCorner(photo, 16));
						mUserFile.setImageUrl(path);
						Utils.saveBitmapToLocal(path, photo);
						Utils.imageRecycled(temp);
						UserInfoService.UserInfo.setPhotoUrl(path);
						SchoolActivity3.refreshPanel(this, 5);
					} else {
						for (int i = 0; i < pViews.size(); i++) {
							PersonView pView = pViews.get(i);
							if (face_select == pView.getId()) {
								pView.setImageBitmap(Utils.toRoundCorner(photo,16), path);
								Utils.saveBitmapToLocal(path, photo);
								Utils.imageRecycled(temp);
								// For a slot image, photo is cleared after saving, so a later
								// submit does not upload it as the avatar.
								photo = null;
								break;
							}
						}		
					}
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * 剪切图片
	 */
	protected void doCropPhoto() {
		// Crops only when the picked or captured file exists. Otherwise the pick is silently
		// dropped.
		if(mPicturesCall.mFilePictures != null && mPicturesCall.mFilePictures.exists()) {
			Intent intent = getCropImageIntent(Uri.fromFile(mPicturesCall.mFilePictures));
			if (intent != null) {
				startActivityForResult(intent, PHOTORESOULT);
			}
		}
	}

	/**
	 * Constructs an intent for image cropping. 调用系统的裁剪功能
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		// Asks for a square 1:1 crop scaled to 192x192. return-data makes the bitmap come back in
		// the "data" extra that onActivityResult reads.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 192);
		intent.putExtra("outputY", 192);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	public void errorReload() {
		// Called from the topbar's reload after a load failure, and simply repeats the profile
		// load.
		initData();
	}

	private void saveUserFile() {
		if(mUserFile != null) {
			// Maps the radio buttons back to the sex codes 2, 1 or 0. Hyphens are stripped from
			// the phone numbers, so any separators in the displayed format do not reach the
			// server.
			if(rbMale.isChecked())
				mUserFile.setSax(2);
			else if(rbFemale.isChecked())
				mUserFile.setSax(1);
			else
				mUserFile.setSax(0);
			mUserFile.telephotone1 = etTelephone1.getContent().replaceAll("-", "");
			mUserFile.telephotone2 = etTelephone2.getContent().replaceAll("-", "");
			mUserFile.sign = etSign.getContent();
			mUserFile.setEmail(etEmail.getContent());
			mUserFile.setBirthday(etBirthday.getContent());
		}
	}
	
	@Override
	public void TbSubmit() {
		if(mUserInfor != null) {
			// Phone numbers are validated before email, and short-circuiting means only one error
			// toast is shown.
			if (isValidPhoneNumber() && isValidEmail()) {
				Utils.showSubmitProgressDialog(this);
				new Thread(new Runnable() {

					@Override
					public void run() {
						byte[] image = null;
						// Copies the form into mUserFile on the worker thread before the upload.
						saveUserFile();
						if(photo != null)
							image = Utils.Bitmap2Bytes(photo);
						// Only on success are the cached avatar files dropped, the cached phones
						// and sign updated and saved, panel 2 refreshed and the activity closed.
						// On failure the user stays on the form.
						if(service.update(mUserFile, image)) {
							if(photo != null) {
								deleteImageFile();// 删除缓存图片
							}
							mUserInfor.telephones = mUserFile.telephotone1 + "," + mUserFile.telephotone2;
							mUserInfor.sign = mUserFile.sign;
							mUserInfor.saveUserInfo();
							ApplicationUtils.toastMakeTextLong("保存成功！");
							SchoolActivity3.refreshPanel(PersonImageActivity.this, 2);
							PersonImageActivity.this.finish();
						} else {
							ApplicationUtils.toastMakeTextLong("保存个人信息失败！");
						}
						Utils.dismissProgressDialog();
					}
				}).start();
			}
		}
	}

	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		// Captures the current form into mUserFile first, so that unsaved edits survive recreation
		// along with the camera file state.
		saveUserFile();
		mPicturesCall.saveInstance(savedInstanceState);
		savedInstanceState.putSerializable("mUserFile", mUserFile);
		savedInstanceState.putSerializable("mUserFileee", null);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		mPicturesCall.restoreInstance(savedInstanceState);
		mUserFile = (UserFile)savedInstanceState.getSerializable("mUserFile");
		if(mUserFile != null) {
			// The delay gives the recreated views time to be ready before message 0 refills them
			// from the restored profile.
			updateHandler.sendEmptyMessageDelayed(0, 500);
			etSign.setContent(mUserFile.sign);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.imageRecycled(photo);
	}
	@Override
	public void onClick(View v) {
		// Acts as the shared click handler for views registered with this activity. It records the
		// clicked view's id as the crop target and opens the gallery.
		face_select = v.getId();
		mPicturesCall.systemPictures();
	}
}
