/*
 * One Robolectric test that finds the launcher activity through the package manager, runs it
 * through its start lifecycle and prints its title and shown text; it asserts nothing.
 * Host.playMedia runs first so that media the first screen prepares has a length.
 */
package com.pelbetor.dailybuttworkoutfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device's launcher does: the launch intent that the package manager gives for
 * the package, from the manifest. Prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.playMedia();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launcher activity in the manifest the launch intent is null and this line
        // throws; asSubclass also throws if the class isn't an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + screen.getSimpleName() + ")");
        System.out.print(Host.screen(activity.getWindow().getDecorView()));
    }
}
