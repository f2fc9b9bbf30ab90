/*
 * Task lifecycle: NONE while pending, then one of three outcomes.
 */
package org.zenbenia.framework.constant;

public enum TaskState {
    NONE, SUCCESSFUL, FAILED, CANCELLED
}
