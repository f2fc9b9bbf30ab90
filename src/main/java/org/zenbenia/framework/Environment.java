/*
 * Abstract base for a bean holding one serializable store object that outlives restarts as a
 * string in shared preferences. loadStore runs after injection: it Base64-decodes and deserializes
 * that string, and falls back to newStore on any runtime failure. saveStore writes the reverse
 * encoding back. The class also has task helpers: one downloads an image unless a local file
 * already exists, one cancels a set of tasks on the UI thread, and one waits on a latch in the
 * background, then turns the sub-tasks' states into the parent task's success, failure or
 * cancellation.
 */
package org.zenbenia.framework;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.SerializationUtils;
import org.zenbenia.framework.action.GetUrlFileAction;
import org.zenbenia.framework.callback.Task;

@EBean
public abstract class Environment<T extends Serializable> {

    @Pref
    protected Persistent_ persistent;

    public T store;

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void cancelTasks(Set<? extends Task> tasks) {
        for (Task task : tasks) {
            task.cancel();
        }
    }

    public Task executeDownloadImage(Context context, String url, Task task) {
        File file = Utils.searchImageFile(context, url);

        // If a local file for the URL already exists, the task succeeds at once with it and no
        // request is made.
        if (file != null) {
            task.succeed(file);
        } else {
            task.process("正在下载图片");

            // Downloads into the file given by getViewingImageFile, wrapping the same task that is
            // returned.
            Application.getInstance().performFileAction(Utils.getViewingImageFile(context, url),
                    new GetUrlFileAction(url, task));
        }

        return task;
    }

    public void loadStore() {
        try {
            // Base64 and deserialization errors are both runtime exceptions, so a missing or
            // damaged value resets store to a fresh newStore(). The cast is unchecked, so a stored
            // object of another type fails later, when it is used.
            store = (T) SerializationUtils.deserialize(Base64.decode(persistent.data().get(), Base64.DEFAULT));
        } catch (RuntimeException e) {
            store = newStore();
        }
    }

    protected abstract T newStore();

    @AfterInject
    protected void onAfterInject() {
        loadStore();
    }

    public void saveStore() {
        // Nothing is persisted until this is called, so changes made to store are lost on restart
        // without it.
        persistent.data().put(Base64.encodeToString(SerializationUtils.serialize(store), Base64.DEFAULT));
    }

    @Background
    public void waitForTasks(Set<? extends Task> tasks, CountDownLatch countDownLatch, Task task) {
        try {
            // Blocks this worker thread until the latch reaches zero.
            countDownLatch.await();

            Set<Task> failedTasks = new HashSet<Task>();

            for (Task subTask : tasks) {
                // Scans in set iteration order. The first CANCELLED sub-task cancels the parent
                // and ends the scan, even if failures were already seen. FAILED sub-tasks are
                // collected, and any other state counts as success.
                switch (subTask.getState()) {
                case FAILED:
                    failedTasks.add(subTask);
                    continue;

                case CANCELLED:
                    task.cancel();
                    return;
                }
            }

            if (failedTasks.isEmpty()) {
                task.succeed();
            } else {
                // Example: if two of three sub-tasks FAILED and none was CANCELLED, the parent
                // fails with an array of those two.
                task.fail(failedTasks.toArray(new Task[failedTasks.size()]));
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
