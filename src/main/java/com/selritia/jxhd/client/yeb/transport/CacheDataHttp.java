/*
 * Caches server responses as strings keyed by the request text, in three layers: an LRU memory
 * cache of response bodies, a map from keys to expiry times, and database rows of the Cache type.
 * Writes go to all three layers. Reads first require the key to be in the expiry map, then try
 * memory, then fall back to an unexpired database row and copy it back into memory. Removals match
 * keys by a "CMD=<n>" substring in memory and by LIKE patterns in the database. initCacheData must
 * run before the other methods, because it creates both in-memory maps and loads the current
 * user's remaining keys from the database.
 */
package com.selritia.jxhd.client.yeb.transport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.sqlite.Cache;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.DbUtils;
import com.selritia.jxhd.client.yeb.util.KeyExpiryMap;
import com.selritia.jxhd.client.yeb.util.LruMemoryCache;
import com.selritia.jxhd.client.yeb.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yeb.util.db.table.KeyValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 用消息ID-Request的消息体做KEY，使用对象存储数据时删除方便！<br/>
 */
public class CacheDataHttp
{
	/**
	 * Holds response bodies by request key. It is null until initCacheData runs, so earlier calls
	 * fail inside their try blocks and are only logged, or return null for reads.
	 */
	private static LruMemoryCache<String, String> mMemoryCache;

	/** 过期时间 默认缓存2小时 1000*60*60*2 */
	private static final long DEFAULT_EXPIRY_TIME = 1000 * 60 * 60 * 2;

	/** 最小过期时间 5秒 */
	private static final long MIN_EXPIRY_TIME = 1000 * 5;

	/**
	 * Passed unchanged to the LruMemoryCache constructor in initCacheData.
	 */
	private static final float PERCENT = 0.08f;
	/** (key=url,value=expiry)有过期时间的KEY存放一份 */
	private static KeyExpiryMap<String, Long> mUrlExpiryMap;

	/**
	 * Shared database helper; every DB read and delete below goes through it.
	 */
	private static final DbUtils dbUtils = DbUtils.getInstance();

	/**
	 * The key is the map's toString(), so a HashMap key contains "CMD=<value>" text when a CMD
	 * entry exists. removeCacheData(int) relies on that text. A null JSON reply stores nothing.
	 */
	public static void addCacheData(HashMap<String, Object> paramsMap, JSONObject jo)
	{
		if (jo != null)
			addCacheData(paramsMap.toString(), jo.toString());
	}

	/**
	 * 增加缓存<br/>
	 * 
	 * @param requestData
	 *            请求key
	 * @param responseData
	 *            请求返回的消息体
	 */
	public static void addCacheData(String requestData, String responseData)
	{
		// The default of 7,200,000 ms keeps the entry for two hours.
		addCacheData(requestData, responseData, DEFAULT_EXPIRY_TIME);
	}

	/**
	 * 增加缓存<br/>
	 * 
	 * @param requestData
	 *            请求key
	 * @param responseData
	 *            请求返回的消息体
	 * @param expiry
	 *            缓存过期时间，单位：毫秒
	 */
	public static void addCacheData(String requestData, String responseData, long expiry)
	{
		try
		{
			// An expiry below 5000 ms is rejected, so addCacheData(k, v, 3000) leaves all three
			// layers unchanged.
			if (isEmpty(requestData) || isEmpty(responseData) || expiry < MIN_EXPIRY_TIME)
				return;

			// Removing before putting replaces any older body for the same key.
			mMemoryCache.remove(requestData);
			mMemoryCache.put(requestData, responseData);
			// The expiry is absolute, so expiry 10,000 at time T stores T + 10,000 for this key.
			mUrlExpiryMap.put(requestData, System.currentTimeMillis() + expiry);
			// The database row is written last. It is what lets getCacheData recover the body
			// after the memory cache has evicted it.
			addCacheToDB(requestData, responseData, expiry);
			Log.i("CacheData", "addCacheData");
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	/**
	 * 获取缓存<br/>
	 * 返回指定的请求缓存，不存在~或过期返回null
	 * 
	 * @param requestData
	 *            请求数据
	 * @return 请求的消息返回
	 */
	public static JSONObject getCacheData(String requestData)
	{
		// Stays null on a miss and on any parse or lookup exception, which is swallowed here.
		JSONObject object = null;
		try
		{
			// Dropping the memory copy as well keeps the memory cache from holding bodies for keys
			// the expiry map no longer knows.
			if (!mUrlExpiryMap.containsKey(requestData))
			{
				// 无此时间key，说明该url数据不在缓存中 或 已过期
				mMemoryCache.remove(requestData);
				Log.i("CacheData", "getCacheData 时间key中，没有");
			}
			else
			{
				String cache = mMemoryCache.get(requestData);
				if (!isEmpty(cache))
				{
					object = new JSONObject(cache);
				}
				else
				{
					// Memory miss with a live key, for example after LRU eviction or after
					// startup, when initCacheFromDB loaded keys only. The body then comes from the
					// database.
					cache = getCacheFromDB(requestData);
					if (!isEmpty(cache))
					{
						mMemoryCache.put(requestData, cache);
						// A database hit restarts the key's lifetime at two hours from now,
						// whatever expiry the row was saved with.
						mUrlExpiryMap.put(requestData, System.currentTimeMillis() + DEFAULT_EXPIRY_TIME);
						object = new JSONObject(cache);
					}
					else
					{
						// Without an unexpired row the key is forgotten, so later calls take the
						// cheaper first branch.
						mUrlExpiryMap.remove(requestData);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return object;
	}

	/**
	 * 删除缓存<br/>
	 * 
	 * @param cmds
	 *            命令
	 */
	public static void removeCacheData(int... cmds)
	{
		// Applies the single-command removal once per argument; no arguments removes nothing.
		for (int cmd : cmds)
		{
			removeCacheData(cmd);
		}
	}

	/**
	 * 删除缓存<br/>
	 * 
	 * @param cmd
	 *            命令
	 */
	public static void removeCacheData(int cmd)
	{
		try
		{
			Iterator<String> keys = mUrlExpiryMap.keySet().iterator();
			while (keys.hasNext())
			{
				String key = keys.next();
				// Plain substring test on the key, for example "CMD=7" inside "{CMD=7, page=1}".
				if (key.indexOf("CMD=" + cmd) != -1)
				{
					mMemoryCache.remove(key);
					// Removing through the iterator is what allows deletion while walking the key
					// set.
					keys.remove();
					Log.i("CacheData", "removeCacheByteData");
				}
			}
			// The database side uses LIKE '%CMD=<cmd>%', the same substring rule as the loop
			// above.
			removeCacheInDB(cmd);
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "removeCacheData", e);
		}
	}

	/**
	 * 删除缓存<br/>
	 * 
	 * @param cmd
	 *            命令
	 * @param subString
	 *            类别like判断
	 */
	public static void removeCacheData(int cmd, String subString)
	{
		try
		{
			Iterator<String> keys = mUrlExpiryMap.keySet().iterator();
			while (keys.hasNext())
			{
				String key = keys.next();

				String enKey = key;
				// A key must contain the command text and, when subString is given, also contain
				// subString; otherwise it is kept.
				if (enKey.indexOf("CMD=" + cmd) == -1)
				{
					log("removeCacheByteData 为空");
					continue;
				}
				else if (!isEmpty(subString) && enKey.indexOf(subString) == -1)
				{
					log("removeCacheByteData 不空，但sub不合");
					continue;
				}
				log("removeCacheByteData 不空");
				mMemoryCache.remove(key);
				keys.remove();
				Log.i("CacheData", "removeCacheByteData");
			}
			// 没有subString时按命令删除，避免like条件中出现"null"
			if (isEmpty(subString))
				removeCacheInDB(cmd);
			else
			{
				// The two patterns cover both orders of the terms. With cmd 5 and sub "abc",
				// "%CMD=5%%abc%" matches keys where the command comes first, and "%abc%%CMD=5%"
				// matches keys where it comes second.
				removeCacheInDB("CMD=" + cmd, subString);
				removeCacheInDB(subString, "CMD=" + cmd);
			}
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "removeCacheData", e);
		}
	}

	/**
	 * 删除所有缓存数据
	 */
	public static void removeAllCacheData()
	{
		try
		{
			// The null checks matter on the first initCacheData call, which runs this before the
			// maps exist. The database is left untouched.
			if (mMemoryCache != null)
				mMemoryCache.evictAll();
			if (mUrlExpiryMap != null)
				mUrlExpiryMap.clear();
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "removeAllCacheData", e);
		}
	}

	public static void clearCacheData(Activity activity)
	{
		// Clears memory and then deletes every Cache row, with no user filter.
		removeAllCacheData();
		removeCacheInDB();
	}

	/** 初始化缓存 */
	public static void initCacheData()
	{
		try
		{
			SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
			// 0 is the default when no earlier login was saved.
			long preUserId = sharePref.getLong("preUserId", 0);
			long currentUserId = UserInfoService.UserInfo.getUserId();
			// Memory is wiped when the user changes, and the maps are rebuilt just below in every
			// case.
			if (preUserId != currentUserId)
			{
				removeAllCacheData();// 不是本人登录，需要清除缓存！
			}
			// commit() writes synchronously, so the stored id is current before the database load
			// runs.
			sharePref.edit().putLong("preUserId", currentUserId).commit();
			mUrlExpiryMap = new KeyExpiryMap<String, Long>();
			mMemoryCache = new LruMemoryCache<String, String>(PERCENT);
			// Must follow the map creation above, because it fills mUrlExpiryMap.
			initCacheFromDB();
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "initCacheData", e);
		}
	}

	/** 初始化缓存 */
	private static void initCacheFromDB()
	{
		try
		{
			// Expired rows are deleted first so their keys are never loaded.
			removeCacheInDBOverDue();
			WhereBuilder where = new WhereBuilder();
			where.appendUserId();
			List<Cache> listCache = dbUtils.findAll(Cache.class, where);
			log("listCache.size= " + listCache.size());
			// Only keys are loaded, each given two hours from now. Bodies stay in the database
			// until getCacheData needs them.
			for (Cache cache : listCache)
			{
				if (!isEmpty(cache))
				{
					mUrlExpiryMap.put(cache.getRequest(), System.currentTimeMillis() + DEFAULT_EXPIRY_TIME);
					log("initCacheFromDB cache= " + cache.getRequest());
				}
			}
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	/**
	 * 增加缓存<br/>
	 * 
	 * @param requestData
	 *            请求key
	 * @param responseData
	 *            请求返回的消息体
	 * @param expiry
	 *            缓存过期时间，单位：毫秒
	 */
	private static void addCacheToDB(String requestData, String responseData, long expiry)
	{
		try
		{
			if (isEmpty(requestData) || isEmpty(responseData) || expiry < MIN_EXPIRY_TIME)
				return;
			WhereBuilder where = new WhereBuilder();
			where.append(new KeyValue("request", requestData), "=");
			// Deletes any row with the same request first, so a key has at most one row.
			dbUtils.delete(Cache.class, where);
			Cache cache = new Cache(requestData, responseData, expiry);
			dbUtils.saveBindingId(cache);
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	/**
	 * 获取缓存<br/>
	 * 返回指定的请求缓存，不存在~或过期返回null
	 * 
	 * @param requestData
	 *            请求数据
	 * @return 请求的消息返回
	 */
	private static String getCacheFromDB(String requestData)
	{
		String response = null;
		try
		{
			WhereBuilder where = new WhereBuilder();
			where.appendUserId().append(new KeyValue("request", requestData), "=")
				.append(new KeyValue("time", new Date()), ">");
			// Filters by the current user, exact request and a time later than now, then takes the
			// first row ordered by the time column.
			Cache cache = dbUtils.findFirst(Cache.class, where, "time", true);
			if (cache != null)
			{
				response = cache.getResponse();
			}

		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "addCacheData", e);
		}
		return response;
	}

	public static void removeCacheInDB(String requestData)
	{
		WhereBuilder where = new WhereBuilder();
		where.append(new KeyValue("request", requestData), "=");
		removeCacheInDB(where);
	}

	private static void removeCacheInDB(int cmd)
	{
		WhereBuilder where = new WhereBuilder();
		where.append(new KeyValue("request", "%CMD=" + cmd + "%"), "like");
		removeCacheInDB(where);
	}

	public static void removeCacheInDB(String... term)
	{
		StringBuffer str = new StringBuffer();
		for (String tm : term)
		{
			// Each term is wrapped in % and the wrapped terms are joined in order: ("a","b") gives
			// "%a%%b%", which needs "a" before "b" in the request.
			str.append("%").append(tm).append("%");
		}
		WhereBuilder where = new WhereBuilder();
		where.append(new KeyValue("request", str.toString()), "like");
		removeCacheInDB(where);
	}

	/** 移除过期的缓存 */
	private static void removeCacheInDBOverDue()
	{
		WhereBuilder where = new WhereBuilder();
		where.append(new KeyValue("time", new Date()), "<");
		removeCacheInDB(where);
	}

	private static void removeCacheInDB(WhereBuilder where)
	{
		try
		{
			dbUtils.delete(Cache.class, where);
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	private static void removeCacheInDB()
	{
		try
		{
			// A null condition is passed to delete every Cache row.
			dbUtils.delete(Cache.class, null);
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	/** 得到缓存大小，单位：个 */
	public static int getCacheSize()
	{
		int size = 0;
		try
		{
			// Counts keys in the expiry map, not bodies in memory or rows in the database.
			size = mUrlExpiryMap.size();
		}
		catch (Exception e)
		{
			Log.e("CacheDataError", "addCacheData", e);
		}
		return size;
	}

	private static boolean isEmpty(String str)
	{
		return TextUtils.isEmpty(str);
	}

	private static boolean isEmpty(Cache cache)
	{
		// A row with an empty request or response counts as empty and is skipped when the cache is
		// loaded.
		return TextUtils.isEmpty(cache.getRequest()) || TextUtils.isEmpty(cache.getResponse());
	}

	public static void log(String str)
	{
		Log.i("CacheData", str);
	}
}
