/*
 * Volley string request built entirely from an Action: method and URL from isPost and getURL, plus
 * its listeners, headers and retry policy, with the Action's Task as tag. GET carries the
 * parameters in the query string, while POST sends them as the HttpEntity body.
 */
package org.zenbenia.framework.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.zenbenia.framework.Config;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Action;

public class StringActionRequest extends StringRequest implements HttpEntityInterface {

    private Action<String> action;

    public StringActionRequest(Action<String> action) {
        super(action.isPost() ? Request.Method.POST : Request.Method.GET, action.isPost() ? action.getURL() : action.getURL() + (action.getURL().contains("?") ? "&" : "?") + URLEncodedUtils.format(Utils.convertParams(action.getParams()), Config.httpEncoding), action.getListener(), action.getErrorListener());
        // Timeout and backoff come from Config; when canRetry is false there are zero retries.
        setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));
        setTag(action.getTask());
        this.action = action;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return action.getHeaders();
    }

    @Override
    public HttpEntity getHttpEntity() {
        // null for GET, since the constructor already put the parameters into the URL.
        return action.isPost() ? Utils.newHttpEntity(action.getParams()) : null;
    }
}
