/*
 * Shared base for the service classes: it holds process-wide login state in static fields, the
 * relative endpoint paths, and the reply checks that subclasses call. checkValid either returns
 * the parsed reply when ResultState is 1 or posts a user message through
 * ApplicationUtils.handlerMessage and throws UnCatchException; handleException then ignores that
 * exception type, so one failure produces one message. Messages use what 1 with a string resource
 * in arg1, what 2 with server text in obj, and what 4 when a connection fails while no network is
 * available.
 */
package com.selritia.jxhd.client.yeb.service;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.exception.PacketParseException;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseService {
	public static String token = "";

	public static String platformKey = "";

	public static final String actionWithoutAuth = "mobile/ActionWithoutAuth.ashx";

	public static final String loginUrl = "mobile/login.ashx";

	public static final String versionUrl = "mobile/getVersion.ashx";

	public static final String forgetPassword = "mobile/ForgetPassword.ashx";
	public static final String enlightenmentSchoolloginUrl = "API/MobileLogin.ashx";
	public static String stateCode;
	public Activity activity = null;

	/**
	 * 处理异常
	 * 
	 * @param e
	 */
	public void handleException(Exception e) {
		/**
		 * 此对象已经处理过异常信息，不需要再处理，只需要在上层抛出即可
		 */
		if (e instanceof UnCatchException) {
			// checkValid has already posted a message before throwing this, so posting again would
			// duplicate it.
			return;
		}

		Message msg = Message.obtain();
		msg.what = 1;
		// ConnectException and SocketTimeoutException are IOException subclasses, so they must be
		// tested before the general IOException branch or they would get the STATE_UNKNOW text.
		if (e instanceof PacketParseException) {
			msg.what = 2;
			msg.obj = ((PacketParseException) e).getMessage();
		} else if (e instanceof ConnectException) {
			if (Tools.isNetworkAvailable()) {
				msg.arg1 = R.string.connect_server_refesed;
			} else {
				msg.what = 4;
			}
		} else if (e instanceof SocketTimeoutException) {
			msg.arg1 = R.string.connect_server_timeout;
		} else if (e instanceof IOException) {
			msg.arg1 = R.string.STATE_UNKNOW;
		} else {
			msg.arg1 = R.string.NETWORK_ERROR;
		}
		ApplicationUtils.handlerMessage(msg);

		// Blocks the calling thread for one second after the message is posted.
		Tools.threadSleep(1000L);
	}

	/**
	 * 解析返回数据，状态不成功时发送提示消息并抛出UnCatchException
	 * 
	 * @param jsonStr
	 * @throws JSONException
	 */
	public JSONObject checkValid(final String jsonStr) throws UnCatchException,
			JSONException {
		JSONTokener jt = new JSONTokener(jsonStr);
		// The cast assumes the reply is a JSON object; an array or bare value raises
		// ClassCastException to the caller.
		JSONObject jo = (JSONObject) jt.nextValue();
		// optInt yields 0 when ResultState is missing, which falls to the default branch and
		// NETWORK_ERROR.
		int resultState = jo.optInt("ResultState");
		if (resultState == 1) {
			return jo;
		} else {
			// 服务器异常
			Message msg = Message.obtain();
			msg.what = 1;
			switch (resultState) {
			case 101:
				msg.arg1 = R.string.STATE_LOGOUT;
				break;
			case 102:
			case 204:
				// For 102 and 204 a non-empty Name from the server is shown as the message text;
				// otherwise a generic load-error string is used.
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
			}
			ApplicationUtils.handlerMessage(msg);
		}
		// Only the failure path reaches here, after its message has been posted.
		throw new UnCatchException();
	}

	/**
	 * 判断是否更新成功
	 * 
	 * @param jo
	 * @return
	 */
	public boolean isAddSuccess(final JSONObject jo) {
		if (jo != null) {
			try {
				// A missing Success key throws JSONException and counts as failure.
				return jo.getInt("ResultState") == 1
						&& jo.getBoolean("Success");
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}

	public boolean isSuccess(final JSONObject jo) {
		if (jo != null) {
			try {
				return jo.getInt("ResultState") == 1;
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 判断是否更新成功
	 * 
	 * @param jo
	 * @return
	 */
	public boolean isAddSuccess(final JSONObject jo, final Cmd mCmd) {
		// Cached data for the command's dependency is dropped only on success, so a failed update
		// leaves cached reads in place.
		boolean result = isAddSuccess(jo);
		if (result) {// 成功 则移除缓存数据
			CacheDataHttp.removeCacheData(mCmd.getDependency());
		}
		return result;
	}

	/**
	 * 判断是否请求成功
	 * 
	 * @param jo
	 * @return
	 */
	public boolean isRequestSuccess(final JSONObject jo) {
		// Same test as isAddSuccess(JSONObject): ResultState 1 and a true Success flag.
		if (jo != null) {
			try {
				return jo.getInt("ResultState") == 1
						&& jo.getBoolean("Success");
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}
}
