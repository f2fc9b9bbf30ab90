/*
 * Adapts the class's ClassComment list to ListView rows. Each row shows an avatar loaded through
 * AsyncImageLoader, the child's name and "评价：" with the evaluation count. It shows the last
 * evaluation time only when the count is above zero, and a marker when the parent has left a new
 * comment. The adapter keeps the list reference it was given rather than copying it.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.ClassComment;
import com.selritia.jxhd.client.yeb.util.RoundImageView;

import java.util.List;

/**
 * 类名：TeachHomeContactListViewAdapter 描述：教师家园联系册信息适配器
 * 
 */
public class TeachHomeContactListViewAdapter extends BaseAdapter {

	Context context;
	List<ClassComment> classCommentsList;

	public TeachHomeContactListViewAdapter(Context context,
			List<ClassComment> classCommentsList) {
		this.context = context;
		this.classCommentsList = classCommentsList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView do not check for null themselves.
		return classCommentsList == null ? 0 : classCommentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return classCommentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a fresh row and rebinds all of its
		// views.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.teachhomecontact_listview_item, null);
		RoundImageView roundImageView = (RoundImageView) view
				.findViewById(R.id.roundImageView);
		TextView txt_student_name = (TextView) view
				.findViewById(R.id.txt_student_name);
		TextView txt_evaluation_count = (TextView) view
				.findViewById(R.id.txt_evaluation_count);
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		ImageView img_show = (ImageView) view.findViewById(R.id.img_show);

		ClassComment classComment = classCommentsList.get(position);
		String imageUrl = classComment.getUserFace();
		AsyncImageLoader.loadDrawable(roundImageView, imageUrl, false);
		txt_student_name.setText(classComment.getUserName());
		int count = classComment.getCount();
		txt_evaluation_count.setText("评价："+count);
		if (count == 0) {
			// INVISIBLE rather than GONE keeps the time's space, so rows keep the same layout
			// whether or not a time is shown.
			txt_time.setVisibility(View.INVISIBLE);
		} else {
			txt_time.setVisibility(View.VISIBLE);
			txt_time.setText(classComment.getLastEvaluationTime());
		}
		// The marker image is visible only when getParentNewComment is true.
		boolean isShow = classComment.getParentNewComment();
		if (isShow) {
			img_show.setVisibility(View.VISIBLE);
		} else {
			img_show.setVisibility(View.INVISIBLE);
		}
		return view;
	}

}
