/*
 * Feeds a ListHelper one child's growth albums page by page. loadPage asks AlbumWebApi for the
 * GROWTH albums of child.userId on behalf of the signed-in user. bindView and onItemClick read the
 * rows back from listHelper's current PageData, so listHelper must be assigned before the list
 * binds or is tapped.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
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
 * The growth ("my best") albums of one child (album.userId); a tap opens the album.
 */
public class GrowthFileDataProvider implements ListDataCallback {
	/**
	 * Set by the owner after construction; position in the row callbacks indexes the list of this
	 * helper's current page.
	 */
	public ListHelper listHelper;
	private final Activity activity;
	private final Album child;

	public GrowthFileDataProvider(Activity activity, Album child) {
		this.activity = activity;
		this.child = child;
	}

	/**
	 * Runs the web call on whichever thread the ListHelper calls it from; the numeric ids become
	 * strings by concatenation with "".
	 */
	public PageData loadPage(int pageSize, int pageNum) {
		return new AlbumWebApi().getAlbums(AppConfig.schoolId + "", AppSession.userInfo.getUserId() + "",
				AlbumWebApi.GROWTH, child.userId, pageSize, pageNum);
	}

	public void bindView(View convertView, int position) {
		AlbumListHelper.bindAlbum(convertView, (Album) listHelper.getPageData().getList().get(position));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BeatListHelper.openGrowthAlbum(activity, (Album) listHelper.getPageData().getList().get(position));
	}
}
