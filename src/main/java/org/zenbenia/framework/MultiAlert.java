/*
 * Contract for an alert that shows several messages at once, each under its own key.
 */
package org.zenbenia.framework;

public interface MultiAlert {

    void setMessage(Object key, CharSequence message);
}
