/*
 * Feeds a paged list helper with the current child's vaccination records and styles each row by
 * its inoculation state. The helper calls getPageData to load rows, then setItemView for each
 * visible row and onItemClick on taps; the latter two read rows back through lvHelp, so the owning
 * screen must assign lvHelp before binding. Tapping a row opens VaccineDetailActivity with the
 * Vaccine passed as a serializable extra.
 */
package com.selritia.jxhd.client.yeb.activity.vaccine;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.vaccine.Vaccine;
import com.selritia.jxhd.client.yeb.service.VaccineService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class VaccinePersionListListener implements ListViewListener {
	private Activity activity = null;
	private VaccineService service = new VaccineService();
	/**
	 * Set from outside by the owning activity after construction; the item callbacks read the
	 * loaded rows through it, so it must be set before they run.
	 */
	ListViewHelper lvHelp;

	public VaccinePersionListListener(Activity acty) {
		activity = acty;
	}

	@Override
	public PageData getPageData(int pageSize, int pageIndex) {
		PageData pageData = service.getPersonVaccineList(
				UserInfoService.CurrentClassId,
				UserInfoService.CurrentChildrenId);
		return pageData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the helper's currently loaded list, so it is only valid for rows that
		// list holds.
		Object item = lvHelp.getPageData().getList().get(position);
		if (item != null) {
			Vaccine vaccine = (Vaccine) item;
			Bundle bundle = new Bundle();
			bundle.putSerializable("vaccine", vaccine);
			Utils.startActivity(activity, VaccineDetailActivity.class, bundle);
		}
	}

	@Override
	public void setItemView(View view, int position) {
		// The holder is built once per inflated row view and stored as its tag; at that moment it
		// also captures the view's default age color, today-label visibility and image background.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.img_vaccin = (ImageView) view.findViewById(R.id.img_vaccin);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_age = (TextView) view.findViewById(R.id.txt_age);
			holder.txt_today = (TextView) view.findViewById(R.id.txt_today);
			holder.txt_inoculate = (TextView) view
					.findViewById(R.id.txt_inoculate);
			holder.ageColors = holder.txt_age.getTextColors();
			holder.todayVisibility = holder.txt_today.getVisibility();
			holder.imgBackground = holder.img_vaccin.getBackground();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Vaccine item = (Vaccine) lvHelp.getPageData().getList().get(position);
		holder.txt_name.setText(item.Name);
		holder.txt_age.setText(item.Months + "  " + item.InjectionTime);
		int inTime = item.InjectionType;
		// Recycled views may still carry case-3 styling from an earlier row, so the captured
		// defaults are restored before the switch; without this a reused "today" row would keep
		// red text and the visible today label in another state.
		holder.txt_today.setVisibility(holder.todayVisibility);
		holder.txt_age.setTextColor(holder.ageColors);
		holder.img_vaccin.setBackgroundDrawable(holder.imgBackground);
		// 1: 已接种, 2: 未接种, 3: 今天可接种
		switch (inTime) {
		case 1:
			holder.txt_inoculate
					.setBackgroundResource(R.drawable.vaccin_is_inoculate);
			holder.txt_inoculate.setText("已接种");
			holder.txt_inoculate.setTextColor(Color.parseColor("#646464"));
			break;
		case 2:
			holder.txt_inoculate
					.setBackgroundResource(R.drawable.vaccin_not_inoculate);
			holder.txt_inoculate.setText("未接种");
			holder.txt_inoculate.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 3:
			// Case 3 is the only one that changes the age, today and image views; its badge is the
			// same not-inoculated badge as case 2.
			holder.txt_today.setVisibility(View.VISIBLE);
			holder.txt_age.setTextColor(Color.RED);
			holder.img_vaccin.setBackgroundResource(R.drawable.vaccin_item);
			holder.txt_inoculate
					.setBackgroundResource(R.drawable.vaccin_not_inoculate);
			holder.txt_inoculate.setText("未接种");
			holder.txt_inoculate.setTextColor(Color.parseColor("#ffffff"));
			break;
		}
	}

	public final class ViewHolder {
		public ImageView img_vaccin;
		public TextView txt_name;
		public TextView txt_age;
		public TextView txt_today;
		public TextView txt_inoculate;
		public ColorStateList ageColors;
		public int todayVisibility;
		public Drawable imgBackground;
	}
}
