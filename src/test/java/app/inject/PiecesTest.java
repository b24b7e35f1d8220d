/*
 * Exercises the scheduling, provider, map-building and precondition helpers of app.inject
 * directly, with no screen involved. The scheduler tests run on a QueueWorker that holds scheduled
 * runnables until runAll is called. Each test can therefore decide when the work executes, and
 * then check what was disposed or shut down afterwards. The provider, map and precondition tests
 * call the static factories and pin down their results, their error messages and the identity of
 * the objects they return.
 */
package app.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.reactive.Scheduler;
import disposable.Disposable;
import providers.InstanceProvider;
import tasks.CancellableTask;

/**
 * The pieces that no screen uses, through the implementations that a caller hands in.
 */
public class PiecesTest {

    /** Keeps what is scheduled until runAll; may also be a CancellableTask. */
    static class QueueWorker extends Scheduler.Worker {
        /**
         * Runnables run in the order they were scheduled; runAll leaves them in the list, so a
         * second call would run each one again.
         */
        final List<Runnable> queue = new ArrayList<>();
        boolean disposed;

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // The delay and unit are ignored, so a delayed task runs at the next runAll like any
            // other.
            queue.add(run);
            // The worker itself is the returned handle, so disposing that handle disposes the
            // whole worker.
            return this;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        void runAll() {
            queue.forEach(Runnable::run);
        }
    }

    /**
     * Adds the CancellableTask shutdown hook and counts its calls, so a test can tell a shutdown
     * apart from a dispose.
     */
    static class CancellableWorker extends QueueWorker implements CancellableTask {
        int shutdowns;

        @Override
        public void shutdown() {
            shutdowns++;
        }
    }

    /**
     * Every createWorker call hands back the same worker, so the test can inspect whatever the
     * scheduler put on it.
     */
    private static Scheduler on(QueueWorker worker) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                return worker;
            }
        };
    }

    @Test
    public void aScheduledTaskRunsOnceAndDisposesItsWorker() {
        QueueWorker worker = new QueueWorker();
        AtomicInteger runs = new AtomicInteger();
        // Here the task is only queued; nothing runs until runAll.
        Disposable task = on(worker).scheduleDirect(runs::incrementAndGet);
        assertFalse(task.isDisposed());
        worker.runAll();
        assertEquals(1, runs.get());
        assertTrue(worker.disposed);
        assertTrue(task.isDisposed());
    }

    @Test
    public void aTaskDisposedFromInsideItsRunShutsItsWorkerDown() {
        CancellableWorker worker = new CancellableWorker();
        Disposable[] task = new Disposable[1];
        // The one-element array lets the lambda reach its own handle, which is assigned after
        // schedule returns and before runAll calls the lambda.
        task[0] = on(worker).schedule(() -> task[0].dispose(), 1, TimeUnit.SECONDS);
        worker.runAll();
        // Disposed from inside its own run, the task calls shutdown on the worker and leaves the
        // worker itself undisposed.
        assertTrue(worker.shutdowns > 0);
        assertFalse(worker.disposed);
        // from outside its run, it disposes the worker
        task[0].dispose();
        assertTrue(worker.disposed);
    }

    @Test
    public void aScopedProviderCachesTheFirstValueNullIncluded() {
        AtomicInteger calls = new AtomicInteger();
        InstanceProvider<Object> scoped = ScopedProvider.of(() -> {
            calls.incrementAndGet();
            return null;
        });
        assertNull(scoped.get());
        assertNull(scoped.get());
        assertEquals(1, calls.get());
        // Passing a provider that is already scoped returns it unchanged instead of wrapping it a
        // second time.
        assertSame(scoped, ScopedProvider.of(scoped));
    }

    @Test
    public void aScopedProviderRejectsADifferentReentrantResult() {
        InstanceProvider<Object>[] scoped = new InstanceProvider[1];
        AtomicInteger depth = new AtomicInteger();
        // The outer get raises depth to 1 and calls get again; the inner call sees depth 2 and
        // returns a new Object, then the outer call returns another new Object, so the two results
        // differ and get throws.
        scoped[0] = ScopedProvider.of(() -> {
            if (depth.incrementAndGet() == 1) {
                scoped[0].get();
            }
            return new Object();
        });
        IllegalStateException error = assertThrows(IllegalStateException.class, scoped[0]::get);
        assertTrue(error.getMessage().startsWith("Scoped provider was invoked recursively returning different results"));
    }

    @Test
    public void aMapBuilderGivesAReadOnlyOrderedMapOrTheEmptyOne() {
        // Putting b a second time keeps b's first position in the key order but takes the later
        // value, so the map reads b=3, a=2.
        Map<String, Integer> map = MapBuilder.<String, Integer>builderWithSize(3)
                .put("b", 1).put("a", 2).put("b", 3).build();
        assertEquals(List.of("b", "a"), new ArrayList<>(map.keySet()));
        assertEquals(Integer.valueOf(3), map.get("b"));
        assertThrows(UnsupportedOperationException.class, () -> map.put("c", 4));
        // An empty builder returns the shared Collections.emptyMap instance rather than a new map.
        assertSame(Collections.emptyMap(), MapBuilder.builderWithSize(0).build());
    }

    @Test
    public void preconditionsNameTheClassAndKeepTheMessageAsGiven() {
        // checkSet builds its message from the class's full name, while checkNotNullWithMessage
        // uses its text as given, with the %s left unformatted.
        assertEquals("java.lang.String must be set",
                assertThrows(IllegalStateException.class, () -> Preconditions.checkSet(null, String.class)).getMessage());
        assertEquals("%s is missing",
                assertThrows(NullPointerException.class, () -> Preconditions.checkNotNullWithMessage(null, "%s is missing")).getMessage());
        assertThrows(NullPointerException.class, () -> Preconditions.checkNotNull(null));
        // When the argument is not null, checkNotNull hands it back.
        assertEquals("x", Preconditions.checkNotNull("x"));
    }
}
