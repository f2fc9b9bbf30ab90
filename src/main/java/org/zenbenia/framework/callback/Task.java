/*
 * A tracked operation: report progress text, end by succeeding, failing or cancelling, and read
 * its state.
 */
package org.zenbenia.framework.callback;

import org.zenbenia.framework.constant.TaskState;

public interface Task {
    void cancel();

    void fail(Object... args);

    TaskState getState();

    void process(String text);

    void succeed(Object... args);
}
