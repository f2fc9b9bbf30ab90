/*
 * Acts as a Cordova plugin that is a one-shot message box keyed by ID, held in a static map shared
 * by every instance. "addMessage" stores data[1] under data[0], and "getMessage" returns the
 * stored text once and removes it. Missing arguments, unknown actions, JSON errors (such as
 * "addMessage" with only one argument) and absent or empty messages all give INVALID_ACTION.
 */
package com.selritia.jxhd.client.yeb.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 添加消息
 * 提取消息(提取后删除)
 */
public class PG_MessagePlugin extends Plugin {

    static public Map<String, String> Messages = new HashMap<String, String>();

    @Override
    public PluginResult execute(String action, JSONArray data, String callbackId) {
	PluginResult result;
	try {
	    if (data.length() < 1) {
		result = new PluginResult(Status.INVALID_ACTION);
	    } else {
		String ID = data.getString(0);
		String message = "";
		if (action.equals("getMessage")) {
		    message = PG_MessagePlugin.Messages.get(ID);
		    PG_MessagePlugin.Messages.remove(ID);
		    if (null == message || message.equals("")) {
			result = new PluginResult(Status.INVALID_ACTION);
		    } else {
			result = new PluginResult(Status.OK, message);
		    }
		} else if (action.equals("addMessage")) {
		    String msg = data.getString(1);
		    PG_MessagePlugin.Messages.put(ID, msg);
		    result = new PluginResult(Status.OK, message);
		} else {
		    result = new PluginResult(Status.INVALID_ACTION);
		}
	    }
	} catch (JSONException e) {
	    result = new PluginResult(Status.INVALID_ACTION);
	}

	return result;
    }

}
