/*
 * Robolectric tests that run the video workout screen through its extras and preferences, and
 * check the settings screen it opens. They cover the order of exercises, the lead-in phases, pause
 * and skipping, resuming after leaving, and the completion screen with its stats, calories, ads,
 * rating, links and fitness session. They also check the video frame layout and the splash. Most
 * tests stop the screen's own Timer and drive its per-second task by hand, so every count below is
 * an exact number of ticks. At zero rest and default length, one exercise takes 37 ticks: a 6-tick
 * lead-in, one tick that shows 30, then 30 ticks down to 0.
 */
package com.pelbetor.dailybuttworkoutfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.play.core.review.ReviewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * The video workout screen, started by intent with its extras. The test's ticks stand in for the
 * seconds of its timer, and the looper's clock moves one second with each.
 */
@RunWith(RobolectricTestRunner.class)
public class Exercise_ActivityTest {

    /**
     * All screens share the default preferences, so tests set keys directly instead of going
     * through the settings screen.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
    private ActivityController<Exercise_Activity> controller;
    private Exercise_Activity activity;

    @Before
    public void setUp() {
        // Runs before every test so that media playback can proceed under Robolectric.
        Host.playMedia();
    }

    @After
    public void tearDown() {
        // The signed-in account is static, so clearing it keeps an account granted in one test
        // from reaching the next.
        GoogleSignIn.signedIn = null;
    }

    private Intent intent(int length, int workout, int from) {
        return new Intent(application, Exercise_Activity.class)
                .putExtra("workoutLengthExtra", length)
                .putExtra("workoutSelectedExtra", workout)
                .putExtra("startFromExerciseExtra", from);
    }

    /**
     * setup takes the screen through create, start and resume. The surface is given to the video
     * view before the first flush, then tick(0) stops the real timer so that only tick advances
     * the workout.
     */
    private Exercise_Activity start(Intent intent) {
        controller = Robolectric.buildActivity(Exercise_Activity.class, intent).setup();
        activity = controller.get();
        Host.createSurface((SurfaceView) activity.findViewById(R.id.surfaceView));
        tick(0);
        return activity;
    }

    private Exercise_Activity startPartial(int from) {
        // Partial mode on and complete mode off; the exercise number then picks the block by
        // itself, since the workout extra stays 0.
        preferences.edit().putBoolean("partialworkoutkey", true).putBoolean("completeworkoutkey", false).commit();
        return start(intent(0, 0, from));
    }

    private void leave() {
        // Takes the screen through pause, stop and destroy, the same lifecycle a user leaving
        // would cause, so the state saved then is what the next start resumes from.
        controller.pause().stop().destroy();
    }

    /** n seconds of the workout's timer, which itself is stopped. */
    private void tick(int n) {
        // Cancelling the screen's Timer keeps real time from adding seconds on top of the counted
        // ticks.
        Timer timer = ReflectionHelpers.getField(activity, "timer");
        if (timer != null)
            timer.cancel();
        Runnable second = ReflectionHelpers.getField(activity, "counterTickTask");
        // Each second first advances the looper clock by 1000 ms, which runs any work the screen
        // delayed within that second, and then runs one timer task.
        for (int i = 0; i < n; i++) {
            idleFor(1000);
            second.run();
        }
        // A final flush runs work the last task posted, and it is the only step when n is 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String exerciseName(int sequence) {
        // The string resource is looked up by name, so sequence 12 reads animation_butt_12.
        return activity.getString(activity.getResources().getIdentifier("animation_butt_" + sequence, "string", activity.getPackageName()));
    }

    @Test
    public void completeWorkoutRunsEachBlockInOrder() {
        preferences.edit().putBoolean("instructionsSettingKey", true).commit();
        // Block 0 runs sequences 1 to 10 and block 1 runs 11 to 20, which is why the expected name
        // is 10 × block + i.
        for (int block = 0; block < 2; block++) {
            preferences.edit().putBoolean("completeworkoutkey", true).commit();
            start(intent(0, block, 0));
            if (block == 0)
                assertEquals("Target: Butt, Legs, Lower Back", text(R.id.targetMusclesLabel));
            for (int i = 1; i <= 10; i++) {
                assertEquals(i + "/10", text(R.id.remainingExercisesDisplay));
                assertEquals(exerciseName(10 * block + i), text(R.id.exerciseNameLabel));
                assertFalse(shown(R.id.workoutCompletedLayout));
                // 37 ticks finish exactly one exercise with the default rest of 0.
                tick(37);
            }
            assertTrue(shown(R.id.workoutCompletedLayout));
            assertFalse(shown(R.id.pauseButton));
            assertFalse(preferences.getBoolean("isrunningkey", true));
            leave();
        }
    }

    @Test
    public void leadInAndExerciseSecondsFollowLengthAndRest() {
        String[] phases = {"READY", "SET", "GO"};
        int[] colours = {Color.RED, Color.YELLOW, Color.GREEN};
        int[] spinners = {R.drawable.spinner_red_320, R.drawable.spinner_yellow_320, R.drawable.spinner_green_320};
        // Lead-in is 6 + rest ticks and the exercise lasts 30 + 15 × length seconds, so length 2
        // gives 60.
        for (int length = 0; length <= 2; length++) {
            for (int rest : new int[] {0, 6, 12}) {
                preferences.edit().putInt("restBetweenExercisesSettingKey", rest).putBoolean("completeworkoutkey", true).commit();
                start(intent(length, 0, 0));
                ProgressBar spinner = activity.findViewById(R.id.spinner);
                int leadIn = 6 + rest;
                for (int t = 0; t < leadIn; t++) {
                    tick(1);
                    // The lead-in splits into thirds: with 6 ticks, t = 0–1 is READY, 2–3 is SET
                    // and 4–5 is GO; with 18 ticks, each phase lasts 6 ticks.
                    int phase = 3 * t / leadIn;
                    String at = "length " + length + ", rest " + rest + ", tick " + t;
                    assertEquals(at, phases[phase], text(R.id.readySetGoLabel));
                    assertEquals(at, colours[phase], ((TextView) activity.findViewById(R.id.readySetGoLabel)).getCurrentTextColor());
                    assertEquals(at, spinners[phase], shadowOf(spinner.getIndeterminateDrawable()).getCreatedFromResId());
                    assertTrue(at, shown(R.id.spinner));
                }
                // The tick after the lead-in shows the full exercise time, with the labels and
                // spinner hidden.
                tick(1);
                assertEquals(Integer.toString(30 + 15 * length), text(R.id.exerciseTimeDisplay));
                assertTrue(shown(R.id.exerciseTimeDisplay));
                assertFalse(shown(R.id.readySetGoLabel));
                assertFalse(shown(R.id.spinner));
                leave();
                // Clearing removes the saved running state, so the next start begins a new workout
                // instead of resuming this one.
                preferences.edit().clear().commit();
            }
        }
    }

    @Test
    public void partialWorkoutStartsAtTheGivenExerciseAndRunsToTheBlocksEnd() {
        preferences.edit().putBoolean("instructionsSettingKey", true).commit();
        // Exercise 19 falls in the block 11–20 as its 9th, so the display reads 9/10 and the run
        // ends after 20.
        startPartial(19);
        assertEquals("9/10", text(R.id.remainingExercisesDisplay));
        assertEquals("One Leg Bridge Left", text(R.id.exerciseNameLabel));
        tick(37);
        assertEquals("10/10", text(R.id.remainingExercisesDisplay));
        assertEquals("Glute Drop", text(R.id.exerciseNameLabel));
        tick(37);
        assertTrue(shown(R.id.workoutCompletedLayout));
    }

    @Test
    public void pausePlayAndSkipForwardAndBack() throws Exception {
        start(intent(0, 0, 0));
        // Ticks 1–6 are the lead-in, tick 7 shows 30, so tick 10 shows 27.
        tick(10);
        assertEquals("27", text(R.id.exerciseTimeDisplay));

        activity.findViewById(R.id.pauseButton).performClick();
        assertFalse(activity.findViewById(R.id.skipForwardButton).isEnabled());
        // The play button appears only after 500 ms of looper time, and skip forward is disabled
        // until then.
        idleFor(500);
        assertTrue(shown(R.id.playButton));
        assertFalse(shown(R.id.pauseButton));
        // Real time passes while paused, yet the count stays at 27.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("27", text(R.id.exerciseTimeDisplay));

        // the workout's own timer counts again
        activity.findViewById(R.id.playButton).performClick();
        assertTrue(shown(R.id.pauseButton));
        Thread.sleep(1500);
        // Play restarted the screen's real Timer; 1.5 real seconds give one second, and tick(0)
        // then stops that timer again.
        tick(0);
        assertEquals("26", text(R.id.exerciseTimeDisplay));

        activity.findViewById(R.id.skipForwardButton).performClick();
        assertEquals("2/10", text(R.id.remainingExercisesDisplay));
        assertEquals("READY", text(R.id.readySetGoLabel));
        idleFor(500);
        assertTrue(activity.findViewById(R.id.skipBackwardButton).isEnabled());

        // back in the middle of an exercise replays it
        tick(10);
        activity.findViewById(R.id.skipBackwardButton).performClick();
        assertEquals("2/10", text(R.id.remainingExercisesDisplay));
        // The replay begins with a fresh 6-tick lead-in, so 7 ticks reach 30 again.
        tick(7);
        assertEquals("30", text(R.id.exerciseTimeDisplay));

        // back early in the lead-in goes to the exercise before
        tick(30);
        assertEquals("3/10", text(R.id.remainingExercisesDisplay));
        activity.findViewById(R.id.skipBackwardButton).performClick();
        assertEquals("2/10", text(R.id.remainingExercisesDisplay));
        leave();

        // skipping the block's last exercise ends the workout
        preferences.edit().clear().commit();
        // Exercise 10 is the last of block 1–10, so skipping it has nothing left to run.
        startPartial(10);
        activity.findViewById(R.id.skipForwardButton).performClick();
        assertTrue(shown(R.id.workoutCompletedLayout));
    }

    @Test
    public void comingBackResumesARunningWorkoutOrShowsTheCompletedOne() {
        start(intent(0, 0, 0));
        // 37 ticks end exercise 1, then 12 more reach 25 in exercise 2: 7 ticks to 30, plus 5.
        tick(37 + 12);
        assertEquals("2/10", text(R.id.remainingExercisesDisplay));
        assertEquals("25", text(R.id.exerciseTimeDisplay));
        leave();

        start(intent(0, 0, 0));
        // The new screen resumes from the saved point: one tick takes 25 to 24 in exercise 2.
        tick(1);
        assertEquals("2/10", text(R.id.remainingExercisesDisplay));
        assertEquals("24", text(R.id.exerciseTimeDisplay));
        leave();

        preferences.edit().clear().commit();
        // Exercise 20 is the last of its block, so 37 ticks complete the workout and the next
        // start shows only the completed layout.
        startPartial(20);
        tick(37);
        leave();
        start(intent(0, 0, 0));
        assertTrue(shown(R.id.workoutCompletedLayout));
        assertFalse(shown(R.id.surfaceView));
        assertFalse(shown(R.id.pauseButton));
    }

    private void setStats(int completed) {
        // Today's day of year and week of year are stored so the saved day and week totals count
        // as current and are added to.
        Calendar today = Calendar.getInstance();
        preferences.edit()
                .putInt("previousappversionkey", 11)
                .putInt("numberOfCompletedWorkoutsKey", completed)
                .putInt("savedDayKey", today.get(Calendar.DAY_OF_YEAR))
                .putInt("savedDaySecondsKey", 100)
                .putInt("savedWeekKey", today.get(Calendar.WEEK_OF_YEAR))
                .putInt("savedWeekSecondsKey", 1000)
                .putBoolean("calorieSettingKey", true)
                .commit();
    }

    @Test
    public void completionSavesStatsShowsPoundCaloriesAndAsksForAReviewAfterTheAd() {
        // The count starts at 1, so this completion makes it 2.
        setStats(1);
        preferences.edit().putInt("weightSettingKey", 150).putBoolean("weightUnitPoundsKey", true).commit();
        startPartial(10);
        tick(37);

        assertTrue(shown(R.id.workoutCompletedLayout));
        // Exactly one 30-second exercise ran, which adds 30 to both the day total (100) and the
        // week total (1000).
        assertEquals(130, preferences.getInt("savedDaySecondsKey", 0));
        assertEquals(1030, preferences.getInt("savedWeekSecondsKey", 0));
        // 150 lb at 0.00065769 calories a second a pound
        assertEquals("3", text(R.id.calorieThisWorkoutDisplay));
        assertEquals("13", text(R.id.calorieTodayDisplay));
        assertEquals("102", text(R.id.calorieThisWeekDisplay));
        assertFalse(shown(R.id.calorieNote));
        assertEquals(2, preferences.getInt("numberOfCompletedWorkoutsKey", 0));
        assertFalse(preferences.getBoolean("superUserKey", false));
        // The last three analytics events must come in this order: the new count, the super-user
        // flag, then the completion.
        List<String> events = AApplication.analytics.events;
        assertEquals(List.of("workoutsCompleted Bundle[{workouts=2}]", "isSuperUser Bundle[{superUser=false}]", "aWorkoutWasCompleted Bundle[{}]"),
                events.subList(events.size() - 3, events.size()));

        // the interstitial is shown, and closed, 2 seconds after the completion
        idleFor(1900);
        assertFalse(ReviewManager.launchedOver.contains(activity));
        idleFor(300);
        assertTrue(ReviewManager.launchedOver.contains(activity));
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void completionShowsKilogramCaloriesAndTheRateDialogOutsideGooglePlay() {
        // The count starts at 4, so this completion makes it 5 and the super-user flag turns true,
        // whereas at 2 it stayed false.
        setStats(4);
        preferences.edit().putInt("weightSettingKey", 100).putBoolean("weightUnitKilogramsKey", true)
                .putBoolean("completionAudioWithApplauseKey", true).commit();
        // Both store flags are flipped on the shared application object, which the screen reads at
        // completion time.
        AApplication.getInstance().isGooglePlay = false;
        AApplication.getInstance().isAmazon = true;
        startPartial(10);
        tick(37);

        // 100 kg is 220 lb
        assertEquals("4", text(R.id.calorieThisWorkoutDisplay));
        assertEquals(5, preferences.getInt("numberOfCompletedWorkoutsKey", 0));
        assertTrue(preferences.getBoolean("superUserKey", false));

        // with applause the interstitial waits 5 seconds
        idleFor(4900);
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
        idleFor(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertFalse(ReviewManager.launchedOver.contains(activity));
        // Outside Google Play, confirming the dialog opens the other store's page for this package
        // and marks the app as rated.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("amzn://apps/android?p=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(preferences.getBoolean("hasAlreadyRatedKey", false));
    }

    /**
     * Clicks a view and returns the intent the screen started in response, or null when it started
     * none.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void completionScreenButtonsStartTheirIntents() {
        // The Instagram counter and completed count are set so that this completion is the one
        // that shows the large Instagram button.
        preferences.edit().putInt("showInstagramButtonIntKey", 1).putInt("previousappversionkey", 11)
                .putInt("numberOfCompletedWorkoutsKey", 1).commit();
        startPartial(20);
        tick(37);

        Intent rate = click(R.id.rateButton);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getPackage());
        assertTrue(preferences.getBoolean("hasAlreadyRatedKey", false));
        assertEquals("https://facebook.com/SampleFitnessPage", click(R.id.facebookButton).getDataString());
        assertEquals("https://www.instagram.com/samplefitnesspage", click(R.id.twitterButton).getDataString());

        Intent share = click(R.id.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals(activity.getString(R.string.twitterPostButt), text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.Daily_Butt_Workout), text.getStringExtra(Intent.EXTRA_SUBJECT));

        // the second completion shows the large Instagram button
        assertTrue(shown(R.id.instagramLargeButton));
        assertEquals("https://www.instagram.com/samplefitnesspage", click(R.id.instagramLargeButton).getDataString());
        activity.findViewById(R.id.closeButton).performClick();
        assertFalse(shown(R.id.instagramLargeButton));
        assertFalse(shown(R.id.closeButton));

        // The other apps' store links target the Play Store app through the package set on the
        // intent.
        Intent free = click(R.id.getDWFreeButton);
        assertEquals("https://play.google.com/store/apps/details?id=com.pelbetor.dailyworkoutsfree", free.getDataString());
        assertEquals("com.android.vending", free.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelbetor.dailyworkoutspaid", click(R.id.getFullButton).getDataString());
        assertEquals(Settings_Activity.class.getName(), click(R.id.settingsButton).getComponent().getClassName());

        // Once the Facebook package is installed, the same button opens the page in that app
        // instead of the web page.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(application.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/100000000000000", click(R.id.facebookButton).getDataString());
    }

    @Test
    public void settingsChangedOnTheSettingsScreenApplyOnReturn() {
        preferences.edit().putBoolean("calorieSettingKey", true).commit();
        startPartial(20);
        tick(37);
        // Calories are on but no weight is saved, so the display shows "--" and a note appears.
        assertEquals("--", text(R.id.calorieThisWorkoutDisplay));
        assertTrue(shown(R.id.calorieNote));

        Intent settings = click(R.id.settingsButton);
        // The workout is only stopped, not destroyed, so restart brings back the same completed
        // screen.
        controller.pause().stop();
        ActivityController<Settings_Activity> screen = Robolectric.buildActivity(Settings_Activity.class, settings).setup();
        ((TextView) screen.get().findViewById(R.id.weightField)).setText("150");
        screen.get().findViewById(R.id.poundsButton).performClick();
        // The settings screen's onPause writes weight 150 in pounds, which the workout reads when
        // it resumes: 150 lb over 30 s gives 3.
        screen.pause();
        controller.restart().start().resume();

        assertEquals("3", text(R.id.calorieThisWorkoutDisplay));
        assertFalse(shown(R.id.calorieNote));
    }

    @Test
    public void settingsScreenShowsAndWritesTheWorkoutSettings() {
        // Rest 6 and weight 80 should appear on screen; the sound box falls back to its default of
        // true.
        preferences.edit().putInt("restBetweenExercisesSettingKey", 6).putInt("weightSettingKey", 80).commit();
        ActivityController<Settings_Activity> screen = Robolectric.buildActivity(Settings_Activity.class).setup();
        Settings_Activity settings = screen.get();
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.rest6Button)).isChecked());
        assertEquals("80", ((TextView) settings.findViewById(R.id.weightField)).getText().toString());
        assertTrue(((android.widget.CheckBox) settings.findViewById(R.id.soundSettingBox)).isChecked());

        // A click toggles each box: both sound boxes turn off, while instructions, applause and
        // calories turn on.
        for (int box : new int[] {R.id.soundSettingBox, R.id.startAudioSettingBox, R.id.instructionsSettingBox,
                R.id.applauseSettingBox, R.id.calorieSettingBox})
            settings.findViewById(box).performClick();
        settings.findViewById(R.id.rest12Button).performClick();
        ((TextView) settings.findViewById(R.id.weightField)).setText("70");
        settings.findViewById(R.id.kilogramsButton).performClick();
        screen.pause();

        assertFalse(preferences.getBoolean("soundsettingkey", true));
        assertFalse(preferences.getBoolean("startAudioSettingKey", true));
        assertTrue(preferences.getBoolean("instructionsSettingKey", false));
        assertTrue(preferences.getBoolean("completionAudioWithApplauseKey", false));
        assertTrue(preferences.getBoolean("calorieSettingKey", false));
        assertEquals(12, preferences.getInt("restBetweenExercisesSettingKey", 0));
        assertEquals(70, preferences.getInt("weightSettingKey", 0));
        assertTrue(preferences.getBoolean("weightUnitKilogramsKey", false));
        // Checking kilograms unchecks pounds, so the saved unit keys are opposite.
        assertFalse(preferences.getBoolean("weightUnitPoundsKey", true));
    }

    private void installGoogleFit() {
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(application.getPackageManager()).installPackage(fit);
    }

    /**
     * The prompt is shown by a toast; the second completion adds none, so the count stays at 1.
     */
    @Test
    public void googleFitWithNobodySignedInAsksOnceToConnect() {
        installGoogleFit();
        startPartial(20);
        tick(37);
        assertEquals("Go to app settings to connect to Google Fit!", ShadowToast.getTextOfLatestToast());
        leave();
        startPartial(20);
        tick(37);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void googleFitGetsTheSessionOfASignedInAccount() {
        installGoogleFit();
        GoogleSignInAccount account = new GoogleSignInAccount();
        account.granted.add(DataType.TYPE_ACTIVITY_SEGMENT);
        GoogleSignIn.signedIn = account;
        startPartial(20);
        tick(37);
        // The session covers the single 30-second exercise, and once it is pushed the
        // not-yet-pushed flag becomes false.
        Session session = Fitness.sessions.get(account).get(0);
        assertEquals(activity.getString(R.string.butt_app_name), session.name);
        assertEquals("calisthenics", session.activity);
        assertEquals(30000, session.endMillis - session.startMillis);
        assertFalse(preferences.getBoolean("hasNotYetPushedToGoogleFit", true));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Only the left margin is compared as the side margin.
     */
    private void assertFrame(View view, int width, int height, int sideMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(sideMargin, params.leftMargin);
    }

    @Test
    public void firstFocusInPortraitCropsTheVideoFrameToTheWidth() {
        start(intent(0, 0, 0));
        controller.windowFocusChanged(true);
        View root = activity.findViewById(R.id.rootViewExercise);
        float density = activity.getResources().getDisplayMetrics().density;
        // In portrait the frame is 4:3 × the short side wide and 16:9 in shape; it is centred by a
        // negative margin. With 320 dp: width 427, height round(427 / 1.77778) = 240, margin −53.5
        // × density.
        float min = Math.min(root.getWidth(), root.getHeight()) / density;
        double width = Math.round(1.33333 * min);
        double height = Math.round(width / 1.77778);
        int margin = (int) (-(width - min) / 2.0 * density);
        assertFrame(activity.findViewById(R.id.surfaceView), (int) (width * density), (int) (height * density), margin);
        assertFrame(activity.findViewById(R.id.fadeView), (int) (width * density), (int) (height * density), margin);
        assertTrue(shown(R.id.getDWFreeButton));
        RelativeLayout.LayoutParams scroll = (RelativeLayout.LayoutParams) activity.findViewById(R.id.scrollView).getLayoutParams();
        // The scroll view keeps 7 px clear above the banner.
        assertEquals(AApplication.getInstance().adHeight + 7, scroll.bottomMargin);
    }

    @Test
    @Config(qualifiers = "land")
    public void firstFocusInLandscapeFitsTheVideoFrameAndHidesTheLabels() {
        start(intent(0, 0, 0));
        controller.windowFocusChanged(true);
        View root = activity.findViewById(R.id.rootViewExercise);
        float density = activity.getResources().getDisplayMetrics().density;
        float max = Math.max(root.getWidth(), root.getHeight()) / density;
        // In landscape the frame fills the long side at 16:9. When that is taller than the short
        // side, it fits the height instead and centres the width: 800 × 400 dp gives height 400,
        // width 711 and side round(44.5) = 45.
        float min = Math.min(root.getWidth(), root.getHeight()) / density;
        double width = Math.round(max);
        double height = Math.round(width / 1.77778);
        double side = 0;
        if (height > min) {
            height = Math.round(min);
            width = Math.round(1.77778 * height);
            side = Math.round((max - width) / 2.0);
        }
        assertFrame(activity.findViewById(R.id.surfaceView), (int) (width * density), (int) (height * density), (int) (side * density));
        assertFrame(activity.findViewById(R.id.borderButton), (int) (width * density), (int) (height * density), (int) (side * density));
        assertFalse(shown(R.id.exerciseNameLabel));
        assertFalse(shown(R.id.hintsLabel));
        assertFalse(shown(R.id.getDWFreeButton));
    }

    @Test
    public void splashScreenShowsAndHidesItself() {
        start(intent(0, 0, 0));
        // Showing the splash sets both shared splash fields on the application object.
        activity.showSplashScreen();
        assertTrue(shown(R.id.splashBackground));
        assertTrue(shown(R.id.splashForeground));
        assertTrue(AApplication.getInstance().splashScreenIsShowing);
        assertNotNull(AApplication.getInstance().splashScreenShownAt);

        idleFor(1000);
        // Six seconds after it is shown, the flag is cleared in the application and in the
        // preferences, while the views remain visible for one more second.
        idleFor(5000);
        assertFalse(AApplication.getInstance().splashScreenIsShowing);
        assertFalse(preferences.getBoolean("splashScreenIsShowingKey", true));
        idleFor(1000);
        assertFalse(shown(R.id.splashBackground));
        assertFalse(shown(R.id.splashForeground));
    }
}
