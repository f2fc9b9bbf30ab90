/*
 * Supplies the pages and cell views for the pupil grid of one attendance category. getPageData
 * asks the service for one page of the current class's detail records, filtered by the Type given
 * at construction. setItemView draws the record at a position: avatar, swipe time and name. The
 * owner must set gridHelp before cells are drawn, because records are read back through it.
 */
package com.selritia.jxhd.client.yeb.activity.arriveschool;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.arrive.Arrive;
import com.selritia.jxhd.client.yeb.service.ArriverSchoolService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;

import java.io.Serializable;

/**
 * 考勤详情
 */

public class ChildGridViewListener implements GridViewListener, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Attendance category code, passed through to getClassDetail. The no-argument constructor
	 * leaves it at 0.
	 */
	private int Type;
	public GridViewHelper gridHelp;
	public long lastPhotoId = 0;
	ArriverSchoolService service = new ArriverSchoolService();

	public ChildGridViewListener() {
	}

	public ChildGridViewListener(int Type) {
		this.Type = Type;
	}

	@Override
	public PageData getPageData(int wantPageSize, int wantNextPageNum) {
		long ClassId = UserInfoService.CurrentClassId;
		Tools.getLocalDate("yyyy-MM-dd HH:mm");

		return service.getClassDetail(wantPageSize, wantNextPageNum, ClassId, 0, Type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void setItemView(View view, int position) {
		// The holder is cached in the view's tag, so recycled cells skip the view lookups.
		ViewHolder holder = null;
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.img_logo = (RoundImageView) view.findViewById(R.id.img_logo);
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Any failure here, such as a swipe time with no space, is only logged. The cell's views
		// then keep what they showed before.
		try {
			Arrive arrive = (Arrive) gridHelp.getPageData().getList().get(position);
			AsyncImageLoader.loadDrawable(holder.img_logo, arrive.UserLogo, false);
			// Gives the round avatar a white outer border.
			holder.img_logo.setBorderOutsideColor(Color.WHITE);
			// A "00:00:00" time is shown blank. An empty time is shown blank as well.
			if (!TextUtils.isEmpty(arrive.SwingCardTime)) {
				// Keeps the text after the first space, which is the time part of the swipe value.
				String time = arrive.SwingCardTime.split(" ")[1];
				holder.txt_time.setText(time.equals("00:00:00") ? "" : time);
			} else {
				holder.txt_time.setText("");
			}
			holder.txt_name.setText(arrive.UserName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final class ViewHolder {
		public RoundImageView img_logo;
		public TextView txt_time;
		public TextView txt_name;
	}
}
