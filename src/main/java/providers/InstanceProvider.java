/*
 * Supplies a value of type T whenever get is called.
 */
package providers;

public interface InstanceProvider<T> {
    T get();
}
