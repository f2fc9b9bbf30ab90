/*
 * Single-method contract for objects that can be cancelled, returning a boolean.
 */
package org.zenbenia.framework;

public interface Cancellable {

    boolean cancel();
}
