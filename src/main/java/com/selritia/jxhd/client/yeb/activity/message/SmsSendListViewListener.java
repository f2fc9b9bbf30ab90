/*
 * Binds each row of a paged list of sent SMS messages and opens the detail screen for a tapped
 * row. ListViewHelper calls getPageData to fetch a page through MessageService, keeps the result,
 * and calls setItemView for each visible row. Both setItemView and onItemClick read that same
 * helper's cached page by position, so helper must be the helper that drives this listener.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.message.Message;
import com.selritia.jxhd.client.yeb.service.MessageService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class SmsSendListViewListener implements ListViewListener {

	public int messageType = -1;
	public ListViewHelper helper;

	public SmsSendListViewListener(ListViewHelper helper, Activity activity) {
		this.helper = helper;
		this.activity = activity;
	}

	public Activity activity;
	public String timeFrom, timeTo;
	public MessageService sendService = new MessageService();

	@Override
	public void setItemView(View convertView, final int position) {
		// The ViewHolder is kept in the row view's tag, so the four findViewById lookups run only
		// the first time a recycled row is bound.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tv_sms_sendPeople = (TextView) convertView
					.findViewById(R.id.tv_sms_sendPeople);
			holder.tv_sms_sendState = (TextView) convertView
					.findViewById(R.id.tv_sms_sendState);
			holder.tv_smsContent = (TextView) convertView
					.findViewById(R.id.tv_smsContent);
			holder.tv_smsTime = (TextView) convertView
					.findViewById(R.id.tv_smsTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message mSmsMessage = (Message) helper.getPageData().getList()
				.get(position);
		holder.tv_sms_sendPeople.setText(mSmsMessage.SenderName);
		holder.tv_sms_sendState.setText(mSmsMessage.State);
		holder.tv_smsContent.setText(mSmsMessage.SmsContent);
		// SendTime goes through Tools.formatTimeStampString; the other three fields are shown as
		// stored.
		holder.tv_smsTime.setText(Tools.formatTimeStampString(mSmsMessage.SendTime));
	}

	@Override
	public PageData getPageData(int pageSize, int pageIndex) {
		// The last two arguments are always 0L and 0, so the page returned depends only on
		// pageSize and pageIndex.
		PageData p = sendService.getSMSList(pageSize, pageIndex, 0L, 0);
		return p;
	}

	private class ViewHolder {
		public TextView tv_sms_sendPeople;
		public TextView tv_sms_sendState;
		public TextView tv_smsContent;
		public TextView tv_smsTime;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// 短信详细
		Message mSmsMessage = (Message) helper.getPageData().getList()
				.get(position);
		// Only the message id is passed on; SmsDetailActivity receives it under the "messageId"
		// extra.
		Intent it = new Intent(activity, SmsDetailActivity.class);
		it.putExtra("messageId", mSmsMessage.MessageId);
		activity.startActivity(it);
	}
}
