/*
 * Supplies the data and the row views for the parent's weekly attendance list, which a
 * ListViewHelper drives. getPageData fetches the current child's week of records in one call. From
 * the first day's records it builds a summary string and posts it to the handler as message 999.
 * setItemView draws each day as a date plus one inflated sub-row per swipe record. The owner must
 * assign lvHelp before any row is drawn or clicked, because both read the loaded page through it.
 */
package com.selritia.jxhd.client.yeb.activity.arriveschool;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.arrive.Arrive;
import com.selritia.jxhd.client.yeb.datamodel.arrive.ArriveList;
import com.selritia.jxhd.client.yeb.service.ArriverSchoolService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

import java.util.ArrayList;

public class ArriveListListener implements ListViewListener {
	
	/**
	 * Owned by the calling activity. It receives the in/out summary as message 999.
	 */
	Handler handler;
	Activity activity;
	LayoutInflater inflater;
	private ArriverSchoolService service = new ArriverSchoolService();
	ListViewHelper lvHelp;
	
	public ArriveListListener(Handler handler, Activity activity)
	{
		this.handler = handler;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public PageData getPageData(int wantPageSize, int wantNextPageNum)
	{
		PageData pageData = new PageData();
		long ChildrenId = UserInfoService.CurrentChildrenId;
		// The page size and page number are ignored. Each call returns the whole week as a single
		// page.
		ArrayList<ArriveList> aList = service.getArriveWeekData(ChildrenId);
		
		pageData.setList(aList);
		if (aList.size() > 0)
		{
			ArriveList arriveList = aList.get(0);
			int num = arriveList.arrives.size();
			if (num > 0)
			{
				boolean isX = false;
				String in_time = "";
				String in_name = "";
				// Scans backwards and stops taking matches once isX is set, so the last Type 1
				// record wins. For types [1, 1, 2], index 1 is chosen.
				for (int x = num - 1; x >= 0; x--)
				{
					Arrive arrive = arriveList.arrives.get(x);
					if (arrive.Type == 1 && !isX)
					{
						isX = true;
						if (TextUtils.isEmpty(arrive.SwingCardTime))
						{
							// "@" marks a missing time. The parent screen's handler shows "@" as
							// blank text.
							in_time = "@";
						}
						else
						{
							// Keeps only the text after the first space of the swipe time.
							in_time = arrive.SwingCardTime.split(" ")[1];
						}
						in_name = splitePickUpUserName(arrive);
					}
				}
				
				boolean isY = false;
				String out_time = "";
				String out_name = "";
				// Scans forwards and stops once isY is set, so the first Type 2 record in the list
				// is used.
				for (int y = 0; y < num; y++)
				{
					Arrive arrive = arriveList.arrives.get(y);
					if (arrive.Type == 2 && !isY)
					{
						isY = true;
						if (TextUtils.isEmpty(arrive.SwingCardTime))
						{
							out_time = "@";
						}
						else
						{
							out_time = arrive.SwingCardTime.split(" ")[1];
						}
						out_name = splitePickUpUserName(arrive);
					}
				}
				
				StringBuffer sb = new StringBuffer();
				// Produces "inTime#inName&outTime#outName". When a type has no record, both of its
				// fields stay empty and that half is just "#". The receiving handler skips such a
				// half because its trimmed length is 1.
				sb.append(in_time).append("#").append(in_name).append("&").append(out_time).append("#").append(out_name);
				
				handler.sendMessage(handler.obtainMessage(999, sb.toString()));
			}
		}
		
		return pageData;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		lvHelp.getPageData().getList().get(pos);
	}
	
	@Override
	public void setItemView(View view, int pos)
	{
		// The holder is cached in the view's tag, so recycled rows skip the findViewById lookups.
		ViewHolder holder = (ViewHolder) view.getTag();
		
		if (holder == null)
		{
			holder = new ViewHolder();
			holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
			holder.llayout = (LinearLayout) view.findViewById(R.id.llayout);
			view.setTag(holder);
		}
		else
			holder = (ViewHolder) view.getTag();
		ArriveList arriveList = (ArriveList) this.lvHelp.getPageData().getList().get(pos);
		
		String AttendanceDate = arriveList.AttendanceDate;
		holder.txt_date.setText(AttendanceDate);
		
		int size = arriveList.arrives.size();
		// Recycled rows still hold the sub-rows of the day they last showed, so those are cleared
		// before this day's records are added.
		holder.llayout.removeAllViews();
		for (int i = 0; i < size; i++)
		{
			final Arrive arrive = arriveList.arrives.get(i);
			
			LinearLayout l = null;
			TextView txt_time = null;
			TextView txt_name = null;
			ImageView img_picture = null;
			if (l == null)
			{
				// A fresh sub-row is inflated for every record each time the row is bound.
				l = (LinearLayout) inflater.inflate(R.layout.arrive_parent_item_item, null);
				txt_time = (TextView) l.findViewById(R.id.txt_time);
				txt_name = (TextView) l.findViewById(R.id.txt_name);
				img_picture = (ImageView) l.findViewById(R.id.img_picture);
			}
			txt_time.setText(spiltSwingCardTime(arrive));
			txt_name.setText(splitePickUpUserName(arrive));
			// A URL that is empty or ends in "/" counts as no picture: no image is loaded and no
			// click handler is attached.
			if (!TextUtils.isEmpty(arrive.PictureUrl) && !arrive.PictureUrl.endsWith("/"))
			{
				AsyncImageLoader.loadDrawable(img_picture, arrive.PictureUrl, false);
				// arrive is final, so each listener opens the URL of its own record in the
				// full-screen image viewer.
				img_picture.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Bundle bundle = new Bundle();
						bundle.putString("imageUrl", arrive.PictureUrl);
						Utils.startActivity(activity, TouchImageActivity.class, bundle);
					}
				});
			}
			holder.llayout.addView(l);
		}
	}
	
	/**
	 * Type 1 is labelled as arrival, 2 as departure and anything else as "未知". An empty
	 * SwingCardTime gives a blank time; otherwise it must hold a space.
	 */
	private String spiltSwingCardTime(Arrive arrive)
	{
		int type = arrive.Type;
		String time = TextUtils.isEmpty(arrive.SwingCardTime) ? "" : arrive.SwingCardTime.split(" ")[1];
		return type == 1 ? "进校时间:" + time
				: type == 2 ? "离校时间:" + time : "未知";
	}
	
	/**
	 * The recorded pick-up person, else the current child's parent.
	 */
	private String splitePickUpUserName(Arrive arrive)
	{
		// When no pick-up name is recorded, the fallback uses the name of the globally selected
		// current child.
		return "接送人:" + (TextUtils.isEmpty(arrive.PickUpUserName) ? UserInfoService.CurrentChildren.getName() + "家长" : arrive.PickUpUserName);
	}
	
	/**
	 * Turns the space-separated date part "Y-M-D" into a month label and a day. For example, a
	 * month field of "03" becomes "3月" because parseInt drops the leading zero, and a day of "07"
	 * is returned unchanged.
	 */
	private String[] spliteAttendanceDate(String AttendanceDate)
	{
		String[] result = new String[2];
		if (TextUtils.isEmpty(AttendanceDate))
		{
			result[0] = "";
			result[1] = "";
			return result;
		}
		String[] arr = AttendanceDate.split(" ");
		String[] array = arr[0].split("-");
		result[0] = Integer.parseInt(array[1]) + "月";
		result[1] = array[2];
		return result;
	}
	
	/**
	 * Row view cache, stored as the tag of each list row.
	 */
	public final class ViewHolder
	{
		public TextView txt_date;
		public LinearLayout llayout;
	}
	
}
