/*
 * Builds a subclass instance tied to a Context; getInstance_ and rebind both store the context in
 * context_, and init_ then copies it into the inherited context field.
 */
package org.zenbenia.framework.adapter;

import android.content.Context;

public final class JavaListExpandableAdapterWrapper_ extends JavaListExpandableAdapterWrapper {
    private Context context_;

    private JavaListExpandableAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JavaListExpandableAdapterWrapper_ getInstance_(Context context) {
        return new JavaListExpandableAdapterWrapper_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
