/*
 * Lists, for a ListHelper, the albums pending the signed-in user's audit, each fetched with
 * photoCount preview photos. The user's choice is kept on each Album's isSelect flag rather than
 * in the view, so it survives scrolling and can be read back from the page data. A tap opens
 * WaitAuditAlbumDetailActivity with the album as the "album" extra.
 */
package com.selritia.jxhd.client.yeb.activity.album_new.audit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album_new.AlbumListHelper;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

/**
 * Albums waiting for the user's audit, each with a check box that selects it for pass or reject;
 * a tap opens the album. photoCount: photos shown per album.
 */
public class AlbumAuditAdapter implements ListDataCallback {
	public ListHelper listHelper;
	private final Activity activity;
	/**
	 * Passed to getPendingAlbums as the number of photos fetched per album.
	 */
	private final int photoCount;

	public AlbumAuditAdapter(Activity activity, int photoCount) {
		this.activity = activity;
		this.photoCount = photoCount;
	}

	public PageData loadPage(int pageSize, int pageNum) {
		return new AlbumWebApi().getPendingAlbums(AppConfig.schoolId + "", AppSession.userInfo.getUserId() + "",
				pageSize, pageNum, photoCount);
	}

	public void bindView(View convertView, int position) {
		final Album album = (Album) listHelper.getPageData().getList().get(position);
		AlbumListHelper.bindAlbum(convertView, album);
		CheckBox select = (CheckBox) convertView.findViewById(R.id.cb_select);
		// Cleared first so setChecked while restoring a recycled row does not fire the previous
		// row's listener and overwrite that album's isSelect.
		select.setOnCheckedChangeListener(null);
		select.setChecked(album.isSelect);
		// From here on each toggle writes straight to this row's album.
		select.setOnCheckedChangeListener((button, checked) -> album.isSelect = checked);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, WaitAuditAlbumDetailActivity.class);
		intent.putExtra("album", (Album) listHelper.getPageData().getList().get(position));
		activity.startActivity(intent);
	}
}
