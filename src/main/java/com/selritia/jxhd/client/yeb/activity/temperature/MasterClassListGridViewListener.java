/*
 * Feeds the head teacher's class grid with Detail rows and opens a child's medicine history on
 * tap. For the Uncheck type, getPageData fetches unchecked children from TemperatureService on
 * each call. For other types it returns the details list passed in at construction, so a changed
 * list needs a new listener. setItemView and onItemClick both read rows back through gridHelp,
 * which the owning activity sets before binding.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.medicine.MedicineMasterHistoryActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Detail;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterClassListGridViewListener implements GridViewListener, Serializable{

	private static final long serialVersionUID = 1L;
	public GridViewHelper gridHelp;
	public long lastPhotoId = 0L;
	Activity activity;
	public String type;
	public ArrayList<Detail> details;
	TemperatureService tService = new TemperatureService();
	
	public MasterClassListGridViewListener() {
		
	}

	public MasterClassListGridViewListener(Activity activity, String type, ArrayList<Detail> details) {
		this.activity = activity;
		this.type = type;
		this.details = details;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pagedata = new PageData();
		if (type.equals("Uncheck")) {
			// The service is called with argument 1 each time the grid asks for data, and pageSize
			// and pageNum are not forwarded.
			ArrayList<Detail> details = tService.getUncheckDetail(1);
			pagedata.setList(details);
		} else {
			pagedata.setList(details);
		}
		return pagedata;
	}
	
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The tapped position indexes the list the helper last received from getPageData.
		Detail detail = (Detail) gridHelp.getPageData().getList()
				.get(paramInt);
		Intent intent = new Intent(activity, MedicineMasterHistoryActivity.class);
		intent.putExtra("childrenId", detail.UserId);
		// Every tap opens the medicine history screen whatever the type, carrying the child's
		// UserId as childrenId along with the type.
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	public void setItemView(View view, int position) {
		ViewHolder holder = null;
		if (view.getTag() == null) {
			holder = new ViewHolder();

			holder.img_logo = (RoundImageView) view.findViewById(R.id.img_logo);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_temperature = (TextView) view.findViewById(R.id.txt_temperature);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			Detail detail = (Detail) gridHelp.getPageData().getList()
					.get(position);
			
			AsyncImageLoader.load(holder.img_logo,
					detail.Logo,
					AsyncImageLoader.screenWidth / 3,
					AsyncImageLoader.screenHeight, false);
			holder.txt_name.setText(detail.UserName);
			// A zero temperature shows as blank: 0.0 gives "" and 37.2 gives "37.2".
			holder.txt_temperature.setText((detail.Temperature == 0D) ? "" : String.valueOf(detail.Temperature));
		} catch (Exception e) {
			// Errors such as a position past the list end are logged, and the cell keeps its
			// previous content.
			Log.e("ChildGridViewListener", e.getMessage(), e);
		}
	}

	public final class ViewHolder {
		public RoundImageView img_logo;
		public TextView txt_name;
		public TextView txt_temperature;
	}
	
}
