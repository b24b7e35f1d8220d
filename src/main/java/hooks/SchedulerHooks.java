package hooks;

/**
 * Lets a caller wrap every task handed to a scheduler; without a wrapper the task runs as given.
 */
public final class SchedulerHooks {

    /**
     * Volatile, so a wrapper set on one thread is seen by schedulers on others.
     */
    private static volatile Wrapper onScheduleHandler;

    private SchedulerHooks() {
    }

    public interface Wrapper {
        Runnable apply(Runnable run);
    }

    public static void setScheduleHandler(Wrapper handler) {
        onScheduleHandler = handler;
    }

    public static Runnable onSchedule(Runnable run) {
        // Read once, so a concurrent reset to null cannot fall between the check and the call.
        Wrapper handler = onScheduleHandler;
        return handler == null ? run : handler.apply(run);
    }
}
