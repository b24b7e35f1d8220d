/*
 * Null checks for wiring code. checkSet throws IllegalStateException naming the class, while the
 * other two throw NullPointerException through Objects.requireNonNull and return the value
 * unchanged.
 */
package app.inject;

import java.util.Objects;

public final class Preconditions {
    public static <T> void checkSet(T instance, Class<T> cls) {
        if (instance == null) {
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkNotNull(T instance) {
        return Objects.requireNonNull(instance);
    }


    /**
     * formatString is used as the message as it stands; no formatting is applied.
     */
    public static <T> T checkNotNullWithMessage(T instance, String formatString) {
        return Objects.requireNonNull(instance, formatString);
    }
}
