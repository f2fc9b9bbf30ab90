// Stand-in for Apache Cordova 2.x Plugin: a native class that answers one JS bridge call.
package org.apache.cordova.api;

import android.webkit.WebView;

import org.json.JSONArray;

public abstract class Plugin {
	public CordovaInterface ctx;
	public WebView webView;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}
