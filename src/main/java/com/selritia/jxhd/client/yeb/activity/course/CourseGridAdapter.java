/*
 * Backs two screens with one adapter. For a day's lessons it acts as a plain BaseAdapter: getView
 * binds rows from items, writes edited names back into the Video objects, and starts
 * CourseNewLibraryActivity for a result keyed by row position. For the library it acts as a
 * ListDataCallback: GridHelper calls loadPage for data, bindView for cells and onItemClick for
 * taps, and these read GridHelper's page data rather than items. The static selectedVideo map is
 * shared by every instance, so a pick made in the library can be read from the screen that opened
 * it.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AlbumImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Video;
import com.selritia.jxhd.client.yeb.datasource.api.CourseDataManager;
import com.selritia.jxhd.client.yeb.util.ui.GridHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Courseware shown two ways: the lessons of a day in the week plan (a list adapter whose rows can be
 * renamed, given a courseware, removed and reordered in edit mode), or the courseware library grid
 * (pages for GridHelper, filtered; in select mode one item is picked and kept in getSelectedVideo).
 */
public class CourseGridAdapter extends BaseAdapter implements ListDataCallback {
	/**
	 * Static, so the pick outlives the adapter. Both library constructors clear it; the lesson
	 * constructor leaves it as it is.
	 */
	private static final Map<String, Object> selectedVideo = new HashMap<String, Object>();

	/**
	 * Must be set before GridHelper binds cells or passes taps, since bindView and onItemClick
	 * read its page data.
	 */
	public GridHelper gridHelp;
	private final Activity activity;
	private ArrayList<Video> items;
	private int layoutId;
	private String month;
	/**
	 * editMode affects only lesson rows in getView; select affects only library cells in bindView
	 * and onItemClick.
	 */
	private boolean editMode, select;
	private int term, type, grade;
	private String catalogId, themeId;
	/**
	 * Null for the lesson and preloaded constructors. loadPage uses it to choose between the
	 * server and items.
	 */
	private Handler handler;

	/** The lessons of a day (rows of layoutId); month "yyyy-MM" is the month planned. */
	public CourseGridAdapter(Activity activity, ArrayList<Video> items, int layoutId, String month) {
		this.activity = activity;
		this.items = items;
		this.layoutId = layoutId;
		this.month = month;
	}

	/** The library filtered by term, type, grade, catalog and theme; the handler gets 2, 3 and 4 after page 1. */
	public CourseGridAdapter(Activity activity, boolean select, int term, int type, int grade, String catalogId,
			String themeId, Handler handler) {
		// Delegating clears selectedVideo and leaves items null; the server path of loadPage never
		// reads items.
		this(activity, select, null);
		this.term = term;
		this.type = type;
		this.grade = grade;
		this.catalogId = catalogId;
		this.themeId = themeId;
		this.handler = handler;
	}

	/** The library videos already loaded. */
	public CourseGridAdapter(Activity activity, boolean select, ArrayList<Video> items) {
		this.activity = activity;
		this.select = select;
		this.items = items;
		selectedVideo.clear();
	}

	/** The item picked in select mode: videoId, url (its picture) and contentString (its name); empty when none. */
	public static Map<String, Object> getSelectedVideo() {
		return selectedVideo;
	}

	public ArrayList<Video> getItems() {
		return items;
	}

	/**
	 * Positions shift after a removal. notifyDataSetChanged rebinds every row, so the order
	 * numbers and the positions captured by the click listeners follow.
	 */
	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	public void insertItem(Video item, int position) {
		items.add(position, item);
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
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
	public View getView(final int position, View row, ViewGroup parent) {
		if (row == null) {
			// Only a newly inflated row gets the name watcher; recycled rows keep theirs, and the
			// tag tells the watcher which lesson it writes to.
			row = LayoutInflater.from(activity).inflate(layoutId, parent, false);
			final EditText name = (EditText) row.findViewById(R.id.et_lesson_name);
			name.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// The typed name goes straight into the lesson, so getItems returns edited
					// names without a save step.
					if (name.getTag() != null)
						((Video) name.getTag()).lessonNameString = s.toString();
				}
			});
		}
		final Video lesson = items.get(position);
		((TextView) row.findViewById(R.id.tv_order)).setText(String.valueOf(position + 1));
		EditText name = (EditText) row.findViewById(R.id.et_lesson_name);
		// Clearing the tag first stops the watcher from writing this lesson's name into the lesson
		// the recycled row showed before. The tag is set to the new lesson only after setText.
		name.setTag(null);
		name.setText(lesson.lessonNameString);
		name.setTag(lesson);
		name.setEnabled(editMode);
		((TextView) row.findViewById(R.id.tv_content)).setText(lesson.contentString);
		ImageView cover = (ImageView) row.findViewById(R.id.iv_cover);
		// Only video lessons show a cover. The click listener is still set on a hidden cover, but
		// a GONE view receives no taps.
		cover.setVisibility(lesson.isVideo ? View.VISIBLE : View.GONE);
		if (lesson.isVideo)
			AlbumImageLoader.display(cover, lesson.imageUrlString, AlbumImageLoader.DEFAULT_PLACEHOLDER,
					AlbumImageLoader.ERROR_IMAGE, false);
		cover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, CourseDetailedActivity.class);
				intent.putExtra("videoID", lesson.videoIdString);
				intent.putExtra("content", lesson.contentString);
				activity.startActivity(intent);
			}
		});
		View pick = row.findViewById(R.id.iv_pick), delete = row.findViewById(R.id.iv_delete);
		pick.setVisibility(editMode ? View.VISIBLE : View.GONE);
		delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
		pick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, CourseNewLibraryActivity.class);
				intent.putExtra("isShowSelect", true);
				intent.putExtra("date", month);
				// The row position is the request code. It comes back with the result and names
				// the lesson that is being given a courseware.
				activity.startActivityForResult(intent, position);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// position is the one captured when this row was bound; the rebind after removal
				// refreshes it.
				removeItem(position);
			}
		});
		return row;
	}

	@Override
	public PageData loadPage(int pageSize, int pageNum) {
		// Without a handler, the loaded items come back as one page whatever pageSize and pageNum
		// are. They are copied, so GridHelper's list stays separate from items.
		if (handler == null) {
			PageData<Video> page = new PageData<Video>();
			page.setList(new ArrayList<Video>(items));
			page.setRecordCount(items.size());
			return page;
		}
		PageData page = new CourseDataManager().pageVideos(term, type, grade, catalogId, themeId, pageSize, pageNum);
		// Only a non-null first page sends messages. It sends 2 when CourseDataManager's static
		// catalog list is non-empty, 3 when its theme list is non-empty, and 4 always. Later pages
		// and null results send none.
		if (page != null && pageNum == 1) {
			if (CourseDataManager.catalogList.size() > 0)
				handler.sendEmptyMessage(2);
			if (CourseDataManager.themeList.size() > 0)
				handler.sendEmptyMessage(3);
			handler.sendEmptyMessage(4);
		}
		return page;
	}

	@Override
	public void bindView(View cell, int position) {
		// position indexes GridHelper's page list, not items.
		Video video = (Video) gridHelp.getPageData().getList().get(position);
		AlbumImageLoader.display((ImageView) cell.findViewById(R.id.iv_cover), video.imageUrl,
				AlbumImageLoader.DEFAULT_PLACEHOLDER, AlbumImageLoader.ERROR_IMAGE, false);
		((TextView) cell.findViewById(R.id.tv_name)).setText(video.name);
		((TextView) cell.findViewById(R.id.tv_catalog)).setText(video.catalogNameString);
		// The check shows only in select mode, on the item whose videoId equals the stored one.
		// With the map empty, get returns null and equals is false.
		cell.findViewById(R.id.iv_check).setVisibility(
				select && video.videoId.equals(selectedVideo.get("videoId")) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Video video = (Video) gridHelp.getPageData().getList().get(position);
		if (select) {
			// Each put overwrites the previous pick, so at most one item is held. refreshGrid
			// rebinds the cells so the check mark moves.
			selectedVideo.put("videoId", video.videoId);
			selectedVideo.put("url", video.imageUrl);
			selectedVideo.put("contentString", video.name);
			gridHelp.refreshGrid();
		} else {
			// Outside select mode a tap opens the detail page with the video's id, catalog name
			// and title.
			Intent intent = new Intent(activity, CourseDetailedActivity.class);
			intent.putExtra("videoID", video.videoId);
			intent.putExtra("catalogName", video.catalogNameString);
			intent.putExtra("content", video.name);
			activity.startActivity(intent);
		}
	}
}
