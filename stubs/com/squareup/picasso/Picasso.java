// Stand-in for the Picasso image loader, whose served package doesn't resolve: it depends on
// Android support libraries that aren't served. A resource's image is set on the view at once; a
// URL's image is read over HTTP in the background and set on the view, which stays as it was when
// that fails.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public final class Picasso {

    private static final Picasso instance = new Picasso();

    public static Picasso get() {
        return instance;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(url, 0);
    }

    public RequestCreator load(int resourceId) {
        return new RequestCreator(null, resourceId);
    }

    public static final class RequestCreator {

        private final String url;
        private final int resourceId;

        private RequestCreator(String url, int resourceId) {
            this.url = url;
            this.resourceId = resourceId;
        }

        public void into(final ImageView view) {
            if (url == null) {
                view.setImageResource(resourceId);
                return;
            }
            new Thread(() -> {
                // No cache and no cancelling, so a slower earlier download can overwrite a later
                // image, while Picasso cancels a view's older request.
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null)
                        view.post(() -> view.setImageBitmap(bitmap));
                } catch (Exception e) {
                    Log.w("Picasso", "Could not load " + url + ": " + e);
                }
            }).start();
        }
    }
}
