/*
 * Feeds a ListViewHelper the records of one kind (101 attendance, 102 performance) for a lesson,
 * page by page through LessonService, and binds each record to a row. The helper calls getPageData
 * to fetch a page and setItemView to draw a row, and the row is read back from the helper's page
 * data, so lvHelp must be set before loading starts. Rows do nothing when tapped.
 */
package com.selritia.jxhd.client.yeb.activity.lesson;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yeb.datamodel.lesson.Performance;
import com.selritia.jxhd.client.yeb.service.LessonService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * The records of one kind (101 attendance, 102 performance) for a lesson, or for the child within
 * the lesson's time range. lvHelp must be set before the helper loads.
 */
public class LessonRecordListListener implements ListViewListener {
	private final LessonService service;
	private final LessonTime lessonTime;
	private final int type;
	/**
	 * Set by the owner after construction; setItemView reads the loaded records through it.
	 */
	public ListViewHelper lvHelp;

	public LessonRecordListListener(Activity activity, LessonService service, LessonTime lessonTime, int type) {
		this.service = service;
		this.lessonTime = lessonTime;
		this.type = type;
	}

	public PageData getPageData(int pageSize, int pageNum) {
		// The helper supplies the page size and number; the lesson and kind go with every request.
		return service.getRecordList(pageSize, pageNum, lessonTime, type);
	}

	public void setItemView(View view, int position) {
		// position indexes the helper's loaded list, whose items must be Performance.
		Performance item = (Performance) lvHelp.getPageData().getList().get(position);
		AsyncImageLoader.loadDrawableSuitableImage((ImageView) view.findViewById(R.id.iv_icon), item.getStuImageUrl(),
				true);
		((TextView) view.findViewById(R.id.tv_name)).setText(item.getStuName());
		((TextView) view.findViewById(R.id.tv_type)).setText(item.getTypeDesc());
		((TextView) view.findViewById(R.id.tv_time)).setText(item.getSubjectName() + "  "
				+ Tools.formatDateNotSecond(item.getRecorTime()) + "  " + item.getRecoderName());
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
