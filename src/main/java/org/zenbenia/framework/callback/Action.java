/*
 * Describes one HTTP call: URL, method, headers, parameters, retry choice, the Volley success and
 * error listeners, and the Task that tracks it.
 */
package org.zenbenia.framework.callback;

import com.android.volley.Response;

import java.util.Map;

public interface Action<T> {

    boolean canRetry();

    Response.ErrorListener getErrorListener();

    Map<String, String> getHeaders();

    Response.Listener<T> getListener();

    Map<String, Object> getParams();

    Task getTask();

    String getURL();

    boolean isPost();
}
