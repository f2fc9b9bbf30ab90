/*
 * Supplies the page data, row views and click handling for a daily attendance list, in one of two
 * modes fixed by the constructor. In teacher mode it lists students for a date string. In student
 * mode it lists days for one CardDaily. The owning activity must assign mListViewHelper before
 * binding, because onItemClick and setItemView read rows through it. In teacher mode a row's send
 * button stores its item in sendMsgCurrentCardDaily and opens a type chooser. A preset choice then
 * leads to a confirm dialog that sends on a worker thread, while the custom choice opens the SMS
 * screen instead.
 */
package com.selritia.jxhd.client.yeb.activity.card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.message.SmsCommonActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yeb.service.CardService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLChoiceDialog;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.AttendanceView;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class CardDailyListener implements ListViewListener {

	/**
	 * Values held in type: Student is the default, and only the date constructor switches to
	 * Teacher.
	 */
	public static final int Teacher = 1;
	public static final int Student = 2;

	private CardService service = new CardService();
	private Activity mActivity;
	private String date;
	private int type = Student;
	private CardDaily mCardDaily;
	public ListViewHelper mListViewHelper;
	private NLChoiceDialog typeDialog;
	/**
	 * Row picked by the last tapped send button. The type dialog, the confirm dialog and sendMsg
	 * all read it, so it must be set before sendMsgDialog runs.
	 */
	private CardDaily sendMsgCurrentCardDaily;

	/**
	 * Student mode: every page load passes this CardDaily to getListParent, so later changes to
	 * its fields made by the caller take effect on the next refresh.
	 */
	public CardDailyListener(Activity activity, CardDaily cardDaily) {
		this.mCardDaily = cardDaily;
		mActivity = activity;
	}

	/**
	 * Teacher mode: the date is handed to getListTeacher on each load.
	 */
	public CardDailyListener(Activity activity, String date) {
		type = Teacher;
		this.date = date;
		mActivity = activity;
	}

	/**
	 * The date is stored before reloading because getPageData reads this.date; if the helper is
	 * not yet set, only the date changes.
	 */
	public void refresh(String date) {
		this.date = date;
		if (mListViewHelper != null) {
			mListViewHelper.refreshData();
		}
	}

	/**
	 * The chooser is built once and reused, and later calls clear the previous selection. Item ids
	 * 1 and 2 go to service.sendMsg as the message type, and -1 selects the custom branch.
	 */
	private void sendMsgDialog() {
		if (typeDialog == null) {
			typeDialog = new NLChoiceDialog(mActivity, null, 10);
			typeDialog.setTitle("考勤短信类型");
			typeDialog.addItem("上午已进校短信", 1).addItem("下午已进校短信", 2)
					.addItem("自定义", -1);
			typeDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {

				@Override
				public void doResult() {
					try {
						// The id is parsed with Integer.valueOf; a non-numeric id throws and lands
						// in the catch, which only reports through Tools.printStackTrace.
						if (Integer.valueOf(typeDialog.getId()) == -1) {
							Bundle bundle = new Bundle();
							bundle.putString("Name",
									sendMsgCurrentCardDaily.studentName);
							bundle.putString("ID", sendMsgCurrentCardDaily.studentId + "");
							bundle.putString("from", "OtherSendSms");
							bundle.putInt("messageType", 2);
							Utils.startActivity(mActivity,
									SmsCommonActivity.class, bundle);
						} else {
							sendMsgConfiremDialog();
						}
					} catch (Exception e) {
						Tools.printStackTrace(mActivity, e);
					}
				}
			});
		} else {
			typeDialog.clearValue();
		}
		typeDialog.show();
	}

	private Dialog mDialog;
	private ImageView mDialogImage;
	private TextView mDialogStudentName;
	private TextView mDialogContent;

	/**
	 * The dialog and its inner views are inflated once and cached in the fields above. Each call
	 * rebinds the face, the name and the text of the chosen type for the current row.
	 */
	private void sendMsgConfiremDialog() {
		if (mDialog == null) {
			mDialog = Tools.getDialog(mActivity, R.layout.pop_confirem_cotent,
					new Runnable() {
						@Override
						public void run() {
							sendMsg();
						}
					}, null);
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.card_send_msg_pop_confirem, null);
			mDialogImage = (ImageView) view.findViewById(R.id.iv_face);
			mDialogStudentName = (TextView) view
					.findViewById(R.id.tv_student_name);
			mDialogContent = (TextView) view.findViewById(R.id.tv_content);
			((TextView) mDialog.findViewById(R.id.tv_title)).setText("您确定要发送吗？");
			((Button) mDialog.findViewById(R.id.btn_yes)).setText("发送");
			((LinearLayout) mDialog.findViewById(R.id.ll_content))
					.addView(view);
		}
		AsyncImageLoader.loadDrawableSuitableImage(mDialogImage,
				sendMsgCurrentCardDaily.userFace);
		if (mDialogStudentName != null) {
			mDialogStudentName.setText(sendMsgCurrentCardDaily.studentName);
		}
		if (mDialogContent != null) {
			mDialogContent.setText(mActivity.getString(
					R.string.card_send_msg_confirem, typeDialog.getText()));
		}
		mDialog.show();
	}

	/**
	 * The service call runs on a new thread. On success the host is asked to recount through
	 * statCard when it is a CardDailyActivity. On failure a one-second pause comes before the
	 * failure toast, and both branches then dismiss the progress dialog.
	 */
	private void sendMsg() {
		Utils.showSubmitProgressDialog(mActivity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (service.sendMsg(sendMsgCurrentCardDaily.studentId + "",
						Integer.valueOf(typeDialog.getId()))) {
					ApplicationUtils.toastMakeTextLong("发送成功！");
					if (mActivity instanceof CardDailyActivity) {
						((CardDailyActivity) mActivity).statCard();
					}
				} else {
					Tools.threadSleep(1000);
					ApplicationUtils.toastMakeTextLong("发送失败！");
				}
				Utils.dismissProgressDialog();
			}

		}).start();
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData data = new PageData();
		if (type == Teacher) {
			// teachers get the whole list on a single page
			data = service.getListTeacher(Integer.MAX_VALUE, pageNum, this.date);
			// Only a non-empty teacher result refreshes the host's search view and counts; a null
			// or empty result leaves them as they were.
			if (data != null && data.getList().size() > 0
					&& mActivity instanceof CardDailyActivity) {
				((CardDailyActivity) mActivity).initSearchView(data);
				((CardDailyActivity) mActivity).statCard();
			}
		} else {
			// Student pages use the helper's real pageSize and the range and student carried by
			// mCardDaily.
			data = service.getListParent(pageSize, pageNum, mCardDaily);
		}
		return data;
	}

	/**
	 * position indexes the helper's current page list. Teacher rows open the per-student record
	 * screen, student rows open the image and video screen, and both pass the row item as
	 * "cardDaily".
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (type == Teacher) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("cardDaily",
					(CardDaily) mListViewHelper.getPageData().getList().get(position));
			Utils.startActivity(mActivity, CardDailyStudentActivity.class,
					bundle);
		} else if (type == Student) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("cardDaily",
					(CardDaily) mListViewHelper.getPageData().getList().get(position));
			Utils.startActivity(mActivity,
					CardImageAndVideoStudentActivity.class, bundle);
		}
	}

	/**
	 * Child views are looked up once per row view and cached as its tag, so recycled rows skip
	 * findViewById.
	 */
	@Override
	public void setItemView(View vTemp, int position) {
		HolderView holderView = (HolderView) vTemp.getTag();
		if (holderView == null) {
			holderView = new HolderView();
			holderView.tvDate = (TextView) vTemp.findViewById(R.id.tv_date);
			holderView.tvName = (TextView) vTemp.findViewById(R.id.tv_name);
			holderView.imFace = (ImageView) vTemp.findViewById(R.id.im_face);
			holderView.imSendMsgBtn = (ImageView) vTemp
					.findViewById(R.id.im_send_msg);
			holderView.imIsImage = (ImageView) vTemp
					.findViewById(R.id.im_is_image);
			holderView.imIsVideo = (ImageView) vTemp
					.findViewById(R.id.im_is_video);
			holderView.attendanceView = (AttendanceView) vTemp
					.findViewById(R.id.attendanceView);
			holderView.llFaceAndName = (LinearLayout) vTemp
					.findViewById(R.id.ll_face_and_name);
			vTemp.setTag(holderView);
		} else {
			holderView = (HolderView) vTemp.getTag();
		}
		final CardDaily item = (CardDaily) mListViewHelper.getPageData()
				.getList().get(position);
		holderView.attendanceView.setData(item.swingCardRecords);
		vTemp.setBackgroundResource(R.drawable.listview_bg);
		// Teacher rows hide the date and show the name and face. The click listener is rebound on
		// every bind, so a recycled row always sends for its current item. Student rows hide the
		// face and name block, show the formatted swing day and toggle the image and video
		// markers.
		if (type == Teacher) {
			holderView.tvDate.setVisibility(View.GONE);
			holderView.tvName.setText(item.studentName);
			AsyncImageLoader.loadDrawableSuitableImage(holderView.imFace,
					item.userFace);
			holderView.imSendMsgBtn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendMsgCurrentCardDaily = item;
							sendMsgDialog();
						}
					});
		} else {
			holderView.llFaceAndName.setVisibility(View.GONE);
			holderView.tvDate.setText(CardDailyActivity.parseTime(item.swingCardDay));
			if (item.isImage) {
				holderView.imIsImage.setVisibility(View.VISIBLE);
			} else {
				holderView.imIsImage.setVisibility(View.GONE);
			}
			if (item.isVideo) {
				holderView.imIsVideo.setVisibility(View.VISIBLE);
			} else {
				holderView.imIsVideo.setVisibility(View.GONE);
			}
		}
	}

	private class HolderView {
		TextView tvDate;
		TextView tvName;
		AttendanceView attendanceView;
		ImageView imFace;
		ImageView imSendMsgBtn;
		ImageView imIsImage;
		ImageView imIsVideo;
		LinearLayout llFaceAndName;
	}
}
