package app.reactive;

/**
 * Attaches a SingleObserver to this source.
 */
public interface SingleSource<T> {
    void subscribe(SingleObserver<? super T> observer);
}
