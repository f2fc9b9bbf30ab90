/*
 * Builds the signed-in user's page from the static AppSession: head photo, name, and a second
 * line. For a parent account the second line is the child's name; otherwise it is the class's
 * department name, and it is blank when that info is absent. Four rows share one click handler
 * that starts the matching screen by view id.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.DialogUtil;

/** The panel's own page: who is signed in, and their photo, password and settings screens. */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.panel_mine, container, false);
		// userType 60 sets parent, which picks the child's name over the department name and shows
		// the child-photo row.
		boolean parent = AppSession.userInfo.getUserType() == 60;
		AlbumImageLoader.displayHeadImage((ImageView) root.findViewById(R.id.img_head),
				AppSession.userInfo.getPhotoUrl(), false);
		((TextView) root.findViewById(R.id.tv_name)).setText(AppSession.userInfo.getUsername());
		((TextView) root.findViewById(R.id.tv_className)).setText(parent
				? (AppSession.childInfo == null ? "" : AppSession.childInfo.getName())
				: (AppSession.classInfo == null ? "" : AppSession.classInfo.getDepartmentName()));
		// For non-parent accounts the row is gone, so it cannot be tapped even though it still
		// gets the listener below.
		root.findViewById(R.id.tv_child_photo).setVisibility(parent ? View.VISIBLE : View.GONE);
		for (int id : new int[] { R.id.tv_photo, R.id.tv_child_photo, R.id.tv_password, R.id.tv_settings })
			root.findViewById(id).setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids outside the four rows fall through and do nothing.
		if (id == R.id.tv_photo)
			DialogUtil.startActivity(getActivity(), PersonImageActivity.class);
		else if (id == R.id.tv_child_photo)
			DialogUtil.startActivity(getActivity(), ChildrenImageActivity.class);
		else if (id == R.id.tv_password)
			DialogUtil.startActivity(getActivity(), ModifyPassWord.class);
		else if (id == R.id.tv_settings)
			DialogUtil.startActivity(getActivity(), MoreActivity.class);
	}
}
