/*
 * Shows one student's card-swipe records for a single day: name and face at the top, a list of
 * swipe entries with a photo and a play button, and a header date that opens a picker. The
 * CardDaily from the intent is shared state, and its swingCardDay is both the date on screen and
 * the query key the list listener passes to the service, so changing it and calling refreshData
 * reloads the list. Tapping play fetches video info on a background thread and posts the outcome
 * to mHandler, which closes the progress dialog and picks a player by type.
 */
package com.selritia.jxhd.client.yeb.activity.card;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yeb.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yeb.datamodel.card.VideoInfo;
import com.selritia.jxhd.client.yeb.datamodel.video.PlayInfo;
import com.selritia.jxhd.client.yeb.service.CardService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.YMDPickerUtils;

/**
 * 单个学生的刷卡记录
 */
public class CardImageAndVideoStudentActivity extends BaseActivity
{
	private TextView tvName, tvDate;
	
	private ImageView ivFace;
	
	/**
	 * Read from the intent and then mutated in place: the date picker overwrites swingCardDay, and
	 * the list query reads it each time it loads.
	 */
	private CardDaily mCardDaily;
	
	private ListViewHelper mListViewHelper;
	
	private Dialog mDialog;
	
	private CardService service = new CardService();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_student_image_video);
		// initStudentFace must come first because it assigns mCardDaily, which the list listener
		// and initHeadDate both read.
		initStudentFace();
		initListView();
		initHeadDate();
	}
	
	private void initStudentFace()
	{
		// The caller must supply a serializable CardDaily under the key cardDaily, since every
		// later step reads it.
		mCardDaily = (CardDaily) getIntent().getSerializableExtra("cardDaily");
		tvName = (TextView) findViewById(R.id.tv_stu_name);
		ivFace = (ImageView) findViewById(R.id.iv_face);
		
		tvName.setText(mCardDaily.studentName);
		AsyncImageLoader.loadDrawableSuitableImage(ivFace, mCardDaily.userFace, true);
	}
	
	private void initListView()
	{
		Listener listener = new Listener();
		mListViewHelper = new ListViewHelper(this, R.layout.card_image_video_item, (ListView) findViewById(R.id.listview), listener);
		mListViewHelper.bindData();
	}
	
	/**
	 * 初始化spinner选择日期
	 */
	private void initHeadDate()
	{
		tvDate = (TextView) findViewById(R.id.tv_spinner);
		tvDate.setText(mCardDaily.swingCardDay);
		tvDate.setPadding(0, 0, Tools.dip2px(24), 0);
		// Hides the plain title text and shows the clickable date area in its place.
		findViewById(R.id.tv_pathName).setVisibility(View.GONE);
		View rlPathName = findViewById(R.id.rl_spinner);
		rlPathName.setVisibility(View.VISIBLE);
		rlPathName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showChoiceDateDialog();
			}
		});
	}
	
	public void showChoiceDateDialog()
	{
		// The dialog and its picker are built once, seeded with the date current at first opening,
		// and reused on later taps.
		if (mDialog == null)
		{
			final YMDPickerUtils mYMDPickerUtils = new YMDPickerUtils(this, mCardDaily.swingCardDay);
			mDialog = Tools.getDialog(this, R.layout.pop_confirem_date, new Runnable()
			{
				public void run()
				{
					// The list reloads only when the trimmed picked date differs from the current
					// one, so confirming the same day triggers no fetch.
					String newDate = mYMDPickerUtils.dateChange().trim();
					if (!mCardDaily.swingCardDay.equals(newDate))
					{
						mCardDaily.swingCardDay = newDate;
						tvDate.setText(mCardDaily.swingCardDay);
						// refreshData leads back to getPageData, which now queries with the
						// updated swingCardDay.
						mListViewHelper.refreshData();
					}
				}
			}, null);
			LinearLayout llContent = (LinearLayout) mDialog.findViewById(R.id.ll_content);
			llContent.addView(mYMDPickerUtils.crateDateTimePicker());
			((TextView) mDialog.findViewById(R.id.tv_title)).setText("请选择日期");
		}
		mDialog.show();
	}
	
	/**
	 * 播放视频
	 * @param messageId
	 */
	private void playVideo(final String messageId)
	{
		// The progress dialog stays up until mHandler handles either the success or the failure
		// message.
		Utils.showProgressDialog(this, "请稍候", "正在获取视频信息...");
		
		new Thread(new Runnable() {
			public void run()
			{
				// Network call made off the main thread; a null result is reported as failure.
				VideoInfo videoInfo = service.getDetailCardVideoInfo(messageId, 2);
				if (null != videoInfo)
				{
					Message msg = Message.obtain();
					msg.what = GET_VIDEOINFO_SUCCESS;
					msg.obj = videoInfo;
					mHandler.sendMessage(msg);
				}
				else
					mHandler.sendEmptyMessage(GET_VIDEOINFO_FAIL);
			}
		}).start();
	}
	
	private final int GET_VIDEOINFO_SUCCESS = 10, GET_VIDEOINFO_FAIL = -10;
	/**
	 * Created during field initialisation on the main thread, so its callback runs on the UI
	 * thread, where dialogs and activity starts are allowed.
	 */
	Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Dismissed before branching, so the dialog closes for every message code.
			Utils.dismissProgressDialog();
			
			switch (msg.what)
			{
				case GET_VIDEOINFO_SUCCESS:
				{
					VideoInfo videoInfo = (VideoInfo) msg.obj;
					// Types 1, 2 and 3 choose different players; type 2 passes the swipe time as
					// DeviceNo, and type 3 passes only the URL. Any other type closes the dialog
					// and does nothing else.
					if (videoInfo.getPlayerType() == 1)
					{
						ItemClickListener.startOplayer(CardImageAndVideoStudentActivity.this, videoInfo.getVideoUrl(), videoInfo.getSwingCardTime());
					}
					else if (videoInfo.getPlayerType() == 2)
					{
						PlayInfo mPlayInfo = new PlayInfo();
						mPlayInfo.VideoUrl = videoInfo.getVideoUrl();
						mPlayInfo.DeviceNo = videoInfo.getSwingCardTime();
						ItemClickListener.startHomecaPlayer(CardImageAndVideoStudentActivity.this, mPlayInfo, "");
					}
					else if (videoInfo.getPlayerType() == 3)
					{
						PlayInfo mPlayInfo = new PlayInfo();
						mPlayInfo.VideoUrl = videoInfo.getVideoUrl();
						ItemClickListener.startJXPlayer(CardImageAndVideoStudentActivity.this, mPlayInfo);
					}
					
				}
					break;
				case GET_VIDEOINFO_FAIL:
					Utils.showToast("获取视频信息失败");
					break;
				default:
					break;
			}
			return false;
		}
	});
	
	private class Listener implements ListViewListener
	{
		/**
		 * One options object is shared by every row: a placeholder drawable and a 72×60 dp target
		 * size converted to pixels.
		 */
		private AsyncImageLoader.LoaderImageOptions options = new AsyncImageLoader.LoaderImageOptions();
		
		public Listener()
		{
			options.defaultPhoto = R.drawable.album_default_photo;
			options.width = Tools.dip2px(72);
			options.height = Tools.dip2px(60);
		}
		
		@Override
		public PageData getPageData(int pageSize, int pageNum)
		{
			// Ignores pageSize and pageNum and returns all records for the current mCardDaily on
			// every call.
			return service.getDetailCardImageAndVideo(mCardDaily);
		}
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
		}
		
		@Override
		public void setItemView(View view, int position)
		{
			HolderView holder = (HolderView) view.getTag();
			// The holder is cached in the view's tag, so a recycled row skips the findViewById
			// lookups.
			if (holder == null)
			{
				holder = new HolderView();
				
				holder.tvTypeName = (TextView) view.findViewById(R.id.tv_type);
				holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
				holder.ivImage = (ImageView) view.findViewById(R.id.im_image);
				holder.ivVideo = (ImageView) view.findViewById(R.id.im_video);
				holder.ivPlayer = (ImageView) view.findViewById(R.id.im_player);
				holder.flVideo = (FrameLayout) view.findViewById(R.id.fl_video);
				
				view.setTag(holder);
			}
			else
			{
				holder = (HolderView) view.getTag();
			}
			// Position indexes into the helper's current page list, whose elements are cast to
			// CardDaily.Recode.
			final CardDaily.Recode item = (CardDaily.Recode) mListViewHelper.getPageData().getList().get(position);
			holder.tvTypeName.setText(item.inOutType);
			holder.tvTime.setText(item.swingCardTime);
			AsyncImageLoader.load(holder.ivImage, item.imageUrl, options);
			// The video thumbnail loads the same imageUrl as the photo.
			AsyncImageLoader.load(holder.ivVideo, item.imageUrl, options);
			// Click listeners are replaced on every bind, so a recycled row acts on its current
			// item rather than the one it showed before.
			holder.ivImage.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View paramView)
				{
					Bundle bundle = new Bundle();
					bundle.putString("imageUrl", item.imageUrl);
					Utils.startActivity(CardImageAndVideoStudentActivity.this, TouchImageActivity.class, bundle);
				}
			});
			holder.ivPlayer.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View paramView)
				{
					playVideo(item.messageId);
				}
			});
		}
		
		private class HolderView
		{
			TextView tvTypeName, tvTime;
			ImageView ivImage, ivVideo, ivPlayer;
			FrameLayout flVideo;
		}
	}
}
