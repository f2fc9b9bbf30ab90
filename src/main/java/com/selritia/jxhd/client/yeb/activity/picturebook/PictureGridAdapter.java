/*
 * Supplies a GridHelper with pages of picture books and binds each grid cell. loadPage asks
 * PictureBookRepository with the current group, catalog and keyword, while bindView and
 * onItemClick read the book at a position from the helper's current page data. groupId and keyword
 * are public, so a search screen can change them between loads.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook.PictureBook;
import com.selritia.jxhd.client.yeb.service.picturebook.PictureBookRepository;
import com.selritia.jxhd.client.yeb.util.ui.GridHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

/**
 * Book cells of a catalog (or, for the search, of a group whose titles hold keyword); a tap opens
 * the book.
 */
public class PictureGridAdapter implements ListDataCallback {
	/**
	 * Null until the owner assigns it. bindView and onItemClick both dereference it, so it must be
	 * set before the grid first draws or is tapped.
	 */
	public GridHelper gridHelper;
	/** Search: the group and title text the books are found by (catalog 0). */
	public long groupId;
	public String keyword = "";
	private final Activity activity;
	private final long catalogId;
	private final PictureBookRepository repository = new PictureBookRepository();

	public PictureGridAdapter(Activity activity, long catalogId) {
		this.activity = activity;
		this.catalogId = catalogId;
	}

	/**
	 * The helper calls this for each page. groupId and keyword are read at call time, so a change
	 * made before the next load takes effect there.
	 */
	public PageData loadPage(int pageSize, int pageNum) {
		return repository.findBooks(groupId, catalogId, keyword, pageSize, pageNum);
	}

	public void bindView(View convertView, int position) {
		PictureBook book = (PictureBook) gridHelper.getPageData().getList().get(position);
		// Covers are requested at a third of AlbumImageLoader.imageWidth.
		AlbumImageLoader.display((ImageView) convertView.findViewById(R.id.iv_cover), book.imageUrl,
				AlbumImageLoader.imageWidth / 3, false);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(book.title);
		((TextView) convertView.findViewById(R.id.tv_count)).setText(book.playCount + "次播放");
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PictureBook book = (PictureBook) gridHelper.getPageData().getList().get(position);
		Intent intent = new Intent(activity, PictureDetailActivity.class);
		// The detail screen gets the book's own groupId, not this adapter's groupId field.
		intent.putExtra("resourcesId", book.resourcesId);
		intent.putExtra("groupId", book.groupId);
		activity.startActivity(intent);
	}
}
