// Stand-in for a Play Core task, which can't be had here: one that has already succeeded, and
// tells each completion listener as it is added.
package d.b.b.c.a.e;

public final class Task<T> {

    public interface OnCompleteListener<T> {

        void a(Task<T> task);
    }

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /** Adds a completion listener. */
    public Task<T> a(OnCompleteListener<T> listener) {
        listener.a(this);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean g() {
        return true;
    }

    /** The task's result. */
    public T e() {
        return result;
    }
}
