/*
 * Serves ListHelper a class's child statistics. loadPage fetches one page from GrowthFileApi for
 * schoolId, classId and the date DateUtil gives for dayOffset. bindView feeds each
 * StudentStatisticSimpleInfo, and onItemClick opens PersonStatisticsActivity with the same ids and
 * offset. The setters only change what the next load and tap use. listHelper must be assigned
 * before binding or taps, because rows are read from its page data.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.StudentStatisticSimpleInfo;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics.PersonStatistics;
import com.selritia.jxhd.client.yeb.datasource.api.GrowthFileApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DateUtil;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;

/**
 * The children of a class with their statistics of the week dayOffset days from today. Each
 * first page loaded is announced with the broadcast "firstpullok"; a tap opens the child's file.
 */
public class GrowthFileDataLoader implements ListDataCallback {
	public ListHelper listHelper;
	private final Activity activity;
	private long classId, schoolId;
	private int dayOffset;

	public GrowthFileDataLoader(Activity activity, long classId, String schoolIdText) {
		this.activity = activity;
		this.classId = classId;
		// Throws NumberFormatException when the text is not a whole number.
		this.schoolId = Long.parseLong(schoolIdText);
	}

	public void setDayOffset(int dayOffset) {
		this.dayOffset = dayOffset;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public PageData loadPage(int pageSize, int pageNum) {
		PageData page = new GrowthFileApi().getClassPersons(schoolId, classId, DateUtil.getRequestDate(dayOffset), pageSize,
				pageNum);
		// Sent on every first-page load, even when the request returns null.
		if (pageNum == 1)
			activity.sendBroadcast(new Intent("firstpullok"));
		return page;
	}

	public void bindView(View convertView, int position) {
		StudentStatisticSimpleInfo info = (StudentStatisticSimpleInfo) convertView.findViewById(R.id.view_sss_person);
		info.showStatistics(person(position), AppSession.termId);
		info.setShowType(30);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A negative position is dropped before it can index the page list.
		if (position < 0)
			return;
		Intent intent = new Intent(activity, PersonStatisticsActivity.class);
		intent.putExtra("departmentId", classId);
		intent.putExtra("schoolId", schoolId);
		// The cast stores the extra as a long rather than an int.
		intent.putExtra("distanceDay", (long) dayOffset);
		intent.putExtra("person", person(position));
		activity.startActivity(intent);
	}

	private PersonStatistics person(int position) {
		return (PersonStatistics) listHelper.getPageData().getList().get(position);
	}
}
