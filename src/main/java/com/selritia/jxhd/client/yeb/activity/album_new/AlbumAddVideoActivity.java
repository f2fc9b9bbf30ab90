/*
 * Screen that publishes a local video. It reads the video path and options from the launching
 * Intent and shows a tappable preview frame. On the top-bar submit button it creates an album on
 * the server and then hands the video file to FileUploader. onCreate builds a school/class list
 * from the session user, then inflates the layout, binds views and reads the Intent, in that
 * order, because initVideoData writes into views that bindViews looks up. Network work runs on
 * plain threads and reports back through the handler: message 1 opens the class picker, and
 * message 2 shows a success dialog, broadcasts publish_pv and closes the screen.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroupList;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.CreatePhotoResult;
import com.selritia.jxhd.client.yeb.datasource.ClassOrGroupLoader;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumApiConfig;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.util.ActivityHelper;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ToastUtil;
import com.selritia.jxhd.client.yeb.util.fileupload.FileUploader;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;
import com.selritia.jxhd.client.yeb.util.TargetSelector;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 视频上传页面
 */
public class AlbumAddVideoActivity extends BaseActivity implements
		BaseActivity.ActivityStateCallback, NLTopbar.TopbarClickCallback, NLTopbar.TopbarClickListener {
	private ActivityHelper activityHelper = new ActivityHelper(this);
	private AlbumWebApi albumApi = new AlbumWebApi();

	private NLEditText titleEdit;
	private NLEditText contentEdit;
	private NLEditText permissionEdit;
	private NLEditText positionEdit;
	private ImageView thumbnailView;
	
	/**
	 * Both come from the Intent and are used only by the non-isPhoto createAlbum call; the upload
	 * thread builds its own locals from AppSession and reaches this userId through
	 * AlbumAddVideoActivity.this.
	 */
	private String dbId;
	private String userId;

	/**
	 * Defaults to -1 when the extra is missing; shareType 5 together with activityId pre-selects
	 * the activity in initPermissionSelector and sets the share text in initVideoData.
	 */
	private long activityId;
	private String shareName;
	private int shareType;
	private TargetSelector shareSelector, albumSelector;

	ClassOrGroupLoader classGroupService = new ClassOrGroupLoader();
	/**
	 * Filled by buildClassGroups in onCreate and replaced by loadClassGroups only when the server
	 * returns at least one entry; the title click calls loadClassGroups only while this is still
	 * null.
	 */
	private ArrayList<ClassOrGroup> classGroups = null;

	private ClassOrGroupList classGroupList = new ClassOrGroupList();
	/**
	 * Result of the class picker, null until it returns; read by buildAlbumReferences and carried
	 * through saveState/restoreState under "selectedClass".
	 */
	private ClassOrGroupList selectedClassGroups = null;

	/**
	 * Makes onClick ignore further taps while an upload thread runs; that thread clears it in its
	 * finally block on every exit path.
	 */
	private boolean publishing = false;
	private MyApp app;
	private TransferService transferService;
	private boolean fromReceiveShareImage;
	private File videoFile;
	private CreatePhotoResult createPhotoResult;
	/**
	 * true means a titled upload with school/class references; false hides the title field and
	 * creates a plain album keyed by the dbId and userId extras.
	 */
	private boolean isPhoto = true;
	private boolean choice = true;

	private void initContentView() {
		setContentView(R.layout.album_new_upload_video);
		topbar.setRightButton("提交", this);
		try {
			// A missing extra yields the default true, the same value the catch assigns.
			isPhoto = getIntent().getBooleanExtra("isPhoto", true);
		} catch (Exception e) {
			isPhoto = true;
		}
		try {
			dbId = getIntent().getStringExtra("dbId");
			userId = getIntent().getStringExtra("userId");
		} catch (Exception e) {
			
		}
	}

	private void bindViews() {
		titleEdit = (NLEditText) findViewById(R.id.etTitle);
		contentEdit = (NLEditText) findViewById(R.id.etContent);
		permissionEdit = (NLEditText) findViewById(R.id.etPermission);
		positionEdit = (NLEditText) findViewById(R.id.etPosition);
		thumbnailView = (ImageView) findViewById(R.id.img_video_thumbnail);
		// With the title hidden, onClick's title check is also skipped, because it tests isPhoto
		// first.
		if(!isPhoto){
			titleEdit.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		titleEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After loadClassGroups succeeds, its handler message 1 calls openClassSelector,
				// so both branches end in the picker.
				if (classGroups == null) {
					loadClassGroups();
				} else {
					openClassSelector();
				}
			}
		});
	}

	private void initPermissionSelector() {
		shareSelector = new TargetSelector(this, permissionEdit.getEditText(), 0, 1);
		// For share type 5 the activity id is pre-selected; the listener then wraps whatever text
		// the selector wrote into the field.
		if (shareType == 5) {
			shareSelector.setSelectedIds(String.valueOf(activityId));
		}
		shareSelector.setOnSelectedListener(new TargetSelector.OnSelectedListener() {
			@Override
			public void onSelected() {
				permissionEdit.setText("分享到“" + permissionEdit.getText() + "”");
			}
		});
	}

	private void initAlbumSelector() {
		albumSelector = new TargetSelector(this, positionEdit.getEditText(), 0, 3);
		albumSelector.setOnSelectedListener(new TargetSelector.OnSelectedListener() {
			@Override
			public void onSelected() {
				positionEdit.setText("存放在“" + positionEdit.getText() + "”");
			}
		});
	}

	/**
	 * 读取传入参数并显示视频缩略图
	 */
	private void initVideoData() {
		app = MyApp.getInstance();
		transferService = app.getTransferService();
		fromReceiveShareImage = getIntent().getBooleanExtra(
				"fromReceiveShareImage", false);

		shareType = getIntent().getIntExtra("type", -1);
		activityId = getIntent().getLongExtra("activityId", -1);
		shareName = getIntent().getStringExtra("shareName");
		choice = getIntent().getBooleanExtra("choice", true);
		String videoPath = getIntent().getStringExtra("videoPath");
		// With no path there is nothing to preview or upload, so the screen shows an error toast
		// and closes before any view is touched.
		if (TextUtils.isEmpty(videoPath)) {
			DialogUtil.showToast("对不起，出错了...");
			finish();
			return;
		}
		videoFile = new File(videoPath);
		// createVideoThumbnail returns null when no frame can be read, and setImageBitmap(null)
		// then leaves the preview empty.
		Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Video.Thumbnails.MINI_KIND);
		if (choice) {
		} else {
		}
		thumbnailView.setImageBitmap(thumbBitmap);
		thumbnailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Log.i("AAA",
							"本地播放videoFile:" + videoFile.getAbsolutePath());
					Uri uri = Uri.fromFile(videoFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "video/*");
					startActivity(intent);
				} catch (Exception e) {
					DialogUtil.showToast("请下载视频播放器");
				}
			}
		});
		// The storage field is set to a fixed phone-album text with hasClickCallback off;
		// restoreState repeats this when no album id was saved.
		positionEdit.hasClickCallback = false;
		positionEdit.setText("存放在\"手机相册\"");

		if (shareType == 5 && !TextUtils.isEmpty(shareName)) {
			permissionEdit.setText("分享到\"" + shareName + "\"");
		}
	}

	private void loadClassGroups() {
		DialogUtil.showLoading(this, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread. An empty result sends no message, so the picker
					// does not open. Errors go to ErrorHandler, and the loading dialog is
					// dismissed in finally either way.
					ArrayList<ClassOrGroup> classGroups = classGroupService
							.loadClassOrGroups((long) 0);
					if (classGroups.size() > 0) {
						AlbumAddVideoActivity.this.classGroups = classGroups;
						handler.sendEmptyMessage(1);
					}
				} catch (Exception ex) {
					ErrorHandler.handle(AlbumAddVideoActivity.this, ex);
				} finally {
					DialogUtil.dismiss();
				}
			}
		}).start();
	}

	private void openClassSelector() {
		// The same list is serialized to the picker under request 2001, and the flagged copy comes
		// back in onActivityResult.
		classGroupList.mClassOrGroups = classGroups;
		Intent intent = new Intent(this, AlbumSelectClassActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("class", classGroupList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 2001);
	}

	private ArrayList<ClassOrGroup> buildClassGroups() {
		List<Department> data = AppSession.user.getClassList();
		// Keyed maps collapse duplicates: several departments of one school produce one school
		// entry.
		Map<Long, String> schoolMap = new HashMap<Long, String>();
		Map<Long, String> classMap = new HashMap<Long, String>();

		Boolean isTeacher = true;
		// Starts at 1 and compares each department with the first; for schools [7, 7, 9] the loop
		// stops at index 2 with isTeacher false. An empty or single list keeps it true. Both
		// branches keep only departments whose school matches AppSession.schoolId.
		for (int i = 1; i < data.size(); i++) {
			if (data.get(0).getSchoolId() != data.get(i).getSchoolId()) {
				isTeacher = false;
				break;
			}
		}

		if (isTeacher) {
			for (Department d : data) {
				if (AppSession.schoolId == d.getSchoolId()) {
					schoolMap.put(d.getSchoolId(), d.getSchoolName());
					classMap.put(d.getDepartmentId(), d.getDepartmentName());
				}
			}
		} else {
			for (Department d : data) {
				if (AppSession.schoolId == d.getSchoolId()) {
					schoolMap.put(d.getSchoolId(), d.getSchoolName());
					classMap.put(d.getDepartmentId(), d.getDepartmentName());
				}
			}
		}
		ArrayList<ClassOrGroup> classGroups = new ArrayList<ClassOrGroup>();
		// Schools become type 3 entries and classes type 1, the codes buildAlbumReferences turns
		// into photoAlbumType "1" and "2". HashMap iteration order decides the list order.
		for (Map.Entry<Long, String> entry : schoolMap.entrySet()) {
			Long id = entry.getKey();
			String name = entry.getValue();

			ClassOrGroup classGroup = new ClassOrGroup();
			classGroup.setId(id);
			classGroup.setName(name);
			classGroup.setType(3);
			classGroups.add(classGroup);
			Log.d("BBBBBBBB", "school: key" + id + "," + name);
		}

		for (Map.Entry<Long, String> entry : classMap.entrySet()) {
			Long id = entry.getKey();
			String name = entry.getValue();

			ClassOrGroup classGroup = new ClassOrGroup();
			classGroup.setId(id);
			classGroup.setName(name);
			classGroup.setType(1);
			classGroups.add(classGroup);
			Log.d("BBBBBBBB", "class: key" + id + "," + name);
		}
		return classGroups;
	}

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				openClassSelector();
			}
			if (msg.what == 2) {
				// allowAudit can be true only on the isPhoto path; the other path sets
				// createPhotoResult to null, so it always gets the plain success text.
				if (createPhotoResult != null && createPhotoResult.allowAudit) {
					DialogUtil.showMessage(AlbumAddVideoActivity.this, "创建视频成功!\n管理员审核中,请耐心等待");
				} else {
					DialogUtil.showMessage(AlbumAddVideoActivity.this, "创建视频成功!");
				}

				Intent intent = new Intent();
				intent.setAction("publish_pv");
				sendBroadcast(intent);
				finish();
			}
		}
	};
	
	/**
	 * Only entries flagged in the picker with type 1 or 3 become references; other types are
	 * skipped. It reads selectedClassGroups, so the picker must have returned first.
	 */
	public JSONArray buildAlbumReferences(String dbId, String schoolPorgDbId,
			String schoolDbId) {
		JSONArray returnArray = new JSONArray();
		try {
			for (ClassOrGroup group : selectedClassGroups.mClassOrGroups) {
				if (group.isFlag()) {
					JSONObject returnObj = new JSONObject();
					if (group.type == 1) {
						returnObj.put("photoAlbumType", "2");
						returnObj.put("referenceDbId", dbId);
						returnObj.put("referenceId", "" + group.id);
						returnObj.put("referenceName", group.title);
						returnObj.put("schoolDbId", schoolDbId);
						returnObj.put("schoolId", schoolPorgDbId);
						returnArray.put(returnObj);
					} else if (group.type == 3) {
						returnObj.put("photoAlbumType", "1");
						returnObj.put("referenceDbId", dbId);
						returnObj.put("referenceId", "" + group.id);
						returnObj.put("referenceName", group.title);
						returnObj.put("schoolDbId", schoolDbId);
						returnObj.put("schoolId", schoolPorgDbId);
						returnArray.put(returnObj);
					}
					
				}
			}

		} catch (JSONException e) {
			// On a JSON error the entries built so far are still returned.
			e.printStackTrace();
		}
		return returnArray;
	}

	@Override
	public void saveState(Bundle bundle) {
		// These keys are read back by restoreState.
		bundle.putString("title", titleEdit.getText());
		bundle.putString("content", contentEdit.getText());
		if (shareSelector != null) {
			bundle.putString("allSharedIds", shareSelector.getSelectedIds(-1));
		}
		if (albumSelector != null) {
			bundle.putString("albumId", albumSelector.getSelectedIds(5));
		}
		bundle.putSerializable("selectedClass", selectedClassGroups);
	}

	@Override
	public void onClick() {
		if(publishing){
			return;
		}

		// Checks run in order: publish permission, then the title (only when isPhoto), then a
		// non-empty description; each failure returns before anything is started.
		if (!AppSession.user.allowPublish) {
			ToastUtil.show("没有发布视频的权限");
			return;
		}
		if (isPhoto && ErrorHandler.hasEmpty(new NLEditText[] { titleEdit })) {
			return;
		}
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			ToastUtil.show("请输入视频描述");
			return;
		}
		
		// Set on the main thread before the worker starts, so a second tap that arrives during
		// thread start-up is already ignored.
		publishing = true;
		final long startTime = System.currentTimeMillis();
		DialogUtil.showUploadProgress(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Returning here still runs the finally block, which dismisses the dialog and
					// clears publishing.
					if(AppSession.user == null){
						return;
					}
					String appDbId = AppConfig.ALBUM_GLOBAL_DVID + "";
					String userId = AppSession.user.getUserId() + "";
					String orgId = AppSession.dbId + "";
					String orgDbId = AppSession.schoolId + "";

					HashSet<File> files = new HashSet<File>();

					files.add(videoFile);

					// The description is URL-encoded for createAlbum, while the upload call below
					// receives the raw text.
					String intro = contentEdit.getText().toString();
					try {
						intro = URLEncoder.encode(intro, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String resultAlbumid = "";
					if(isPhoto){
						JSONArray jsArray = buildAlbumReferences(appDbId, orgDbId, appDbId);
						createPhotoResult = albumApi.createAlbumWithReferences(appDbId, orgDbId, appDbId, userId,  intro, jsArray);
						if (createPhotoResult != null) {
							resultAlbumid = createPhotoResult.albumid; 
						}
					}else{
						createPhotoResult = null;
						resultAlbumid = albumApi.createAlbum(dbId, AlbumAddVideoActivity.this.userId, appDbId, orgDbId, appDbId, userId, intro);
					}
					// A null or empty album id throws, so no upload starts, ErrorHandler reports
					// the failure and no success message is sent.
					if (null != resultAlbumid && !resultAlbumid.equals("")) {
						FileUploader.uploadVideo(files,
								org.zenbenia.framework.Config.host("http://album.example/api/mobile/uploadSingleFile"),
								appDbId, userId, resultAlbumid,
								AlbumApiConfig.UPLOAD_METHOD,
								contentEdit.getText().toString(), transferService);
					} else {
						throw new Exception("创建视频失败");
					}
					
					long endTime = System.currentTimeMillis();
					// Tops the run up to one second: if 300 ms have passed, message 2 fires 700 ms
					// later. Past 1000 ms the delay is negative, which Handler treats as
					// immediate.
					handler.sendEmptyMessageDelayed(2, 1000 - (endTime - startTime));
				} catch (Exception e) {
					ErrorHandler.handle(AlbumAddVideoActivity.this, e);
				} finally {
					// Runs before the delayed message 2, so the progress dialog is gone when the
					// success dialog appears.
					DialogUtil.dismiss();
					publishing = false;
				}
			}
		}).start();
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		titleEdit.setText(savedInstanceState.getString("title"));
		contentEdit.setText(savedInstanceState.getString("content"));
		selectedClassGroups = (ClassOrGroupList) savedInstanceState.getSerializable("selectedClass");
		final String allSharedIds = savedInstanceState.getString("allSharedIds");
		if(!TextUtils.isEmpty(allSharedIds)){
			initPermissionSelector();
			// Stored ids are applied 500 ms after the selector is created here; the album selector
			// below uses the same delay.
			DialogUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					shareSelector.setSelectedIds(allSharedIds);
				}
			}, 500);
		}
		
		final String albumId = savedInstanceState.getString("albumId");
		if(!TextUtils.isEmpty(albumId)){
			initAlbumSelector();
			DialogUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					albumSelector.setSelectedIds(albumId);
				}
			}, 500);
		}else{
			positionEdit.hasClickCallback = false;
			positionEdit.setText("存放在\"手机相册\"");
		}
	}

	@Override
	public boolean isEditing() {
		// Always reports the screen as being edited.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Builds a comma list of flagged names. A comma follows each flagged entry that is not the
		// last in the list, so flags on A and C of [A, B, C] give "A,C" and flags on A and B give
		// "A,B,".
		if (requestCode == 2001 && data != null) {
			try {
				String names = "";
				selectedClassGroups = (ClassOrGroupList) data
						.getSerializableExtra("class");
				for (int i = 0; i < selectedClassGroups.mClassOrGroups.size(); i++) {
					if (selectedClassGroups.mClassOrGroups.get(i).isFlag()) {
						names += selectedClassGroups.mClassOrGroups.get(i)
								.getName();
						if (i < selectedClassGroups.mClassOrGroups.size() - 1) {
							names += ",";
						}
					}
				}
				if (names.equals("")) {
					titleEdit.setText("");
				} else {
					titleEdit.setText("“" + names + "”");
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this activity as its own state callback, so saveState and restoreState above
		// are the hooks used.
		super.createWithStateCallback(savedInstanceState, this);
		classGroups = buildClassGroups();
		
		initContentView();
		bindViews();
		bindListeners();
		initVideoData();
	}
}
