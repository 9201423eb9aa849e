/*
 * Robolectric tests of the free home screen and the screens it starts: the timed exercise set
 * runner, the exercise picker, the instructions list, store links and the ad SDK screen. A paid
 * build is imitated by activity subclasses whose resources report is_free as false, which brings
 * in the second exercise set and hides the upgrade controls. Each click is followed to the intent
 * it started, and that intent is used to build the next screen, so extras pass along as they would
 * in the app. Some steps need real sleeps because the player and the ad launch run on the real
 * clock, not the looper's.
 */
package com.pelbetor.dailybuttworkoutfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belmetix.mobile.sdk.AdView;
import com.belmetix.mobile.sdk.IAdManager;
import com.belmetix.mobile.sdk.activities.BelmetixSDKActivity;
import com.pelbetor.dailyworkout.Exercise;
import com.pelbetor.dailyworkout.ExerciseActivity;
import com.pelbetor.dailyworkout.ExerciseSet;
import com.pelbetor.dailyworkout.InstructionsActivity;
import com.pelbetor.dailyworkout.SelectExerciseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The home screen and the screens that it opens: the exercise set runner, the exercise picker, the
 * instructions, the store links and the ad SDK screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Titles of the free set in the order it runs, used to check the runner, the picker and the
     * instructions list.
     */
    private static final String[] FREE_TITLES = {"Squat", "Front Lunges", "Side Lunges", "Deadlift",
            "Donkey Kick Right", "Donkey Kick Left", "Hip Bridge", "Leg Extensions", "Flutter Kicks",
            "Froggy Glute Lifts"};

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Every media player created during a test is recorded here in creation order, so
     * players.get(0) is the first clip.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Host.playMedia();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private Activity home() {
        // Starting from the package's launch intent checks that the launcher entry resolves to the
        // free home screen.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return Robolectric.buildActivity(HomeButtFreeActivity.class, launch).setup().get();
    }

    /** Clicks the button and returns the screen that it starts, created and shown. */
    private <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        // Asserts the started class before building it, so a wrong target fails here rather than
        // later.
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsTheFreeHomeScreen() {
        Activity home = home();
        assertTrue(home instanceof HomeButtFreeActivity);
        LinearLayout main = home.findViewById(R.id.mainLayout);
        // The free layout has no controls for the second set, so these ids are not found.
        assertNull(home.findViewById(R.id.completeWorkout2Button));
        assertNull(home.findViewById(R.id.startExercise2Button));
        assertNull(home.findViewById(R.id.or2View));
        for (int id : new int[] {R.id.completeWorkoutButton, R.id.startExerciseButton, R.id.instructionsButton,
                R.id.soundBox, R.id.fullVersionButton, R.id.upgradeNotice})
            assertTrue(main.findViewById(id).isShown());
    }

    @Test
    public void completeWorkoutRunsTheFreeSetAndEndsWithTheAd() throws Exception {
        Activity home = home();
        assertTrue(((CheckBox) home.findViewById(R.id.soundBox)).isChecked());
        // Focus must be gained before the runner starts its ready phase and its clip.
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class,
                startedBy(home, R.id.completeWorkoutButton)).setup().windowFocusChanged(true).get();
        TextView ready = exercise.findViewById(R.id.readyLabel);
        ImageView animation = exercise.findViewById(R.id.animationView);
        assertEquals("(Target: Butt, Legs, Lower Back)", text(exercise, R.id.targetView));
        assertTrue(text(exercise, R.id.hintsView).startsWith("-Stand with feet hip distance apart and parallel\n-Bend"));

        for (int i = 0; i < FREE_TITLES.length; i++) {
            assertEquals(FREE_TITLES[i], text(exercise, R.id.titleView));
            // The top-right number counts the exercises still to come: 9 for the first and 0 for
            // the last.
            assertEquals(Integer.toString(9 - i), text(exercise, R.id.topRightNumberView));
            assertTrue(((AnimationDrawable) animation.getBackground()).isRunning());
            assertEquals("Ready", ready.getText().toString());
            assertEquals(Color.RED, ready.getCurrentTextColor());
            // Ready lasts 3 s, Set 2 s and Go 2 s, so by 7 s the count already reads 29.
            idleFor(3000);
            assertEquals("Set", ready.getText().toString());
            idleFor(2000);
            assertEquals("Go", ready.getText().toString());
            assertEquals(Color.GREEN, ready.getCurrentTextColor());
            idleFor(2000);
            assertEquals("29", text(exercise, R.id.topLeftNumberView));
            if (i == 9)
                assertEquals("(Target: Butt, Back of Thighs, Outer Thighs)", text(exercise, R.id.targetView));
            // the exercise's clip ends, and the player is reset, on the real clock
            Thread.sleep(2000);
            // 29 more seconds bring the count to 0 and move on to the next exercise.
            idleFor(29000);
        }
        LinearLayout main = exercise.findViewById(R.id.mainExerciseLayout);
        assertEquals("Workout Complete!", ((TextView) main.getChildAt(0)).getText().toString());
        // The completion sound goes to the first player created, which is reused rather than
        // replaced.
        assertEquals(DataSource.toDataSource(exercise, Uri.parse("android.resource://" + exercise.getPackageName() + "/raw/completed")),
                players.get(0).getDataSource());

        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        // The ad screen is started from the application context, roughly 3.5 real seconds after
        // completion.
        Intent ad = shadowOf(application).getNextStartedActivity();
        assertEquals(BelmetixSDKActivity.class.getName(), ad.getComponent().getClassName());

        // the ad is closed and focus returns: the workout stays complete
        exercise.onWindowFocusChanged(true);
        // Idling 40 s and waiting past the ad delay again starts nothing, so a later focus does
        // not repeat the workout or the ad.
        idleFor(40000);
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void focusReturningDuringTheClipKeepsTheMusicVolume() throws Exception {
        AudioManager audio = application.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        ActivityController<ExerciseActivity> controller = Robolectric.buildActivity(ExerciseActivity.class,
                startedBy(home(), R.id.completeWorkoutButton)).setup().windowFocusChanged(true);
        // While a clip plays, the music volume drops from 10 to 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.windowFocusChanged(true);
        // Focus coming back during the clip leaves the single player untouched instead of starting
        // another.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the clip has ended in real time, the volume is back at 10.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // leaving while the clip plays
        controller.windowFocusChanged(true);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause().stop().destroy();
        // Destroying the screen restores the volume even while a clip is playing.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pauseStopsTheCountAndResumeGoesOnFromIt() {
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class,
                startedBy(home(), R.id.completeWorkoutButton)).setup().windowFocusChanged(true).get();
        Button pause = exercise.findViewById(R.id.pauseButton);
        idleFor(10000);
        // 10 s of looper time: the count reached 29 at 7 s, so it now reads 26.
        assertEquals("26", text(exercise, R.id.topLeftNumberView));

        pause.performClick();
        // Pausing swaps the button's background to the play drawable.
        assertEquals(R.drawable.play, shadowOf(pause.getBackground()).getCreatedFromResId());
        // A minute of looper time while paused changes neither the count nor the exercise.
        idleFor(60000);
        assertEquals("26", text(exercise, R.id.topLeftNumberView));
        assertEquals("Squat", text(exercise, R.id.titleView));

        pause.performClick();
        assertEquals(R.drawable.pause, shadowOf(pause.getBackground()).getCreatedFromResId());
        // After resuming, one second takes the count from 26 to 25.
        idleFor(1000);
        assertEquals("25", text(exercise, R.id.topLeftNumberView));
    }

    @Test
    public void selectExerciseOpensTheExerciseThatIsTapped() {
        Activity home = home();
        ((CheckBox) home.findViewById(R.id.soundBox)).setChecked(false);
        SelectExerciseActivity select = open(home, R.id.startExerciseButton, SelectExerciseActivity.class);
        // The picker builds its content in code: a scroll view holding one vertical layout of
        // buttons, one per exercise.
        ScrollView scroll = (ScrollView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout buttons = (LinearLayout) scroll.getChildAt(0);
        assertEquals(FREE_TITLES.length, buttons.getChildCount());
        for (int i = 0; i < FREE_TITLES.length; i++)
            assertEquals(FREE_TITLES[i], ((Button) buttons.getChildAt(i)).getText().toString());

        buttons.getChildAt(3).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        // The unchecked sound box on the home screen reaches the exercise through the soundEnabled
        // extra.
        assertFalse(intent.getBooleanExtra("soundEnabled", true));
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        assertEquals("Deadlift", text(exercise, R.id.titleView));
        // Deadlift is index 3, so 9 − 3 = 6 exercises follow it.
        assertEquals("6", text(exercise, R.id.topRightNumberView));
    }

    @Test
    public void instructionsShowTheOtherAppsLinksAndEveryExercise() {
        InstructionsActivity instructions = open(home(), R.id.instructionsButton, InstructionsActivity.class);
        assertEquals(instructions.getString(R.string.overview), text(instructions, R.id.overviewView));
        assertNull(instructions.findViewById(R.id.buttLinks));
        String[][] links = {{"abFreeButton", "com.pelbetor.dailyabworkoutfree1"}, {"abPaidButton", "com.pelbetor.dailyabworkoutpaid"},
                {"armFreeButton", "com.pelbetor.dailyarmworkoutfree"}, {"armPaidButton", "com.pelbetor.dailyarmworkoutpaid"}};
        for (String[] link : links) {
            int id = instructions.getResources().getIdentifier(link[0], "id", instructions.getPackageName());
            assertTrue(instructions.findViewById(id).isShown());
            instructions.findViewById(id).performClick();
            Intent store = shadowOf(instructions).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + link[1], store.getDataString());
        }

        LinearLayout list = instructions.findViewById(R.id.instructionLayout);
        // Each exercise adds three rows: title, targets and hints, so 10 exercises give 30
        // children.
        assertEquals(3 * FREE_TITLES.length, list.getChildCount());
        for (int i = 0; i < FREE_TITLES.length; i++)
            assertEquals(FREE_TITLES[i], ((TextView) list.getChildAt(3 * i)).getText().toString());
        assertEquals("(Targets: Butt, Legs, Lower Back)", ((TextView) list.getChildAt(1)).getText().toString());
        assertTrue(((TextView) list.getChildAt(2)).getText().toString().endsWith("squeeze your glutes"));
    }

    @Test
    public void fullVersionOpensThePaidAppsStorePage() {
        Activity home = home();
        home.findViewById(R.id.fullVersionButton).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelbetor.dailybuttworkoutpaid", store.getDataString());
    }

    /**
     * Weak keys tie each wrapper to the base Resources it wraps, so each activity gets one wrapper
     * and the wrapper is released along with it.
     */
    private static final Map<Resources, Resources> PAID = new WeakHashMap<>();

    /** The resources of a paid build: is_free is false. */
    private static Resources paid(Resources base) {
        return PAID.computeIfAbsent(base, free -> new Resources(free.getAssets(), free.getDisplayMetrics(), free.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                // Reports false only for is_free; every other boolean reads through to the real
                // resources.
                return id != R.bool.is_free && super.getBoolean(id);
            }
        });
    }

    /**
     * Static nested activities can be built without an instance of the test, and getResources
     * returns the paid view of the resources.
     */
    public static class PaidHome extends HomeButtFreeActivity {
        @Override
        public Resources getResources() {
            return paid(super.getResources());
        }
    }

    public static class PaidInstructions extends InstructionsActivity {
        @Override
        public Resources getResources() {
            return paid(super.getResources());
        }
    }

    @Test
    public void paidBuildsRunTheSecondSetAndListBothSets() {
        Activity home = Robolectric.buildActivity(PaidHome.class).setup().get();
        assertNull(home.findViewById(R.id.fullVersionButton));
        assertNull(home.findViewById(R.id.upgradeNotice));
        // The paid layout drops the upgrade controls and adds the second set's buttons.
        assertTrue(home.findViewById(R.id.or2View).isShown());

        ExerciseActivity second = Robolectric.buildActivity(ExerciseActivity.class,
                startedBy(home, R.id.completeWorkout2Button)).setup().get();
        assertEquals("Plie Squat", text(second, R.id.titleView));
        Intent pick = startedBy(home, R.id.startExercise2Button);
        assertEquals(SelectExerciseActivity.class.getName(), pick.getComponent().getClassName());
        // The picker receives the paid set's id in the setId extra.
        assertEquals(ExerciseSet.GetPaid(second).getId(), pick.getIntExtra("setId", 0));

        ExerciseSet paid = ExerciseSet.GetPaid(second);
        assertEquals(10, paid.getCount());
        Exercise last = paid.getExercise(9);
        assertEquals("glutedrop", last.getName());
        assertEquals("Glute Drop", last.getTitle());
        assertEquals("Butt, Back of Thighs, Arms", last.getTarget());

        Activity instructions = Robolectric.buildActivity(PaidInstructions.class).setup().get();
        LinearLayout list = instructions.findViewById(R.id.instructionLayout);
        // Two "Workout #" headers and 3 rows for each of 20 exercises make 62 children: header 1
        // is at 0, set 1 fills 1–30, header 2 is at 31, and the first paid title is at 32.
        assertEquals(2 + 3 * 20, list.getChildCount());
        assertEquals("Workout #1", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Workout #2", ((TextView) list.getChildAt(31)).getText().toString());
        assertEquals("Plie Squat", ((TextView) list.getChildAt(32)).getText().toString());
    }

    @Test
    public void theAdScreenShowsItsAdViewAndKeepsItsManager() {
        BelmetixSDKActivity sdk = Robolectric.buildActivity(BelmetixSDKActivity.class).setup().get();
        assertTrue(sdk.findViewById(com.pelbetor.dailyworkout.R.id.adView) instanceof AdView);
        assertTrue(sdk.findViewById(com.pelbetor.dailyworkout.R.id.adView).isShown());
        IAdManager manager = sdk.getAdManager();
        assertNotNull(manager);
        // Repeated calls return the same manager object.
        assertSame(manager, sdk.getAdManager());
        assertFalse(manager.hasValidRegistrationData());
        manager.startMultiOfferActivity();
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(BelmetixSDKActivity.class.getName(), intent.getComponent().getClassName());
        // The multi-offer screen is started with FLAG_ACTIVITY_NEW_TASK, which starting outside an
        // activity context requires.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Clicks the button and returns the intent it started without building that screen, for checks
     * that only need the extras or the target.
     */
    private static Intent startedBy(Activity from, int button) {
        from.findViewById(button).performClick();
        return shadowOf(from).getNextStartedActivity();
    }
}
