/*
 * Shows one album's photos in a paged grid. For type 5 it also lets the user take or pick pictures
 * and upload them to that album. onCreate reads the type and the chosen Album from the intent,
 * initView sets the titles and the camera button, and initGridView joins an AlbumGridViewListener
 * to a GridViewHelper that loads pages of 24. An upload (request 1004) or a photo-detail result
 * (1001) that comes back successful refreshes the grid. Back then opens ClassRingActivity at index
 * 0.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class AlbumClassGridViewActivity extends BaseActivity implements BaseActivity.SaveInstance{
	private AlbumGridViewListener gridViewListener;
	private GridViewHelper gridViewHelper;
	private Album album;
	private int type = 0;
	private ObtainPicturesCall mPicturesCall;

	private TextView tv_pathName;
	
	private TextView tv_spinner;

	private PageDataSerializable mPageData;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this);
		setContentView(R.layout.album_gridview);
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type", 0);
		mPageData =(PageDataSerializable)bundle.getSerializable("list");
		// Extras must hold a 'list' of Album objects, and the album at 'position' (default 0) is
		// the one shown; neither the bundle nor the list is null-checked.
		album = (Album)mPageData.get(bundle.getInt("position", 0));
		initView();
		initGridView();
	}
	
	private void initView(){
		tv_pathName = (TextView)findViewById(R.id.tv_pathName);
		tv_spinner = (TextView)findViewById(R.id.tv_spinner);
		tv_pathName.setText(album.getName());
		tv_spinner.setText(album.getName());
		// Only type 5 gets the camera button, and the picture helper is built on the first tap,
		// not here.
		if(type == 5){
			mNLTopbar.setSubmitListener(R.drawable.topbar_camera_btn, new NLTopbar.OnSubmitListener() {	
				@Override
				public void TbSubmit() {
					if(mPicturesCall == null){
						initObtainPicturesCall();
					}
					mPicturesCall.showAlertDialog();
				}
			});
		}
	}
  
	/** 初始化gridView */
	private void initGridView() {
		Utils.showProgressDialog(this);
		gridViewListener = new AlbumGridViewListener(this, type, album.getId());
		gridViewHelper = new GridViewHelper(this, R.layout.album_grid_item, (GridView) findViewById(R.id.gridview),
				gridViewListener);
		// The listener reads gridHelp when binding cells and on clicks, so it must be set before
		// bindData starts loading.
		gridViewListener.gridHelp = gridViewHelper;
		gridViewHelper.setShowNoData(true);
		gridViewHelper.setPageSize(24);
		gridViewHelper.setRefreshGridView(true, true);
		gridViewHelper.bindData();
	}
	/**初始化拍照上传图片相关处理对象*/
	public void initObtainPicturesCall(){
		mPicturesCall = new ObtainPicturesCall(this, 6);
		mPicturesCall.setOnOperateReturnListener(new ObtainPicturesCall.OnOperateReturnListener() {
			
			@Override
			public void doResult() {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 5);
				// album is read when the picture helper reports its result; clear runs only after
				// imageSelected has gone into the bundle.
				bundle.putLong("activityId", album.getId());
				bundle.putString("shareName",album.getName());
				bundle.putSerializable("imageSelected", mPicturesCall.imageSelected);
				Utils.startActivityForResult(AlbumClassGridViewActivity.this,AlbumAddPhotoActivity.class, bundle, 1004);
				mPicturesCall.clear();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The picture helper sees every result first, before the grid's own request codes are
			// checked.
			if(mPicturesCall != null)
				mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
			if(requestCode == 1001){
				if (resultCode == RESULT_OK) {
					// A detail screen that asks for a refresh makes the grid reload and passes the
					// same flag on to this activity's caller; otherwise only refreshGrid runs.
					if(data != null && data.getBooleanExtra("refreshGridView", false)){
						gridViewHelper.refresh();
						Intent mIntent = new Intent();
						mIntent.putExtra("refreshGridView", true);
						setResult(RESULT_OK,mIntent);
					}else{
						gridViewHelper.refreshGrid();
					}
				}
			}
			else if(requestCode == 1004){
				if (resultCode == RESULT_OK) {
					if(gridViewHelper != null)
						gridViewHelper.refresh();
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}
	
	@Override
    public void saveInstanceState(Bundle savedInstanceState){
    	if(mPicturesCall != null){
    		mPicturesCall.saveInstance(savedInstanceState);
    	}
    }
	
	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		// Restore can come before any camera tap, so the helper is built here to receive the saved
		// state.
		if(mPicturesCall == null){
			initObtainPicturesCall();
		}
		mPicturesCall.restoreInstance(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(AlbumClassGridViewActivity.this,ClassRingActivity.class);
		intent.putExtra("index", 0);
		startActivity(intent);
		finish();
	}
}
