// Stand-in for a Play Core task, which can't be had here: one that has already ended, and tells
// each completion listener as it is added.
package d.b.b.c.a.e;

public final class Task<T> {

    public interface OnCompleteListener<T> {

        void a(Task<T> task);
    }

    private final boolean successful;
    private final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    /** Adds a completion listener. */
    public Task<T> a(OnCompleteListener<T> listener) {
        listener.a(this);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean g() {
        return successful;
    }

    /** The task's result. */
    public T e() {
        return result;
    }
}
