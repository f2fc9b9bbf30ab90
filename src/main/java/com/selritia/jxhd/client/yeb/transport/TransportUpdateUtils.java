/*
 * Static request helpers over ConnectorHttp and CacheDataHttp. doPost serves a cached reply when
 * one exists and queues the same request for a background refresh. Otherwise it tries up to three
 * times and caches the raw reply for seven days. start launches the single worker thread that
 * drains the queue until stop is called or an exception ends it.
 */
package com.selritia.jxhd.client.yeb.transport;

import android.util.Log;

import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TransportUpdateUtils {

	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is seven days.
	 */
	private static final long DEFAULT_EXPIRY_TIME = 7 * 24 * 60 * 60 * 1000L;

	/**
	 * Holds at most 100 queued requests; offer silently drops a request when the queue is full.
	 * Entries are compared by toString.
	 */
	private static LinkedBlockingQueue<HashMap<String, Object>> basket = new LinkedBlockingQueue<HashMap<String, Object>>(100);
	private static boolean bRunning = false;


	public static JSONObject doPost(HashMap<String, Object> paramsMap, boolean isCacheData) throws Exception
	{
		JSONObject responseJson = null;

		// On a cache hit the stale value is returned at once, and the refreshed reply only reaches
		// the cache later through the worker.
		if (isCacheData && !TransportHttp.getPullToRefresh(paramsMap)) {
			responseJson = CacheDataHttp.getCacheData(paramsMap.toString());
			if (responseJson != null) {
				addRequest(paramsMap);
				return responseJson;
			}
		}

		// Up to three attempts with two pauses of 1000 ms between them; the third failure is
		// rethrown. An offline check also counts as a failed attempt.
		int i = 0;
		while (i < 3) {
			try {
				if (Tools.isNetworkAvailableAndshowMsg()) {
					ConnectorHttp httpclient = new ConnectorHttp();
					String responseData = httpclient.doPost(paramsMap);
					responseJson = TransportHttp.checkValid(responseData);

					if (isCacheData) {
						CacheDataHttp.addCacheData(paramsMap.toString(), responseData, DEFAULT_EXPIRY_TIME);
					}

					break;
				} else {
					throw new UnCatchException();
				}
			} catch (Exception e) {
				if (i == 2) {
					throw e;
				}
				Log.e(TransportUpdateUtils.class.getSimpleName(), e.getMessage(), e);
				Tools.threadSleep(1000);
				i++;
			}
		}

		return responseJson;
	}

	/**
	 * Uses the same three-attempt loop as doPost but never reads or writes the cache.
	 */
	public static JSONObject doSiChunPost(HashMap<String, Object> paramsMap) throws Exception
	{
		JSONObject responseJson = null;

		int i = 0;
		while (i < 3) {
			try {
				if (Tools.isNetworkAvailableAndshowMsg()) {
					ConnectorHttp httpclient = new ConnectorHttp();
					String responseData = httpclient.doPost(paramsMap);
					responseJson = TransportHttp.checkValid(responseData);
				} else {
					throw new UnCatchException();
				}
				break;
			} catch (Exception e) {
				if (i == 2) {
					throw e;
				}
				Log.e(TransportUpdateUtils.class.getSimpleName(), e.getMessage(), e);
				Tools.threadSleep(1000);
				i++;
			}
		}

		return responseJson;

	}
	public static JSONObject doPost(String url, HashMap<String, Object> paramsMap) throws Exception
	{
		paramsMap.put("requestUrl", url);
		return TransportUpdateUtils.doPost(paramsMap);
	}

	/**
	 * Caching is on by default for this overload and for the URL overload that calls it.
	 */
	public static JSONObject doPost(HashMap<String, Object> paramsMap) throws Exception
	{
		return doPost(paramsMap, true);
	}


	/**
	 * A call has no effect while a worker is already running. Otherwise it first discards any
	 * pending requests, then starts a worker that waits 5 s whenever the queue is empty or the
	 * device is offline.
	 */
	public static void start() {
		if (!bRunning) {
			basket.clear();
			bRunning = true;

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (bRunning) {
							if (!basket.isEmpty() && Tools.isNetworkAvailable()) {
								doPostForUpdate(basket.take());
							} else {
								Thread.sleep(5 * 1000);
							}
						}
					} catch (Exception e) {
						bRunning = false;
						Log.e(TransportUpdateUtils.class.getSimpleName(), e.getMessage(), e);
					}
				}
			}).start();
		}
	}


	/**
	 * Makes at most two attempts. checkValidForUpdate throws instead of returning false, so a
	 * non-1 state also sleeps and retries; after two failures the request is dropped.
	 */
	private static void doPostForUpdate(HashMap<String, Object> map) {
		for (int i = 0; i < 2; i++) {
			try {
				ConnectorHttp httpclient = new ConnectorHttp();
				String responseData = httpclient.doPost(map);
				if (checkValidForUpdate(responseData)) {
					CacheDataHttp.addCacheData(map.toString(), responseData, DEFAULT_EXPIRY_TIME);
					return;
				}
			} catch (Exception e) {
				Log.e(TransportUpdateUtils.class.getSimpleName(), e.getMessage(), e);
				Tools.threadSleep(1000);
			}
		}
	}

	public static boolean checkValidForUpdate(String jsonStr) throws UnCatchException, JSONException {
		JSONTokener jt = new JSONTokener(jsonStr);
		JSONObject jo = (JSONObject) jt.nextValue();
		int resultState = jo.optInt("ResultState");
		if (resultState != 1) {
			throw new UnCatchException();
		}
		return true;
	}
	public static void stop() {
		bRunning = false;
	}

	/**
	 * Skips the request if an entry with the same toString is already queued; any exception is
	 * only logged.
	 */
	public static void addRequest(HashMap<String, Object> map) {
		try {
			Iterator<HashMap<String, Object>> iter = basket.iterator();
			while (iter.hasNext()) {
				try {
					HashMap<String, Object> temp = iter.next();
					if (temp.toString().equals(map.toString())) {
						return;
					}
				} catch (Exception e) {
					Log.e(TransportUpdateUtils.class.getSimpleName(), e.getMessage(), e);
				}
			}

			basket.offer(map);
		} catch (Exception e) {
			Log.e(TransportUpdateUtils.class.getSimpleName(), e.getMessage(), e);
		}
	}


}
