/*
 * Lists the signed-in user's own albums of one type for a ListHelper, calling getAlbums with the
 * user's id both as requester and as owner. A tap opens NotPassAlbumDetailActivity with the tapped
 * album as the "album" extra.
 */
package com.selritia.jxhd.client.yeb.activity.album_new.audit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yeb.activity.album_new.AlbumListHelper;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

/**
 * The user's albums that did not pass the audit; a tap opens the album.
 */
public class PendingAlbumListAdapter implements ListDataCallback {
	public ListHelper listHelper;
	private final Activity activity;
	private final int type;

	/** type 1: the albums rejected at audit (AlbumWebApi.REJECTED). */
	public PendingAlbumListAdapter(Activity activity, int type) {
		this.activity = activity;
		// Only 1 is mapped, to AlbumWebApi.REJECTED; any other value is sent to the API unchanged,
		// e.g. type 5 queries type 5.
		this.type = type == 1 ? AlbumWebApi.REJECTED : type;
	}

	public PageData loadPage(int pageSize, int pageNum) {
		// The same id string is used twice below, as the requesting user and as the album owner.
		String userId = AppSession.userInfo.getUserId() + "";
		return new AlbumWebApi().getAlbums(AppConfig.schoolId + "", userId, type, userId, pageSize, pageNum);
	}

	public void bindView(View convertView, int position) {
		AlbumListHelper.bindAlbum(convertView, (Album) listHelper.getPageData().getList().get(position));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, NotPassAlbumDetailActivity.class);
		intent.putExtra("album", (Album) listHelper.getPageData().getList().get(position));
		activity.startActivity(intent);
	}
}
