// Stand-in for Apache Cordova 2.x DroidGap: an Activity hosting a WebView whose JS bridge
// (window._cordovaNative.exec(service, action, callbackId, argsJson)) hands calls to the plugin
// classes named in res/xml/config.xml (<plugin name="..." value="class"/>).
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class DroidGap extends Activity implements CordovaInterface {
	public WebView appView;
	private final Map<String, String> pluginClasses = new HashMap<String, String>();
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.setWebViewClient(new WebViewClient());
		appView.addJavascriptInterface(this, "_cordovaNative");
		setContentView(appView);
		readConfig();
	}

	private void readConfig() {
		int id = getResources().getIdentifier("config", "xml", getPackageName());
		if (id == 0) return;
		try {
			XmlResourceParser p = getResources().getXml(id);
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e == XmlPullParser.START_TAG && "plugin".equals(p.getName()))
					pluginClasses.put(p.getAttributeValue(null, "name"), p.getAttributeValue(null, "value"));
			}
		} catch (Exception e) {
			android.util.Log.e("DroidGap", "config.xml", e);
		}
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/** Runs the plugin on the UI thread and returns its result as JSON. */
	@JavascriptInterface
	public String exec(final String service, final String action, final String callbackId, final String args) {
		// Plugins always run on the UI thread while the bridge thread waits for the result.
		// Cordova 2.x runs plugins that are not synchronous on a background thread and can send
		// later results to the callback id.
		FutureTask<PluginResult> task = new FutureTask<PluginResult>(() -> {
			Plugin plugin = plugins.get(service);
			if (plugin == null) {
				String cls = pluginClasses.get(service);
				if (cls == null) return new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
				plugin = (Plugin) Class.forName(cls).newInstance();
				plugin.ctx = this;
				plugin.webView = appView;
				plugins.put(service, plugin);
			}
			return plugin.execute(action, new JSONArray(args == null ? "[]" : args), callbackId);
		});
		runOnUiThread(task);
		try {
			return task.get().getJSONString();
		} catch (Exception e) {
			return new PluginResult(PluginResult.Status.ERROR, String.valueOf(e.getCause())).getJSONString();
		}
	}
}
