/*
 * Talks to the server for code-scan sign-in. queryStatus reads a code's state, and confirmLogin
 * and cancelLogin answer it. All three build their request with params and post it through
 * Transport. Any failure is logged and turned into a safe default, never thrown.
 */
package com.selritia.jxhd.client.yeb.datasource;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.sweep.Sweep;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Signing in elsewhere (a TV) by scanning its code: the code's state, and the signed-in user's
 * confirmation or refusal. CMD 10031 {AuthCode} -> IsExpaire, Scene, AppName; 10032 / 10033
 * {AuthCode} confirm / cancel.
 */
public class CodeVerifier extends BaseService {

	/** The code's state; an unknown or unreachable code counts as expired. */
	public Sweep queryStatus(String authCode) {
		Sweep sweep = new Sweep();
		// Set first, so that a failed request or a reply without IsExpaire still reports the code
		// as expired.
		sweep.IsExpaire = true;
		try {
			JSONObject reply = checkValid(Transport.doPost(params("10031", authCode)));
			// getBoolean throws when the key is missing, and the catch then leaves the preset true
			// in place.
			sweep.IsExpaire = reply.getBoolean("IsExpaire");
			// optString gives empty text for a missing key, so Scene and AppName are never null
			// after a good reply.
			sweep.Scene = reply.optString("Scene");
			sweep.AppName = reply.optString("AppName");
		} catch (Exception e) {
			Log.e("CodeVerifier", "query", e);
		}
		return sweep;
	}

	public boolean confirmLogin(String authCode) {
		return send("10032", authCode);
	}

	public boolean cancelLogin(String authCode) {
		return send("10033", authCode);
	}

	private boolean send(String cmd, String authCode) {
		try {
			// Shared by confirm and cancel. Any exception from the post, the check or the reading
			// gives false, and the command is logged.
			return isAddSuccess(checkValid(Transport.doPost(params(cmd, authCode))));
		} catch (Exception e) {
			Log.e("CodeVerifier", cmd, e);
			return false;
		}
	}

	/**
	 * Builds a fresh map each time, so calls never share parameters.
	 */
	private static HashMap<String, Object> params(String cmd, String authCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CMD", cmd);
		params.put("AuthCode", authCode);
		return params;
	}
}
