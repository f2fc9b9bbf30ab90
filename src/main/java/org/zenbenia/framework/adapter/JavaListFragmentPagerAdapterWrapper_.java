/*
 * Creates and rebinds the list-backed fragment pager wrapper against a Context. Construction and
 * rebind both store the context and run init_, which sets the inherited activity field only when
 * the context is a FragmentActivity.
 */
package org.zenbenia.framework.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public final class JavaListFragmentPagerAdapterWrapper_ extends JavaListFragmentPagerAdapterWrapper {
    private Context context_;

    private JavaListFragmentPagerAdapterWrapper_(Context context) {
        context_ = context;
        init_();
    }

    public static JavaListFragmentPagerAdapterWrapper_ getInstance_(Context context) {
        return new JavaListFragmentPagerAdapterWrapper_(context);
    }

    private void init_() {
        if (context_ instanceof FragmentActivity) {
            activity = ((FragmentActivity) context_);
        } else {
            // Logs instead of throwing, so a non-activity Context still yields an instance, with
            // activity left untouched.
            Log.w("JavaListFragmentPagerAdapterWrapper_", (new StringBuilder("Due to Context class ")).append(context_
                .getClass().getSimpleName()).append(", the @RootContext FragmentActivity won't be populated").toString());
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
