/*
 * Pages through the current class's students (getStudents with AppSession.currentClassId) for a
 * ListHelper, drawing each row's head image, name and album count. Students come back as Album
 * records whose dbId and userId identify the student's growth file. The publish button is wired
 * only when the host Activity is an AlbumHomeActivity, which receives those two ids through
 * setAlbumIds; in any other host it is hidden. A tap passes the whole record as the "album" extra
 * to AlbumGrowthFileActivity.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

/**
 * The students of the current class, each with its growth file: a tap opens the file; on the album
 * home the row's publish button posts "my best" photos or a video for the student.
 */
public class StudentListHelper implements ListDataCallback {
	/**
	 * Must be set before binding or tapping; rows are read from its current page.
	 */
	public ListHelper listHelper;
	private final Activity activity;

	public StudentListHelper(Activity activity) {
		this.activity = activity;
	}

	public PageData loadPage(int pageSize, int pageNum) {
		return new AlbumWebApi().getStudents(AppConfig.schoolId + "", AppSession.currentClassId + "", pageSize, pageNum);
	}

	public void bindView(View convertView, int position) {
		final Album student = (Album) listHelper.getPageData().getList().get(position);
		AlbumImageLoader.displayHeadImage((android.widget.ImageView) convertView.findViewById(R.id.iv_user_icon),
				student.logo, false);
		AlbumListHelper.setText(convertView, R.id.tv_user_name, student.name);
		// Shows pictureCount inside the album count text, e.g. 3 gives 共3个相册.
		AlbumListHelper.setText(convertView, R.id.tv_total, "共" + student.pictureCount + "个相册");
		View publish = convertView.findViewById(R.id.iv_fabu);
		// Rows are recycled, so visibility is set in both branches on every bind; a reused row
		// never keeps the previous host's state.
		if (activity instanceof AlbumHomeActivity) {
			publish.setVisibility(View.VISIBLE);
			publish.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((AlbumHomeActivity) activity).setAlbumIds(student.dbId, student.userId);
				}
			});
		} else {
			publish.setVisibility(View.GONE);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("album", (Album) listHelper.getPageData().getList().get(position));
		DialogUtil.openActivity(activity, AlbumGrowthFileActivity.class, bundle);
	}
}
