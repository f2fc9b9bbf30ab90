/*
 * Supplies the data and row binding for a teacher's medication list of one class on one date.
 * ListViewHelper calls getPageData to fetch rows and setItemView to fill each row. The owning
 * activity must assign lvHelp before the helper binds, because setItemView reads the loaded list
 * back through it. Each row shows one Medicine record, and a ViewHolder cached in the view's tag
 * holds the row's child views.
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.medicine.Medicine;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class MedicineListListener implements ListViewListener {
	/**
	 * Package-private so that the creating activity can set it after constructing the helper; it
	 * is null until then.
	 */
	ListViewHelper lvHelp;

	private Activity activity;
	private MedicineService service = new MedicineService();

	/**
	 * The date string given by the activity, sent unchanged to the service as the filter.
	 */
	private String medicationTime;

	public MedicineListListener(Activity activity, String medicationTime) {
		this.activity = activity;
		this.medicationTime = medicationTime;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {

		// pageSize and pageNum are ignored: the whole class list for the date is requested in one
		// call, whatever page the helper asks for.
		return service.getTeacherDetailList(
				UserInfoService.CurrentClassId, medicationTime);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void setItemView(View view, int position) {
		// A recycled row already carries its holder and reuses the stored views; on first use the
		// child views are found once and stored in the tag.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();

			viewHolder.img_logo = (ImageView) view.findViewById(R.id.img_logo);

			viewHolder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			viewHolder.txt_class = (TextView) view.findViewById(R.id.txt_class);
			viewHolder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			viewHolder.txt_pathogen = (TextView) view
					.findViewById(R.id.txt_pathogen);

			viewHolder.txt_drugname = (TextView) view
					.findViewById(R.id.txt_drugname);
			viewHolder.txt_medicationtime = (TextView) view
					.findViewById(R.id.txt_medicationtime);
			viewHolder.txt_remark = (TextView) view
					.findViewById(R.id.txt_remark);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 获取List中的数据项
		Medicine drug = ((Medicine) (lvHelp.getPageData()).getList()
				.get(position));

		// Image loading is delegated to AsyncImageLoader for this row's ImageView, while the text
		// fields below are set directly from the record.
		AsyncImageLoader.loadDrawable(viewHolder.img_logo, drug.getLogo(), true);
		viewHolder.txt_name.setText(drug.getUserName());
		viewHolder.txt_class.setText(drug.getDepartmentName());
		viewHolder.txt_time.setText(drug.getAddTime());
		viewHolder.txt_pathogen.setText(drug.getPathogen());

		viewHolder.txt_drugname.setText(drug.getDrugName());
		viewHolder.txt_medicationtime.setText(drug.getMedicationTime());
		viewHolder.txt_remark.setText(drug.getRemark());
	}

	/**
	 * Keeps a row's child views so that findViewById runs only once per inflated row rather than
	 * on every bind.
	 */
	public final class ViewHolder {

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
