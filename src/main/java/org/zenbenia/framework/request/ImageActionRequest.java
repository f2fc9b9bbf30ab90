/*
 * Volley image request whose URL, method, headers, body, retry count and tag come from an Action;
 * the image is decoded within maxWidth and maxHeight using decodeConfig. ImageRequest's
 * constructor takes no method, so the method is set afterwards by writing Request's private
 * mMethod field through reflection.
 */
package org.zenbenia.framework.request;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.zenbenia.framework.Config;
import org.zenbenia.framework.Utils;
import org.zenbenia.framework.callback.Action;

public class ImageActionRequest extends ImageRequest implements HttpEntityInterface {

    private Action<Bitmap> action;

    public ImageActionRequest(int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Action<Bitmap> action) {
        // For GET the parameters go onto the URL, joined with & when it already has a ?; for POST
        // the URL is used as is.
        super(action.isPost() ? action.getURL() : action.getURL() + (action.getURL().contains("?") ? "&" : "?") + URLEncodedUtils.format(Utils.convertParams(action.getParams()), Config.httpEncoding), action.getListener(), maxWidth, maxHeight, decodeConfig, action.getErrorListener());

        try {
            // Depends on Volley's Request declaring a field named mMethod; if it is missing,
            // construction fails with a RuntimeException.
            Field mMethod = Request.class.getDeclaredField("mMethod");
            mMethod.setAccessible(true);
            mMethod.setInt(this, action.isPost() ? Request.Method.POST : Request.Method.GET);
            setRetryPolicy(new DefaultRetryPolicy(Config.httpSocketTimeout, action.canRetry() ? Config.httpTimeoutRetries : 0, Config.httpBackoffMultiplier));
            setTag(action.getTask());
            this.action = action;
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return action.getHeaders();
    }

    @Override
    public HttpEntity getHttpEntity() {
        // null for GET, whose parameters are already in the URL.
        return action.isPost() ? Utils.newHttpEntity(action.getParams()) : null;
    }
}
