/*
 * Works in two modes. As a ListDataCallback with listHelper set, loadPage fetches the album's
 * praises or comments as a single page, and bindView and onItemClick read listHelper's page data.
 * As a plain BaseAdapter with listHelper left null, getCount, getItem and getView read the list
 * given to setData, and each row's click listener opens the reply screen. Both modes fill their
 * rows through bindRow, using the same layout fields.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Comment;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Praise;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Praise (type 1) or comment (type 2) rows of an album, for a ListHelper; with type null, the
 * comment rows given by setData. Tapping a comment replies to it: on the list screen the handler
 * gets message 1 with the comment, otherwise the reply screen opens (result 311).
 */
public class CommentAdapter extends BaseAdapter implements ListDataCallback {
	public ListHelper listHelper;
	private final Activity activity;
	/**
	 * May be null. It is compared only after a null check, so a null type never unboxes, and null
	 * selects comments.
	 */
	private final Integer type;
	private final String albumId;
	private final Handler handler;
	private List<Comment> data = new ArrayList<Comment>();

	public CommentAdapter(Activity activity, Integer type, String albumId, Handler handler) {
		this.activity = activity;
		this.type = type;
		this.albumId = albumId;
		this.handler = handler;
	}

	public void setData(List<Comment> comments) {
		// The given list is kept, not copied; null becomes an empty list, so getCount returns 0.
		data = comments == null ? new ArrayList<Comment>() : comments;
	}

	public PageData loadPage(int pageSize, int pageNum) {
		PageData page = new PageData();
		// Only the first page is fetched. Later pages come back empty, which ends paging with
		// every row on page one.
		if (pageNum > 1)
			return page;
		AlbumWebApi api = new AlbumWebApi();
		String schoolId = AppConfig.schoolId + "", userId = AppSession.userInfo.getUserId() + "";
		if (type != null && type == 1) {
			// Praises come with the album itself, so the whole album is fetched in order to read
			// its praiseList.
			Album album = api.getAlbum(schoolId, userId, albumId);
			page.setList(new ArrayList<Praise>(album.praiseList));
		} else {
			page.setList(new ArrayList<Comment>(api.getComments(schoolId, userId, albumId)));
		}
		// The record count equals the number of rows returned, since there is only a single page.
		page.setRecordCount(page.getList().size());
		return page;
	}

	public void bindView(View convertView, int position) {
		// Picks the row source by mode: listHelper's page when it is set, otherwise the list from
		// setData.
		Object row = listHelper != null ? listHelper.getPageData().getList().get(position) : data.get(position);
		if (row instanceof Praise) {
			Praise praise = (Praise) row;
			// Praise rows have no text, so the content field is set to empty, which clears any
			// text left by a recycled comment row.
			bindRow(convertView, praise.logo, praise.name, "", praise.addTime);
		} else {
			Comment comment = (Comment) row;
			bindRow(convertView, comment.logo, comment.name, AlbumListHelper.decode(comment.content), comment.addTime);
		}
	}

	private void bindRow(View row, String logo, String name, String content, String time) {
		// The avatar shows the default user photo while it loads and keeps it if loading fails.
		AlbumImageLoader.displayHeadImage((ImageView) row.findViewById(R.id.img_icon), logo, false);
		AlbumListHelper.setText(row, R.id.txt_name, name);
		AlbumListHelper.setText(row, R.id.txt_content, content);
		AlbumListHelper.setText(row, R.id.txt_time, time);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = listHelper.getPageData().getList().get(position);
		// Taps on praise rows are ignored. A comment goes to the handler as message 1, with the
		// comment as obj.
		if (row instanceof Comment)
			handler.obtainMessage(1, row).sendToTarget();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.album_praise_comment_item, parent, false);
		bindView(convertView, position);
		// In this mode every row is a Comment, and its commentId becomes the parent of the reply.
		final Comment comment = data.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, AlbumSendCommentActivity.class);
				intent.putExtra("photoAlbumId", albumId);
				intent.putExtra("parentId", comment.commentId);
				activity.startActivityForResult(intent, 311);
			}
		});
		return convertView;
	}
}
