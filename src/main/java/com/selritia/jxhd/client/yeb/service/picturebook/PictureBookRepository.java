/*
 * Wraps the picture-book web API. Every request goes through post, which joins apiUrl and a path
 * and hands name/value string pairs to AlbumWebApi.postTo, returning the reply as a fastjson
 * JSONObject. List replies are read from the "list" array into PictureBook objects. The last
 * catalog list is kept in a static shared by all instances. Only loadCatalogs and getBooks catch
 * failures; getBook, findBooks and getShareInfo let runtime exceptions reach the caller.
 */
package com.selritia.jxhd.client.yeb.service.picturebook;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook.PictureBook;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumWebApi;

import org.zenbenia.framework.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picture books of the picture-book web API: the catalogs of a group (1 stories, 2 kids' English,
 * 3 nursery rhymes, 4 safety, 5 classic poems), the books, one book with its pages
 * (pictureBooksItem: imageUrl and content of each page), audio or video, and its share page.
 */
public class PictureBookRepository {
	public static String apiUrl = Config.host("http://picturebook.example/api/");
	/** The catalogs loaded last by loadCatalogs. */
	public static ArrayList<PictureBook> catalogs = new ArrayList<PictureBook>();

	/** Loads the group's catalogs into catalogs; false when they could not be loaded. */
	public boolean loadCatalogs(long groupId) {
		try {
			// catalogs is replaced only when the call succeeds, so on failure the previously
			// loaded catalogs remain.
			catalogs = list(post("catalog/list", "groupId", groupId + ""));
			return true;
		} catch (RuntimeException e) {
			Log.e("PictureBookRepository", "catalogs", e);
			return false;
		}
	}

	/** The book with its pages; counts a play. */
	public PictureBook getBook(long resourcesId) {
		return post("book/detail", "resourcesId", resourcesId + "").getObject("data", PictureBook.class);
	}

	/** count books of the group from offset; an empty list when they could not be loaded. */
	public List<PictureBook> getBooks(long groupId, int offset, int count) {
		try {
			// The offset becomes a 1-based page of size count. Offset 40 with count 20 asks for
			// page 3, and offset 45 also gives page 3, so an offset inside a page rounds down to
			// the page's start. The request uses any catalog and no keyword.
			return findBooks(groupId, 0, "", count, offset / count + 1).getList();
		} catch (RuntimeException e) {
			Log.e("PictureBookRepository", "books", e);
			return new ArrayList<PictureBook>();
		}
	}

	/** A page of books, of a group and/or catalog (0: any), whose title holds keyword. */
	public PageData<PictureBook> findBooks(long groupId, long catalogId, String keyword, int pageSize, int pageIndex) {
		// Arguments travel as strings in name, value order, with numbers converted through + "".
		JSONObject reply = post("book/list", "groupId", groupId + "", "catalogId", catalogId + "", "keyword", keyword,
				"pageSize", pageSize + "", "pageIndex", pageIndex + "");
		PageData<PictureBook> page = new PageData<PictureBook>();
		page.setList(list(reply));
		// getIntValue yields 0 when count is absent.
		page.setRecordCount(reply.getIntValue("count"));
		return page;
	}

	/** url (cover), shareUrl, title and description of the book's share page. */
	public HashMap<String, String> getShareInfo(long resourceId) {
		JSONObject data = post("book/share", "resourcesId", resourceId + "").getJSONObject("data");
		HashMap<String, String> info = new HashMap<String, String>();
		// Every key of data is copied as a string, so keys beyond the four listed also come
		// through.
		for (String key : data.keySet())
			info.put(key, data.getString(key));
		return info;
	}

	private static JSONObject post(String path, String... fields) {
		// fields must alternate name and value, as every caller above passes them.
		return AlbumWebApi.postTo(apiUrl + path, fields);
	}

	private static ArrayList<PictureBook> list(JSONObject reply) {
		JSONArray rows = reply.getJSONArray("list");
		// A reply without a list gives an empty, modifiable list rather than null.
		return rows == null ? new ArrayList<PictureBook>() : new ArrayList<PictureBook>(rows.toJavaList(PictureBook.class));
	}
}
