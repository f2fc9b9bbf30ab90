/*
 * Shows a timeline of system messages fetched when the activity is created and opens the matching
 * screen when a row is tapped. initListView joins the message keys of the shared app menu into one
 * comma-separated string, asks PanelService for the timeline, and stores the result in the list
 * field. The inner adapter and the scroll listener both read that same field. Each row is labelled
 * from the menu entry whose appId equals the message key, or from fixed icons when none matches. A
 * tap dispatches on msgKey to one of the open methods, and setSysMsgReaded then reports the
 * message as read at most once per messageId.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageDetailActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.arriveschool.ArriveParentActivity;
import com.selritia.jxhd.client.yeb.activity.arriveschool.ArriveTeacherActivity;
import com.selritia.jxhd.client.yeb.activity.calendar.CurriculumMainActivity;
import com.selritia.jxhd.client.yeb.activity.evaluate.EvaluateActivity;
import com.selritia.jxhd.client.yeb.activity.grade.GradeDetailParentActivity;
import com.selritia.jxhd.client.yeb.activity.holiday.HolidayActivity;
import com.selritia.jxhd.client.yeb.activity.information.InformationDetailActivity;
import com.selritia.jxhd.client.yeb.activity.medicine.MedicineTeacherDetailActivity;
import com.selritia.jxhd.client.yeb.activity.message.SmsDialogActity;
import com.selritia.jxhd.client.yeb.activity.news.NoticeDetailActivity;
import com.selritia.jxhd.client.yeb.activity.vaccine.VaccinePersonActivity;
import com.selritia.jxhd.client.yeb.activity.work.HomeWorkGradeActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.datamodel.album.Photo;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yeb.datamodel.information.Infor;
import com.selritia.jxhd.client.yeb.datamodel.information.InforType;
import com.selritia.jxhd.client.yeb.datamodel.news.Notice;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkData;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MessageActivity extends BaseActivity {

	/**
	 * Floating date header above the list; onScroll fills it from the first visible row and hides
	 * it when that row's date can't be parsed.
	 */
	private LinearLayout mFloatingAddDate;
	private TextView date, year_month;
	private ListViewHelper lvh;
	private ListView mListView;
	/**
	 * Rows backing the adapter; it is assigned once in initListView and read directly by the
	 * adapter and by the scroll listener.
	 */
	private ArrayList<SysMsg> list;
	private PanelService service = new PanelService();
	private List<Menun> menu;

	/**
	 * messageIds already reported as read in this activity, so repeated taps on the same row don't
	 * send the request again.
	 */
	private final HashSet<String> msgSet = new HashSet<String>();
	/**
	 * Decremented once for each message newly marked read in setSysMsgReaded.
	 */
	private int newMsgNumber = 0;
	/**
	 * Reused buffer for the key list; it is cleared right after the request so a later build
	 * starts empty.
	 */
	private StringBuffer sb = new StringBuffer();
	private String sbToString;
	/**
	 * Index of the first visible row, updated on every scroll event.
	 */
	private int atPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel_message);
		initView();
	}

	private void initView() {
		initListView();
	}

	private void initListView() {
		menu = MyApp.getInstance_3().menu;
		mListView = (ListView) findViewById(R.id.listview);
		mFloatingAddDate = (LinearLayout) findViewById(R.id.time_layout);
		date = (TextView) findViewById(R.id.date);
		year_month = (TextView) findViewById(R.id.year_month);
		
		// Uses MsgKey when it is non-empty and appId otherwise, and skips "noticeNew" in either
		// case. A comma follows every appended key except the one at the last index, so [work,
		// grade] gives "work,grade" while [work, noticeNew] leaves "work," with a trailing comma.
		for (int i = 0; i < menu.size(); i++) {
			Menun menun = menu.get(i);
			if(TextUtils.isEmpty(menun.MsgKey) ) {
				if(!menun.appId.equals("noticeNew")) {
					if(i == menu.size() -1) {
						sb.append(menun.appId);
					} else {
						sb.append(menun.appId).append(",");
					}
				}
			} else {
				if(!menun.MsgKey.equals("noticeNew")) {
					if(i == menu.size() -1) {
						sb.append(menun.MsgKey);
					} else {
						sb.append(menun.MsgKey).append(",");
					}
				}
			}
		}
		// Adds the separator only when one is missing, so both cases above end as
		// "...,thermometer". An empty menu yields just "thermometer".
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ',') {
			sb.append(",");
		}
		sb.append("thermometer");
		System.out.println("sb.toString():" + sb.toString());
		PageData mPageData = service.getTimeLineMsgList(100, 1, sb.toString().trim());
		sb.setLength(0);
		
		// A null result becomes an empty list, so getCount returns 0 instead of dereferencing
		// null.
		if (mPageData == null) {
			list = new ArrayList<SysMsg>();
		} else {
			list = (ArrayList<SysMsg>) mPageData.getList();
		}
		
		ListViewAdapter adapter = new ListViewAdapter(MessageActivity.this);
		mListView.setAdapter(adapter);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The header is made visible on every scroll event and hidden again only by the
				// catch below.
				MessageActivity.this.mFloatingAddDate.setVisibility(View.VISIBLE);
				try {
					atPosition = firstVisibleItem ;
					// Takes the part of addTime before the first space and splits it on "-" into
					// year, month and day. An empty list or an addTime without that shape throws,
					// and the header is hidden.
					String[] data = list.get(firstVisibleItem).addTime.split(" ")[0].split("-");
					String day = data[2];
					String year = data[0];
					String month = data[1];
					date.setText(day);
					year_month.setText(year+"-"+month);
				} catch (Exception e) {
					MessageActivity.this.mFloatingAddDate.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Acts only when lvh has been set; any exception from the refresh is logged rather than
	 * propagated.
	 */
	public void refresh() {
		try {
			if (lvh != null)
				lvh.refreshData(false);
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}

	/**
	 * Fallback labelling used when no menu entry matches the message key. Four known keys get
	 * their own icon and label, and every other key gets the default icon and the generic
	 * system-message label. msgKey must be non-null because equals is called on it.
	 */
	public void setAppIcon_Name(SysMsg item, TextView txt_category, ImageView icon) {
		String msgKey = item.msgKey;
		if (msgKey.equals("notice")) {// 通知公告
			icon.setImageResource(R.drawable.btn_notice);
			txt_category.setText("通知公告");
		} else if (msgKey.equals("work")) {// 作业
			icon.setImageResource(R.drawable.btn_work);
			txt_category.setText("家庭作业");
		} else if (msgKey.equals("grade")) {// 考试成绩
			icon.setImageResource(R.drawable.btn_grade);
			txt_category.setText("考试成绩");
		} else if (msgKey.equals("photo")) {// 精彩瞬间
			icon.setImageResource(R.drawable.btn_class_manag);
			txt_category.setText("精彩瞬间");
		} else {
			icon.setImageResource(R.drawable.btn_defualt);
			txt_category.setText("系统消息");
		}

	}

	public void refreshNewMsgNumber() {
	}

	/**
	 * relationId is parsed as the work id, so a non-numeric value throws NumberFormatException,
	 * which the click handler catches and logs.
	 */
	private void openWork(SysMsg item) {
		WorkData mWorkData = new WorkData();
		mWorkData.setWorkName(item.title);
		mWorkData.setContent(item.content);
		mWorkData.setWorkId(Long.valueOf(item.relationId));
		mWorkData.studentId = item.studentId;
		Bundle bundle = new Bundle();
		bundle.putSerializable("homework", mWorkData);
		Utils.startActivity(MessageActivity.this, HomeWorkGradeActivity.class, bundle);
		Utils.dismissProgressDialog();
	}

	/**
	 * The detail screen receives a Notice carrying only its id, wrapped as a one-item page at
	 * position 0.
	 */
	private void openNotice(SysMsg item) {
		Notice notice = new Notice();
		notice.setId(Long.valueOf(item.relationId));
		Utils.startActivity(MessageActivity.this, NoticeDetailActivity.class, getPageDataSerializable(notice));
	}

	private void openEvaluate(SysMsg item) {
		Class<EvaluateActivity> activityClass = EvaluateActivity.class;
		Bundle bundle = new Bundle();
		Utils.startActivity(MessageActivity.this, activityClass, bundle);
	}
	
	private void openVaccine(SysMsg item) {
		
		Class<VaccinePersonActivity> activityClass = VaccinePersonActivity.class;
		Bundle bundle = new Bundle();
		Utils.startActivity(this, activityClass, bundle);
	
	}
	
	private void openThermometer(SysMsg item) {
		Class<SchoolActivity3> activityClass = SchoolActivity3.class;
		Bundle bundle = new Bundle();
		
		SchoolActivity3.refreshPanel(MessageActivity.this, 4);
		Utils.startActivity(this, activityClass, bundle);
	
	}
	
	/**
	 * Passes today's date, formatted as yyyy-MM-dd in the default time zone, as the "ymd" extra.
	 */
	private void openMedicine(SysMsg item) {
		Intent Intent2 = new Intent(this,MedicineTeacherDetailActivity.class);
		SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
		String ymd = sdfs.format(new Date());
		Intent2.putExtra("ymd", ymd);
	    startActivity(Intent2);
	}

	private void openHoliday(SysMsg item) {
		
		Class<HolidayActivity> activityClass = HolidayActivity.class;
		Bundle bundle = new Bundle();
		Utils.startActivity(this, activityClass, bundle);
	
	}

	/**
	 * smsPerformance messages get type 2005 and all others get -1. The new item carries the
	 * sender's id as userId and the message's userId as relationId.
	 */
	private void openSms(SysMsg item) {
		Bundle bundle = new Bundle();
		if ("smsPerformance".equals(item.msgKey)) {
			bundle.putInt("messageType", 2005);
		} else {
			bundle.putInt("messageType", -1);
		}

		bundle.putString("userName", item.adderName);
		SysMsg sysMsg = new SysMsg();
		sysMsg.msgKey = "smsPerformance";
		// The chat's partner (userId) is the message's sender.
		sysMsg.userId = String.valueOf(item.adderId);

		sysMsg.relationId = String.valueOf(item.userId);

		bundle.putSerializable("item", sysMsg);
		Utils.startActivity(MessageActivity.this, SmsDialogActity.class, bundle);

	}

	/**
	 * The exam title travels separately as "examName" because the GradeExam built here carries
	 * only the exam id and student id.
	 */
	private void openGrade(SysMsg item) {
		GradeExam gradeExam = new GradeExam();
		gradeExam.setExamId(Long.valueOf(item.relationId));
		gradeExam.studentId = item.studentId;
		Bundle bundle = getPageDataSerializable(gradeExam);
		bundle.putString("examName", item.title);
		Utils.startActivity(MessageActivity.this, GradeDetailParentActivity.class, bundle);
	}

	/**
	 * The photo is fetched on a background thread so the network call stays off the UI thread. A
	 * null result shows the network-error toast. Otherwise the detail screen opens and the message
	 * is marked read regardless of its count, because the click handler returns before its own
	 * count check for photos.
	 */
	private void openPhoto(final SysMsg item) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AlbumService service = new AlbumService();
					Photo photo = service.getPhotoById(Long.valueOf(item.relationId));
					if (photo == null) {
						ApplicationUtils.toastMakeTextLong(R.string.NETWORK_ERROR);
						Utils.dismissProgressDialog();
					} else {
						Bundle bundle = getPageDataSerializable(photo);
						bundle.putInt("type", -1);
						Utils.startActivity(MessageActivity.this, AlbumImageDetailActivity.class, bundle);
						// Posted to the UI thread so that msgSet and newMsgNumber are only changed
						// there, as they are from the click handler.
						Utils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setSysMsgReaded(item);
							}
						});
					}
					
				} catch (Exception e) {
					Tools.printStackTrace(MessageActivity.this, e);
				}
			}
		}).start();

	}

	/**
	 * Static so other activities can open an information item by its id string. It passes an empty
	 * InforType and flags the launch as coming from messages.
	 */
	public static void openInformationItem(Activity activity, String id) {
		InforType inforType = new InforType();
		Infor infor = new Infor();
		infor.id = Long.valueOf(id);
		Bundle bundle = getPageDataSerializable(infor);
		bundle.putSerializable("inforType", inforType);
		bundle.putBoolean("isFromMessage", true);
		Utils.startActivity(activity, InformationDetailActivity.class, bundle);
	}

	/**
	 * Chooses the arrival screen by role: teachers get the teacher view and everyone else gets the
	 * parent view.
	 */
	private void openCard(SysMsg item) {
		if (UserInfoService.isTeacher()) {
			Utils.startActivity(MessageActivity.this, ArriveTeacherActivity.class);
		} else {
			Utils.startActivity(MessageActivity.this, ArriveParentActivity.class);
		}
	}

	private void openCurriculum() {
		Utils.startActivity(MessageActivity.this, CurriculumMainActivity.class);
	}

	/**
	 * Wraps a single object as a one-record page and passes position 0. This is the shape the
	 * detail screens read through the "list" and "position" keys.
	 */
	private static Bundle getPageDataSerializable(Object obj) {
		PageDataSerializable pageData = new PageDataSerializable();
		pageData.list.add(obj);
		pageData.recordCount = 1;
		Bundle bundle = new Bundle();
		bundle.putInt("position", 0);
		bundle.putSerializable("list", pageData);
		return bundle;
	}

	/**
	 * The server call runs on a new thread, but msgSet is updated immediately on the calling
	 * thread. A second tap before the server replies is therefore already filtered out.
	 */
	private void setSysMsgReaded(final SysMsg item) {
		if (!msgSet.contains(item.messageId)) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					service.setSysMsgReaded(Long.valueOf(item.messageId), item.msgKey, Long.valueOf(item.userId));
				}
			}).start();
			msgSet.add(item.messageId);
			newMsgNumber--;
			refreshNewMsgNumber();
			if ( item.refresh() && lvh != null) {
				lvh.refreshList();
			}
		}
	}

	/**
	 * Matches the message key against appId only, even though the key list sent to the server
	 * prefers MsgKey. It returns the first match, or null when nothing matches or the scan throws.
	 */
	private Menun getMenuByKey(String menunId) {

		try {
			for (Menun menn : menu) {
				if (menn.appId.equals(menunId)) {
					return menn;
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(MessageActivity.this, e);
			return null;
		}
		return null;
	}

	/**
	 * Adapter over the activity's list field; row ids are just positions.
	 */
	class ListViewAdapter extends BaseAdapter {
		Context context;

		public ListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = li.inflate(R.layout.panel_msg_item, null);

				holder.ll_msg_item = (LinearLayout) convertView.findViewById(R.id.ll_msg_item);
				holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
				holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
				holder.txt_year_month = (TextView) convertView.findViewById(R.id.txt_year_month);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.txt_category = (TextView) convertView.findViewById(R.id.txt_category);
				holder.addTime = (TextView) convertView.findViewById(R.id.txt_time);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.image = (ImageViewProgress) convertView.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SysMsg item = list.get(position);

			Menun menu = getMenuByKey(item.msgKey);
			if (menu != null) {

				AsyncImageLoader.loadDrawableSuitableImage(holder.icon, menu.appIcon);

				holder.txt_category.setText(menu.appName);
			} else {
				setAppIcon_Name(item, holder.txt_category, holder.icon);
			}
			// attrType 2 shows messageAttr and attrType 3 shows attrSmallImage, each cropped to a
			// quarter of the screen height, which is also passed to the loader. An empty URL or
			// any other type hides the image, so a recycled row doesn't keep the previous row's
			// picture.
			if (item.attrType == 2) {
				if (TextUtils.isEmpty(item.messageAttr)) {
					holder.image.setVisibility(View.GONE);
				} else {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.getLayoutParams().height = AsyncImageLoader.screenHeight / 4;
					holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					AsyncImageLoader.load(holder.image, item.messageAttr, AsyncImageLoader.screenHeight / 4, false);
				}
			} else if (item.attrType == 3) {
				if (TextUtils.isEmpty(item.attrSmallImage)) {
					holder.image.setVisibility(View.GONE);
				} else {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.getLayoutParams().height = AsyncImageLoader.screenHeight / 4;
					holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					AsyncImageLoader.load(holder.image, item.attrSmallImage, AsyncImageLoader.screenHeight / 4, false);
				}
			} else {
				holder.image.setVisibility(View.GONE);
			}

			// addTime must have a date, a space and a time; the time part after the space is shown
			// beside the row.
			String[] data = item.addTime.split(" ");
			String[] datas = data[0].split("-");
			String day = datas[2];
			holder.txt_date.setText(day);
			String year = datas[0];
			String month = datas[1];
			holder.txt_year_month.setText(year+ "-" + month);
			String times_string = data[1];
			holder.addTime.setText(times_string);

			// the date header is shown only on the first item of each day
			String currentSectionName = getSectionForPosition(position);
			int positionForParticularSection = getPositionForSection(currentSectionName);

			// Rows dated A, A, B show headers at positions 0 and 2. INVISIBLE rather than GONE
			// keeps every row the same height. A date that reappears later in the list gets a
			// header only on its first row.
			if (position == positionForParticularSection) {
				holder.ll_time.setVisibility(View.VISIBLE);
			} else {
				holder.ll_time.setVisibility(View.INVISIBLE);
			}
			// Alternates the row background between white and light gray by even or odd position.
			if(position%2==0){
				holder.ll_msg_item.setBackgroundColor(0xFFFFFFFF);
			}else{
				holder.ll_msg_item.setBackgroundColor(0xFFF3F3F3);
			}
			
			holder.content.setText(item.adderName + " : " + item.content);

			// Dispatch by msgKey: "pandemicNotice" reuses the notice screen, and "sms" and
			// "smsPerformance" share the chat screen. An unknown key shows a toast and throws
			// UnCatchException, which the catch below logs, so nothing is marked read.
			holder.ll_msg_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						if ("work".equals(item.msgKey)) {
							openWork(item);
						} else if ("notice".equals(item.msgKey)) {
							openNotice(item);
						} else if ("sms".equals(item.msgKey) || "smsPerformance".equals(item.msgKey)) {
							openSms(item);
						} else if ("grade".equals(item.msgKey)) {
							openGrade(item);
						} else if ("photo".equals(item.msgKey)) {
							openPhoto(item);
							return;
						} else if ("card".equals(item.msgKey)) {
							openCard(item);
						} else if ("YouerInfo".equals(item.msgKey)) {
							openInformationItem(MessageActivity.this, item.relationId);
						} else if ("curriculum".equals(item.msgKey)) {
							openCurriculum();
						} else if ("pandemicNotice".equals(item.msgKey)) {
							openNotice(item);
						}  else if ("dianping".equals(item.msgKey)) {
							openEvaluate(item);
						} else if ("vaccine".equals(item.msgKey)) {
							
							openVaccine(item);
						} else if ("thermometer".equals(item.msgKey)) {
							
							openThermometer(item);
						} else if ("daiyao".equals(item.msgKey)) {
							
							openMedicine(item);
						}else if ("classManage".equals(item.msgKey)) {
							
							openHoliday(item);
						}
						else {
							ApplicationUtils.toastMakeTextLong("未知的消息类型[" + item.msgKey + "],打开消息失败!");
							throw new UnCatchException();
						}
						
						// Only messages with a positive count are reported as read.
						if(item.getCount() > 0) {
							setSysMsgReaded(item);
						}
						
					} catch (Exception e) {
						Tools.printStackTrace(MessageActivity.this, e);
					}
				}
			});

			return convertView;
		}

		/**
		 * The section key of a row is the date part of its addTime, before the first space.
		 */
		public String getSectionForPosition(int position) {
			String datas_i_string = list.get(position).addTime.split(" ")[0];
			return datas_i_string;
		}

		/**
		 * Linear scan for the first row with this date. It returns -1 if none is found, which
		 * cannot happen for a section taken from an existing row.
		 */
		public int getPositionForSection(String section) {
			for (int i = 0; i < list.size(); i++) {
				String datas_i_string = list.get(i).addTime.split(" ")[0];
				if (datas_i_string.equals(section))
					return i;
			}
			return -1;
		}

	}

	/**
	 * Caches one row's child views so getView doesn't look them up again for recycled rows.
	 */
	protected static class ViewHolder {
		private LinearLayout ll_msg_item, ll_time;
		private TextView addTime, content, txt_category ,txt_date, txt_year_month;
		private ImageView icon;
		private ImageViewProgress image;

	}

}
