/*
 * Lists played courseware. getView fills each row from the Video's already-prefixed fields (cover,
 * title, catalog and play count) and wires a tap that opens CourseDetailedActivity with that
 * video's id, catalog and title. The list is held as passed, so changes the caller makes show
 * after notifyDataSetChanged.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Video;

import java.util.List;

/** The courseware of one resource type the class has played, with how often; a tap opens it. */
public class PlayHistoryAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * The caller's list itself; getCount and getView read it directly.
	 */
	private final List<Video> items;

	/** type: the resource type the items are of (1 teaching, 2 between-class). */
	public PlayHistoryAdapter(Activity activity, List<Video> items, int type) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null)
			row = LayoutInflater.from(activity).inflate(R.layout.course_playhistory_item, parent, false);
		final Video video = items.get(position);
		AlbumImageLoader.display((ImageView) row.findViewById(R.id.iv_cover), video.alreadyUrlString,
				AlbumImageLoader.DEFAULT_PLACEHOLDER, AlbumImageLoader.ERROR_IMAGE, false);
		((TextView) row.findViewById(R.id.tv_name)).setText(video.alreadyTitleString);
		((TextView) row.findViewById(R.id.tv_catalog)).setText(video.alreadyCatalogNameString);
		((TextView) row.findViewById(R.id.tv_count)).setText(
				activity.getString(R.string.i1_course_played, video.alreadyCount));
		// The listener is reset on every bind, so a recycled row opens the video it now shows, not
		// the one it was inflated for.
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, CourseDetailedActivity.class);
				intent.putExtra("videoID", video.alreadyVideoIdString);
				intent.putExtra("catalogName", video.alreadyCatalogNameString);
				intent.putExtra("content", video.alreadyTitleString);
				activity.startActivity(intent);
			}
		});
		return row;
	}
}
