/*
 * Works like TransportUpdateUtils, but each request is a Cmd that carries its own parameters,
 * cache setting and updating state. The Cmd's toString serves as both the cache key and the queue
 * identity. start and stop control the same kind of background refresh worker.
 */
package com.selritia.jxhd.client.yeb.transport;

import android.util.Log;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.Cmd;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TransportUtils {
	
	private static final long DEFAULT_EXPIRY_TIME = 7 * 24 * 60 * 60 * 1000L;
	
	private static LinkedBlockingQueue<Cmd> basket = new LinkedBlockingQueue<Cmd>(100);
	private static boolean bRunning = false;
	
	public static JSONObject doPost(Cmd mCmd) throws Exception
	{
		JSONObject responseJson = null;
		
		// The pull-to-refresh check clears the cached entry for the Cmd's params "CMD" value,
		// while the lookup itself uses mCmd.toString().
		if (mCmd.isCacheData() && !TransportHttp.getPullToRefresh(mCmd.getParamsMap())) {
			responseJson = CacheDataHttp.getCacheData(mCmd.toString());
			if (responseJson != null) {
				addRequest(mCmd);
				return responseJson;
			}
		}
		
		int i = 0;
		while (i < 3) {
			try {
				if (Tools.isNetworkAvailable()) {
					ConnectorHttp httpclient = new ConnectorHttp();
					String responseData = httpclient.doPost(mCmd);
					responseJson = TransportHttp.checkValid(responseData);
					
					if (mCmd.isCacheData()) {
						CacheDataHttp.addCacheData(mCmd.toString(), responseData, DEFAULT_EXPIRY_TIME);
					}
					
					break;
				} else {
					// When offline, a toast is shown on each of the up to three attempts before
					// the exception is retried.
					ApplicationUtils.toastMakeText(R.string.NET_ERR);
					throw new UnCatchException();
				}
			} catch (Exception e) {
				// A timeout on a Cmd that reports isUpdating is rethrown at once without further
				// attempts; all other failures get three tries.
				if (i >= 2 || (e instanceof SocketTimeoutException && mCmd.isUpdating())) {
					throw e;
				}
				Log.e(TransportUtils.class.getSimpleName(), e.getMessage(), e);
				Tools.threadSleep(1000);
				i++;
			}
		}
		
		return responseJson;
	}
	
	/**
	 * Same worker as TransportUpdateUtils.start: a call while running is ignored, otherwise the
	 * queue is cleared, and an exception stops the worker until start is called again.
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
						Log.e(TransportUtils.class.getSimpleName(), e.getMessage(), e);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Makes two attempts and caches the reply for seven days on success; otherwise the Cmd is
	 * dropped.
	 */
	private static void doPostForUpdate(Cmd mCmd) {
		for (int i = 0; i < 2; i++) {
			try {
				ConnectorHttp httpclient = new ConnectorHttp();
				String responseData = httpclient.doPost(mCmd);
				if (checkValidForUpdate(responseData)) {
					CacheDataHttp.addCacheData(mCmd.toString(), responseData, DEFAULT_EXPIRY_TIME);
					return;
				}
			} catch (Exception e) {
				Log.e(TransportUtils.class.getSimpleName(), e.getMessage(), e);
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
	 * Queues the Cmd unless an equal toString is already present; when 100 entries are queued it
	 * is silently dropped.
	 */
	public static void addRequest(Cmd mCmd) {
		try {
			Iterator<Cmd> iter = basket.iterator();
			while (iter.hasNext()) {
				try {
					Cmd temp = iter.next();
					if (temp.toString().equals(mCmd.toString())) {
						return;
					}
				} catch (Exception e) {
					Log.e(TransportUtils.class.getSimpleName(), e.getMessage(), e); 
				}	
			}
			
			basket.offer(mCmd);
		} catch (Exception e) {
			Log.e(TransportUtils.class.getSimpleName(), e.getMessage(), e);
		}
	}

}
