/*
 * Supplies data, rows and sticky month headers for the exam list. getPageData turns the activity's
 * intent extras into a GradeExam filter and queries GradeService. The row and header methods read
 * that data back through the public lvh helper, which the owner must assign before binding. A row
 * click forwards the extras, the position and the serialized page data to a teacher or parent
 * detail screen.
 */
package com.selritia.jxhd.client.yeb.activity.grade;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yeb.service.GradeService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.sticky.StickyListViewListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GradeListViewListener implements StickyListViewListener {

	private Activity activity;
	private GradeService service = new GradeService();
	private LayoutInflater inflater;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	public ListViewHelper lvh;

	public GradeListViewListener(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		// With no extras the filter stays empty. With search extras each field is copied, and
		// examSubject goes through Long.valueOf, so it must hold a number.
		Bundle b = activity.getIntent().getExtras();
		GradeExam item = new GradeExam();
		if (b != null) {
			item.setExamName(b.getString("examName"));
			item.setType(b.getString("examType"));
			item.setSubjectId(Long.valueOf(b.getString("examSubject")));
			item.setExamDate(b.getString("examTimeFrom"));
			item.setExamDateEnd(b.getString("examTimeTo"));
		}
		PageData pageData = service.getList(pageSize, pageNum, item);

		return  pageData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reusing the search extras lets the detail screen rebuild the same filter when it loads
		// more pages. Both branches add the same position and list and differ only in the target
		// chosen by UserInfoService.isTeacher().
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}

		if (UserInfoService.isTeacher()) {
			bundle.putInt("position", position);
			bundle.putSerializable("list", lvh.getPageDataSerializable());
			Utils.showProgressDialog(activity);
			Utils.startActivity(activity, GradeDetailActivity.class, bundle);
		} else {
			bundle.putInt("position", position);
			bundle.putSerializable("list", lvh.getPageDataSerializable());
			Utils.showProgressDialog(activity);
			Utils.startActivity(activity, GradeDetailParentActivity.class, bundle);
		}

	}

	@Override
	public void setItemView(View view, int position) {
		// A ViewHolder is kept in the view's tag, so the findViewById lookups run only once per
		// recycled view.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			holder.tv_grade_name = (TextView) view.findViewById(R.id.tv_grade_name);

			holder.tv_type = (TextView) view.findViewById(R.id.tv_grade_subject);

			holder.tv_date = (TextView) view.findViewById(R.id.tv_grade_date);

			holder.tv_pingjun = (TextView) view.findViewById(R.id.tv_grade_pingjun);

			holder.tv_classAve = (TextView) view.findViewById(R.id.tv_grade_classave);

			holder.tv_level1 = (TextView) view.findViewById(R.id.tv_grade_level1);

			holder.tv_level2 = (TextView) view.findViewById(R.id.tv_grade_level2);

			holder.tv_level3 = (TextView) view.findViewById(R.id.tv_grade_level3);

			holder.tv_level4 = (TextView) view.findViewById(R.id.tv_grade_level4);

			holder.tv_levelName1 = (TextView) view.findViewById(R.id.tv_grade_level1_name);

			holder.tv_levelName2 = (TextView) view.findViewById(R.id.tv_grade_level2_name);

			holder.tv_levelName3 = (TextView) view.findViewById(R.id.tv_grade_level3_name);

			holder.tv_levelName4 = (TextView) view.findViewById(R.id.tv_grade_level4_name);

			holder.iv_lastDivider = (ImageView) view.findViewById(R.id.iv_last_divider);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (position == 0) {
			holder.tv_pingjun.setVisibility(View.VISIBLE);
		} else {
			holder.tv_pingjun.setVisibility(View.GONE);
		}
		// With recordCount 5 the last divider shows at positions 4 and up; a recordCount of 0
		// hides it everywhere.
		if (lvh.getPageData().getRecordCount() != 0 && position >= lvh.getPageData().getRecordCount() - 1) {
			holder.iv_lastDivider.setVisibility(View.VISIBLE);
		} else {
			holder.iv_lastDivider.setVisibility(View.GONE);
		}
		GradeExam item = (GradeExam) lvh.getPageData().getList().get(position);
		if (item.getClassAve() < 60) {
			holder.tv_classAve.setTextColor(ApplicationUtils.getAppInstance().getResources().getColorStateList(R.color.red));
		} else {
			holder.tv_classAve.setTextColor(ApplicationUtils.getAppInstance().getResources()
					.getColorStateList(R.color.grade_text_green));
		}

		holder.tv_grade_name.setText(item.getExamName());

		holder.tv_type.setText(item.getType());

		holder.tv_date.setText(item.getExamDate());

		holder.tv_classAve.setText(String.valueOf(item.getClassAve()));

		// Needs at least five level entries. The ranges run 0 to entry 0, entry 0 to 1, 1 to 2,
		// and 2 to 4, so level names 60, 70, 80, x, 100 give 0-60分, 60-70分, 70-80分 and 80-100分.
		String levelName1 = "0-" + item.getList().get(0).getLevelName() + "分";
		String levelName2 = item.getList().get(0).getLevelName() + "-" + item.getList().get(1).getLevelName() + "分";
		String levelName3 = item.getList().get(1).getLevelName() + "-" + item.getList().get(2).getLevelName() + "分";
		String levelName4 = item.getList().get(2).getLevelName() + "-" + item.getList().get(4).getLevelName() + "分";

		holder.tv_levelName1.setText(levelName1);

		holder.tv_levelName2.setText(levelName2);

		holder.tv_levelName3.setText(levelName3);

		holder.tv_levelName4.setText(levelName4);

		holder.tv_level1.setText(item.getList().get(0).getCount() + "");

		holder.tv_level2.setText(item.getList().get(1).getCount() + "");

		holder.tv_level3.setText(item.getList().get(2).getCount() + "");

		// The fourth count covers entries 3 and 4, matching the label that spans to entry 4.
		// Evaluation runs left to right, so numeric counts are added before the empty string turns
		// the sum into text.
		holder.tv_level4.setText(item.getList().get(3).getCount() + item.getList().get(4).getCount() + "");

		// The background is set on every bind, so a recycled view always gets the selector back.
		view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_lv_item_bg));
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView addTime;
		// Header views are recycled too, with the date TextView itself stored as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grade_sticky_list_header, parent, false);
			addTime = (TextView) convertView.findViewById(R.id.tv_addTime);
			convertView.setTag(addTime);
		} else {
			addTime = (TextView) convertView.getTag();
		}

		GradeExam item = (GradeExam) lvh.getPageData().getList().get(position);
		addTime.setText(Tools.formatDate(item.getExamDate(), "yyyy-MM-dd", "yyyy年M月"));

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows whose exams fall in the same month get the same id, and that shared id is what
		// groups them under one header.
		GradeExam item = (GradeExam) lvh.getPageData().getList().get(position);

		return this.getDayTime(item.getExamDate());
	}

	/**
	 * Parses a yyyy-MM-dd day, moves it to the 1st of its month and returns that instant in
	 * milliseconds, so exams on the 3rd and the 28th of one month map to the same value. An
	 * unparsable string is reported through Tools.printStackTrace and yields -1, so all such rows
	 * share one header.
	 */
	private long getDayTime(String day) {
		try {

			// 获取时间
			Date date = sdf.parse(day);
			// 必须捕获异常
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// 设置日期为1号
			cal.set(Calendar.DAY_OF_MONTH, 1);
			return cal.getTimeInMillis();
		} catch (Exception x) {
			Tools.printStackTrace(activity, x);
			return -1;
		}
	}

	final class ViewHolder {
		public TextView tv_grade_name;
		public TextView tv_type;
		public TextView tv_date;
		public TextView tv_pingjun;
		public TextView tv_classAve;
		public TextView tv_level1;
		public TextView tv_level2;
		public TextView tv_level3;
		public TextView tv_level4;
		public TextView tv_levelName1;
		public TextView tv_levelName2;
		public TextView tv_levelName3;
		public TextView tv_levelName4;
		public ImageView iv_lastDivider;
	}
}
