/*
 * Volley request that downloads a response body into a given File and hands that File to the
 * Action's listener. The Action supplies the method, URL, headers, body, retry count and tag. For
 * GET, the parameters are URL-encoded onto the query string; for POST, they become the HttpEntity
 * body. parseNetworkResponse runs before deliverResponse, so the bytes are on disk before the
 * listener sees the File.
 */
package org.zenbenia.framework.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.zenbenia.framework.Config;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Action;

public class FileActionRequest extends Request<File> implements HttpEntityInterface {

    private Action<File> action;
    private File file;

    public FileActionRequest(File file, Action<File> action) {
        super(action.isPost() ? Request.Method.POST : Request.Method.GET, action.isPost() ? action.getURL() : action.getURL() + (action.getURL().contains("?") ? "&" : "?") + URLEncodedUtils.format(Utils.convertParams(action.getParams()), Config.httpEncoding), action.getErrorListener());
        // When canRetry is false the retry count is zero, so the request is sent once.
        setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));
        // The Task tag lets TaskListener.cancel find this request.
        setTag(action.getTask());
        this.file = file;
        this.action = action;
    }

    @Override
    protected void deliverResponse(File response) {
        action.getListener().onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return action.getHeaders();
    }

    @Override
    public HttpEntity getHttpEntity() {
        // GET sends no body, since its parameters are already in the URL.
        return action.isPost() ? Utils.newHttpEntity(action.getParams()) : null;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        try {
            // Writes the whole body, replacing any existing content of file; an IOException fails
            // the parse as an unchecked exception.
            FileUtils.writeByteArrayToFile(file, response.data);
            return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
