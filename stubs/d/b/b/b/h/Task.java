// Stand-in for a Google Play services task, which can't be had here: one that has already
// succeeded, and tells each success listener of its result as it is added.
package d.b.b.b.h;

public final class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /** Adds a success listener. */
    public Task<T> f(OnSuccessListener<? super T> listener) {
        listener.a(result);
        return this;
    }

    /** Adds a failure listener; a task that has succeeded never calls it. */
    public Task<T> d(OnFailureListener listener) {
        return this;
    }
}
