package app.reactive;

import disposable.Disposable;

/**
 * Callbacks for a subscription handle, one success value, or an error.
 */
public interface SingleObserver<T> {
    void onSubscribe(Disposable d);

    void onError(Throwable e);

    void onSuccess(T t);
}
