/*
 * Runs the doInBackground of every task on one shared worker thread, one at a time in submission
 * order; execute first calls onPreExecute on the caller's thread, and the outcome is posted to the
 * main looper, which marks the task FINISHED and calls onPostExecute only when the work returned
 * and no cancel came.
 */
package lib.photo.editor.effect.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the main thread unless cancelled.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public enum Status {PENDING, RUNNING, FINISHED}

    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled;
    private Future<?> future;

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    public Status getStatus() {
        return status;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The flag alone keeps onPostExecute from running, even when cancel comes before there is a
     * future, in which case it returns false.
     */
    public boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        return future != null && future.cancel(mayInterrupt);
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        // An instance runs once: a second execute throws, also after it finished.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Task already " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        final Handler main = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(() -> {
            Result result = null;
            boolean done = false;
            try {
                result = doInBackground(params);
                done = true;
            } finally {
                final Result value = result;
                final boolean ok = done;
                // Posted from finally, so FINISHED is set even when doInBackground throws.
                main.post(() -> {
                    status = Status.FINISHED;
                    if (ok && !cancelled) {
                        onPostExecute(value);
                    }
                });
            }
        });
        return this;
    }
}
