/*
 * Shows one album post: its author, text, photo grid or single video, praise and comment counts,
 * the names of people who praised it, and its comments. It lets the user praise, comment on, share
 * or delete the post. Each network call runs on a background thread that stores its result in a
 * field (album, comments, shareUrl) and then posts a message code to the main-thread handler,
 * which fills the views. Views are looked up only when the album arrives. Two receivers are
 * registered in onCreate and removed in onDestroy: "publish_class" reloads the album and then its
 * comments, and the refresh action updates the comment count and reloads the comments.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Comment;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Gallery;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Photo;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Praise;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.PreferenceUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.selritia.jxhd.client.yeb.util.ui.NLListView;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.Guide;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.GuideBuilder;
import com.selritia.jxhd.client.yeb.util.ui.customview.guideview.GuideHighlight;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class AlbumDetailActivity extends BaseActivity implements OnClickListener {
	public RoundImageView avatar;// 头像
	public TextView userNameText, classNameText, timeText;// 用户名/班级名/发表时间
	EmojiconTextView contentText;
	private TextView photoCountText, previewCountText;// 照片总数/浏览量
	public NLGrid photoGrid;// 相册列表
	public LinearLayout commentLayout; // 评论布局
	public LinearLayout praiseLayout;// 点赞布局
	public TextView commentCountText;// 评论总数
	public TextView praiseCountText;// 点赞总数
	public TextView sendText;// 发表
	public TextView praisePeopleText;// 点赞的人
	private TextView praiseSubmitText;// 点赞
	private NLListView commentListView;// 评论的列表
	public TextView commentTotalText;// 评论总数

	/**
	 * These are static, so every instance of this activity shares them. Each album load resets
	 * them from the album, and each comment load sets commentCount to the size of the list.
	 */
	private static int commentCount, praiseCount;
	private CommentAdapter commentAdapter;
	/**
	 * Written by the comment-loading thread and read on the main thread when MSG_COMMENT_LIST is
	 * handled.
	 */
	private List<Comment> comments;
	private ImageView videoImage;// 视频标志
	private RelativeLayout videoLayout;// 视频布局
	private TextView displayAllText;
	private AlbumImageLoader.ImageOptions imageOptions;// 视频图标加载的配置
	private ImageView praiseIcon;
	private RelativeLayout replyLayout;
	private EmojiconEditText replyEdit;

	private PublishClassReceiver publishReceiver; // 评论/发表广播接收器（系统广播)
	/**
	 * Created only when the first item is an image, so it stays null for a video album; that is
	 * why the display-all click checks it.
	 */
	GalleryAdapter galleryAdapter;
	/** 相册数据 */
	private Album album;
	/** 相册webApi */
	private AlbumWebApi albumWebApi = new AlbumWebApi();
	/** share链接 */
	private String shareUrl = null;
	/**
	 * While false, the gallery shows at most eight photos; the display-all text toggles it.
	 */
	private boolean galleryExpanded = false;
	/**
	 * Set after a successful delete so that a later "publish_class" broadcast does not reload the
	 * removed album.
	 */
	private boolean albumDeleted = false;

	/**
	 * These codes are keyed on msg.what in the handler. MSG_SHOW_COMMENT fills the album views,
	 * MSG_SEND_COMMENT opens sharing with the fetched link, and MSG_SOFT_KEYBOARD closes the reply
	 * box.
	 */
	protected static final int MSG_SHOW_COMMENT = 1;
	protected static final int MSG_PRAISE = 2;
	protected static final int MSG_CANCEL_PRAISE = 3;
	protected static final int MSG_COMMENT_LIST = 4;
	protected static final int MSG_SEND_COMMENT = 5;
	protected static final int MSG_SOFT_KEYBOARD = 600;

	/**
	 * 发送刷新评论数的广播
	 */
	public static void sendRefreshBroadcast(final Context context, int action,
			int commentCount) {
		// With action 1 the receiver replaces its count with commentCount; with action 2 it adds
		// one and ignores commentCount. In both cases it then reloads the comments.
		try {
			// This action string must match the filter in registerRefreshReceiver.
			Intent intent = new Intent("com.selritia.RefreshBroadcastReceiver");
			intent.putExtra("commentCount", commentCount);
			intent.putExtra("com.selritia.AlbumDetailActivity_action", action);
			context.sendBroadcast(intent);
		} catch (Exception ex) {
			ErrorHandler.handleError(context, ex);
		}
	}

	/**
	 * 接收本地广播刷新评论数
	 */
	public class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Because this is an inner receiver, it updates this activity's views and reloads this
			// activity's album id.
			try {
				int action = intent.getIntExtra(
						"com.selritia.AlbumDetailActivity_action", 0);
				// Example: action 1 with commentCount 7 shows "评论7", and action 2 turns a count of
				// 7 into 8. Any other action leaves the count alone but still reloads.
				if (action == 1) {
					commentCount = intent.getIntExtra("commentCount", 0);
					commentCountText.setText("评论" + commentCount);
				} else if (action == 2) {
					commentCount++;
					commentCountText.setText("评论" + commentCount);
				}
				// loadComments hides this dialog in its finally block, and when the list arrives
				// it overwrites the count with the real number of comments.
				DialogUtil.showLoading(AlbumDetailActivity.this, true);
				loadComments(albumId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the album on a new thread. A null album posts no message, so the views are never
	 * looked up. Comments are loaded in the finally block whether the fetch succeeded or failed,
	 * and that second thread hides the loading dialog shown here.
	 */
	private void loadAlbum(final String albumId) {
		DialogUtil.showLoading(this, true);
		final long start = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String schoolId = AppConfig.schoolId + "";
					String userId = AppSession.user.getUserId() + "";
					album = albumWebApi.getAlbum(schoolId, userId, albumId);
					if (album != null) {
						// The delay is 1 minus the elapsed milliseconds; for example, 1 - 250 =
						// -249. A zero or negative delay just queues the message to run as soon as
						// the main thread is free. This message is queued before loadComments
						// starts its thread, and its handler is what creates the comment adapter.
						handler.sendEmptyMessageDelayed(MSG_SHOW_COMMENT, 1
								- (System.currentTimeMillis() - start));
					}
				} catch (Exception ex) {
					ErrorHandler.handleError(AlbumDetailActivity.this, ex);
				} finally {
					// 获取评论
					loadComments(albumId);
				}
			}
		}).start();
	}

	/**
	 * 是否有删除权限
	 * @param permissions 权限列表
	 * @return true --有权限；false --无权限
	 */
	private boolean hasPermission(List<Member> permissions) {
		// 是否可删除
		int userType = AppSession.user.getUserType();
		long userId = AppSession.user.getUserId();
		int addUserType = album.adderUserType;// 发表者身份
		// addUserId is held as a string and parsed here, so a non-numeric value throws
		// NumberFormatException.
		long addUseId = Long.parseLong(album.addUserId);

		// Worked cases: a school master gets true unless their userType is 60. userType 40 gets
		// true for their own albums, or for albums whose adder type is 60 when checkPermission
		// agrees. userType 60 gets true only for their own albums. Every other type gets false.
		boolean visible = false;
		if (AppSession.user.isSchoolMaster) {
			visible = true;
		} else if (userType == 40) {
			if (userId == addUseId) {
				visible = true;
			} else if (addUserType == 60 && DialogUtil.permissions != null) {
				visible = DialogUtil.checkPermission(permissions, addUseId);
			}
		}

		// This check runs after the school-master branch, so for userType 60 only ownership
		// counts.
		if (userType == 60) {
			visible = userId == addUseId;
		}
		return visible;
	}

	/**
	 * 获取评论信息
	 * 
	 * @param albumId
	 */
	private void loadComments(final String albumId) {
		// Runs the fetch on its own thread and stores the list before posting MSG_COMMENT_LIST.
		// The finally block always hides the loading dialog, including the one shown by loadAlbum
		// or by the refresh receiver.
		final long start = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					String schoolId = AppConfig.schoolId + "";
					String userId = AppSession.user.getUserId() + "";
					List<Comment> comments = albumWebApi.getComments(
							AppConfig.schoolId + "",
							AppSession.user.getUserId() + "", albumId);
					// Assigned on the worker thread and read by the handler on the main thread.
					AlbumDetailActivity.this.comments = comments;
					handler.sendEmptyMessageDelayed(MSG_COMMENT_LIST, 1
							- (System.currentTimeMillis() - start));
				} catch (Exception ex) {
					ErrorHandler.handleError(AlbumDetailActivity.this, ex);
				} finally {
					DialogUtil.hideLoading();
				}
			}
		}).start();
	}

	/**
	 * Requests a share link and stores it in shareUrl. The handler's MSG_SEND_COMMENT branch then
	 * dismisses the guide and opens sharing with that link. If the request throws, no message is
	 * posted and only the error handler runs.
	 */
	private void shareAlbum(final String albumId) {
		final long start = System.currentTimeMillis();
		DialogUtil.showLoading(AlbumDetailActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String schoolId = AppConfig.schoolId + "";
					String userId = AppSession.user.getUserId() + "";
					// This reads album.photoAlbumId, so the album must already be loaded.
					shareUrl = albumWebApi.share(schoolId, userId,
							album.photoAlbumId, albumId);
					handler.sendEmptyMessageDelayed(MSG_SEND_COMMENT, 1
							- (System.currentTimeMillis() - start));
				} catch (Exception ex) {
					ErrorHandler.handleError(AlbumDetailActivity.this, ex);
				} finally {
					DialogUtil.hideLoading();
				}
			}
		}).start();
	}

	private void initTopBar() {
		topbar.setTitle("详情");
		topbar.setBackgroundColor(Color.parseColor("#75b721"));
	}

	/**
	 * Looks up every view and sets this activity as the click listener. It runs from the handler
	 * each time the album loads, not from onCreate, so the view fields stay null until the first
	 * album arrives. Each run also replaces the comment adapter with a new, empty one.
	 */
	private void findViews() {
		avatar = (RoundImageView) findViewById(R.id.img_icon);
		userNameText = (TextView) findViewById(R.id.txt_name);
		classNameText = (TextView) findViewById(R.id.txt_class);
		timeText = (TextView) findViewById(R.id.txt_time);
		contentText = (EmojiconTextView) findViewById(R.id.txt_content);
		photoCountText = (TextView) findViewById(R.id.tv_total);
		previewCountText = (TextView) findViewById(R.id.tv_preview);
		photoGrid = (NLGrid) findViewById(R.id.gridview);
		commentLayout = (LinearLayout) findViewById(R.id.llayout_comment);
		commentLayout.setOnClickListener(this);
		commentCountText = (TextView) findViewById(R.id.txt_comment);
		praiseLayout = (LinearLayout) findViewById(R.id.llayout_praise);
		praiseLayout.setOnClickListener(this);
		praiseCountText = (TextView) findViewById(R.id.txt_praise);
		praisePeopleText = (TextView) findViewById(R.id.tv_zan_peaples);
		commentTotalText = (TextView) findViewById(R.id.tv_total_pinglun);

		sendText = (TextView) findViewById(R.id.txt_send);
		sendText.setOnClickListener(this);

		praiseSubmitText = (TextView) findViewById(R.id.txt_submit_praise);
		praiseSubmitText.setOnClickListener(this);

		praiseIcon = (ImageView) findViewById(R.id.iv_zan_peaple);
		praiseIcon.setOnClickListener(this);

		commentListView = (NLListView) findViewById(R.id.lv_comment);
		// The adapter starts without data; MSG_COMMENT_LIST fills it. It is given this activity's
		// handler.
		commentAdapter = new CommentAdapter(this, null, albumId, handler);
		commentListView.setAdapter(commentAdapter);

		videoImage = (ImageView) findViewById(R.id.iv_video);
		videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
		
		displayAllText = (TextView) findViewById(R.id.tv_display_all);
		displayAllText.setOnClickListener(this);

		TextView addPinglunText = (TextView) findViewById(R.id.tv_pinglun);
		addPinglunText.setOnClickListener(this);
		
		RelativeLayout zanPeople = (RelativeLayout) findViewById(R.id.rl_zan_peaple);
		zanPeople.setOnClickListener(this);
		
		//回复评论的布局
		replyLayout = (RelativeLayout) findViewById(R.id.rlayout_reply);
		replyLayout.setOnClickListener(this);
		// Hidden until the add-comment text toggles it; MSG_SOFT_KEYBOARD hides it again after a
		// send.
		replyLayout.setVisibility(View.GONE);
		
		replyEdit = (EmojiconEditText) findViewById(R.id.edit_content);
		Button submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * 刷新点赞的人
	 */
	private String refreshPraisePeople() {
		// Joins the names with commas and writes them into praisePeopleText. The current user's
		// own entry is included only while album.isPraise is true. Example: for [A, Me, B], false
		// gives "A,B" and true gives "A,Me,B".
		String names = "";
		// With an empty list, the text view is left unchanged and "" is returned.
		if (album.praiseList.size() > 0) {
			// 拼接名字
			int size = album.praiseList.size() - 1;
			for (int i = 0; i < size; i++) {
				if (album.praiseList.get(i).userId.equals(AppSession.user
						.getUserId() + "")) {
					if (album.isPraise) { // 已点赞
						names += album.praiseList.get(i).name + ",";
					}
				} else {
					names += album.praiseList.get(i).name + ",";
				}

			}
			if (album.praiseList.get(size).userId.equals(AppSession.user
					.getUserId() + "")) {
				if (album.isPraise) {
					names += album.praiseList.get(size).name;
				}
			} else {
				names += album.praiseList.get(size).name;
			}

			praisePeopleText.setText(names);
		}
		return names;
	}

	/**
	 * Feeds the album's photos to the grid. The Gallery wraps the full list, so a tap passes every
	 * photo and the tapped position to the viewer, not only the cells on screen.
	 */
	private class GalleryAdapter extends BaseAdapter {
		private List<Photo> photos;
		private Gallery gallery = new Gallery();

		public GalleryAdapter(List<Photo> photoList) {
			this.photos = photoList;
			this.gallery.photoList = photoList;
		}

		/**
		 * Example: 12 photos give 8 cells while collapsed and 12 when expanded; a null list gives
		 * none.
		 */
		public int getCount() {
			if (galleryExpanded) {
				return photos == null ? 0 : photos.size();
			} else {
				if (photos == null) {
					return 0;
				} else {
					if (photos.size() > 8) {
						return 8;
					} else {
						return photos.size();
					}
				}
			}
		}

		public Object getItem(int item) {
			return photos.get(item);
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(final int position, View v, final ViewGroup parent) {
			GalleryItemHolder holder = null;
			// Reuses a recycled cell and its holder, inflating a new cell only when v is null.
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				v = inflater.inflate(R.layout.album_school_grid_item, parent,
						false);

				holder = new GalleryItemHolder();
				holder.itemImage = (ImageView) v.findViewById(R.id.ItemImage);
				v.setTag(holder);

			} else {
				holder = (GalleryItemHolder) v.getTag();
			}

			final Photo photo = photos.get(position);
			// Loads the small image at a quarter of AlbumImageLoader.imageWidth.
			AlbumImageLoader.display(holder.itemImage, photo.smallPhotoUrl,
					AlbumImageLoader.imageWidth / 4, false);

			holder.itemImage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// photoType 1 opens the photo viewer at this position; any other type only
					// shows a toast.
					if (photo.photoType == 1) {
						// 图片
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

			return v;
		}

		class GalleryItemHolder {
			ImageView itemImage;
		}
	};

	/**
	 * 点赞
	 */
	private void praise() {
		// Sends the praise request with an empty last argument. On success, MSG_PRAISE raises the
		// count, marks the album as praised and redraws the names. On failure, only the error
		// handler runs.
		DialogUtil.showLoading(this);
		final long start = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String schoolId = AppConfig.schoolId + "";
					String userId = AppSession.user.getUserId() + "";
					albumWebApi.praise(album.photoAlbumId, schoolId, userId, "");
					handler.sendEmptyMessageDelayed(MSG_PRAISE, 1
							- (System.currentTimeMillis() - start));
				} catch (Exception ex) {
					ErrorHandler.handleError(AlbumDetailActivity.this, ex);
				} finally {
					DialogUtil.hideLoading();
				}
			}
		}).start();
	}

	/**
	 * 取消点赞
	 */
	private void cancelPraise() {
		// Mirror of praise: on success, MSG_CANCEL_PRAISE lowers the count, clears isPraise and
		// redraws the names.
		final long start = System.currentTimeMillis();
		DialogUtil.showLoading(AlbumDetailActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String schoolId = AppConfig.schoolId + "";
					String userId = AppSession.user.getUserId() + "";
					albumWebApi
							.cancelPraise(album.photoAlbumId, schoolId, userId);
					handler.sendEmptyMessageDelayed(MSG_CANCEL_PRAISE, 1
							- (System.currentTimeMillis() - start));
				} catch (Exception ex) {
					ErrorHandler.handleError(AlbumDetailActivity.this, ex);
				} finally {
					DialogUtil.hideLoading();
				}
			}
		}).start();
	}

	/**
	 * Each branch is a separate if on msg.what, and all view updates from the worker threads
	 * arrive here.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SHOW_COMMENT) {
				// Click listeners are attached here too, so clicks that read album can only happen
				// after an album has loaded.
				findViews();

				userNameText.setText(album.addUserName);
				classNameText.setText(album.getPhotoAlbumTypeLimitListNames());
				String content = album.remark;
				try {
					// The remark is URL-decoded as UTF-8, the same encoding sendComment uses for
					// new comments; if the charset is unsupported, the raw text is kept.
					content = URLDecoder.decode(album.remark, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				contentText.setText(content);
				timeText.setText(album.addTime);
				commentCount = album.commentCount;
				praiseCount = album.praiseCount;

				praiseCountText.setText(praiseCount + "");
				commentCountText.setText(commentCount + "");
				previewCountText.setText("浏览" + album.previewCount);
				photoCountText.setText("共" + album.pictureCount + "张照片");
				// More than eight pictures makes the display-all text visible, matching the
				// eight-cell limit of the collapsed grid.
				if (album.pictureCount > 8) {
					displayAllText.setVisibility(View.VISIBLE);
				}

				// Users who pass hasPermission get the album_add_pop menu; everyone else gets
				// album_add_pop_share.
				if (hasPermission(DialogUtil.permissions)) {
					topbar.setMenuView(R.layout.album_add_pop, null);
				} else {
					topbar.setMenuView(R.layout.album_add_pop_share, null);
				}

				// When the user has not praised the album, their own entry is appended in advance.
				// refreshPraisePeople hides it while isPraise is false and shows it once
				// MSG_PRAISE sets isPraise, so the names update without a reload.
				if (!album.isPraise) {
					Praise praise = new Praise();
					praise.userId = AppSession.user.getUserId() + "";
					praise.logo = AppSession.user.getPhotoUrl();
					praise.name = AppSession.user.getUsername();
					album.praiseList.add(praise);
				}

				refreshPraisePeople();

				if (album.isPraise) {
					praiseSubmitText.setText("取消点赞");
					praiseIcon.setSelected(true);
				} else {
					praiseIcon.setSelected(false);
					praiseSubmitText.setText("点赞");
				}
				AlbumImageLoader.display(avatar, album.addUserLogo,
						AlbumImageLoader.imageWidth / 2, false);

				// Only the first item decides the layout, so photoList must hold at least one
				// item. Type 1 shows the grid of all photos; anything else shows the first item as
				// a video thumbnail.
				if (album.photoList.get(0).photoType == 1) { // 1是图片，否则是视频

					galleryAdapter = new GalleryAdapter(album.photoList);
					photoGrid.setAdapter(galleryAdapter);
					photoGrid.setVisibility(View.VISIBLE);
					videoLayout.setVisibility(View.GONE);
				} else {

					photoGrid.setVisibility(View.GONE);
					videoLayout.setVisibility(View.VISIBLE);
					AlbumImageLoader.display(videoImage,
							album.photoList.get(0).smallPhotoUrl, imageOptions);
					videoImage.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							try {
								// 跳到网络视频播放的地址
								Uri uri = Uri
										.parse(album.photoList.get(0).photoUrl);
								Log.i("AAA", "网络播放uri:" + uri);
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(uri, "video/*");
								activity.startActivity(intent);

							} catch (Exception e) {
								DialogUtil.showToast("请下载视频播放器");
							}
						}
					});
				}
			}
			if (msg.what == MSG_PRAISE) {
				// The count is updated locally rather than by reloading the album; for example, 5
				// praises become 6.
				praiseCount++;
				album.isPraise = true;
				praiseCountText.setText(praiseCount + "");
				// isPraise was just set to true, so this picks "取消点赞".
				if (album.isPraise) {
					praiseSubmitText.setText("取消点赞");
				} else {
					praiseSubmitText.setText("点赞");
				}
				praiseIcon.setSelected(true);
				DialogUtil.showToast("点赞成功!");
				refreshPraisePeople();
			}
			if (msg.what == MSG_CANCEL_PRAISE) {
				album.isPraise = false;
				// Local update, so 6 becomes 5.
				praiseCount--;
				praiseCountText.setText(praiseCount + "");
				if (album.isPraise) {
					praiseSubmitText.setText("取消点赞");
				} else {
					praiseSubmitText.setText("点赞");
				}
				praiseIcon.setSelected(false);
				refreshPraisePeople();
				DialogUtil.showToast("取消点赞成功!");
			}
			// Skipped until findViews has created the adapter. The counts then come from the list
			// size, so 3 comments show "评论3" and "3条评论".
			if (msg.what == MSG_COMMENT_LIST && commentAdapter != null) {
				commentAdapter.setData(comments);
				commentAdapter.notifyDataSetChanged();
				commentCountText.setText("评论" + comments.size());
				commentCount = comments.size();
				commentTotalText.setText(comments.size() + "条评论");
			}

			// Posted by shareAlbum. It returns without sharing when the album is missing or the
			// link is empty.
			if (msg.what == MSG_SEND_COMMENT) {
				if (album == null || shareUrl.isEmpty()) {
					return;
				}

				hideGuide();
				String content = album.remark;
				try {
					content = URLDecoder.decode(album.remark, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The decoded remark is passed as both the second and third arguments, together
				// with the first photo's small image.
				shareHelper.share(shareUrl, content, content,
						album.photoList.get(0).smallPhotoUrl, null);
			}

			// Posted after a comment is sent; it closes the reply box, hides the keyboard and
			// clears the text.
			if (msg.what == MSG_SOFT_KEYBOARD) {
				replyLayout.setVisibility(View.GONE);
				ErrorHandler.hideKeyboard(activity);
				replyEdit.setText("");
			}
		}
	};

	/** 是否首次获得焦点 */
	private boolean firstShow = true;
	/**
	 * Replaced in initData by the "id" extra; "0" holds only before that runs.
	 */
	private String albumId = "0";

	/**
	 * Reloads the album and comments on "publish_class", which this activity itself sends after a
	 * comment or a delete, unless the album was deleted.
	 */
	private class PublishClassReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals("publish_class")) {
					if (!albumDeleted) {
						loadAlbum(albumId);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 向服务器提交评论
	 */
	private void sendComment() {
		// Empty text only shows a toast. Otherwise the text is URL-encoded as UTF-8 and posted
		// with "0" and "" as the middle arguments. On success, the "publish_class" broadcast
		// reloads the album and comments, and MSG_SOFT_KEYBOARD closes the reply box. An exception
		// from the request shows no message, but the finally block still hides the loading dialog.
		String content = replyEdit.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			DialogUtil.runInBackground(new Runnable() {
				public void run() {
					DialogUtil.showLoading(activity);
					try {
						String encoded = content;
						try {
							encoded = URLEncoder.encode(content, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (albumWebApi.addComment(album.photoAlbumId, AppConfig.schoolId + "",
								AppSession.user.getUserId() + "", "0","",
								encoded)) {
							DialogUtil.showToast("操作成功");
							Intent intent = new Intent();
							intent.setAction("publish_class");
							sendBroadcast(intent);
							handler.sendEmptyMessage(MSG_SOFT_KEYBOARD);
						} else {
							DialogUtil.showToast("操作失败");
						}
					} catch (Exception e) {
					} finally {
						DialogUtil.hideLoading();
					}
				}
			});
		} else {
			DialogUtil.showToast("回复不能为空!");
		}
	}

	private RefreshBroadcastReceiver refreshReceiver;

	/**
	 * Keeps a single receiver instance. Any sendRefreshBroadcast call reaches this screen while it
	 * is registered.
	 */
	private void registerRefreshReceiver() {
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshBroadcastReceiver();
		}
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.selritia.RefreshBroadcastReceiver"));
	}

	/**
	 * Creates a new receiver on each call; onDestroy unregisters only the one stored last.
	 */
	private void registerPublishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("publish_class");
		publishReceiver = new PublishClassReceiver();
		registerReceiver(publishReceiver, filter);
	}

	/**
	 * Set to this in onCreate and used by the inner classes as the context for intents and
	 * dialogs.
	 */
	Activity activity;
	Guide guideView;

	/**
	 * Dims the screen at alpha 150 and highlights the top-bar menu icon with padding and rounded
	 * corners, adding the album_share_photo image. setOutsideCancelable(false) and
	 * setCancelable(false) keep it open until hideGuide runs, which the handler's share branch
	 * does.
	 */
	public void showGuide() {
		GuideBuilder builder = new GuideBuilder();
		builder.setTargetView(findViewById(R.id.iv_topbar_much))
				.setAlpha(150)
				.setHighTargetGraphStyle(1)
				.setHighTargetPadding(20)
				.setHighTargetCorner(5)
				.setOutsideCancelable(false)
				.setFullScreen(false);

		builder.setGuideListener(new GuideBuilder.GuideListener() {
			@Override
			public void onShown() {
			}

			@Override
			public void onDismiss() {
			}
		});

		GuideHighlight guideHighlight = new GuideHighlight(
				R.drawable.album_share_photo, 4,
				32, -150, 0);

		builder.addHighLight(guideHighlight);
		guideView = builder.build();
		guideView.setCancelable(false);
		guideView.show(this);
	}

	/** Removes the share guide if it is still showing. */
	public void hideGuide() {
		if (guideView != null)
			guideView.dismiss();
	}

	public void initData() {
		// getExtras() must be non-null and contain "id", or this throws before the album loads.
		// The video thumbnail is sized at 160dp square.
		albumId = getIntent().getExtras().getString("id");
		// 图标加载配置
		this.imageOptions = new AlbumImageLoader.ImageOptions();
		this.imageOptions.width = ErrorHandler.dpToPx(160.0F);
		this.imageOptions.height = ErrorHandler.dpToPx(160.0F);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Most branches read album, which is loaded because findViews
		// attaches the listeners only after the album arrives.
		int id = v.getId();
		if (id == R.id.llayout_comment) {
			Intent intent = new Intent(activity, AlbumPraiseCommentActivity.class);
			// Type 2 opens the comments; the branch below uses type 1 for praises with the same
			// target activity.
			intent.putExtra("type", 2);
			intent.putExtra("photoAlbumId", album.photoAlbumId);
			startActivity(intent);
		} else if (id == R.id.rl_zan_peaple) {
			Intent intent = new Intent(activity, AlbumPraiseCommentActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("photoAlbumId", album.photoAlbumId);
			activity.startActivity(intent);
		} else if (id == R.id.rlayout_delete) { // 删除
			// After confirmation the delete runs in the background. On success it broadcasts
			// "publish_class", marks the album as deleted and finishes the activity.
			ErrorHandler.showConfirm(activity, new Runnable() {
				public void run() {
					DialogUtil.runInBackground(new Runnable() {
						public void run() {
							AlbumWebApi webApi = new AlbumWebApi();
							boolean delete = webApi.deleteAlbum(AppConfig.schoolId + "",
									AppSession.user.getUserId() + "", albumId
											+ "");
							if (delete) {
								DialogUtil.showToast("操作成功");
								Intent intent = new Intent();
								intent.setAction("publish_class");
								sendBroadcast(intent);
								// This keeps PublishClassReceiver from reloading the removed album
								// when the broadcast just sent arrives.
								albumDeleted = true;
								activity.finish();
							} else {
								DialogUtil.showToast("操作失败");
							}
						}
					});
				}
			}, null);
		} else if (id == R.id.rl_share) { // 分享
			shareAlbum(album.getPhotoAlbumTypeLimitListNames());
		} else if (id == R.id.txt_send) { // 发送评论
			Intent intent = new Intent(activity, AlbumSendActivity.class);
			intent.putExtra("photoAlbumId", album.photoAlbumId);
			activity.startActivity(intent);
		} else if (id == R.id.iv_zan_peaple) { // 点赞
			// Chooses by the local isPraise flag, which MSG_PRAISE and MSG_CANCEL_PRAISE keep in
			// step with the server.
			if (album.isPraise) {
				cancelPraise();
			} else {
				praise();
			}
		} else if (id == R.id.tv_display_all) { // 显示全部相册
			// Flipping the flag changes GalleryAdapter.getCount, and notifyDataSetChanged redraws
			// the grid with 8 cells or all of them.
			this.galleryExpanded = !this.galleryExpanded;
			displayAllText.setSelected(this.galleryExpanded);
			if (this.galleryAdapter != null) {
				this.galleryAdapter.notifyDataSetChanged();
			}
		}
		else if (id == R.id.tv_pinglun) {
			
			// Toggles the reply box; MSG_SOFT_KEYBOARD also closes it after a send.
			if (replyLayout.getVisibility() == View.VISIBLE) {
				replyLayout.setVisibility(View.GONE);
			} else {
				replyLayout.setVisibility(View.VISIBLE);				
			}
		}
		else if (id == R.id.btn_submit) { //添加评论
			sendComment();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: activity and albumId are set before loadAlbum uses them, and the
		// receivers are registered after the first load starts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_new_detail);
		activity = this;
		initData();
		initTopBar();
		loadAlbum(albumId);
		registerPublishReceiver();
		registerRefreshReceiver();
	}

	@Override
	protected void onDestroy() {
		// Each check avoids unregistering a receiver that was never created.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
		if (publishReceiver != null) {
			unregisterReceiver(publishReceiver);
		}
		super.onDestroy();
	}

	/**
	 * The shown count is stored under the activity's simple class name. If the stored value is 0,
	 * the guide shows and 1 is stored; if it is 1, the method returns. Returning early leaves
	 * firstShow true, so the value is read again on every focus change, but the guide does not
	 * reappear.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 首次获得焦点时，引导只显示一次
		if (firstShow) {
			int num = PreferenceUtil.getInt(activity.getClass().getSimpleName(),
					0);
			if (num < 1) {
				showGuide();
				PreferenceUtil.putInt(activity.getClass().getSimpleName(),
						num + 1);
			} else {
				return;
			}
		}
		firstShow = false;
	}
}
