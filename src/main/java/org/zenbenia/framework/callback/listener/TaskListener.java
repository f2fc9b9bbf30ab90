/*
 * Task that finishes at most once and keeps an optional progress dialog, task group and latch in
 * step. succeed, fail and cancel each post to the main looper. There, onTaskStateChange lets only
 * the first move out of NONE through: it records the state, dismisses the dialog via
 * process(null), runs the outcome hook and then onFinish, removes the task from the group and
 * counts down the latch. The constructor adds the task to the group and makes cancelling the
 * dialog cancel the task. Subclasses override the on* hooks, which run on the main thread.
 */
package org.zenbenia.framework.callback.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.ArrayUtils;
import org.zenbenia.framework.Application;
import org.zenbenia.framework.MultiAlert;
import org.zenbenia.framework.callback.Task;
import org.zenbenia.framework.constant.TaskState;

public class TaskListener implements Task {

    private AlertDialog dialog;
    private Handler handler;
    private Set<? super TaskListener> group;
    private CountDownLatch latch;
    private TaskState state;

    /**
     * Any of dialog, group and latch may be null, and each feature is skipped when it is absent;
     * the task stays in the group from here until it finishes.
     */
    public TaskListener(AlertDialog dialog, Set<? super Task> group, CountDownLatch latch) {
        // Bound to the main looper whatever thread builds the listener, so state changes and
        // dialog work happen on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        state = TaskState.NONE;

        this.dialog = dialog;
        this.group = group;
        this.latch = latch;
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    TaskListener.this.cancel();
                }
            });
        }

        if (group != null) {
            group.add(this);
        }
    }

    private void onTaskStateChange(TaskState state, Runnable runnable) {
        // Once state leaves NONE, later calls do nothing; for example, fail after succeed is
        // dropped. A NONE argument is also ignored.
        if (this.state == TaskState.NONE && state != TaskState.NONE) {
            this.state = state;
            // State is set first, so the hooks see the final state; the dialog is dismissed before
            // they run.
            process(null);
            runnable.run();
            if (group != null) {
                group.remove(this);
            }
            // Counted down after the hooks, so a thread waiting on the latch resumes only once
            // onFinish has returned.
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    /***********************************************
     * 常规
     ***********************************************/
    @Override
    public final void cancel() {
        // Posted, so cancel may be called from any thread; the NONE check then runs on the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onTaskStateChange(TaskState.CANCELLED, new Runnable() {
                    @Override
                    public void run() {
                        // Passes this task to the application to cancel its requests; the request
                        // classes use the Action's Task as their tag.
                        Application.getInstance().cancelRequests(TaskListener.this);
                        onCancel();
                        onFinish();
                    }
                });
            }
        });
    }

    @Override
    public final void fail(final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onTaskStateChange(TaskState.FAILED, new Runnable() {
                    @Override
                    public void run() {
                        onFail(args);
                        onFinish();
                    }
                });
            }
        });
    }

    @Override
    public final TaskState getState() {
        return state;
    }

    @Override
    public final void process(final String text) {
        // With no dialog, progress text is ignored.
        if (dialog != null) {
            // The dialog may only be touched on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        process(text);
                    }
                });
                return;
            }
            // A MultiAlert receives this task along with the text.
            if (dialog instanceof MultiAlert) {
                ((MultiAlert) dialog).setMessage(this, text);
            } else {
                dialog.setMessage(text);
            }

            // Non-null text shows the dialog through a further post, after the message is set;
            // null, as sent on finish, dismisses it at once.
            if (text != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                });
            } else {
                dialog.dismiss();
            }
        }
    }

    @Override
    public final void succeed(final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onTaskStateChange(TaskState.SUCCESSFUL, new Runnable() {
                    @Override
                    public void run() {
                        onSucceed(args);
                        onFinish();
                    }
                });
            }
        });
    }

    /***********************************************
     * Listener
     ***********************************************/
    protected void onCancel() {
    }

    protected void onFail(Object... args) {
        if (ArrayUtils.isNotEmpty(args)) {
        }
    }

    /**
     * Runs after onCancel, onFail or onSucceed, and before group removal and the latch countdown.
     */
    protected void onFinish() {
    }

    protected void onSucceed(Object... args) {
    }
}
