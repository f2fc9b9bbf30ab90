// Stand-in for Apache Cordova 2.x CordovaInterface: what a plugin sees of its host.
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
	Activity getActivity();
}
