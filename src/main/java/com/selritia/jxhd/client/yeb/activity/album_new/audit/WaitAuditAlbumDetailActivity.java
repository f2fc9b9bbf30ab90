/*
 * Shows one album awaiting review. The album passed in the intent supplies the id, poster icon and
 * class names, and a background fetch of its detail fills in the rest. onCreate reads the intent,
 * sets sizes and views, then calls loadAlbum, whose worker thread stores the result in detailAlbum
 * and posts message 1 to handler. handler runs on the main thread, writes the texts, then shows
 * either a grid of photos through PhotoAdapter or a video thumbnail that opens an external player.
 */
package com.selritia.jxhd.client.yeb.activity.album_new.audit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader.ImageOptions;
import com.selritia.jxhd.client.yeb.activity.album_new.AlbumPhotoGalley;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Gallery;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Photo;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Praise;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class WaitAuditAlbumDetailActivity extends BaseActivity {
	/**
	 * album comes from the intent extra; detailAlbum is set by the worker thread in loadAlbum and
	 * read only after message 1 arrives.
	 */
	private Album album;
	private Album detailAlbum;

	private RoundImageView userIcon;
	private TextView nameText, classText;
	private TextView timeText;
	private EmojiconTextView contentText;
	private TextView totalText, previewText;

	private NLGrid photoGrid;
	private RelativeLayout videoLayout;
	private ImageView videoIcon;
	private ImageOptions imageOptions;
	private Activity activity;

	private PhotoAdapter photoAdapter;

	private AlbumWebApi api = new AlbumWebApi();

	/**
	 * Created on the main thread, so messages from loadAlbum's worker run here, where views may be
	 * touched. Message 2 has no handling.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				nameText.setText(detailAlbum.addUserName);
				classText.setText(album.getPhotoAlbumTypeLimitListNames());
				String remark = detailAlbum.remark;
				try {
					// The remark arrives URL-encoded; if decoding fails, the raw text assigned
					// above is shown instead.
					remark = URLDecoder.decode(detailAlbum.remark, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				contentText.setText(remark);
				timeText.setText(detailAlbum.addTime);
				previewText.setText("浏览" + detailAlbum.previewCount);
				totalText.setText("共" + detailAlbum.pictureCount + "张照片");
				// When isPraise is false, an entry built from the session user is appended to the
				// praise list.
				if (!detailAlbum.isPraise) {
					Praise praise = new Praise();
					praise.userId = "" + AppSession.currentUser.getUserId();
					praise.logo = AppSession.currentUser.getPhotoUrl();
					praise.name = AppSession.currentUser.getUsername();
					detailAlbum.praiseList.add(praise);
				}

				AlbumImageLoader.load(userIcon, album.addUserLogo,
						AlbumImageLoader.displaySize / 2, false);

				// The first item's photoType decides the layout for the whole album: 1 shows the
				// photo grid, and any other value hides it and shows the video thumbnail.
				if (detailAlbum.photoList.get(0).photoType == 1) {

					photoAdapter = new PhotoAdapter(detailAlbum.photoList);
					photoGrid.setAdapter(photoAdapter);
					photoGrid.setVisibility(View.VISIBLE);
					videoLayout.setVisibility(View.GONE);
				} else {
					photoGrid.setVisibility(View.GONE);
					videoLayout.setVisibility(View.VISIBLE);
					// The thumbnail and the video address are taken from the intent's album, not
					// from detailAlbum.
					AlbumImageLoader.load(videoIcon,
							album.photoList.get(0).smallPhotoUrl, imageOptions);
					videoIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								Uri uri = Uri
										.parse(album.photoList.get(0).photoUrl);
								Log.i("AAA", "网络播放uri:" + uri);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(uri, "video/*");
								activity.startActivity(intent);

							} catch (Exception e) {
								DialogUtil.showToast("请下载视频播放器");
							}
						}
					});
				}
			}
			if (msg.what == 2) {
			}
		}
	};

	private void loadAlbum(final String photoAlbumId) {
		DialogUtil.showLoading(this, true);
		final long startTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String schoolId = "" + AppConfig.schoolId;
					String userId = "" + AppSession.currentUser.getUserId();

					detailAlbum = api
							.getAlbumDetail(schoolId, userId, photoAlbumId);

					// A null result posts nothing and leaves the views empty; the loading dialog
					// still closes in the finally block.
					if (detailAlbum != null) {
						// The delay is 1 ms minus the fetch time, so a fetch of 300 ms gives -299;
						// Handler treats a negative delay as zero and posts at once.
						handler.sendEmptyMessageDelayed(1,
								1L - (System.currentTimeMillis() - startTime));
					}
				} catch (Exception e) {
					ErrorHandler.handleError(WaitAuditAlbumDetailActivity.this, e);
				} finally {
					DialogUtil.dismissLoading();
				}
			}
		}).start();
	}

	private void initImageSize() {
		imageOptions = new ImageOptions();
		// These 160 dp square options are used only for the video thumbnail.
		imageOptions.width = ErrorHandler.dpToPx(160.0F);
		imageOptions.height = ErrorHandler.dpToPx(160.0F);
	}

	private void initAlbum() {
		// The caller must supply a serializable Album under the key "album"; onCreate uses its
		// photoAlbumId to fetch the detail.
		album = (Album) getIntent().getExtras().getSerializable("album");
	}

	private void initViews() {
		userIcon = (RoundImageView) findViewById(R.id.img_icon);
		nameText = (TextView) findViewById(R.id.txt_name);
		classText = (TextView) findViewById(R.id.txt_class);
		timeText = (TextView) findViewById(R.id.txt_time);
		contentText = (EmojiconTextView) findViewById(R.id.txt_content);
		totalText = (TextView) findViewById(R.id.tv_total);
		previewText = (TextView) findViewById(R.id.tv_preview);
		photoGrid = (NLGrid) findViewById(R.id.gridview);
		videoIcon = (ImageView) findViewById(R.id.iv_video);
		videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_audit_album_detail_activity);
		activity = this;
		initAlbum();
		initImageSize();
		initViews();

		loadAlbum(album.photoAlbumId);
	}

	/**
	 * Grid adapter over the detail's photo list, reusing item views through ViewHolder tags.
	 */
	private class PhotoAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView image;
		}

		/**
		 * Wraps the same list, so a tapped photo can hand the whole set to the gallery screen
		 * along with its position.
		 */
		private Gallery gallery = new Gallery();
		private List<Photo> photos;

		public PhotoAdapter(List<Photo> list) {
			photos = list;
			gallery.photoList = list;
		}

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.album_school_grid_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Photo photo = photos.get(position);
			// Grid thumbnails load at a quarter of displaySize, while the poster icon loads at
			// half.
			AlbumImageLoader.load(holder.image, photo.smallPhotoUrl,
					AlbumImageLoader.displaySize / 4, false);

			// A new listener is set on each bind, so a recycled view opens the photo now at this
			// position, not the one it first showed.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (photo.photoType == 1) {
						Intent intent = new Intent(activity,
								AlbumPhotoGalley.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("photo", gallery);
						intent.putExtras(bundle);
						intent.putExtra("position", position);
						activity.startActivity(intent);
					} else {
						DialogUtil.showToast("播放视频");
					}
				}
			});

			return convertView;
		}
	}
}
