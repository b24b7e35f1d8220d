/*
 * Wraps an InstanceProvider and caches the first result of its get, using double-checked locking
 * on volatile fields. A private sentinel marks the not-yet-computed state, so a null result is
 * cached like any other value.
 */
package app.inject;

import providers.InstanceProvider;

public final class ScopedProvider<T> implements InstanceProvider<T> {
  private static final Object UNINITIALIZED = new Object();
  private volatile InstanceProvider<T> delegate;
  private volatile Object instance = UNINITIALIZED;

  private ScopedProvider(InstanceProvider<T> delegate) {
    this.delegate = delegate;
  }

  public static <P extends InstanceProvider<T>, T> InstanceProvider<T> of(P delegate) {
    Preconditions.checkNotNull(delegate);
    // A provider that is already scoped is returned as is, so caching is never layered.
    return (delegate instanceof ScopedProvider) ? delegate : new ScopedProvider<T>(delegate);
  }

  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // resolve reads the field again rather than the local, so a recursive get that stored a
          // value during delegate.get is caught here. Dropping delegate afterwards lets the
          // wrapped provider be collected.
          instance = resolve(instance, result);
          delegate = null;
        }
      }
    }
    @SuppressWarnings("unchecked")
    T typedResult = (T) result;
    return typedResult;
  }

  public static Object resolve(Object unresolved, Object resolved) {
    // Example: a first call passes the sentinel and gets the fresh value back. A reentrant call
    // that finds the same object already stored returns it, and one that finds a different object
    // throws.
    boolean isReentrant = unresolved != UNINITIALIZED;
    if (!isReentrant) {
      return resolved;
    } else if (unresolved == resolved) {
      return resolved;
    }
    throw new IllegalStateException(
        "Scoped provider was invoked recursively returning "
            + "different results: "
            + unresolved
            + " & "
            + resolved
            + ". This is likely due to a circular dependency.");
  }
}
