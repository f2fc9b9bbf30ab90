/*
 * The only way to create an instance is getInstance_, because the constructor is private. The
 * given Context is copied into the inherited context field at construction and again by rebind.
 */
package org.zenbenia.framework.adapter;

import android.content.Context;

public final class JSONArrayAdapterWrapper_
    extends JSONArrayAdapterWrapper
{

    private Context context_;

    private JSONArrayAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JSONArrayAdapterWrapper_ getInstance_(Context context) {
        return new JSONArrayAdapterWrapper_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
