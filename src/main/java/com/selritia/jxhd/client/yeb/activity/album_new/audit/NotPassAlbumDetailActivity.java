/*
 * Shows the detail of one album that did not pass audit. onCreate reads the Album passed in the
 * intent under "album", binds the views, and then loadAlbum fetches the full album on a worker
 * thread and posts message 1 to the main-thread handler. That handler fills the header texts and
 * shows either a photo grid or a single video thumbnail. Data comes from two places: the intent
 * album supplies the class names, the decoded remark, the user logo and the video URLs, and the
 * fetched album supplies the rest. Tapping a grid cell opens a gallery at that position.
 */
package com.selritia.jxhd.client.yeb.activity.album_new.audit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.activity.album_new.AlbumPhotoGalley;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Gallery;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Photo;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Praise;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class NotPassAlbumDetailActivity extends BaseActivity {

	
	private RoundImageView userIcon;
	private TextView nameText;
	private TextView classText;
	private EmojiconTextView contentText;
	private TextView timeText;
	private TextView previewText;
	private TextView totalText;
	private NLGrid gridView;
	private ImageView videoImage;
	private RelativeLayout videoLayout;
	
	private PhotoGridAdapter photoAdapter;
	
	/**
	 * Kept so the anonymous listeners can start activities; it is set in onCreate before any
	 * listener can run.
	 */
	private Activity hostActivity;
	
	/**
	 * Sizes the video thumbnail. It is built in onCreate before the fetch starts, so it exists
	 * when message 1 arrives.
	 */
	private AlbumImageLoader.ImageOptions imageOptions;
	
	private AlbumWebApi albumApi = new AlbumWebApi();

	/**
	 * Album from the intent extras. It is read first in onCreate because its photoAlbumId drives
	 * the fetch.
	 */
	private Album intentAlbum;
	/**
	 * Written by the worker thread in loadAlbum and read only after message 1 is handled on the
	 * main thread.
	 */
	private Album loadedAlbum;
	
	/**
	 * Created while the activity is constructed on the main thread, so messages from the worker
	 * thread are handled there, where views may be changed. Message 1 means the fetched album is
	 * ready.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				nameText.setText(loadedAlbum.addUserName);
				classText.setText(intentAlbum.getPhotoAlbumTypeLimitListNames());
				// Starts from the fetched remark so that text still shows if decoding throws. On
				// success the decoded intent remark replaces it; for example, "a%20b" displays as
				// "a b".
				String remark = loadedAlbum.remark;
				try {
					remark = URLDecoder.decode(intentAlbum.remark,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				contentText.setText(remark);
				timeText.setText(loadedAlbum.addTime);
				previewText.setText("浏览" + loadedAlbum.previewCount);
				totalText.setText("共" + loadedAlbum.pictureCount + "张照片");

				// When the fetched album is not marked as praised, an entry built from the current
				// session user is appended to its praise list. The list changes in memory only.
				if(!loadedAlbum.isPraise){
					Praise item = new Praise();
					item.userId = AppSession.currentUser.getUserId() + "";
					item.logo = AppSession.currentUser.getPhotoUrl();
					item.name = AppSession.currentUser.getUsername();
					loadedAlbum.praiseList.add(item);
				}
				
				AlbumImageLoader.loadImage(userIcon, intentAlbum.addUserLogo , AlbumImageLoader.screenWidth/2,false);
				
				// The first photo's type picks the layout: type 1 shows every photo in the grid,
				// and any other value hides the grid and shows the video area. This requires at
				// least one photo in the list.
				if(loadedAlbum.photoList.get(0).photoType == 1)
				{
					photoAdapter = new PhotoGridAdapter(loadedAlbum.photoList);
					gridView.setAdapter(photoAdapter);
					gridView.setVisibility(View.VISIBLE);
					videoLayout.setVisibility(View.GONE);
				}else{
					gridView.setVisibility(View.GONE);
					videoLayout.setVisibility(View.VISIBLE);
					AlbumImageLoader.loadImageWithOptions(videoImage, intentAlbum.photoList.get(0).smallPhotoUrl ,imageOptions);
					videoImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							try {
								Uri uri = Uri.parse(intentAlbum.photoList.get(0).photoUrl);
								Log.i("AAA", "网络播放uri:"+uri);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(uri, "video/*");
								hostActivity.startActivity(intent);
							} catch (Exception e) {  
								DialogUtil.showToast("请下载视频播放器");
							}
							
						}
					});
				}
			}
			if(msg.what ==2){
				
			}
		}
	};
	
	/**
	 * Shows a progress dialog, fetches on a background thread and hands the result to the handler.
	 * The dialog is dismissed in finally whether the fetch succeeds, returns null or throws.
	 */
	private void loadAlbum(final String photoAlbumId){
		DialogUtil.showProgressDialog(this, true);
		final long startTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String appKey = AppConfig.appKey + "";
					String userAuth = AppSession.currentUser.getUserId() + "";
					loadedAlbum = albumApi.getAlbumDetail(appKey, userAuth, photoAlbumId);
					if(loadedAlbum != null){
						// The delay is 1 ms minus the time already spent. After a 250 ms fetch it
						// is -249, which Handler treats as zero, so the message is posted at once.
						// A null result posts nothing and the screen stays unfilled.
						handler.sendEmptyMessageDelayed(1, 1 - (System.currentTimeMillis() - startTime));
					}
				}catch (Exception e) {
					ErrorHandler.handleException(NotPassAlbumDetailActivity.this, e);
				}finally {
					DialogUtil.dismissProgressDialog();
				}
			}
		}).start();
	}
	
	/**
	 * Fixes the video thumbnail at 160 dp square, converted to pixels.
	 */
	private void initImageOptions(){
		imageOptions = new AlbumImageLoader.ImageOptions();
		imageOptions.width = ErrorHandler.dpToPx(160.0F);
		imageOptions.height = ErrorHandler.dpToPx(160.0F);
	}
	
	private void loadAlbumFromIntent(){
		// Throws if the activity was started without extras; the album must have been put as a
		// Serializable under "album".
		intentAlbum = (Album)getIntent().getExtras().getSerializable("album");
	}
	
	private void initViews(){
		userIcon = (RoundImageView)findViewById(R.id.img_icon);
		nameText = (TextView)findViewById(R.id.txt_name);
		classText = (TextView)findViewById(R.id.txt_class);
		timeText = (TextView)findViewById(R.id.txt_time);
		contentText = (EmojiconTextView)findViewById(R.id.txt_content);
		totalText = (TextView)findViewById(R.id.tv_total);
		previewText = (TextView)findViewById(R.id.tv_preview);
		gridView = (NLGrid)findViewById(R.id.gridview);
		videoImage = (ImageView)findViewById(R.id.iv_video);
		videoLayout = (RelativeLayout)findViewById(R.id.rl_video);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_audit_album_detail_activity);
		
		hostActivity = this;
		// The layout must be set before initViews looks up views. The intent album and the views
		// must exist before loadAlbum, whose message 1 uses both.
		loadAlbumFromIntent();
		initImageOptions();
		initViews();
		loadAlbum(intentAlbum.photoAlbumId);
	}
	
	/**
	 * Grid adapter over the fetched photo list. It also wraps the same list in a Gallery so that a
	 * tap can pass every photo to the gallery screen.
	 */
	private class PhotoGridAdapter extends BaseAdapter{

		private List<Photo> photoList;
		private Gallery gallery = new Gallery();
		
		public PhotoGridAdapter(List<Photo> photoList) {
			this.photoList = photoList;
			gallery.photoList = photoList;
		}
		
		@Override
		public int getCount() {
			// A null list yields an empty grid rather than an exception.
			return photoList == null ? 0 : photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridItemHolder holder = null;
			// Recycles cells: a new cell is inflated and its holder stored as the view tag only
			// when no convertView is given; otherwise the cached holder is reused.
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_school_grid_item, parent, false );
				holder = new GridItemHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			}else{
				holder = (GridItemHolder)convertView.getTag();
			}
			final Photo photo = this.photoList.get(position);
			
			// Thumbnails are requested at a quarter of the screen width.
			AlbumImageLoader.loadImage(holder.imageView, photo.smallPhotoUrl ,AlbumImageLoader.screenWidth/4,false);
			
			// The listener is set again on every bind because the cell may have been recycled from
			// another position. It captures the position and photo of this binding.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Photo items open AlbumPhotoGalley with the whole gallery and the tapped
					// index; for example, the third cell passes position 2. Other types only show
					// a toast.
					if(photo.photoType == 1)
					{
						Intent intent = new Intent(hostActivity, AlbumPhotoGalley.class);  
						Bundle mBundle = new Bundle();  
						mBundle.putSerializable("photo", gallery);  
						intent.putExtras(mBundle);  
						intent.putExtra("position",position);
						hostActivity.startActivity(intent);
					}else{
						DialogUtil.showToast("播放视频");
					}
				}
			});
			return convertView;
		}
		
		class GridItemHolder{
			ImageView imageView;
		}
		
	}
	
}
