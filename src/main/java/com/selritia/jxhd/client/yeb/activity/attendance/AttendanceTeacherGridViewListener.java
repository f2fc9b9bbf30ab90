/*
 * Supplies pages and cell views for the teacher attendance grid. GridViewHelper calls getPageData
 * to fetch a page from ArriverSchoolService with the current classId, userType and type, then
 * calls setItemView to fill each cell from that helper's loaded page. The owning activity changes
 * type and classId in place and asks the helper to refresh, so the next fetch uses the new filter.
 * gridHelp must be set before any cell is bound.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.arrive.Arrive;
import com.selritia.jxhd.client.yeb.service.ArriverSchoolService;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;

import java.io.Serializable;

public class AttendanceTeacherGridViewListener implements GridViewListener, Serializable{
	private static final long serialVersionUID = 1L;
	public GridViewHelper gridHelp;
	Activity activity;
	public long lastPhotoId = 0;
	public long classId;
	TemperatureService tService = new TemperatureService();
	int userType;
	/**
	 * A filter code passed straight to the service; AttendanceTeacherListActivity sets it to 1
	 * through 4 for arrived, not arrived, left and not left.
	 */
	public int type;

	public AttendanceTeacherGridViewListener() {

	}

	public AttendanceTeacherGridViewListener(Activity activity, long classId,
			int userType, int type) {
		this.activity = activity;
		this.classId = classId;
		this.userType = userType;
		this.type = type;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pagedata=null;
		// A new service is made for each page request, and the fields are read at call time, so a
		// refresh after changing type fetches the new list.
		ArriverSchoolService aService = new ArriverSchoolService();
		 pagedata = aService.getClassDetail(pageSize, pageNum, classId, userType, type);
		return pagedata;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		
	}

	@Override
	public void setItemView(View view, int index) {
		ViewHolder holder;
		// Grid views are recycled: the first time a view is seen, its children are looked up and
		// cached in its tag, and later uses reuse that holder.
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
			// The index points into the helper's current page list. Any failure while reading or
			// binding the row is logged instead of stopping the grid.
			Arrive arrive = (Arrive) this.gridHelp.getPageData().getList().get(index);
			
			AsyncImageLoader.load(holder.img_logo, arrive.UserLogo, AsyncImageLoader.screenWidth / 3, AsyncImageLoader.screenHeight, false);
			holder.txt_name.setText(arrive.UserName);
			// In this grid the temperature label shows the card swipe time.
			holder.txt_temperature.setText(arrive.SwingCardTime);
		} catch (Exception ex) {
			Log.e("AAA", ex.getMessage(), ex);
		}
	}
	public final class ViewHolder {
		public RoundImageView img_logo;
		public TextView txt_name, txt_temperature;
	}

}
