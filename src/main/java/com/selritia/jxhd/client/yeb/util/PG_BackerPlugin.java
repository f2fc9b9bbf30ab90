/*
 * Cordova plugin that lets page script close the hosting activity or load a local page in the web
 * view, answering each call with a PluginResult status.
 */
package com.selritia.jxhd.client.yeb.util;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class PG_BackerPlugin extends Plugin {
    @Override
    public PluginResult execute(String action, JSONArray jsona, String callbackId) {
        PluginResult res = null;
        
        if (action.equals("goBack")) {
            ctx.getActivity().finish();
            res = new PluginResult(PluginResult.Status.OK);
        }else if(action.equals("goBackToLocalWeb")) {
        	String addr;
        	try {
        		if(jsona.length() < 1) 
        			res = new PluginResult(PluginResult.Status.INVALID_ACTION);
        		else {
        			addr = jsona.getString(0);
        		
        			if(!addr.startsWith("file:///")) 
        				res = new PluginResult(PluginResult.Status.INVALID_ACTION);
        			else {
        				webView.loadUrl(addr);
        				res = new PluginResult(PluginResult.Status.OK);
        			}
        		}
        	}catch(JSONException je) {
        		res = new PluginResult(PluginResult.Status.INVALID_ACTION);
        	} 
        }else {
            res = new PluginResult(PluginResult.Status.INVALID_ACTION);
        }
        
        return res;
    }
}
