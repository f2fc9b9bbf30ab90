/*
 * Supplies growth-album rows for one class to a ListHelper. loadPage asks AlbumWebApi for the
 * CLASS_GROWTH albums of the given classId, bindView reuses AlbumListHelper.bindAlbum, and a tap
 * opens AlbumGrowthFileDetailActivity. The owner must set listHelper before rows are bound or
 * clicked.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

/**
 * The "my best" (growth) albums of a class's children; a tap opens the album.
 */
public class BeatListHelper implements ListDataCallback {
	public ListHelper listHelper;
	private final Activity activity;
	private final String classId;

	public BeatListHelper(Activity activity, String classId) {
		this.activity = activity;
		this.classId = classId;
	}

	public PageData loadPage(int pageSize, int pageNum) {
		// The class id is passed on as given; the school and user ids come from the app config and
		// the session.
		return new AlbumWebApi().getAlbums(AppConfig.schoolId + "", AppSession.userInfo.getUserId() + "",
				AlbumWebApi.CLASS_GROWTH, classId, pageSize, pageNum);
	}

	public void bindView(View convertView, int position) {
		AlbumListHelper.bindAlbum(convertView, (Album) listHelper.getPageData().getList().get(position));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openGrowthAlbum(activity, (Album) listHelper.getPageData().getList().get(position));
	}

	/** Opens one growth album, shared under the child's name. */
	static void openGrowthAlbum(Activity activity, Album album) {
		Intent intent = new Intent(activity, AlbumGrowthFileDetailActivity.class);
		intent.putExtra("photoAlbumId", album.photoAlbumId);
		intent.putExtra("name", album.name);
		activity.startActivity(intent);
	}
}
