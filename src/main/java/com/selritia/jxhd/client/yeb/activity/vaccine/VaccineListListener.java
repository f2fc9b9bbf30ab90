/*
 * ListViewListener for the vaccine list of the current user or child: getPageData fetches the full
 * list, setItemView shows each name, and a click opens VaccineAddActivity for vaccines not yet
 * added. lvHelp must be assigned by the owning screen before rows are bound or clicked.
 */
package com.selritia.jxhd.client.yeb.activity.vaccine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.vaccine.Vaccine;
import com.selritia.jxhd.client.yeb.service.VaccineService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class VaccineListListener implements ListViewListener {

	private Activity activity;
	private VaccineService service = new VaccineService();
	ListViewHelper lvHelp;
	/**
	 * Captured once at construction, so a later change of user type is not seen by getPageData.
	 */
	int useType = 0;

	public VaccineListListener(Activity context) {
		super();
		activity = context;
		useType = UserInfoService.UserInfo.getUserType();
	}

	/**
	 * pageSize and pageNum are ignored; each call returns the whole list from getVaccineList. Type
	 * 40 uses the user's own id, 60 the current child's id, and any other type uses 0.
	 */
	public PageData getPageData(int pageSize, int pageNum) {
		long UserId = 0;
		if (useType == 40) {
			UserId = UserInfoService.UserInfo.getUserId();
		} else if (useType == 60) {
			UserId = UserInfoService.CurrentChildrenId;
		}
		PageData pag = service.getVaccineList(UserId);
		return pag;
	}

	/**
	 * Null entries are ignored. An added vaccine only shows a toast. Otherwise it is passed under
	 * the key "vaccine", which VaccineAddActivity.initIntent reads, and the list screen is
	 * finished so it does not stay on the back stack.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = lvHelp.getPageData().getList().get(position);
		if (obj != null) {
			Vaccine vaccine = (Vaccine) obj;
			if (vaccine.IsAdded) {
				Utils.showToast("该疫苗已经添加!");
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("vaccine", vaccine);
				Utils.startActivity(activity, VaccineAddActivity.class, bundle);
				activity.finish();
			}
		}
	}

	/**
	 * The ViewHolder is cached in the view's tag so recycled rows reuse the name lookup.
	 */
	public void setItemView(View view, int position) {
		VaccineListListener.ViewHolder holder = (VaccineListListener.ViewHolder) view.getTag();
		if (holder == null) {
			holder = new VaccineListListener.ViewHolder();
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			view.setTag(holder);
		} else {
			holder = (VaccineListListener.ViewHolder) view.getTag();
		}
		Vaccine vaccine = (Vaccine) lvHelp.getPageData().getList().get(position);
		holder.txt_name.setText(vaccine.Name);
	}

	public final class ViewHolder {
		public TextView txt_name;
	}

}
