/*
 * Supplies the student grid on the attendance list screen. getPageData fetches one page of Arrive
 * records for the current classId, userType and type, and setItemView fills each cell from the
 * loaded page. classId and type are public and are rewritten by the list activity before it asks
 * gridHelp to refresh, and gridHelp must be assigned before any cell is drawn.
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

public class AttendanceStudentListGridViewListener implements GridViewListener, Serializable
{
	private static final long serialVersionUID = 1L;
	public GridViewHelper gridHelp;
	public long lastPhotoId = 0;
	Activity activity;
	TemperatureService tService = new TemperatureService();
	public long classId;
	int userType;
	public int type;

	public AttendanceStudentListGridViewListener()
	{
	}

	public AttendanceStudentListGridViewListener(Activity activity, long classId, int userType, int type)
	{
		this.activity = activity;
		this.classId = classId;
		this.userType = userType;
		this.type = type;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum)
	{
		// The fields are read at call time, so a refresh after classId or type changes fetches the
		// new selection.
		PageData pagedata = new ArriverSchoolService().getClassDetail(pageSize, pageNum, classId, userType, type);
		return pagedata;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void setItemView(View view, int position)
	{
		ViewHolder holder;
		// Views are reused; the holder is created once per view and kept in its tag so the lookups
		// are not repeated.
		if (view.getTag() == null)
		{
			holder = new ViewHolder();
			holder.img_logo = (RoundImageView) view.findViewById(R.id.img_logo);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_temperature = (TextView) view.findViewById(R.id.txt_temperature);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		try
		{
			// Rows come from the page held by gridHelp, and position indexes into that list.
			Arrive arrive = (Arrive) gridHelp.getPageData().getList().get(position);
			AsyncImageLoader.load(holder.img_logo, arrive.UserLogo,
					AsyncImageLoader.screenWidth / 3, AsyncImageLoader.screenHeight, false);
			holder.txt_name.setText(arrive.UserName);
			// The temperature field shows the card swipe time.
			holder.txt_temperature.setText(arrive.SwingCardTime);
		}
		catch (Exception e)
		{
			// An error in one cell is logged, so one bad row does not stop the rest of the grid.
			Log.e("AAA", e.getMessage(), e);
		}

	}

	public final class ViewHolder
	{
		public RoundImageView img_logo;
		public TextView txt_name, txt_temperature;
	}
}
