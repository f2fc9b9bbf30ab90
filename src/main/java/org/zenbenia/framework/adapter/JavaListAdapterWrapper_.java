/*
 * The only way to create an instance is getInstance_, because the constructor is private. The
 * given Context is copied into the inherited context field at construction and again by rebind.
 */
package org.zenbenia.framework.adapter;

import android.content.Context;

public final class JavaListAdapterWrapper_
    extends JavaListAdapterWrapper
{

    private Context context_;

    private JavaListAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JavaListAdapterWrapper_ getInstance_(Context context) {
        return new JavaListAdapterWrapper_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
