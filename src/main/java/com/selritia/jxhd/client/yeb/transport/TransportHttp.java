/*
 * Sends JSON requests through ConnectorHttp and returns the replies as JSONObjects, with an
 * optional reply cache in CacheDataHttp. The instance doPost checks the cache unless a
 * pull-to-refresh is pending, then checks the network, then posts and validates the reply with
 * checkValid before caching it. Socket failures are retried recursively, within a window tracked
 * by hadTimes and begin. TransportUpdateUtils and TransportUtils also use the static
 * pull-to-refresh flag and checkValid.
 */
package com.selritia.jxhd.client.yeb.transport;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.net.SocketException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TransportHttp {

	/**
	 * Shared by every caller in the process: setPullToRefresh raises it, and the first
	 * getPullToRefresh call afterwards clears it, so only that one reader sees true.
	 */
	private static boolean isPullToRefresh = false;

	private boolean isCacheData = false;

	private int hadTimes = 0;
	private long begin = 0;

	public boolean isShowNetSetDiao = true;

	public TransportHttp() {

	}

	public TransportHttp(boolean isCacheData) {
		this.isCacheData = isCacheData;
	}

	/**
	 * Moves hadTimes through 0,1,2,3,4 and resets it to 0 on the call after 4. begin is stamped
	 * each time the count reaches 1, which starts a new 7000 ms retry window.
	 */
	private void addHadTimes() {
		if (hadTimes > 3) {
			hadTimes = 0;
		} else {
			hadTimes++;
		}

		if (hadTimes == 1) {
			begin = System.currentTimeMillis();
		}
	}

	public static synchronized void setPullToRefresh() {
		isPullToRefresh = true;
	}

	public static boolean getPullToRefresh() {
		boolean isPullToRefresh = TransportHttp.isPullToRefresh;
		if (TransportHttp.isPullToRefresh) {
			TransportHttp.isPullToRefresh = false;
		}
		return isPullToRefresh;
	}

	/**
	 * If the flag was raised, this also drops the cached entry for the integer in the "CMD" value.
	 * A missing key skips the removal, and a non-numeric value is only logged; true is still
	 * returned.
	 */
	public static boolean getPullToRefresh(HashMap<String, Object> paramsMap) {
		boolean isPullToRefresh = TransportHttp.getPullToRefresh();
		if (isPullToRefresh) {
			try {
				if (paramsMap.containsKey("CMD")) {
					Object obj = paramsMap.get("CMD");
					int cmd = Integer.valueOf(String.valueOf(obj));
					CacheDataHttp.removeCacheData(cmd);
				}
			} catch (Exception e) {
				Tools.printStackTrace(TransportHttp.class.getSimpleName(), e);
			}

		}
		return isPullToRefresh;
	}

	/**
	 * Returns the parsed object only when ResultState is 1. Any other state posts a Message to
	 * ApplicationUtils.handlerMessage and throws UnCatchException, so a failed reply never comes
	 * back as a value. A missing ResultState reads as 0 and reports NETWORK_ERROR.
	 */
	public static JSONObject checkValid(String jsonStr) throws UnCatchException, JSONException {
		JSONTokener jt = new JSONTokener(jsonStr);
		JSONObject jo = (JSONObject) jt.nextValue();
		Message msg = Message.obtain();
		msg.what = 1;
		int resultState = jo.optInt("ResultState");
		System.out.println("ResultState:" + resultState);
		switch (resultState) {
			case 1:
				return jo;
			case 101:
				msg.arg1 = R.string.STATE_LOGOUT;
				break;
			case 102:
			case 204:
				if (TextUtils.isEmpty(jo.optString("Name"))) {
					msg.arg1 = R.string.STATE_LOAD_DATA_ERROR;
				} else {
					msg.what = 2;
					msg.obj = jo.optString("Name");
				}
				break;

			case 999:
				msg.arg1 = R.string.STATE_UNKNOW;
				break;

			default:
				msg.arg1 = R.string.NETWORK_ERROR;
				break;
		}
		ApplicationUtils.handlerMessage(msg);
		throw new UnCatchException();
	}

	public boolean isCacheData() {
		return isCacheData;
	}

	public void setCacheData(boolean isCacheData) {
		this.isCacheData = isCacheData;
	}

	public JSONObject doPost(HashMap<String, Object> paramsMap) throws Exception
	{
		JSONObject responseJson = null;

		addHadTimes();

		// Because of the short-circuit, the pull-to-refresh flag is consumed here only when
		// caching is on; a raised flag then forces a network request.
		if (isCacheData && !getPullToRefresh()) {
			responseJson = CacheDataHttp.getCacheData(paramsMap.toString());
			if (responseJson != null) {
				return responseJson;
			}
		}

		if (!Tools.isNetworkAvailable()) {
			if (isShowNetSetDiao) {
				ApplicationUtils.handlerMessage(4);
			}
			throw new UnCatchException();
		}

		try {
			ConnectorHttp httpclient = new ConnectorHttp();
			String responseData = httpclient.doPost(paramsMap);
			responseJson = checkValid(responseData);

			if (isCacheData) {
				CacheDataHttp.addCacheData(paramsMap, responseJson);
			}

		} catch (SocketException e) {

			// A retry happens only while hadTimes is below 4 and less than 7000 ms have passed
			// since begin. For example, failures at counts 1, 2 and 3 each sleep 1500 ms and
			// recurse, and a failure at count 4 rethrows.
			if (hadTimes < 4 && 7000 > System.currentTimeMillis() - begin) {
				Thread.sleep(1500);
				responseJson = doPost(paramsMap);

			} else {
				hadTimes = 0;
				throw e;
			}

		} catch (Exception e) {
			hadTimes = 0;
			throw e;
		}
		return responseJson;
	}

	public JSONObject doPost(String url, HashMap<String, Object> paramsMap) throws Exception
	{
		// This changes the caller's map, so the URL becomes part of paramsMap.toString() and
		// therefore of the cache key.
		paramsMap.put("requestUrl", url);
		return doPost(paramsMap);
	}

	/**
	 * Returns the parsed reply without checkValid or any cache handling. A non-200 status throws
	 * UnCatchException, and an empty body throws a plain Exception.
	 */
	public static JSONObject doGet(String url) throws Exception
	{
		Log.i("ConnectorHttp", "++doGet请求url：" + url);
		HttpGet httpGet = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpResponse httpResponse = httpClient.execute(httpGet);

		final int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			Log.i("ConnectorHttp", "--返回：statusCode =" + statusCode);
			throw new UnCatchException();

		} else {
			String jsonStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Log.i("ConnectorHttp", "--返回：" + jsonStr);
			if (TextUtils.isEmpty(jsonStr)) {
				throw new Exception();
			}

			JSONTokener jt = new JSONTokener(jsonStr);
			JSONObject jo = (JSONObject) jt.nextValue();

			return jo;
		}
	}


}
