/*
 * Shows a swipeable pager of album photos and videos, with a bottom bar for the uploader plus
 * praise, comment, download, share, move, edit and delete actions. The launching intent supplies a
 * serialized page list and a serialized listener; the activity gives that listener its
 * AlbumService and answers further page requests through loadMordData. The adapter's refreshView
 * sets the shared photo field to the pager's current item, and every action and result handler
 * works on that field; a null photo makes onClick refuse all actions. Each page is a
 * DetailFragment that reads its Photo from the same page list and loads the image and comments.
 * Writes run on worker threads and, on success, call AlbumPhotoRefreshUtils so the caller can
 * refresh.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.datamodel.album.Photo;
import com.selritia.jxhd.client.yeb.datamodel.album.content;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLShareDialog;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yeb.util.ui.ViewPageFragmentStatePageAdapter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Acts as the click listener for the bar buttons and the popup items, and as the page list's
 * LoadMordDataListener.
 */
public class AlbumImageDetailActivity extends BaseFragmentActivity 
	implements View.OnClickListener,PageDataSerializable.LoadMordDataListener{
	
	/**
	 * Edit results are accepted only when this request code comes back with result code 11 and a
	 * non-null intent.
	 */
	private static final int REQUEST_EDIT_PHOTO = 1;
	private ViewPager viewPager;
	private ImageView album_download_but;
	private ImageView album_head_image;
	public TextView album_people_name;
	public TextView album_time;
	private ImageView album_comment_but;
	private ImageView album_praise_but;
	private ImageView album_praise_doing;
	private ImageView album_more_but;
	private View album_comment_share;
	private PopupWindow pwGroup;
	/**
	 * This one instance is also injected into the listener from the intent, so paging reads and
	 * this screen's writes share it.
	 */
	private AlbumService service=new AlbumService();
	private UserInfo userinfo;
	/**
	 * Set by refreshView and nulled after a load error; the click handlers, result handlers and
	 * praise flow all act on whatever photo is current.
	 */
	private Photo photo;
	private static final int REFRESH_PRAISE = 100;
	private NLShareDialog mNLShareDialog;
	private static final int NO_CONTENT=1;
	private static final int PRAISE=2;
	private static final int SEE_ALL=3;
	private static final int EDIT_PHOTO=6;
	private static final int COMMENT=8;
	/**
	 * The paged photo list from the intent, shared by the adapter and every DetailFragment.
	 */
	private PageDataSerializable mPageData;
	/**
	 * Held as Serializable; its real type is tested in initViewPageAdapter and loadMordData, and
	 * only two types are recognised.
	 */
	private Serializable listener;
	public int type;
	private ImageView ivPraise;
	
	
	/**
	 * The order matters: initView sets the layout before initWidget looks up views, and the
	 * adapter comes last because refreshView writes to those widgets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initViewPageAdapter();
	}
	
	private void initView(){
		setContentView(R.layout.album_image_detail);
		mNLTopbar.setSubmitListener(R.drawable.topbar_share_btn, null);
		userinfo= UserInfoService.UserInfo;
		// getExtras() is null when the intent has no extras, so launching without them throws
		// here.
		type=getIntent().getExtras().getInt("type");
	}
	
	private void initWidget(){
		album_head_image=(ImageView) findViewById(R.id.album_head_image);
		ivPraise = (ImageView) findViewById(R.id.iv_praise);
		album_time=(TextView) findViewById(R.id.album_time);
		album_people_name=(TextView) findViewById(R.id.album_people_name);
		album_comment_but=(ImageView) findViewById(R.id.album_comment_but);
		album_praise_but=(ImageView) findViewById(R.id.album_praise_but);
		album_download_but=(ImageView) findViewById(R.id.album_download_but);
		album_more_but=(ImageView) findViewById(R.id.album_more_but);
		album_praise_doing=(ImageView) findViewById(R.id.album_praise_doing);
		// The top-bar view doubles as the share trigger; onClick sends its id to sharePhoto.
		album_comment_share=findViewById(R.id.iv_topbar_write);
		album_more_but.setOnClickListener(this);
		album_comment_but.setOnClickListener(this);
		album_comment_share.setOnClickListener(this);
		album_praise_but.setOnClickListener(this);
		album_download_but.setOnClickListener(this);
	}
	
	private void initViewPageAdapter(){
		Bundle mBundle=getIntent().getExtras();
		// The "list" extra must be a PageDataSerializable, or the cast throws.
		mPageData=(PageDataSerializable) mBundle.getSerializable("list");
		// The caller's page size is overridden, so every further page holds 24 items.
		mPageData.pageSize=24;
		listener=mBundle.getSerializable("albumGridViewListener");
		// Only these two listener types get this activity's service; any other type is left as it
		// is.
		if(listener instanceof AlbumGridViewListener){
			((AlbumGridViewListener)listener).service=service;
		}else if(listener instanceof AlbumSquareListViewListener){
			((AlbumSquareListViewListener)listener).service=service;
		}
		// The activity is handed to the page data; it implements LoadMordDataListener through
		// loadMordData below.
		mPageData.setActivity(this);
		viewPager=(ViewPager) findViewById(R.id.pager);
		// Stored in the inherited mViewPagerAdapter field, which the click, result and praise
		// handlers query for the current fragment.
		mViewPagerAdapter=new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
		mViewPagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the edit/move/delete popup once, then toggles it on each press of the more button.
	 */
	private void showPopupWindow(View parent){
		
		if (pwGroup==null) {
			View mView=getLayoutInflater().inflate(R.layout.album_edit_item, null);
			mView.setOnClickListener(this);
			TextView textViewEdit=(TextView) mView.findViewById(R.id.album_edit_btn);
			TextView textViewMove=(TextView) mView.findViewById(R.id.album_move_btn);
			TextView textViewDelete=(TextView) mView.findViewById(R.id.album_delete_btn);
			textViewEdit.setOnClickListener(this);
			textViewMove.setOnClickListener(this);
			textViewDelete.setOnClickListener(this);
			// -2 is WRAP_CONTENT for both width and height; the true flag makes the popup
			// focusable.
			pwGroup=new PopupWindow(mView,-2,-2,true);
			// Older platform versions need a background before a popup reacts to outside touches.
			pwGroup.setBackgroundDrawable(new BitmapDrawable());
			pwGroup.setFocusable(true);
			pwGroup.setOutsideTouchable(true);
			// Any touch-down schedules a dismiss 150 ms later and returns false, so a tap on edit,
			// move or delete still reaches onClick before the popup closes.
			pwGroup.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Utils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pwGroup.dismiss();
							}
						}, 150);
					}
					return false;
				}
			});
		}
		
		if (pwGroup!=null&&pwGroup.isShowing()) {
			pwGroup.dismiss();
		}else {
			// Shifted 6 dp right and up by 3.8 anchor heights; with a 50 px anchor that is 190 px
			// up, which puts the popup above the button.
			pwGroup.showAsDropDown(parent, Tools.dip2px(6), (int)(-3.8F*parent.getHeight()));
		}

	}
	
	/**
	 * The move dialog is made once and reused; setInitId below marks the current album each time
	 * it opens.
	 */
	private void movePhoto(View view){	
		if (mNLShareDialog == null) {
			// The dialog keeps the album id it was made with, so later photos depend on the
			// setInitId call further down.
			mNLShareDialog = new NLShareDialog(this, null, photo.getAlbumId(), 3);
			mNLShareDialog.setOnResultListener(new NLShareDialog.OnResultListener() {
				@Override
				public void doResult() {
					// The result handler reads the photo field when it runs, so it moves whichever
					// photo is current at that moment.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Utils.showProgressDialog(AlbumImageDetailActivity.this);
								HashMap<String, Object> map=new HashMap<String, Object>();
								// Long.valueOf throws for a non-numeric id, which ends in the
								// catch block.
								final long newAlbumId=Long.valueOf(mNLShareDialog.getShareIdByType(5));
								if (photo.getAlbumId()==newAlbumId) {
									// Choosing the same album does nothing; the finally block
									// still dismisses the progress dialog.
									return ;
								}
								map.put("PhotoId", photo.getId());
								map.put("AlbumId",newAlbumId);
								boolean isOk=service.update(map);
								if (isOk) {
									photo.setAlbumId(newAlbumId);
									ApplicationUtils.toastMakeTextLong("操作成功！");
									// RESULT_OK tells the launching screen that something changed.
									setResult(Activity.RESULT_OK);
									AlbumPhotoRefreshUtils.setRefreshIntent(AlbumImageDetailActivity.this);
								}else {
									ApplicationUtils.toastMakeTextLong("操作失败！");
								}	
							} catch (Exception e) {
								Tools.printStackTrace(AlbumImageDetailActivity.this, e);
							} finally{
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}
			});
		}

		if (mNLShareDialog!=null) {
			mNLShareDialog.setInitId(String.valueOf(photo.getAlbumId()));
			mNLShareDialog.show();
		}	
	}
	
	private void sharePhoto(View view){
		// Unlike the move dialog, a new share dialog is made on every call.
		final NLShareDialog mNLShareDialogForShare =new NLShareDialog(this, null, photo.getId(), 1);
		mNLShareDialogForShare.setOnResultListener(new NLShareDialog.OnResultListener() {
			@Override
			public void doResult(){
				new Thread(new Runnable(){
					@Override
					public void run() {	
						try {
							Utils.showSubmitProgressDialog(AlbumImageDetailActivity.this);
							// The request body is the dialog's chosen values plus this photo's id.
							HashMap<String, Object> map=NLShareDialog.getValue(mNLShareDialogForShare);
							map.put("PhotoId", photo.getId());
							boolean isOk=service.update(map);
							if (isOk) {
								ApplicationUtils.toastMakeTextLong("分享成功！");
								setResult(Activity.RESULT_OK);
								AlbumPhotoRefreshUtils.setRefreshIntent(AlbumImageDetailActivity.this);
							}else {
								ApplicationUtils.toastMakeTextLong("操作失败！");
							}	
						} catch (Exception e) {
							Tools.printStackTrace(AlbumImageDetailActivity.this, e);
						}finally{
							Utils.dismissProgressDialog();
						}
					}
				}).start();					
			}
		});
		// The square-share switch starts on only when the permission equals 64.
		mNLShareDialogForShare.setShareSquareState(photo.getPermission()==64?true:false);
		mNLShareDialogForShare.show();
	}
	
	/**
	 * Asks for confirmation, shows progress on the UI thread, then deletes on a worker thread; the
	 * screen stays open afterwards.
	 */
	private void deletePhoto(View view){
		Tools.deleteConfiremDialog(this,new Runnable(){
			public void run(){
				Utils.showSubmitProgressDialog(AlbumImageDetailActivity.this);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if(service.delete(photo.getId())){
								Utils.showToast(AlbumImageDetailActivity.this, R.string.yxt_sucess);
								AlbumPhotoRefreshUtils.setRefreshIntent(AlbumImageDetailActivity.this);
							}else{
								Utils.showDialog(AlbumImageDetailActivity.this, R.string.yxt_bad);
							}	
						} catch (Exception e) {
							Tools.printStackTrace(AlbumImageDetailActivity.this, e);
						}finally{
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			}
		},null);
	}
	
	/**
	 * The comment page is detached so it is not put in the bundle with the photo, then restored
	 * once the edit screen has been started.
	 */
	private void editPhoto(View view){
		PageData comment=photo.commentPageData;
		photo.commentPageData=null;		
		Bundle bundle=new Bundle();
		bundle.putSerializable("photo", photo);
		Utils.startActivityForResult(this, EditActivity.class, bundle, REQUEST_EDIT_PHOTO);
		photo.commentPageData=comment;		
	}
	
	/**
	 * Taps less than 1500 ms apart are ignored; the button swaps to a busy icon until
	 * submitPraisePhoto restores it.
	 */
	private void praisePhoto(){
		if (!Tools.isFastDoubleClick(1500)) {
			album_praise_but.setVisibility(View.GONE);
			album_praise_doing.setVisibility(View.VISIBLE);
			showPraiseAnimation();
		}
	}	
	
	/**
	 * Cached comments go along so the comment screen can show them without loading again.
	 */
	private void commentPhoto(View view){
		Bundle bundle=new Bundle();
		bundle.putLong("photoid", photo.getId());
		if (photo.commentPageData!=null) {
			bundle.putSerializable("commentList", photo.commentPageData.getList());
		}
		Utils.startActivityForResult(this, CommentActivity.class, bundle, COMMENT);
	}
	
	/**
	 * Saves on a worker thread; an empty path is reported as a missing SD card.
	 */
	private void downloadPhoto(View view){
		Utils.runOnThread(new Runnable() {
			@Override
			public void run() {
				// The file saved is the photo's O-size URL.
				String path=Utils.saveFile(AlbumImageDetailActivity.this, photo.getUrl_O(),"/sdcard/"+getString(R.string.app_main));
				Log.i("AAA", "path:"+path);
				if(TextUtils.isEmpty(path)){
					Utils.showToast(AlbumImageDetailActivity.this, "本机没有SD卡，无法保存图片");
				}else{
					Utils.showToast(AlbumImageDetailActivity.this, "下载图片成功,保存在sdcard/"+getString(R.string.app_main));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Blocks every action while no photo is bound or the current page failed to load.
		if (photo==null||mViewPagerAdapter.isCurrentFragmentError()) {
			ApplicationUtils.toastMakeTextLong("网络不给力");
			return;
		}
		try {
			if (v.getId()==R.id.album_download_but) {
				downloadPhoto(v);
			}else if (v.getId()==R.id.album_comment_but) {
				commentPhoto(v);		
			}else if (v.getId()==R.id.album_more_but) {
				showPopupWindow(album_more_but);
			}else if (v.getId()==R.id.album_praise_but) {
				praisePhoto();
			}
			else if (v.getId()==R.id.album_edit_btn) {	
				editPhoto(v);
			}else if (v.getId()==R.id.album_move_btn) {
				movePhoto(v);
			}else if (v.getId()==R.id.iv_topbar_write) {
				sharePhoto(v);
			}else if (v.getId()==R.id.album_delete_btn) {
				deletePhoto(v);
			}
		} catch (Resources.NotFoundException  e) {
			Tools.printStackTrace(this, e);
		} 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode==REQUEST_EDIT_PHOTO&&resultCode==11&&data!=null) {
				// Name and description are copied onto the shared photo and written straight into
				// the current page's text views.
				Photo mPhoto=(Photo) data.getSerializableExtra("photo");
				photo.setPhotoName(mPhoto.getPhotoName());
				photo.setDescribe(mPhoto.getDescribe());
				// Assumes the current page still shows the photo that was edited.
				DetailFragment fragment=(DetailFragment) mViewPagerAdapter.getCurrentFragment();
				((TextView) fragment.findViewByIdFromFragment(R.id.album_album_name)).setText(mPhoto.getPhotoName());
				((TextView) fragment.findViewByIdFromFragment(R.id.album_album_text)).setText(mPhoto.getDescribe());
				// The wider refresh intent is set only when the permission changed; name and
				// description reach the list through synchronizeRefresh.
				if (photo.getPermission()!=mPhoto.getPermission()) {
					photo.setPermission(mPhoto.getPermission());
					AlbumPhotoRefreshUtils.setRefreshIntent(this);
				}
				synchronizeRefresh();
				
			}else if (requestCode == COMMENT && resultCode == Activity.RESULT_OK) {
				// A successful comment screen counts as one new reply, and clearing the cache
				// makes showComment fetch the list again.
				photo.setReplyCount(photo.getReplyCount()+1);
				photo.commentPageData=null;
				DetailFragment fragmentResult=(DetailFragment) mViewPagerAdapter.getCurrentFragment();
				fragmentResult.showComment();
				synchronizeRefresh();
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		
	}
	
	private void synchronizeRefresh() {
		// Passes the pager's current index, so the list entry at that position is updated with the
		// current photo.
		AlbumPhotoRefreshUtils.refreshPhoto(this,viewPager.getCurrentItem(), photo);
	}	
	
	
	/**
	 * Caches a comment row's text view in the row's tag so setItemView looks it up only once per
	 * row.
	 */
	private static class HodlerView{
		TextView album_praise_name;
	}
	
	/* *******************************************************************************/
	/*                                 Adapter                                       */
	/* *******************************************************************************/
	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {

		/**
		 * The adapter pages over the same mPageData; the size argument is not passed on.
		 */
		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity,
				ViewPager mViewPager, int mSize) {
			super(mBaseFragmentActivity, mViewPager,mPageData);
		}

		@Override
		public Fragment getFragment() {
			return new DetailFragment();
		}

		/**
		 * Rebinds the bottom bar to the pager's current item.
		 */
		@Override
		public void refreshView() {
			// After a failed load the photo is set to null, so onClick rejects actions until a
			// good page is shown.
			if (mPageData.isLoadMoreError) {
				album_head_image.setImageResource(R.drawable.defualt_hpoto);
				album_people_name.setText("网络不给力");
				album_time.setText("");
				photo=null;
			}else{
				final int position=viewPager.getCurrentItem();
				photo=(Photo) mPageData.get(position);
				if (photo!=null) {
					// The uploader sees the more and share controls and no download; everyone else
					// sees only download.
					if (photo.getUploadId()==userinfo.getUserId()) {
						AsyncImageLoader.loadDrawableSuitableImage(album_head_image, userinfo.getPhotoUrl());
						album_people_name.setText(userinfo.getUsername());
						album_download_but.setVisibility(View.GONE);
						album_more_but.setVisibility(View.VISIBLE);
						album_comment_share.setVisibility(View.VISIBLE);
					}else {
						album_download_but.setVisibility(View.VISIBLE);
						album_more_but.setVisibility(View.GONE);
						album_comment_share.setVisibility(View.GONE);
						album_people_name.setText(photo.getUploadName());
						AsyncImageLoader.loadDrawableSuitableImage(album_head_image, photo.getUploadUrl());
					}
					album_time.setText(Tools.formatTimeStampString(photo.getUploadTime()));
					// The praise icon shows the pressed state when the current user has already
					// praised.
					album_praise_but.setImageResource(photo.isIstestimonial()?R.drawable.album_detail_praise_pressed:R.drawable.album_detail_praise);
				}
				
			}
		}
		  
		/**
		 * Clears the page's image before removal; the cast holds because getFragment only makes
		 * DetailFragments.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			DetailFragment fragment=(DetailFragment) object;
			fragment.cancelWork();
			super.destroyItem(container, position, object);
		}
	}
	
	/* *******************************************************************************/
	/*                                 Fragment                                      */
	/* *******************************************************************************/
	/** Static, as the support library adds no inner fragment class; it reaches its activity as context. */
	public static class DetailFragment extends NLDetailFragment{
		
		private ImageViewProgress album_show_image;
		private TextView album_album_name;
		private TextView album_album_text;
		private TextView album_show_text;
		private TextView album_praise_num;
		private TextView album_comment_num;
		private ListViewHelper listViewHelper;
		private Photo photo;
		private AlbumImageDetailActivity context;
		
		@Override
		protected int getFragmentLayoutResource() {			
			return R.layout.album_image_detail_item;
		}

		/**
		 * Photos already in the list are read on the UI thread; later positions are read on a
		 * worker thread and shown on the UI thread.
		 */
		@Override
		protected void initData() {
			final int position=getPosition();
			// With 24 items loaded, positions 0 to 23 take the direct path and position 24 takes
			// the thread.
			if(position<context.mPageData.list.size()){
				try {
					photo=(Photo) context.mPageData.get(position);
					showData();
				} catch (Exception e) {
					doErrorReload();
					Tools.printStackTrace(context, e);
				}
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							photo=(Photo) context.mPageData.get(position);
							Utils.runOnUiThread(new Runnable() {
								public void run() {
									showData();
								}
							});
						} catch (Exception e) {
							doErrorReload();
							Tools.printStackTrace(context, e);
						}
					}
				}).start();
			}
			
		}

		@Override
		protected void initView() {
			// The host must be AlbumImageDetailActivity, as later code reads its mPageData,
			// service and click handler.
			context=(AlbumImageDetailActivity) getActivity();
			album_show_image=(ImageViewProgress) findViewByIdFromFragment(R.id.album_show_image);
			album_album_name=(TextView) findViewByIdFromFragment(R.id.album_album_name);
			album_album_text=(TextView) findViewByIdFromFragment(R.id.album_album_text);
			album_show_text=(TextView) findViewByIdFromFragment(R.id.album_show_text);
			album_praise_num=(TextView) findViewByIdFromFragment(R.id.tv_praise);
			album_comment_num=(TextView) findViewByIdFromFragment(R.id.tv_comment);
		}
		
		/**
		 * File type 1 shows the original image and opens a zoom view on tap; type 2 shows the
		 * L-size image and opens an external video player; other types load no image.
		 */
		protected void showData(){
			try {
				if (photo!=null) {
					showComment();
					showPraise();
					album_comment_num.setOnClickListener(context);
					if (photo.fileType==1) {
						// The image is loaded for half the screen height.
						AsyncImageLoader.load(album_show_image, photo.getUrl_O(), AsyncImageLoader.screenHeight/2,true);
						album_show_image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								bundle.putString("imageUrl", photo.getUrl_O());
								Utils.startActivity(context, TouchImageActivity.class, bundle);					
							}
						});
					}else if (photo.fileType==2) {
						AsyncImageLoader.load(album_show_image, photo.getUrl_L(), AsyncImageLoader.screenHeight/2,true);
						album_show_image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Uri uri = Uri.parse(photo.getUrl_O()); 
									Log.i("AAA", "网络播放uri:"+uri);
									Intent intent = new Intent(Intent.ACTION_VIEW); 
									intent.setDataAndType(uri,"video/*"); 
                                    startActivity(intent);
                                   } catch (Exception e) {                                      
									Utils.showToast("请下载视频播放器");
                                   }		
							}
						});							
					}
					album_album_name.setText(photo.getPhotoName());
					album_album_text.setText(photo.getDescribe());
					album_praise_num.setText("赞("+photo.getTestimonial()+")");
					album_comment_num.setText("评论("+photo.getReplyCount()+")");
					album_album_text.setVisibility(View.VISIBLE);
					// The share line is set and shown only when both share name and share time are
					// non-null; otherwise it keeps the layout's state.
					if ((photo.getSharename()!=null)&&(photo.getSharetime()!=null)) {
						album_show_text.setText(photo.getSharename()+""+photo.getSharetime()+"分享了此照片");
						album_show_text.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				doErrorReload();
				Tools.printStackTrace(context, e);
			}
		}
		
		/**
		 * With no replies it only posts NO_CONTENT; otherwise every call builds a new helper over
		 * the comment list, which is how a refresh after commenting works.
		 */
		public void showComment(){
			if (photo.getReplyCount()<1) {
				updateHandler.sendEmptyMessage(NO_CONTENT);
			}else {
				Listener listener=new Listener();
				listViewHelper=new ListViewHelper(context, R.layout.album_content_item, 
						(ListView) findViewByIdFromFragment(R.id.lv_blog_leaveword),  listener);
				// The list has no divider and no load-more, because Listener fetches all comments
				// as one page.
				listViewHelper.setDivider(false);
				listViewHelper.setIsloadmore(false);
				listViewHelper.isShowNoData=false;
				listViewHelper.isShowNoDataBackgroup=false;
				listViewHelper.isBasedOnChildren=true;
				listViewHelper.bindData(false);	
			}	
		}
		
		public void showPraise(){
			album_praise_num.setText("赞("+photo.getTestimonial()+")");
		}
		
		public void cancelWork(){
			if (album_show_image!=null) {
				album_show_image.setImageDrawable(null);
				album_show_image=null;
			}	
		}
		
		/**
		 * Serves the comment list from the photo's cache or from the service, and reports the
		 * count through updateHandler so the UI updates on the handler's thread.
		 */
		private class Listener implements ListViewListener{
			final int nameTextColor = ApplicationUtils.getAppInstance().getResources().getColor(R.color.load_more_data);
			PageData pageData=null;
			public PageData getPageData(int pageSize, int pageNum) {
				try {
					if(photo.commentPageData!=null){
						pageData=photo.commentPageData;
					}else{
						// Integer.MAX_VALUE as page size with page 1 fetches every comment at
						// once, and the result is cached on the photo.
						pageData=context.service.getCommentList(Integer.MAX_VALUE, 1, photo.getId());
						if (pageData!=null) {
							photo.commentPageData=pageData;
						}
					}
					// A null or empty result shows a count of zero; otherwise SEE_ALL carries the
					// size in arg1.
					if (pageData==null||pageData.getList().size()==0) {
						updateHandler.sendEmptyMessage(NO_CONTENT);
					}else {
						updateHandler.sendMessage(updateHandler.obtainMessage(SEE_ALL,pageData.getList().size(), 0));
					}
				} catch (Exception e) {
					Tools.printStackTrace(context, e);
				}
				return pageData;
			}
			
			public void setItemView(View view, int position) {
				// Rows past the end of the loaded comments are left unbound.
				if (position <= pageData.getList().size() - 1) {
					HodlerView hodlerView=(HodlerView) view.getTag();
					if (hodlerView == null) {
						hodlerView=new HodlerView();
						hodlerView.album_praise_name=(TextView) view.findViewById(R.id.album_praise_name);
						view.setTag(hodlerView);
					}else{
						hodlerView=(HodlerView) view.getTag();
					}
					
					content item= (content) pageData.getList().get(position);
					hodlerView.album_praise_name.setText(parseActiveAction(item.getCommentname(),item.getContext()));
				}
			}
			
			/**
			 * For name "Ann" and comment "hi" this gives "Ann：hi" with the first three characters
			 * in the name color.
			 */
			public  SpannableString parseActiveAction(String name,String comment) {
				SpannableString sp=new SpannableString(name+"："+comment);
				sp.setSpan(new ForegroundColorSpan(nameTextColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				return sp;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}			
		}
		
		/**
		 * Built with no Looper argument, so it is bound to the thread that creates the fragment
		 * and its messages run there.
		 */
		private Handler updateHandler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NO_CONTENT:
					album_comment_num.setText("评论(0)");
					break;
				case SEE_ALL:
					listViewHelper.getListView().setVisibility(View.VISIBLE);
					album_comment_num.setText("评论("+msg.arg1+")");
					break;
				case EDIT_PHOTO:
					album_album_name.setText(photo.getPhotoName());
					album_album_text.setText(photo.getDescribe());	
				default:
					break;
				}
			}		
		};	
	}

	/**
	 * Forwards page requests to whichever listener type the intent supplied; an unknown type gets
	 * an empty PageData.
	 */
	@Override
	public PageData loadMordData(int pageSize, int pageNum) {
		if(listener instanceof AlbumGridViewListener){
			return ((AlbumGridViewListener)listener).getPageData(pageSize, pageNum);
		}else if(listener instanceof AlbumSquareListViewListener){
			return ((AlbumSquareListViewListener)listener).getPageData(pageSize, pageNum);
		}
		return new PageData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the refresh utility's state when the screen goes away.
		AlbumPhotoRefreshUtils.clear();
	}
	
	/**
	 * Plays the cancel or save animation for the current praise state; the network request starts
	 * only when the animation ends.
	 */
	private void showPraiseAnimation(){
		Animation anim;
		if (photo.isIstestimonial()) {
			ivPraise.setImageResource(R.drawable.album_praise_cancel_aim);
			anim = AnimationUtils.loadAnimation(this, R.anim.praise_cancel);
		}else {
			ivPraise.setImageResource(R.drawable.album_praise_save_aim);
			anim = AnimationUtils.loadAnimation(this, R.anim.praise_save);
		}	
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				ivPraise.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				ivPraise.setVisibility(View.INVISIBLE);
				submitPraisePhoto();
			}	
		});
		ivPraise.startAnimation(anim);
	}
	
	/**
	 * Asks the service for the opposite praise state; on success the UI handler flips the local
	 * state, and in every case the praise button is restored.
	 */
	private void submitPraisePhoto(){
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					 HashMap<String, Object> result=service.getPraise(photo.getId(),!photo.isIstestimonial());
					if (result!=null) {
						// A missing "res" entry fails on unboxing and ends in the catch block.
						if ((Boolean) result.get("res")) {
							updateHandlerOut.sendEmptyMessage(REFRESH_PRAISE);
							synchronizeRefresh();
						}
					}
				} catch (Exception e) {
					Tools.printStackTrace(AlbumImageDetailActivity.this, e);
				}finally{
					Utils.dismissProgressDialog();
					Utils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							album_praise_but.setVisibility(View.VISIBLE);
							album_praise_doing.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();	
	}
	
	/**
	 * Created while the activity is built on the main thread, so REFRESH_PRAISE updates the views
	 * on that thread.
	 */
	private Handler updateHandlerOut=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PRAISE:
				// The flag is flipped before the count changes: not praised with 5 becomes praised
				// with 6, and praised with 6 becomes not praised with 5.
				photo.setIstestimonial(!photo.isIstestimonial());
				if (photo.isIstestimonial()) {
					photo.setTestimonial(photo.getTestimonial()+1);
					album_praise_but.setImageResource(R.drawable.album_detail_praise_pressed);
				}else {
					photo.setTestimonial(photo.getTestimonial()-1);
					album_praise_but.setImageResource(R.drawable.album_detail_praise);
				}
				((DetailFragment)mViewPagerAdapter.getCurrentFragment()).showPraise();
				break;
			default:
				break;
			}
		}
	};
}
