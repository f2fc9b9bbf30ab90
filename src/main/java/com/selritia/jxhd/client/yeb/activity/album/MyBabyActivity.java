/*
 * Hosts the personal album screen: a ViewPager with a single inflated page whose grid is rebuilt
 * on every resume, plus a top-bar popup with add, manage and camera actions. The camera action
 * lazily creates an ObtainPicturesCall1 picker, and its callback hands chosen images or a recorded
 * video to an add screen under ADD_PHOTO_ALBUM. onActivityResult then refreshes whichever grid and
 * list helpers exist and moves the pager to its last page. Manage mode is a flag on the grid's
 * listener, toggled by two buttons and shown by refreshing the helper. Picker state is saved and
 * restored through the SaveInstance callbacks.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall1;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLAdvertiseView;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyBabyActivity extends BaseActivity implements View.OnClickListener,
		BaseActivity.SaveInstance {

	/**
	 * Album category codes; PERSONAL is the one passed to the grid listener below.
	 */
	public static final int SQUARE = 0;
	public static final int GROUP = 1;
	public static final int CLASS = 2;
	public static final int PERSONAL = 3;
	public static final int SCHOOL = 4;
	public static final int ACTIVITY = 5;
	/**
	 * PAGE_SIZE times four gives the personal grid's page size of 24 items.
	 */
	public static final int PAGE_SIZE = 6;
	public static final int SQUARE_PAGE_SIZE = 24;

	private View btnView;
	private ViewPager tabHostViewPager;
	/** TabHost Adapter */
	private ViewPagerAdapter tabHostVpa;
	/**
	 * Pages of the ViewPager in order; only the personal album page is added, so
	 * listViews.size()-1 is 0.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	private LayoutInflater inflater;

	private GridViewHelper mybabyHelper, schoolHelper;
	private ListViewHelper groupLvh, classLvh;
	private AlbumGridViewListener schoolListener;
	private AlbumMybabyListener mybabyListener;
	private View personalTar;

	/** 上面的RadioGroup */
	private RadioGroup topBarRadiogroup;

	/** 广告view **/
	private NLAdvertiseView mNLAdvertiseView;

	public int index = 0;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// Hands this activity to the base class as its BaseActivity.SaveInstance implementation
		// along with the saved bundle.
		super.onCreate(savedInstanceState, this);

		initView();
		// Must run after initView, which creates the inflater this method uses.
		initViewPager();
		tabHostVpa.setFirstViewPage(true);
	};

	private void initView() {
		setContentView(R.layout.album_mybaby);
		inflater = LayoutInflater.from(this);
		
		// Gives the inherited top bar a more button whose popup uses album_manage_pop; btnView
		// keeps a handle to that button.
		mNLTopbar.showMoreBtn(com.selritia.jxhd.client.yeb.R.layout.album_manage_pop, null);
		btnView = findViewById(com.selritia.jxhd.client.yeb.R.id.iv_topbar_more);
	}

	private void initViewPager() {
		tabHostViewPager = (ViewPager) findViewById(R.id.vPager);
		//个人相册
		listViews.add(inflater.inflate(R.layout.album_personal_gridview, null));
		
		tabHostVpa = new ViewPagerAdapter(listViews, tabHostViewPager);
	}

	/**
	 * Builds the personal page's grid. The listener is created first, then the helper. Paging, the
	 * empty-state view and pull refresh are set before bindData(false) loads data. onResume calls
	 * this, so each resume replaces both objects with new instances.
	 */
	private void initPersonAlbum(int index) {
		LinearLayout view = (LinearLayout) listViews.get(index);
		personalTar = view.findViewById(R.id.ll_tar);
		view.findViewById(R.id.album_manage).setOnClickListener(this);
		View mFrameLayout = listViews.get(index)
				.findViewById(R.id.fl_gridview);

		mybabyListener = new AlbumMybabyListener(this, PERSONAL);
		mybabyHelper = new GridViewHelper(this,
				R.layout.album_personal_gridview_item,
				(GridView) mFrameLayout.findViewById(R.id.gridview),
				mybabyListener);
		// The listener and helper refer to each other, so the back reference is set as soon as the
		// helper exists.
		mybabyListener.gvHelp=mybabyHelper;
		 mybabyHelper.setPageSize(PAGE_SIZE * 4);
		 mybabyHelper.setShowNoData(true, (FrameLayout) mFrameLayout);
		 mybabyHelper.setRefreshGridView(true,true);
		 mybabyHelper.bindData(false);
	}

	/**
	 * Swaps the visible child: if the class view is showing, the school view replaces it;
	 * otherwise the class view is shown and the school view hidden.
	 */
	private void switchAlbumClass_Schools(int index){
		FrameLayout mFrameLayout=(FrameLayout) listViews.get(index);
		View classView = mFrameLayout.findViewById(R.id.class_album);
		View schoolsView = mFrameLayout.findViewById(R.id.schoole_album);
		if (classView.getVisibility()==View.VISIBLE) {
			classView.setVisibility(View.GONE);
			schoolsView.setVisibility(View.VISIBLE);
		} else {
			classView.setVisibility(View.VISIBLE);
			schoolsView.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新 GridView
	 * 
	 */
	private void refreshGridView(Intent data) {
		// A null intent does a plain refresh of existing helpers (refreshGrid,
		// refreshList(false)). An intent with refreshGridView=true triggers refresh/refreshData
		// instead. Any other intent changes nothing.
		if (data == null) {
			if (schoolHelper != null)
				schoolHelper.refreshGrid();
			if (groupLvh != null)
				groupLvh.refreshList(false);
			if (classLvh != null)
				classLvh.refreshList(false);

			if (mybabyHelper != null)
				mybabyHelper.refreshGrid();
		} else if (data.getBooleanExtra("refreshGridView", false)) {
			if (schoolHelper != null)
				schoolHelper.refresh();
			if (classLvh != null)
				classLvh.refreshData();
			if (groupLvh != null)
				groupLvh.refreshData();
			if (mybabyHelper != null)
				mybabyHelper.refresh();
		}
	}

	public void initObtainPicturesCall() {
		mPicturesCall = new ObtainPicturesCall1(this, 9);
		// The listener picks by choiseType whether to pass images or a video on.
		mPicturesCall.setOnOperateReturnListener(new ObtainPicturesCall1.OnOperateReturnListener() {
			@Override
			public void doResult() {
				Log.i("AAA", "mPicturesCall.choiseType:"
						+ mPicturesCall.choiseType);
				// 1、2 为图片选择，其余为视频
				if (mPicturesCall.choiseType == 1
						|| mPicturesCall.choiseType == 2) {

					// With nothing selected there is nothing to upload, so the callback returns
					// without launching.
					if (mPicturesCall.imageSelected == null
							|| mPicturesCall.imageSelected.size() == 0)
						return;
					Bundle bundle = new Bundle();
					bundle.putSerializable("imageSelected",
							mPicturesCall.imageSelected);
					// The selection travels as a Serializable extra, and the picker is cleared
					// afterwards so a later choice starts empty.
					Utils.startActivityForResult(MyBabyActivity.this,
							AlbumAddPhotoActivity.class, bundle, ADD_PHOTO_ALBUM);
					mPicturesCall.clear();
				} else {
					if (mPicturesCall.videoFile == null
							|| !mPicturesCall.videoFile.exists())
						return;
					Log.i("AAA", "mPicturesCall.videoFile:"
							+ mPicturesCall.videoFile + "   文件是否存在:"
							+ mPicturesCall.videoFile.exists());
					// Integer division truncates to whole megabytes, so a 30.9 MB file counts as
					// 30 and passes, while a 31.2 MB file counts as 31 and is rejected.
					long size = mPicturesCall.videoFile.length() / 1024 / 1024;
					if (size > 30) {
						Utils.showToast("对不起，视频限制最大30M");
						return;
					}

					Intent intent = new Intent(MyBabyActivity.this,
							AlbumAddVideoActivity.class);
					intent.putExtra("videoPath", mPicturesCall.videoFile
							.getAbsolutePath());
					// Videos also use ADD_PHOTO_ALBUM, so both kinds of upload return to the same
					// refresh branch in onActivityResult.
					MyBabyActivity.this.startActivityForResult(intent, ADD_PHOTO_ALBUM);
				}
			}
		});
	}

	private ObtainPicturesCall1 mPicturesCall;

	public static final int SQUARE_MAX_LENGTH = 144;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rb_personal || v.getId() == R.id.rb_class) {
			return;
		} else if (v.getId() == R.id.camer) {
			// The picker is created on first use of the camera action.
			if (mPicturesCall == null) {
				initObtainPicturesCall();
			}
			mPicturesCall.showAlertDialog();
		} else if (v.getId() == R.id.rl_add) { // 上传相片
			Utils.startActivityForResult(this,
					AlbumAddActivity.class, ADD_PHOTO_ALBUM);
			 finish();
		} else if (v.getId() == R.id.rl_manage) {
			// Manage mode is entered only when the grid has loaded data and is not already
			// editing.
			if (mybabyHelper == null||mybabyHelper.getPageData()==null||((AlbumMybabyListener)mybabyHelper.getListener()).edit) {
				return;
			}
			List data=mybabyHelper.getPageData().getList();
			// A list holding a single Album with id 0 counts as having no custom albums, so [Album
			// id=0] shows the toast instead of entering edit mode.
			if (data.isEmpty()||data.size()==1&&((Album) data.get(0)).getId()==0l) {
				 Utils.showToast(this, "暂无可管理的自定义相册");
				return;
			}
			AlbumMybabyListener mybabyLangled=(AlbumMybabyListener) mybabyHelper.getListener();
			// Edit mode lives on the listener. refresh redraws the grid so items pick up the flag,
			// and personalTar is shown while editing.
			mybabyLangled.edit=true;
			Tools.setVisible(personalTar);
			mybabyHelper.refresh();
		}else if(v.getId()==R.id.album_manage){
			if (mybabyHelper == null||mybabyHelper.getPageData()==null) {
				return;
			}
			 AlbumMybabyListener mybabyLangled=(AlbumMybabyListener)	 mybabyHelper.getListener();
			 // Leaving manage mode reverses the steps above: clear the flag, hide personalTar,
			 // redraw.
			 mybabyLangled.edit=false;
			Tools.setGone(personalTar);
			mybabyHelper.refresh();
		}else{
		}
	}

	/** 添加相册 */
	public static final int ADD_PHOTO_ALBUM = 1000;
	/** 查看相册 */
	public static final int SEE_ALBUM = 1001;
	/** 移动相片 */
	public static final int MOVE_PHOTO = 1002;
	/** 移动相册 */
	public static final int MOVE_ALBUM = 1003;
	public static final int ADD_PHOTO_ACTIVITY = 1004;
	/** 添加视频 */
	public static final int ADD_VIDEO = 2000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (mPicturesCall != null) {
				// Each result goes to the picker first, when it exists, before this activity's own
				// request codes are checked.
				mPicturesCall.handleActivityForResult(requestCode, resultCode,
						data);
			}
			if (requestCode == ADD_PHOTO_ALBUM && resultCode == RESULT_OK) {
				if (mybabyHelper != null) {
					mybabyHelper.refresh();
				}
				if (classLvh != null) {
					classLvh.refreshData();
				}
				tabHostVpa.setViewPagesetCurrentItem(listViews.size()-1);
			} else if (requestCode == SEE_ALBUM && resultCode == RESULT_OK) {
				refreshGridView(data);
			} else if (requestCode == MOVE_ALBUM && resultCode == RESULT_OK) {
				// A moved album always needs a full reload, so an intent with refreshGridView=true
				// is built for refreshGridView.
				Intent mIntent = new Intent();
				mIntent.putExtra("refreshGridView", true);
				refreshGridView(mIntent);
			} else if (requestCode == ADD_VIDEO && resultCode == RESULT_OK) {
				// The recorded video file is deleted once the add screen returns, whether it
				// succeeded or was cancelled.
				if (mPicturesCall.videoFile.exists()) {
					mPicturesCall.videoFile.delete();
				}

				if (mybabyHelper != null) {
					mybabyHelper.refresh();
				}
				if (classLvh != null) {
					classLvh.refreshData();
				}
				tabHostVpa.setViewPagesetCurrentItem(listViews.size()-1);
			} else if (requestCode == ADD_VIDEO && resultCode == RESULT_CANCELED) {
				if (mPicturesCall.videoFile.exists()) {
					mPicturesCall.videoFile.delete();
				}
			}
		} catch (Exception ex) {
			// Any failure while handling a result is logged rather than propagated.
			Tools.printStackTrace(this, ex);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		if (mPicturesCall != null) {
			mPicturesCall.saveInstance(outState);
		}
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		if (mPicturesCall == null) {
			// The picker must exist before its saved state can be loaded, even if the camera was
			// never used in this instance.
			initObtainPicturesCall();
		}
		mPicturesCall.restoreInstance(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mNLAdvertiseView != null) {
			mNLAdvertiseView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNLAdvertiseView != null) {
			mNLAdvertiseView.restart();
		}
		// Runs on every resume, including the first one after onCreate, so the personal album is
		// rebuilt and reloaded each time the screen comes back.
		initPersonAlbum(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlbumPhotoRefreshUtils.clear();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
