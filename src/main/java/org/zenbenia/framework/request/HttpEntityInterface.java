package org.zenbenia.framework.request;

import org.apache.http.HttpEntity;

public interface HttpEntityInterface {

    /**
     * Supplies the request body; the request classes here return null for GET.
     */
    public HttpEntity getHttpEntity();
}
