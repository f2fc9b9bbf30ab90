/*
 * Shows the detail screen of one course: a cover with time and play counts, tag chips, and a
 * nested list of videos, each with its nodes and node images. onCreate binds the views, reads the
 * videoID, catalogName and content extras, and starts loadData. loadData fetches the video list on
 * a background thread and posts message 0 to the handler, which fills the UI on the main thread.
 * Play buttons on the cover, on each video and on each node look the video up off the main thread
 * and open CourseVedioPlayActivity. Sharing runs through share(), which posts message 6 so the
 * handler passes course data to shareHelper.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datasource.api.CourseDataManager;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Image;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Node;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Video;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib.FlowLayout;
import com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib.TagAdapter;
import com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib.TagFlowLayout;
import com.selritia.jxhd.client.yeb.util.ui.customview.htmltextview.HtmlTextView;
import com.selritia.jxhd.client.yeb.util.ui.customview.nestfulllistview.NestFullListView;
import com.selritia.jxhd.client.yeb.util.ui.customview.nestfulllistview.NestListAdapter;
import com.selritia.jxhd.client.yeb.util.ui.customview.nestfulllistview.NestViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, but onClick reacts only to the share view id.
 */
public class CourseDetailedActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set in onCreate before initViews, which reads colors through it.
	 */
	private Activity activity;
	/**
	 * The handler reads courseId, coverUrl, timeCount, playCount and tags from this instance,
	 * while loadData and the play handlers each create their own CourseDataManager.
	 */
	CourseDataManager courseDataManager = new CourseDataManager();

	public String videoId;
	public String catalogName;
	public String content;
	/**
	 * Background given to tag chips whose text is empty, so they show as blank space; loaded in
	 * initViews.
	 */
	private int whiteColor;

	// dlna video
	public static String DLNA_PACKAGE = "com.example.dlna";
	public static String DLNA_APP_NAME = "yebdlna";
	public static int DLNA_VERSION = 0;
	public static String DLNA_DOWNLOAD_URL = "http:/assets/apk/yebdlna.apk";

	private static int DEFAULT_LIMIT = 200;

	/**
	 * Written by loadData's background thread and read on the main thread by bindList and bindTags
	 * only after message 0 arrives.
	 */
	List<Video> videoList;

	LayoutInflater layoutInflater;

	private TagFlowLayout tagLayout;
	private NestFullListView courseListView;

	private ScrollView scrollView;

	private FrameLayout imageLayout;
	private ImageView imageShow;
	private ImageView playButton;

	private LinearLayout countLayout;
	private TextView timeCountText;
	private TextView playCountText;

	private TextView nodeText;

	private LinearLayout errorLayout;

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity, the
	 * main thread. Message 0 binds loaded data, 1 shows the error panel, and 6 performs the share.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// With no course id, the cover and the counts row are hidden entirely, but tags
				// and the video list are still bound below.
				if (courseDataManager.courseId.isEmpty()) {
					imageLayout.setVisibility(View.GONE);
					countLayout.setVisibility(View.GONE);
				} else {
					AlbumImageLoader.display(imageShow, courseDataManager.coverUrl, AlbumImageLoader.DEFAULT_PLACEHOLDER,
							AlbumImageLoader.ERROR_IMAGE, true);
					timeCountText.setText(courseDataManager.timeCount);
					// Concatenating with an empty string hands setText text rather than a number.
					playCountText.setText(courseDataManager.playCount + "");
				}
				// Because bindTags is skipped when tags are empty, the sixth-video shortcut it
				// sets up is skipped too.
				if (!courseDataManager.tags.isEmpty()) {
					bindTags();
				}
				bindList();
			}
			if (msg.what == 1) {
				errorLayout.setVisibility(View.VISIBLE);
				DialogUtil.showToast(CourseDetailedActivity.this, "课件信息不全");
			} else if (msg.what == 6) {
				if (!courseDataManager.courseId.isEmpty()) {
					prepareShare();
					String tags = "";
					try {
						// Tags are stored URL-encoded and decoded as UTF-8 before sharing; if
						// decoding throws, an empty tag string is shared.
						tags = URLDecoder.decode(courseDataManager.tags, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					shareHelper.share(courseDataManager.courseId, content, tags, courseDataManager.coverUrl,
							null);
				} else {
					DialogUtil.showToast(CourseDetailedActivity.this, "课件信息不全,不能分享");
				}
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_detailed);
		activity = CourseDetailedActivity.this;
		layoutInflater = LayoutInflater.from(activity);
		// initViews needs the activity field set above, and readIntentExtras must run before
		// setupTitle and loadData, which use content and videoId.
		initViews();
		readIntentExtras();
		setupTitle();
		loadData();
		bindPlayClick();
	}

	/**
	 * Appends one inflated row per node of the video to parent. It is called from bindList's
	 * convert for each video row.
	 */
	private void addNodes(LinearLayout parent, Video video) {
		// The node container is shown only when the video has at least one node.
		if (video.nodes.size() > 0)
			parent.setVisibility(View.VISIBLE);
		else
			parent.setVisibility(View.GONE);

		for (int i = 0; i < video.nodes.size(); i++) {

			final Node node = video.nodes.get(i);
			// Inflated with no parent, so the root's layout params from the XML are not applied
			// until addView below.
			View view = layoutInflater.inflate(R.layout.course_detailed_item_node, null);

			TextView textTitle = (TextView) view.findViewById(R.id.txt_title);
			HtmlTextView textContent = (HtmlTextView) view.findViewById(R.id.html_text);
			FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.flayout_show);
			ImageViewProgress imageShow = (ImageViewProgress) view.findViewById(R.id.img_show);
			ImageView playVedio = (ImageView) view.findViewById(R.id.img_player);
			LinearLayout layoutImage = (LinearLayout) view.findViewById(R.id.llayput_img);

			textTitle.setText(node.title);
			textContent.setHtml(node.content, false);

			if (TextUtils.isEmpty(node.imageUrl)) {
				frameLayout.setVisibility(View.GONE);
			} else {
				frameLayout.setVisibility(View.VISIBLE);
				AlbumImageLoader.display(imageShow, node.imageUrl, AlbumImageLoader.DEFAULT_PLACEHOLDER,
						AlbumImageLoader.ERROR_IMAGE, false);

				// 显示视频播放按钮
				if ((node.timeLength > 0) && !TextUtils.isEmpty(node.videoUrl)) {
					// The play overlay appears only when the node has both a positive length and a
					// video URL; otherwise it is hidden even though the image shows.
					playVedio.setVisibility(View.VISIBLE);
					playVedio.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The loading dialog is shown on the main thread, and finally always
							// dismisses it, even when playVideo throws.
							DialogUtil.showLoading(activity);
							DialogUtil.runInBackground(new Runnable() {

								@Override
								public void run() {
									try {
										playVideo(node.videoUrl, node.startTime, node.timeLength);
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										DialogUtil.dismissDialog();
									}
								}
							});
						}
					});
				} else {
					playVedio.setVisibility(View.GONE);
				}
			}

			// Each image of the node becomes its own row in layoutImage; a row with no small image
			// URL keeps only its question text.
			for (int j = 0; j < node.imgs.size(); j++) {
				Image image = node.imgs.get(j);
				View imageView = layoutInflater.inflate(R.layout.course_detailed_item_image, null);

				ImageViewProgress imgShow = (ImageViewProgress) imageView.findViewById(R.id.img_show);
				HtmlTextView titleText = (HtmlTextView) imageView.findViewById(R.id.txt_title);
				titleText.setHtml(image.question, false);
				if (TextUtils.isEmpty(image.smallImgUrl)) {
					imgShow.setVisibility(View.GONE);
				} else {
					AlbumImageLoader.display(imgShow, image.smallImgUrl, AlbumImageLoader.DEFAULT_PLACEHOLDER,
							AlbumImageLoader.ERROR_IMAGE, false);
				}
				layoutImage.addView(imageView);
			}

			parent.addView(view);
		}

	}

	/**
	 * The lookup of videoId only gates the launch; the player gets the url, start and duration
	 * passed in, not fields of the fetched video. It runs on a background thread from the node and
	 * video play buttons.
	 */
	private void playVideo(String url, int start, int duration) {
		CourseDataManager courseDataManager = new CourseDataManager();
		if (courseDataManager.getVideo(videoId) != null) {
			// 添加视频的播放
			Intent intent = new Intent(activity, CourseVedioPlayActivity.class);
			intent.putExtra("startRemotePlush", false);
			intent.putExtra("playURL", url);
			intent.putExtra("isBreakPointState", true);
			intent.putExtra("startTime", start);
			intent.putExtra("timeLength", duration);
			intent.putExtra("videoID", videoId);
			activity.startActivity(intent);
		} else {
			DialogUtil.showToast(activity, "播放视频连接为空");
		}
	}

	private void setupTitle() {
		// Without a content extra the title bar keeps whatever title it already had.
		if (content != null) {
			titleBar.setTitle(content);
		}
	}

	private void bindTags() {

		final List<String> titles = new ArrayList<String>();
		// Example: "a,,b" splits into "a", "", "b", so the middle chip is drawn blank in white.
		String[] listTitle = courseDataManager.tags.split(",");
		final LayoutInflater inflater = LayoutInflater.from(activity);

		tagLayout.setAdapter(new TagAdapter<String>(listTitle) {

			@Override
			public View getView(FlowLayout parent, int position, String title) {
				TextView tv = (TextView) inflater
						.inflate(R.layout.course_week_textview, tagLayout, false);

				// Empty or missing titles get no text, only the white background.
				if (!TextUtils.isEmpty(title) && title != "" && !title.equals("")) {
					tv.setText(title);
				} else {
					tv.setBackgroundColor(whiteColor);
				}
				return tv;
			}

		});

		// With six or more videos, the sixth video's title becomes a shortcut label.
		if (videoList.size() >= 6) {
			String str = videoList.get(5).title;
			nodeText.setVisibility(View.VISIBLE);
			nodeText.setText(str);
			nodeText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking it scrolls the whole page to the bottom rather than to that video's
					// row.
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		} else {
			// INVISIBLE keeps the label's space in the layout, unlike GONE.
			nodeText.setVisibility(View.INVISIBLE);
		}

	}

	private void bindList() {

		courseListView.setAdapter(new NestListAdapter<Video>(R.layout.course_detailed_item, videoList) {

			@Override
			public void convert(final int position, final Video video, NestViewHolder holder) {

				// 设置类型标题的样式
				LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.llayout_item);
				// The first row gets only its bottom corners rounded; every later row is rounded
				// on all corners.
				if (position == 0) {
					linearLayout.setBackgroundResource(R.drawable.corner_bottom);
				} else {
					linearLayout.setBackgroundResource(R.drawable.corner_all);
				}

				holder.setText(R.id.txt_title, video.title + ":");
				HtmlTextView videoContet = (HtmlTextView) holder.getView(R.id.html_text);
				// Empty content hides the HTML view; non-empty content is rendered as HTML.
				if (video.content.isEmpty()) {
					videoContet.setVisibility(View.GONE);
				} else {
					holder.setHtml(R.id.html_text, video.content, false);
				}
				FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.flayout_show);
				if (TextUtils.isEmpty(video.imageUrl)) {
					frameLayout.setVisibility(View.GONE);
				} else {
					frameLayout.setVisibility(View.VISIBLE);
					AlbumImageLoader.display((ImageView) holder.getView(R.id.img_show), video.imageUrl,
							AlbumImageLoader.DEFAULT_PLACEHOLDER, AlbumImageLoader.ERROR_IMAGE, false);
					ImageView playVedio = (ImageView) holder.getView(R.id.img_player);
					// As with nodes, the play overlay needs both a positive time length and a
					// video URL.
					if (video.timeLength > 0 && !TextUtils.isEmpty(video.videoUrl)) {
						playVedio.setVisibility(View.VISIBLE);
						playVedio.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.showLoading(activity);
								DialogUtil.runInBackground(new Runnable() {

									@Override
									public void run() {
										try {
											playVideo(video.videoUrl, video.startTime, video.timeLength);
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											DialogUtil.dismissDialog();
										}

									}
								});
							}
						});
					} else {
						playVedio.setVisibility(View.GONE);
					}
				}

				LinearLayout layout = (LinearLayout) holder.getView(R.id.llayput_node);
				// Node rows are added into this row's own node container.
				addNodes(layout, video);
			}
		});
	}

	private void loadData() {
		DialogUtil.showLoading(CourseDetailedActivity.this);
		DialogUtil.runInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					// The list is fetched with a fresh manager, not the courseDataManager field
					// the handler reads.
					videoList = new CourseDataManager().getVideoList(videoId);
					// Message 0 is sent before the empty-list check, so the UI is bound even when
					// no videos come back. If getVideoList throws, message 1 shows the error panel
					// and nothing is bound.
					handler.sendEmptyMessage(0);
					// Message 0 has already been posted, so an empty list is still bound, with a
					// message shown on top.
					if (videoList.size() == 0) {
						DialogUtil.showMessage("课件信息不完整");
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} finally {
					// The loading dialog is dismissed whether loading succeeded or threw.
					DialogUtil.dismissDialog();
				}
			}
		});
	}

	private void bindPlayClick() {
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showLoading(activity);
				DialogUtil.runInBackground(new Runnable() {

					@Override
					public void run() {
						try {
							CourseDataManager courseDataManager = new CourseDataManager();
							// The cover button plays the video's own URL and sends no start time
							// or length, unlike playVideo.
							Video video = courseDataManager.getVideo(videoId);
							if (video != null) {
								Intent intent = new Intent(activity, CourseVedioPlayActivity.class);
								intent.putExtra("startRemotePlush", false);
								intent.putExtra("playURL", video.videoUrl);
								intent.putExtra("videoID", videoId);
								activity.startActivity(intent);
							} else {
								DialogUtil.showToast(activity, "播放视频连接为空~");
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							DialogUtil.dismissDialog();
						}

					}
				});

			}
		});
	}

	private void initViews() {

		// The title bar gets a green background and the share popup layout as its right-hand view.
		titleBar.setBackgroundColor(activity.getResources().getColor(R.color.green_bottom));
		titleBar.setRightLayout(R.layout.picture_book_share_pop, null);
		scrollView = (ScrollView) this.findViewById(R.id.sv_course);
		imageLayout = (FrameLayout) this.findViewById(R.id.flayout_show);
		imageShow = (ImageView) this.findViewById(R.id.image_show);
		playButton = (ImageView) this.findViewById(R.id.img_play);
		countLayout = (LinearLayout) this.findViewById(R.id.llayout_count);
		timeCountText = (TextView) this.findViewById(R.id.tv_time_count);
		playCountText = (TextView) this.findViewById(R.id.tv_play_count);
		nodeText = (TextView) this.findViewById(R.id.txt_node);

		tagLayout = (TagFlowLayout) findViewById(R.id.id_all_course_type);
		whiteColor = activity.getResources().getColor(R.color.white);

		courseListView = (NestFullListView) this.findViewById(R.id.cstFullShowListView);
		errorLayout = (LinearLayout) this.findViewById(R.id.ll_error_show);
	}

	/**
	 * Any of these extras may be absent, which leaves the field null.
	 */
	private void readIntentExtras() {
		final Intent intent = getIntent();
		videoId = intent.getStringExtra("videoID");
		catalogName = intent.getStringExtra("catalogName");
		content = intent.getStringExtra("content");

	}

	private void share() {
		final long startTime = System.currentTimeMillis();
		DialogUtil.showProgress(activity);
		DialogUtil.runTask(new Runnable() {

			@Override
			public void run() {
				try {
					// The delay is 1 ms minus the elapsed time: at 0 ms elapsed the message waits
					// 1 ms, at 5 ms elapsed the value is -4, which Handler treats as 0.
					handler.sendEmptyMessageDelayed(6, (1 - (System.currentTimeMillis() - startTime)));
				} catch (Exception e) {
					ErrorHandler.handleError(activity, e);
				} finally {
					// The progress dialog closes as soon as message 6 is queued, before the
					// handler performs the share.
					DialogUtil.dismissDialog();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the share view starts a share; clicks from any other view are ignored.
		if (v.getId() == R.id.rl_searchPictureBook) {
			share();
		}
	}

}
