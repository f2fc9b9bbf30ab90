/*
 * Feeds a paged message list in one of two modes chosen by type. TYPE_REV (2) shows conversation
 * summaries as SysMsg; any other value shows sent messages as Message. getPageData picks the
 * service call for the mode and passes the optional timeFrom and timeTo fields, and setItemView
 * binds a row by casting the helper's current page entry to that mode's type. onItemClick opens
 * SmsDialogActity for a conversation or SmsDetailActivity for a sent message. helper must be set
 * and type must match the loaded data, or the casts fail.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.message.Message;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.service.MessageService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class SmsListViewListener implements ListViewListener {
	public ListViewHelper helper;
	public int type;// 0表示发件箱列表,2表示对话列表
	public Activity activity;
	public String timeFrom;
	public String timeTo;
	/**
	 * Stays -1 when the three-argument constructor is used, and it is still passed to getList and
	 * put into the click bundle.
	 */
	public int messageType = -1;

	public SmsListViewListener(ListViewHelper helper, int type,
			int messageType, Activity activity) {
		this.helper = helper;
		this.type = type;
		this.activity = activity;

		this.messageType = messageType;
	}

	public SmsListViewListener(ListViewHelper helper, int type,
			Activity activity) {
		this.helper = helper;
		this.type = type;
		this.activity = activity;
	}

	public static final int TYPE_SEND = 0;// 已发送列表
	public static final int TYPE_REV = 2;// 已收件列表

	public MessageService sendService = new MessageService();

	@Override
	public void setItemView(View view, int position) {
		// The holder is cached in the view's tag, so the findViewById lookups run once per view
		// and recycled rows reuse them.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.sms_imageView);
			holder.face = (ImageView) view.findViewById(R.id.iv_face);
			holder.tv_new_msg = (TextView) view.findViewById(R.id.tv_new_msg);
			holder.receiver = (TextView) view.findViewById(R.id.tv_sms_sendPeople);// 发件人
			holder.state = (TextView) view.findViewById(R.id.tv_sms_sendState);// 短信状态
			holder.content = (TextView) view.findViewById(R.id.tv_smsContent);// 短信内容
			holder.tv_smsTime = (TextView) view.findViewById(R.id.tv_smsTime);// 发送时间
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Sent rows are the Message rows of the 20604 list; conversation rows are SysMsg.
		if (type != TYPE_REV) {
			// Sent rows fill only the content and time fields, then return early.
			Message sent = (Message) helper.getPageData().getList().get(position);
			holder.content.setText(sent.smsContent.trim());
			holder.tv_smsTime.setText(Tools.formatTimeStampString(sent.sendTime));
			return;
		}
		SysMsg item = (SysMsg) helper.getPageData().getList().get(position);
		if (type == TYPE_REV) {
			holder.receiver.setText(item.userName);
			AsyncImageLoader.loadDrawableSuitableImage(holder.face,
					item.userFace, true);
			// A count of 3 shows the badge with "3"; 0 or a negative count sets it to GONE so it
			// takes up no space.
			if (item.notReadCount > 0) {
				holder.tv_new_msg.setVisibility(View.VISIBLE);
				holder.tv_new_msg.setText(item.notReadCount + "");
			} else {
				holder.tv_new_msg.setVisibility(View.GONE);
			}
		}
		holder.content.setText(item.content.trim());
		holder.tv_smsTime.setText(Tools.formatTimeStampString(item.sendTime));
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData data;
		if (type == TYPE_REV) {
			// The conversation mode passes an empty first argument and the "sms" kind along with
			// the page size, page number and time range; timeFrom and timeTo stay null unless a
			// caller sets them.
			data = sendService.getStatMsgList("", "sms", pageSize, pageNum, timeFrom, timeTo);
		} else {
			// Every other mode passes type itself, so TYPE_SEND (0) requests the sent list with
			// the current messageType filter.
			data = sendService.getList(pageSize, pageNum, type, messageType, timeFrom, timeTo);
		}
		return data;
	}

	private class ViewHolder {
		public ImageView img;
		public TextView receiver;
		public TextView state;
		public TextView content;// 短信内容
		public TextView tv_smsTime;// 短信接收时间
		public ImageView face;
		public TextView tv_new_msg;// 新消息的个数
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Added in both branches, so the opened screen always receives the filter value.
		bundle.putInt("messageType", messageType);
		if (type == TYPE_REV) {
			SysMsg item = (SysMsg) helper.getPageData().getList().get(position);
			bundle.putString("groupKey", item.groupKey);
			bundle.putString("userName", item.userName);
			// The whole SysMsg travels as "item" and becomes SmsDialogActity's curItem, and
			// userName becomes its title.
			bundle.putSerializable("item", item);
			Utils.startActivity(activity, SmsDialogActity.class, bundle);
		} else {
			// Sent rows show a progress dialog and open SmsDetailActivity on their message id.
			bundle.putLong("messageId", ((Message) helper.getPageData().getList().get(position)).getSendId());
			Utils.showProgressDialog(activity, "请稍候", "数据加载中...");
			Utils.startActivity(activity, SmsDetailActivity.class, bundle);
		}
	}
}
