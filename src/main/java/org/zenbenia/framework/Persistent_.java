/*
 * Typed access to the private shared-preferences file named "Persistent", which holds one string
 * key, "data", read as an empty string when unset. data() reads and writes that key directly.
 * edit() returns an editor over the same preferences whose calls can be chained to batch changes.
 * Environment keeps its serialized store under this key.
 */
package org.zenbenia.framework;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Persistent_ extends SharedPreferencesHelper {

    public Persistent_(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        super(context.getSharedPreferences("Persistent", Context.MODE_PRIVATE));
    }

    public StringPrefField data() {
        return stringField("data", "");
    }

    public PersistentEditor_ edit() {
        return new PersistentEditor_(getSharedPreferences());
    }

    public static final class PersistentEditor_ extends EditorHelper<PersistentEditor_> {

        /**
         * Package-private, so editors are obtained only through edit().
         */
        PersistentEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<PersistentEditor_> data() {
            return stringField("data");
        }
    }
}
