/*
 * The only way to create an instance is getInstance_, because the constructor is private. The
 * given Context becomes the inherited activity only when it is a FragmentActivity. Otherwise a
 * warning is logged and activity is left unchanged, so a rebind with such a Context keeps the
 * previous activity.
 */
package org.zenbenia.framework.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public final class JavaArrayFragmentPagerAdapterWrapper_
    extends JavaArrayFragmentPagerAdapterWrapper
{

    private Context context_;

    private JavaArrayFragmentPagerAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JavaArrayFragmentPagerAdapterWrapper_ getInstance_(Context context) {
        return new JavaArrayFragmentPagerAdapterWrapper_(context);
    }

    private void init_() {
        if (context_ instanceof FragmentActivity) {
            activity = ((FragmentActivity) context_);
        } else {
            Log.w("JavaArrayFragmentPagerAdapterWrapper_", ("Due to Context class " +context_.getClass().getSimpleName()) +", the @RootContext FragmentActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
