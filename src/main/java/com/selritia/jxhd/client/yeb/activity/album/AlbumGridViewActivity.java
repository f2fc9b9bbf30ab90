/*
 * Shows one album's photos in a paged grid with the same camera upload flow, plus a drop-down for
 * switching among the passed albums that contain photos. onCreate must run initView, then
 * initSpinnerPageData, then initGridView. The filter needs the views that initView finds, and the
 * first focus change reads the filtered list. Picking another album in the popup replaces the
 * shared album field, repoints the grid listener's albumId and reloads the grid, so later uploads
 * go to the new album. Back then opens ClassRingActivity at index 1.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class AlbumGridViewActivity extends BaseActivity implements BaseActivity.SaveInstance{
	private AlbumGridViewListener gridViewListener;
	private GridViewHelper gridViewHelper;
	private Album album;
	private int type = 0;
	private ObtainPicturesCall mPicturesCall;
	/**
	 * Holds the albums from mPageData that have at least one photo; it backs the popup list and is
	 * built once in initSpinnerPageData.
	 */
	private PageData pageDataAlbum = null;

	private TextView tv_pathName;
	private RelativeLayout rl_spinner;

	
	private PopupWindow popWindow;
	
	
	private TextView tv_spinner;

	private PageDataSerializable mPageData;
	private boolean isFirstWindowFocusChanged = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this);
		setContentView(R.layout.album_gridview);
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type", 0);
		mPageData =(PageDataSerializable)bundle.getSerializable("list");
		album = (Album)mPageData.get(bundle.getInt("position", 0));
		initView();
		initSpinnerPageData();
		initGridView();
	}
		
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The guide dialog can appear only on the first focus change, and only when the drop-down
		// is offered; every later call finds the flag false.
		if (isFirstWindowFocusChanged&&pageDataAlbum.getList().size()>1) {
			Tools.showGuideDialog(this, R.layout.album_gridview_guide_dialog, 2);
		}
		isFirstWindowFocusChanged = false;
	}
	
	private void initView() {
		tv_pathName = (TextView) findViewById(R.id.tv_pathName);
		rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);
		tv_spinner = (TextView) findViewById(R.id.tv_spinner);
		tv_pathName.setText(album.getName());
		tv_spinner.setText(album.getName());
		if (type == 5) {
			mNLTopbar.setSubmitListener(R.drawable.topbar_camera_btn, new NLTopbar.OnSubmitListener() {
						@Override
						public void TbSubmit() {
							if (mPicturesCall == null) {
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
		gridViewListener.gridHelp = gridViewHelper;
		gridViewHelper.setShowNoData(true);
		gridViewHelper.setPageSize(24);
		gridViewHelper.setRefreshGridView(true, true);
		gridViewHelper.bindData();
	}
	
	private void initSpinnerPageData(){
		pageDataAlbum = new PageData();
		try {
			// Example: albums with 5, 0 and 2 photos leave two entries, so the drop-down replaces
			// the plain title; with one or no entries left, the title stays.
			for(Object obj : mPageData.list){
				Album mAlbum = (Album)obj;
				if(mAlbum.getPhotoCount() > 0)
					pageDataAlbum.getList().add(obj);
			}
			if(pageDataAlbum.getList().size() > 1){
				tv_pathName.setVisibility(View.GONE);
				rl_spinner.setVisibility(View.VISIBLE);
				rl_spinner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							showPopupWindow(v);
						} catch (Exception e) {
							Tools.printStackTrace(AlbumGridViewActivity.this, e);
							ApplicationUtils.toastMakeTextLong("\u6682\u65f6\u6ca1\u6709\u76f8\u518c\uff01");
						}
					}
				});
			}else{
				tv_pathName.setVisibility(View.VISIBLE);
				rl_spinner.setVisibility(View.GONE);
				rl_spinner.setFocusable(true);
				rl_spinner.setClickable(true);
			}
		} catch (Exception e) {
			// A failed filter, such as a non-Album entry in the list, hides the drop-down but
			// leaves the title's visibility as it was.
			Tools.printStackTrace(this, e);
			rl_spinner.setVisibility(View.GONE);
			rl_spinner.setFocusable(true);
			rl_spinner.setClickable(true);
		}
	}
	  
	 @SuppressWarnings("deprecation")
	private void showPopupWindow(View parent){
		 // The popup and its list are built on the first open and reused afterwards; later calls
		 // only toggle them.
		 if(popWindow == null){
			 View popWindowView = getLayoutInflater().inflate(R.layout.panel_pop_select_userinfo, null);
			 
			 // Width is two thirds of the screen, e.g. 720 px on a 1080 px screen.
			 popWindow = new PopupWindow(popWindowView, ApplicationUtils.getScreenWidth() * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			 popWindow.setAnimationStyle(R.style.PopupAnimation2);// 设置动画
			 popWindow.setBackgroundDrawable(new BitmapDrawable());
			 popWindow.setFocusable(true);           
			 popWindow.setOutsideTouchable(true);
			 
			 Listener listener = new Listener();
			 // The list's listener returns the whole filtered list for any page request, so every
			 // album shows at once.
			 ListViewHelper lvHelp = new ListViewHelper(this, R.layout.album_gridview_popwindow_item, (ListView) popWindowView.findViewById(R.id.listview), listener);
			 listener.lvHelp = lvHelp;
			 lvHelp.isShowNoData = false;
			 lvHelp.bindData(false);
		 }
		 // A tap while the popup is open closes it; otherwise it opens unless the filtered list is
		 // empty.
		 if(popWindow.isShowing()){
			 popWindow.dismiss();
		 }else{
			 if(pageDataAlbum != null && pageDataAlbum.getList().size() == 0)
				 ApplicationUtils.toastMakeTextLong("暂时没有相册！");
			 else{
				 // The offset moves the popup left by half its width and right by half the spinner
				 // text's width; a 720 px popup and 200 px text give -260.
				 int xPos = -popWindow.getWidth()/2 + tv_spinner.getWidth()/2;
				 popWindow.showAsDropDown(parent, xPos, 0);
			 }
		 }
	 }
	 
	class Listener implements ListViewListener{

		public ListViewHelper lvHelp;

		public Listener(){
			
		}
		
		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
				int position, long id) {
			Album mAlbum = (Album)pageDataAlbum.getList().get(position);
			// Albums are compared by reference, and tapping the album already shown skips the
			// reload and only closes the popup.
			if(!(album == mAlbum)){
				Utils.showProgressDialog(AlbumGridViewActivity.this);
				try {
					album = mAlbum;
					tv_spinner.setText(mAlbum.getName());
					// The grid listener keeps its own albumId, so it must change before
					// refresh(true) reloads pages; refreshData(false) then redraws the ticks for
					// the new selection.
					gridViewListener.albumId = album.getId();
					gridViewHelper.refresh(true);
					lvHelp.refreshData(false);
				} catch (Exception e) {
					// On failure the progress dialog shown above is dismissed here, and the popup
					// still closes below.
					ApplicationUtils.toastMakeTextLong("\u76f8\u518c\u5207\u6362\u5931\u8d25\uff01");
					Utils.dismissProgressDialog();
					Tools.printStackTrace(AlbumGridViewActivity.this, e);
				}
			}
			popWindow.dismiss();
		}
		
		@Override
		public void setItemView(View v, int pos) {
			ViewHolder holder;
			// A holder is made only for a fresh row, and the background is set only then; reused
			// rows keep both.
			if (v.getTag() == null) {
				holder = new ViewHolder();
				holder.tvAlbumName = (TextView)v.findViewById(R.id.tv_albumName);
				// The holder field named tvSchoolName is bound to the photo-count view and shows
				// the album's photo count.
				holder.tvSchoolName = (TextView)v.findViewById(R.id.tv_photoCount); 
				holder.ivDiv = (ImageView)v.findViewById(R.id.iv_tick);
				v.setBackgroundResource(R.drawable.listview_bg);
				v.setTag(holder);
			} else 
				holder = (ViewHolder) v.getTag();
			Album mAlbum = (Album)pageDataAlbum.getList().get(pos);
			// The tick marks the row of the album currently shown.
			if(album == mAlbum)
				holder.ivDiv.setVisibility(View.VISIBLE);
			else
				holder.ivDiv.setVisibility(View.INVISIBLE);
			holder.tvAlbumName.setText(mAlbum.getName());
			holder.tvSchoolName.setText("共" + mAlbum.getPhotoCount() + "张");
		}
		
		@Override
		public PageData getPageData(int size, int num) {
			return pageDataAlbum;
		}
		
		 public final class ViewHolder {
			public TextView tvAlbumName;
			public TextView tvSchoolName;
			public ImageView ivDiv;
	     }
	}
	 
	/**初始化拍照上传图片相关处理对象*/
	public void initObtainPicturesCall(){
		mPicturesCall = new ObtainPicturesCall(this, 6);
		mPicturesCall.setOnOperateReturnListener(new ObtainPicturesCall.OnOperateReturnListener() {
			
			@Override
			public void doResult() {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 5);
				// album is read when the result arrives, so photos go to the album the drop-down
				// last selected.
				bundle.putLong("activityId", album.getId());
				bundle.putString("shareName",album.getName());
				bundle.putSerializable("imageSelected", mPicturesCall.imageSelected);
				Utils.startActivityForResult(AlbumGridViewActivity.this,AlbumAddPhotoActivity.class, bundle, 1004);
				mPicturesCall.clear();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if(mPicturesCall != null)
				mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
			// Request 1001 is the photo detail screen opened by the grid listener. A requested
			// refresh reloads the grid and passes the flag back to this activity's caller;
			// otherwise only refreshGrid runs.
			if(requestCode == 1001){
				if (resultCode == RESULT_OK) {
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
		// Restore can come before any camera tap, so the helper is built first to receive the
		// saved state.
		if(mPicturesCall == null){
			initObtainPicturesCall();
		}
		mPicturesCall.restoreInstance(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(AlbumGridViewActivity.this,ClassRingActivity.class);
		intent.putExtra("index", 1);
		startActivity(intent);
		finish();
	}
}
