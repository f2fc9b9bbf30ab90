/*
 * Base Action that routes Volley callbacks to overridable methods and reports network errors to
 * its Task. The two listener fields forward to onResponse and onErrorResponse, so a request class
 * that hands getListener and getErrorListener to Volley ends up in subclass code. The defaults are
 * POST, retries allowed, no headers, and parameters from Utils.newParams on this object with names
 * renamed by RenamePolicy.CAPITALIZE. Subclasses must supply getURL and onResponse.
 */
package org.zenbenia.framework.callback.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Action;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.constant.RenamePolicy;

public abstract class ActionListener<T> implements Action<T> {
    private Response.Listener<T> listener = new Response.Listener<T>() {
        @Override
        public void onResponse(T response) {
            ActionListener.this.onResponse(response);
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            ActionListener.this.onErrorResponse(e);
        }
    };
    private Task task;

    public ActionListener(Task task) {
        this.task = task;
    }

    /**
     * Runs on every getParams call, so the map is rebuilt each time, not cached.
     */
    protected Map<String, Object> buildParams() {
        return Utils.newParams(this, RenamePolicy.CAPITALIZE);
    }

    @Override
    public boolean canRetry() {
        return true;
    }

    /***********************************************
     * 常规
     ***********************************************/
    @Override
    public final Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new empty map per call, so a caller may add to it without affecting later requests.
        return new HashMap<>();
    }

    @Override
    public final Response.Listener<T> getListener() {
        return listener;
    }

    @Override
    public Map<String, Object> getParams() {
        return buildParams();
    }

    @Override
    public final Task getTask() {
        return task;
    }

    @Override
    public boolean isPost() {
        return true;
    }

    /***********************************************
     * Listener
     ***********************************************/
    protected void onErrorResponse(VolleyError e) {
        // Shows the HTTP status code when a response arrived (a 404 reply gives 状态码：404);
        // otherwise it shows the error's toString.
        task.fail("网络连接错误（" + (e.networkResponse != null ? "状态码：" + e.networkResponse.statusCode : e.toString()) + "）");
    }

    protected abstract void onResponse(T response);
}
