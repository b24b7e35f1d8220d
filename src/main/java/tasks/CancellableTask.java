package tasks;

/**
 * A worker that can stop itself from inside its own task.
 */
public interface CancellableTask {
    /**
     * Implementations must allow this call from the worker's own thread.
     */
    void shutdown();
}
