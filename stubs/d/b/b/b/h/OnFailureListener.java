// Stand-in for the Google Play services task failure listener, which can't be had here.
package d.b.b.b.h;

public interface OnFailureListener {

    void b(Exception e);
}
