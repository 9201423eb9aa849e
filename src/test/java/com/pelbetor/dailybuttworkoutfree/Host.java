/*
 * Fills in for the device in Robolectric tests: playMedia installs a static media-info provider,
 * createSurface fires the fake holder's callbacks, and screen walks the view tree depth-first into
 * text. Call playMedia before a player gets its data source, since the shadow looks up that
 * source's info then.
 */
package com.pelbetor.dailybuttworkoutfree;

import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * The host's part, which a device does by itself: media that plays, a surface that is created,
 * and a screen that is read.
 */
final class Host {

    /** Every media source plays for one second. */
    static void playMedia() {
        // Duration 1000 ms and no preparation delay, whatever the source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates a copy, so a callback that adds or removes callbacks can't break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
    }

    /** Each shown text of the view tree, one a line, buttons in brackets. */
    static String screen(View view) {
        StringBuilder out = new StringBuilder();
        read(view, out);
        return out.toString();
    }

    private static void read(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            CharSequence text = ((TextView) view).getText();
            // Any clickable TextView is bracketed, Button included; a button reading Go prints as
            // [Go].
            out.append(view.isClickable() ? "[" + text + "]" : text).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                read(((ViewGroup) view).getChildAt(i), out);
    }
}
