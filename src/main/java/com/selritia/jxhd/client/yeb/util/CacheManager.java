/*
 * Holds app-wide shared state behind one eagerly created instance: the current user JSON, a labels
 * array, a Long value, a map of Bitmap references and a fixed download thread pool. getFile turns
 * a URL into a file in the app cache directory named by the MD5 hex of the URL. It downloads
 * through HttpManager only when that file does not exist yet, so later calls for the same URL
 * reuse the file.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单例，缓存管理器
 */
public class CacheManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy setup.
     */
    private static CacheManager cacheManager = new CacheManager();
    // 缓存Bitmap对象的引用
    private Map<String, Reference<Bitmap>> bitmapCache = new HashMap<String, Reference<Bitmap>>();
    // 缓存当前用户
    private JSONObject currentUser;
    // 下载线程池
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    private Long moveut;
    private JSONArray labels;

    public Long getMoveut() {
	return moveut;
    }

    public void setMoveut(Long moveut) {
	this.moveut = moveut;
    }

    private CacheManager() {
    }

    public static CacheManager getInstance() {
	return cacheManager;
    }

    public JSONObject getCurrentUser() {
	return currentUser;
    }

    public void setCurrentUser(JSONObject currentUser) {
	this.currentUser = currentUser;
    }

    public File getFile(Context context, String url) {
	File file = new File(context.getCacheDir(), DigestUtils.md5Hex(url));
	// A cache hit is any existing regular file with the hashed name; when the download reports
	// failure the method returns null, so callers must check for null.
	if (!file.isFile())
	    if (!HttpManager.getInstance().download(url, file))
		file = null;
	return file;
    }
    /**
     * Same lookup as above, but hands the image view, ids, view and tag to HttpManager's download
     * overload.
     */
    public File getFile(Context context, String url,ImageView im,int[] ids,View view,Object tag) {
   	File file = new File(context.getCacheDir(), DigestUtils.md5Hex(url));
   	if (!file.isFile())
   	    if (!HttpManager.getInstance().download(url, file,im,ids,view,tag))
   		file = null;
   	return file;
       }

    /**
     * Returns the live map, so entries added by one caller are seen by all.
     */
    public Map<String, Reference<Bitmap>> getBitmapCache() {
	return bitmapCache;
    }

    public JSONArray getLabels() {
	return labels;
    }

    public void setLabels(JSONArray labels) {
	this.labels = labels;
    }

    /**
     * The pool has ten threads; tasks submitted beyond that wait in its queue.
     */
    public ExecutorService getExecutorService() {
	return executorService;
    }

}
