// Stand-in for a Google Play services task, which can't be had here: one that has already ended,
// with a result or a failure, and tells each listener of its outcome as it is added.
package d.b.b.b.h;

public final class Task<T> {

    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Adds a success listener. */
    public Task<T> f(OnSuccessListener<? super T> listener) {
        if (failure == null)
            listener.a(result);
        return this;
    }

    /** Adds a failure listener. */
    public Task<T> d(OnFailureListener listener) {
        if (failure != null)
            listener.b(failure);
        return this;
    }
}
