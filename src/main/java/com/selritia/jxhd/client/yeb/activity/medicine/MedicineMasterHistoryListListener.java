/*
 * Feeds one child's history list and switches both data source and row layout on the type string.
 * For "DoseCount", getPageData takes medication records from MedicineService, and for "HighFever"
 * it takes temperature records. Any other type is mapped to a numeric health category and sent to
 * TemperatureService. setItemView casts rows to Medicine or Detail by the same type test, so the
 * two methods must keep matching branches. lvHelp is state shared with the owning activity, which
 * assigns it before binding.
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.medicine.Medicine;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Detail;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class MedicineMasterHistoryListListener implements ListViewListener {
	/**
	 * Assigned by the owning activity after construction; setItemView reads the current page
	 * through it, so it must be set before the first row is drawn.
	 */
	ListViewHelper lvHelp;
	Activity activity;
	MedicineService service = new MedicineService();
	TemperatureService tService = new TemperatureService();
	long childrenId;
	String type;
	LayoutInflater inflater;

	public MedicineMasterHistoryListListener(Activity activity,
			long childrenId, String type) {
		this.activity = activity;
		this.childrenId = childrenId;
		this.type = type;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pageData;
		// The comparisons are case-sensitive, and a null type throws here.
		if (type.equals("DoseCount")) {
			pageData = service.getMasterDetailList(pageSize, pageNum, childrenId);
		} else if (type.equals("HighFever")) {
			pageData = tService.getTemperaturePageData(pageSize, pageNum, childrenId);
		} else {

			// Maps type names to category codes as written, e.g. "Rash" gives 5 and "Cough" gives
			// 7. A name not listed keeps 0 and is still passed to the service.
			int HealthType = 0;
			if (type.equals("Pinkeye"))
				HealthType = 2;
			else if (type.equals("RunnyNose"))
				HealthType = 3;
			else if (type.equals("Rash"))
				HealthType = 5;
			else if (type.equals("Hfmd"))
				HealthType = 6;
			else if (type.equals("Cough"))
				HealthType = 7;
			else if (type.equals("Laryngitis"))
				HealthType = 8;
			// Every branch passes pageSize and pageNum through to its service, so this list pages
			// as the helper requests.
			pageData = tService.getTemperaturePageDataOther(pageSize, pageNum, childrenId, HealthType);
		}
		return pageData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void setItemView(View view, int position) {
		// Caches the row's views in the tag as in the other list, including the llayout containers
		// and the drug-name label that the health branches change.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();

			viewHolder.llayout_1 = (LinearLayout) view.findViewById(R.id.llayout_1);
			viewHolder.llayout_2 = (LinearLayout) view.findViewById(R.id.llayout_2);
			viewHolder.llayout_3 = (LinearLayout) view.findViewById(R.id.llayout_3);
			viewHolder.llayout_4 = (LinearLayout) view.findViewById(R.id.llayout_4);
			viewHolder.txt_drugname_key = (TextView) view.findViewById(R.id.txt_drugname_key);

			viewHolder.img_logo = (ImageView) view.findViewById(R.id.img_logo);

			viewHolder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			viewHolder.txt_class = (TextView) view.findViewById(R.id.txt_class);
			viewHolder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			viewHolder.txt_pathogen = (TextView) view.findViewById(R.id.txt_pathogen);

			viewHolder.txt_drugname = (TextView) view.findViewById(R.id.txt_drugname);
			viewHolder.txt_medicationtime = (TextView) view.findViewById(R.id.txt_medicationtime);
			viewHolder.txt_remark = (TextView) view.findViewById(R.id.txt_remark);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Uses the same type test as getPageData, so rows are Medicine objects in this branch and
		// Detail objects in the other two.
		if (type.equals("DoseCount")) {
			// 获取List中的数据项
			Medicine drug = ((Medicine) (lvHelp.getPageData()).getList().get(
					position));

			AsyncImageLoader
					.loadDrawable(viewHolder.img_logo, drug.getLogo(), true);
			viewHolder.txt_name.setText(drug.getUserName());
			viewHolder.txt_class.setText(drug.getDepartmentName());
			viewHolder.txt_time.setText(drug.getAddTime());
			viewHolder.txt_pathogen.setText(drug.getPathogen());

			viewHolder.txt_drugname.setText(drug.getDrugName());
			viewHolder.txt_medicationtime.setText(drug.getMedicationTime());
			viewHolder.txt_remark.setText(drug.getRemark());
		} else if (type.equals("HighFever")) {
			// 获取List中的数据项
			Detail detail = (Detail) ((lvHelp.getPageData()).getList()
					.get(position));

			AsyncImageLoader
					.loadDrawable(viewHolder.img_logo, detail.Logo, true);
			viewHolder.txt_name.setText(detail.UserName);
			viewHolder.txt_class.setText(detail.DepartmentName);
			viewHolder.txt_time.setText(detail.CheckTime);
			viewHolder.txt_pathogen.setText(detail.Disease);

			// Temperature is concatenated with "" to turn it into text; the drug-name slot is
			// relabeled for body temperature.
			viewHolder.txt_drugname.setText(detail.Temperature + "");
			viewHolder.txt_drugname_key.setText("体温:");
			// type never changes after construction, so every row in one list takes the same
			// branch. The visibility set here therefore matches every row, even though it is never
			// reset.
			viewHolder.llayout_3.setVisibility(View.GONE);

			// The remark slot shows the record's machine code as its data source.
			viewHolder.txt_remark.setText("数据来源(" + detail.MachineCode + ")");
		} else {
			// 获取List中的数据项
			Detail detail = (Detail) ((lvHelp.getPageData()).getList()
					.get(position));

			AsyncImageLoader
					.loadDrawable(viewHolder.img_logo, detail.Logo, true);
			viewHolder.txt_name.setText(detail.UserName);
			viewHolder.txt_class.setText(detail.DepartmentName);
			viewHolder.txt_time.setText(detail.CheckTime);
			viewHolder.txt_pathogen.setText(detail.Disease);

			// The other health types hide both llayout_2 and llayout_3, leaving name, class, time,
			// disease and source visible.
			viewHolder.llayout_2.setVisibility(View.GONE);
			viewHolder.llayout_3.setVisibility(View.GONE);

			viewHolder.txt_remark.setText("数据来源(" + detail.MachineCode + ")");
		}
	}

	/**
	 * Holds the views that setItemView fills or hides, so the row's views are found only once.
	 */
	public final class ViewHolder {

		public LinearLayout llayout_1;
		public LinearLayout llayout_2;
		public LinearLayout llayout_3;
		public LinearLayout llayout_4;
		public TextView txt_drugname_key;
		public ImageView img_logo;

		public TextView txt_name;
		public TextView txt_class;
		public TextView txt_time;
		public TextView txt_pathogen;

		public TextView txt_drugname;
		public TextView txt_medicationtime;
		public TextView txt_remark;
	}

}
