/*
 * Runs a Runnable on a fresh Worker from createWorker, after passing it through
 * SchedulerHooks.onSchedule. The returned handle is a ScheduledRunnable that disposes that worker
 * once the task ends. Callers can also dispose it early.
 */
package app.reactive;

import java.util.concurrent.TimeUnit;

import hooks.SchedulerHooks;
import disposable.Disposable;
import tasks.CancellableTask;

public abstract class Scheduler {

    /**
     * Read from the "rx2.scheduler.drift-tolerance" system property in minutes (15 if unset), then
     * converted to nanoseconds.
     */
    static final long driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L));

    /**
     * Each call gets its own worker, so disposing the result ends only this task's worker.
     */
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decoratedRun = SchedulerHooks.onSchedule(run);

        ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, w);

        w.schedule(sr, delay, unit);

        return sr;
    }

    public abstract Worker createWorker();

    /**
     * now truncates wall-clock milliseconds to the given unit, so SECONDS turns 1999 ms into 1.
     */
    public static abstract class Worker implements Disposable {
        public long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        public Disposable scheduleDirect(Runnable run) {
            return schedule(run, 0, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);
    }

    static final class ScheduledRunnable implements Disposable, Runnable {

        final Runnable delegate;

        final Worker worker;

        /**
         * Non-null only while run is executing, so dispose can tell whether it is called from
         * inside the task.
         */
        Thread runner;

        ScheduledRunnable(Runnable delegate, Worker worker) {
            this.delegate = delegate;
            this.worker = worker;
        }


        @Override
        public void dispose() {
            // When called from the running task itself, shut the worker down instead of disposing it
            if (runner == Thread.currentThread()) {
                // A CancellableTask worker is shut down here; any other worker falls through to
                // dispose below.
                Worker w = worker;
                if (w instanceof CancellableTask) {
                    ((CancellableTask) w).shutdown();
                    return;
                }
            }
            worker.dispose();
        }

        @Override
        public void run() {
            runner = Thread.currentThread();
            try {
                delegate.run();
            } finally {
                // Runs even when the delegate throws, and before runner is cleared, so the
                // self-call branch in dispose applies.
                dispose();
                runner = null;
            }
        }

        @Override
        public boolean isDisposed() {
            return worker.isDisposed();
        }
    }

    public Disposable scheduleDirect(Runnable run) {
        return schedule(run, 0L, TimeUnit.NANOSECONDS);
    }
}
