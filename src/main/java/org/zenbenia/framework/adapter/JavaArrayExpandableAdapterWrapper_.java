/*
 * The only way to create an instance is getInstance_, because the constructor is private. The
 * given Context goes into the inherited context field at construction and again on each rebind.
 */
package org.zenbenia.framework.adapter;

import android.content.Context;

public final class JavaArrayExpandableAdapterWrapper_
    extends JavaArrayExpandableAdapterWrapper
{

    private Context context_;

    private JavaArrayExpandableAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JavaArrayExpandableAdapterWrapper_ getInstance_(Context context) {
        return new JavaArrayExpandableAdapterWrapper_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
