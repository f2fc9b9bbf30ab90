/*
 * Progress dialog shared by several jobs at once. Each job sets or clears its own message under a
 * key, and the visible text is all current messages joined by newlines in insertion order. dismiss
 * closes the dialog only after every message has been cleared. Cancel listeners are added to a set
 * instead of replacing one another, and one internal listener forwards a cancel to each of them.
 */
package org.zenbenia.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MultiProgressDialog extends ProgressDialog implements MultiAlert {

    private Set<OnCancelListener> listenerSet = new HashSet<OnCancelListener>();

    private Map<Object, CharSequence> messageMap = new LinkedHashMap<Object, CharSequence>();

    public MultiProgressDialog(Context context) {
        super(context);
        init();
    }

    public MultiProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                for (OnCancelListener onCancelListener : listenerSet) {
                    onCancelListener.onCancel(dialog);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Example: with keys A and B set, clearing A and calling dismiss leaves the dialog open;
        // clearing B too and calling dismiss closes it.
        if (messageMap.isEmpty()) {
            super.dismiss();
        }
    }

    public void setMessage(Object key, CharSequence message) {
        if (message != null) {
            // Putting a key that is already present keeps its original place in the joined text.
            messageMap.put(key, message);
        } else {
            messageMap.remove(key);
        }

        setMessage(StringUtils.join(messageMap.values(), "\n"));
    }

    @Override
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        // Adds instead of replacing; the set drops duplicates and runs listeners in no fixed
        // order.
        listenerSet.add(onCancelListener);
    }
}
