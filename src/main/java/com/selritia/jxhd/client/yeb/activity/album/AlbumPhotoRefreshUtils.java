/*
 * Holds one static reference to the photo list shown by the album screens, so a detail screen can
 * patch an entry in place and flag its caller to refresh. setPhotoList installs the list and clear
 * drops it. refreshPhoto copies edited fields into the entry at index on the UI thread, and
 * setRefreshIntent sets an OK result carrying refreshGridView=true.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.content.Intent;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.album.Photo;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;

/**
 * 相片更新工具类
 * 
 */
public class AlbumPhotoRefreshUtils {

	/**
	 * Shared by all callers; null until setPhotoList runs and again after clear.
	 */
	private static ArrayList<Photo> photoList;

	/**
	 * 更新相片信息
	 * 
	 * @param activity
	 * @param index
	 * @param newPhoto
	 */
	public static void refreshPhoto(final Activity activity, final int index,
			final Photo newPhoto) {
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					activity.setResult(Activity.RESULT_OK);
					// A missing list or an out-of-range index only sets the OK result. The
					// existing Photo is changed in place rather than replaced, so every holder of
					// the same list sees the new values.
					if (photoList != null && index < photoList.size()) {
						if (newPhoto != null) {
							Photo photo = photoList.get(index);
							photo.setReplyCount(newPhoto.getReplyCount());
							photo.setTestimonial(newPhoto.getTestimonial());
							photo.setIstestimonial(newPhoto.isIstestimonial());
							photo.setPermission(newPhoto.getPermission());
							photo.setPhotoName(newPhoto.getPhotoName());
							photo.setDescribe(newPhoto.getDescribe());
						}
					}
				} catch (Exception e) {
					Tools.printStackTrace("AlbumPhotoRefreshUtils", e);
				}
			}
		});
	}

	/**
	 * 刷新相册
	 * @param activity
	 */
	public static void setRefreshIntent(Activity activity) {
		try {
			Intent mIntent = new Intent();
			mIntent.putExtra("refreshGridView", true);
			activity.setResult(Activity.RESULT_OK, mIntent);
		} catch (Exception e) {
			Tools.printStackTrace("AlbumPhotoRefreshUtils", e);
			e.printStackTrace();
		}
	}

	/**
	 * 设置相片集合
	 * 
	 * @param list
	 */
	public static void setPhotoList(ArrayList<Photo> list) {
		try {
			clear();
			photoList = list;
		} catch (Exception e) {
			Tools.printStackTrace("AlbumPhotoRefreshUtils", e);
		}
	}

	/**
	 * 设置相片集合
	 * 
	 * @param mPageData
	 */
	public static void setPhotoList(PageData mPageData) {
		if (mPageData != null) {
			// A null PageData leaves the current list in place.
			setPhotoList(mPageData.getList());
		}
	}

	/**
	 * 清空引用
	 */
	public static void clear() {
		photoList = null;
	}
}
