/*
 * Supplies school or class album rows to a ListHelper through ListDataCallback. loadPage fetches a
 * page from AlbumWebApi, bindView fills a row from the page data that listHelper already holds,
 * and onItemClick opens AlbumDetailActivity. bindAlbum, setText and decode are static, so other
 * album lists in the package, such as BeatListHelper and CommentAdapter, fill their rows the same
 * way. The owner must set listHelper before rows are bound or clicked.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

import java.net.URLDecoder;

/**
 * Rows of the school (type 1) or class (type 2) albums; a tap opens the album's detail.
 */
public class AlbumListHelper implements ListDataCallback {
	public ListHelper listHelper;
	private final Activity activity;
	private final int type;

	public AlbumListHelper(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public PageData loadPage(int pageSize, int pageNum) {
		// Class albums are looked up by the session's current class id; every other type uses the
		// school id.
		long reference = type == AlbumWebApi.CLASS ? AppSession.currentClassId : AppSession.schoolId;
		return new AlbumWebApi().getAlbums(AppConfig.schoolId + "", AppSession.userInfo.getUserId() + "", type,
				reference + "", pageSize, pageNum);
	}

	public void bindView(View convertView, int position) {
		bindAlbum(convertView, (Album) listHelper.getPageData().getList().get(position));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Album album = (Album) listHelper.getPageData().getList().get(position);
		Intent intent = new Intent(activity, AlbumDetailActivity.class);
		intent.putExtra("id", album.photoAlbumId);
		activity.startActivity(intent);
	}

	/** Fills the album row views that the row layout has: author, time, targets, text, first photo, counts. */
	public static void bindAlbum(View row, Album album) {
		ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
		// The avatar is decoded square at an eighth of the screen width (135 px on a 1080 px
		// screen); the cover photo below uses a third (360 px).
		if (icon != null)
			AlbumImageLoader.display(icon, album.addUserLogo, AlbumImageLoader.imageWidth / 8, false);
		setText(row, R.id.txt_name, album.addUserName);
		setText(row, R.id.txt_time, album.addTime);
		setText(row, R.id.txt_class, album.getPhotoAlbumTypeLimitListNames());
		setText(row, R.id.txt_content, decode(album.remark));
		setText(row, R.id.tv_total, "共" + album.pictureCount + "张");
		setText(row, R.id.txt_praise, album.praiseCount + "");
		setText(row, R.id.txt_comment, album.commentCount + "");
		ImageView photo = (ImageView) row.findViewById(R.id.iv_photo);
		if (photo != null) {
			// The photo view is hidden when the album has no photos; otherwise it shows the first
			// photo's small URL.
			photo.setVisibility(album.photoList.isEmpty() ? View.GONE : View.VISIBLE);
			if (!album.photoList.isEmpty())
				AlbumImageLoader.display(photo, album.photoList.get(0).smallPhotoUrl, AlbumImageLoader.imageWidth / 3,
						false);
		}
	}

	public static void setText(View row, int id, String text) {
		TextView view = (TextView) row.findViewById(id);
		// Views a layout does not have are skipped, so one binder serves row layouts that lack
		// some fields.
		if (view != null)
			view.setText(text);
	}

	/** Texts are sent URL-encoded; the raw text is kept when it does not decode. */
	public static String decode(String text) {
		try {
			// URLDecoder turns "+" into a space and "%xx" sequences into UTF-8 characters. A
			// malformed sequence throws, and the raw text is returned instead; a null text comes
			// back as null.
			return URLDecoder.decode(text, "utf-8");
		} catch (Exception e) {
			return text;
		}
	}
}
