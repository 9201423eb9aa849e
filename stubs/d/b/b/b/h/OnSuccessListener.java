// Stand-in for the Google Play services task success listener, which can't be had here.
package d.b.b.b.h;

public interface OnSuccessListener<T> {

    void a(T result);
}
