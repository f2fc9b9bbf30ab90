/*
 * Declares one string preference, data, kept in a shared-preferences file.
 */
package org.zenbenia.framework;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface Persistent {

    String data();
}
