/*
 * Runs a timed glute workout screen. It plays a looping, muted exercise video on a SurfaceView,
 * counts each exercise down one second at a time, and after the last exercise of a ten-exercise
 * block shows a completion screen with calorie totals, sharing and rating buttons. A
 * java.util.Timer posts a tick to the UI thread every second. onCounterTick and
 * handleCountdownTick read the shared counter and sequence fields to choose the READY/SET/GO
 * lead-in, the exercise seconds, the sounds and the switch to the next exercise. surfaceCreated
 * starts or resumes a workout because the video needs a surface, and the lifecycle methods save
 * sequence, counter and label texts to SharedPreferences so that a later surfaceCreated can
 * restore them. Finishing records seconds per day and per week, which feed the calorie panel, an
 * optional Google Fit session, analytics events, an interstitial ad and review prompts.
 */
package com.pelbetor.dailybuttworkoutfree;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for clicks, both MediaPlayer instances, audio focus, the two
 * fade animations and the video surface. Callbacks shared by the two players tell them apart by
 * comparing the player reference with videoPlayer and audioPlayer.
 */
public class Exercise_Activity extends Activity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, Animation.AnimationListener, SurfaceHolder.Callback {

    /**
     * Drives the one-second ticks. Every restart cancels the old instance and builds a new Timer,
     * because a cancelled Timer cannot take new tasks. Its tasks run off the UI thread and only
     * hand work back through postCounterTick.
     */
    private Timer timer;
    /**
     * Comes from the workoutLengthExtra intent extra. The values 0, 1 and 2 give 30, 45 and 60
     * exercise seconds per exercise, after a lead-in of six ticks plus the rest setting. Any other
     * value leaves the counter resets untouched.
     */
    private int workoutLength;
    /**
     * Comes from workoutSelectedExtra. updateExerciseName maps 0 to 4 to workout titles, and
     * surfaceCreated uses 0 and 1 to start at exercise 1 or exercise 11.
     */
    private int workoutSelected;
    /**
     * Sequence number that a partial workout starts at. It is passed to startExercise, so only
     * values 1 to 20 start anything.
     */
    private int startFromExercise;
    private Bundle intentExtras;
    private ScrollView scrollView;
    private TextView exerciseTimeDisplay;
    private TextView readySetGoLabel;
    private TextView exerciseNameLabel;
    private TextView targetMusclesLabel;
    private TextView targetMusclesTwoLabel;
    private TextView hintsLabel;
    private TextView remainingExercisesDisplay;
    /**
     * Seconds left in the current exercise cycle, lead-in included. Each tick decrements it before
     * the display reads it. The exercise seconds are the values from 30, 45 or 60 down to 1, and 0
     * triggers the move to the next exercise. onPause and onStop save it and onCreate restores it.
     */
    private int counter;
    /**
     * Current exercise number: 1 to 10 for the first block and 11 to 20 for the second, with 0
     * meaning the workout has finished. The name, muscles, hints, sounds, video and remaining
     * count all read it, so it must be set before any of them is refreshed.
     */
    private int sequence;
    /**
     * Makes onWindowFocusChanged size the video frame and buttons only once per activity instance.
     */
    private boolean layoutInitialized;
    private ImageButton pauseButton;
    private ImageButton skipForwardButton;
    private ImageButton skipBackwardButton;
    private ProgressBar spinner;
    /**
     * Shared preferences and an editor, reassigned by many methods before use. showSplashScreen
     * and pushSessionToFit write through whichever editor was assigned last.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Persisted as isrunningkey. It is true from the start of a workout until finishWorkout, and
     * it selects the resume branch in surfaceCreated.
     */
    private boolean isRunning;
    /**
     * Set by finishWorkout and cleared by every exercise start. onAdClosed only prompts for a
     * review while it is true, and surfaceCreated shows the completion screen from it.
     */
    private boolean workoutComplete;
    /**
     * Request flags for a new workout, read from preferences in surfaceCreated; completeWorkout
     * defaults to true when it was never stored. Both are written back as false once a workout
     * begins, so a second surfaceCreated does not start the workout again.
     */
    private boolean completeWorkout;
    private boolean partialWorkout;
    /**
     * Label texts saved on pause and written back into the labels by the resume branch of
     * surfaceCreated.
     */
    private String exercisesRemaining;
    private String exerciseName;
    private String targetMuscles;
    private String targetMusclesTwo;
    private String hints;
    private ImageButton playButton;
    private MediaPlayer videoPlayer;
    /**
     * Read in onStart from instructionsSettingKey. When true, the labels show exercise names,
     * English muscle lists and hints, and the sounds are spoken names. When false, they show the
     * workout title and the sounds are chimes.
     */
    private boolean showInstructions;
    /**
     * Created on the UI thread in onCreate, so delayed tasks posted to it run on the UI thread.
     */
    private Handler handler;
    /**
     * Frame image behind the video. The layout methods size it together with surfaceView and
     * fadeView.
     */
    private ImageView borderView;

    private SurfaceView surfaceView;
    /**
     * Target for videoPlayer.setDisplay. Its callbacks start the workout and release the video
     * player.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Each load opens a raw-resource descriptor and closes it as soon as the player has its data
     * source.
     */
    private AssetFileDescriptor videoDescriptor;

    /**
     * Overlay the size of the video frame. The fade-in runs at each exercise start and the
     * fade-out on the last second, and onAnimationEnd hides the overlay after either one.
     */
    private ImageView fadeView;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * One player reused for announcements, chimes and completion clips. Loading a new sound resets
     * it, so a new sound cuts off one that is still playing.
     */
    private MediaPlayer audioPlayer;
    private AssetFileDescriptor audioDescriptor;

    private AudioManager audioManager;

    /**
     * From soundsettingkey, default true. It gates every sound and every audio focus request.
     */
    private boolean soundEnabled;

    private RelativeLayout exerciseLayout;
    private RelativeLayout workoutCompletedLayout;
    private Button rateButton;
    private Button facebookButton;
    private Button twitterButton;
    private Button shareButton;
    private ImageButton instagramLargeButton;
    private Button closeButton;
    private Button settingsButton;
    /**
     * From startAudioSettingKey. Together with soundEnabled it adds the focus request and the high
     * chime at the first exercise second.
     */
    private boolean startAudioEnabled;
    private Button getFullButton;
    private Button dwFreeButton;
    /**
     * Lifetime count, read and incremented in finishWorkout. It drives the super-user flag, the
     * Instagram promotion and the review prompts in onAdClosed.
     */
    private int completedWorkoutCount;
    /**
     * Screen width in dp and display density, read from preferences in onCreate with defaults 320
     * and 1 rather than measured from the display.
     */
    private float dpWidth;
    private float density;

    /**
     * Starts loading near the end of each block and is shown a few seconds after finishWorkout.
     * Closing it drives the review prompts.
     */
    private InterstitialAd interstitialAd;
    /**
     * The application object. It holds the splash state, the ad height and the banner placement
     * used here.
     */
    AApplication application;

    /**
     * From calorieSettingKey. When false, updateCalorieDisplay hides the whole calorie panel.
     */
    private boolean showCalories;
    private TextView calorieTitle;
    private TextView calorieThisWorkoutTitle;
    private TextView calorieTodayTitle;
    private TextView calorieThisWeekTitle;
    private TextView calorieThisWorkoutDisplay;
    private TextView calorieTodayDisplay;
    private TextView calorieThisWeekDisplay;
    /**
     * Body weight as entered. With usePounds it is taken as pounds, and otherwise it is converted
     * from kilograms. A value of 0 means unknown and shows the placeholder text.
     */
    private int weight;
    private boolean usePounds;
    private boolean useKilograms;
    /**
     * Exercise seconds actually counted, one per proximity-0 tick in updatePhaseDisplay; lead-in
     * seconds are not counted. It is persisted on pause and stop and feeds the day and week
     * totals, the calories and the Google Fit session length.
     */
    private int secondsCompleted;
    /**
     * Calories of the last finished workout. It is set only when a weight is known and is passed
     * to pushSessionToFit.
     */
    private int calories;
    private TextView calorieNote;

    /**
     * Fits a 16:9 video frame inside the root view, working in dp and converting to pixels only
     * when setting margins and sizes. The frame first takes the full long side. If that makes it
     * too tall, it is rebuilt from the short side and centred horizontally instead. For a 640 x
     * 400 dp root the frame is 640 x 360 dp with 20 dp margins above and below.
     */
    public void layoutLandscape() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = getResources().getDisplayMetrics().density;

        // Reads the root's laid-out size, so this must run after layout, which
        // onWindowFocusChanged ensures. Before layout both sizes are 0 and the frame collapses.
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootViewExercise);

        float maxSize = Math.max(rootLayout.getWidth() / density, rootLayout.getHeight() / density);
        float minSize = Math.min(rootLayout.getWidth() / density, rootLayout.getHeight() / density);

        maxSize = Math.max(maxSize, minSize);
        minSize = Math.min(maxSize, minSize);

        double topAndBottomMargin = 0;
        double leftAndRightMargin = 0;

        // The height is rounded to whole dp: a long side of 800 dp gives a height of 450.
        double frameWidth = Math.round(maxSize);
        double frameHeight = Math.round(frameWidth / 1.77778);

        if(!(minSize >= 640)) {

            if(minSize > 480) {

            }

            else if(minSize == 480) {

            }

            else {

            }

        }

        // Centres the frame vertically. With a 400 dp short side and a 360 dp frame, each margin
        // is 20 dp. When the frame is too tall, the branch below replaces this value with 0.
        topAndBottomMargin = (minSize - frameHeight) / 2.0;

        // the 16:9 frame is too tall, so fit it to the short side instead
        if(frameHeight > minSize) {

            // For an 800 x 360 dp root, 800 / 1.77778 gives 450, which is too tall. The frame
            // therefore becomes 640 x 360 dp with 80 dp margins on the left and right.
            frameHeight = Math.round(minSize);
            frameWidth = Math.round(1.77778 * frameHeight);

            leftAndRightMargin = Math.round((maxSize - frameWidth) / 2.0);

            topAndBottomMargin = 0;

        }

        // Landscape hides the text labels. updateHints and updateTargetMuscles only change
        // visibility in portrait, so the labels stay hidden.
        exerciseNameLabel.setVisibility( View.INVISIBLE );
        targetMusclesLabel.setVisibility( View.INVISIBLE );
        targetMusclesTwoLabel.setVisibility(View.INVISIBLE );
        hintsLabel.setVisibility( View.INVISIBLE );

        RelativeLayout.LayoutParams borderLayoutParams = (RelativeLayout.LayoutParams) borderView.getLayoutParams();
        RelativeLayout.LayoutParams surfaceLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams fadeLayoutParams = (RelativeLayout.LayoutParams) fadeView.getLayoutParams();

        // Each margin and size is a dp value times density, truncated to whole pixels. All three
        // views get identical geometry so that the border, the video and the fade overlay line up.
        borderLayoutParams.topMargin = (int)(topAndBottomMargin * density);
        borderLayoutParams.bottomMargin = (int)(topAndBottomMargin * density);
        borderLayoutParams.leftMargin = (int)(leftAndRightMargin * density);
        borderLayoutParams.rightMargin = (int)(leftAndRightMargin * density);

        borderLayoutParams.width = (int)(frameWidth * density);
        borderLayoutParams.height = (int)(frameHeight * density);

        borderView.setLayoutParams(borderLayoutParams);

        surfaceLayoutParams.topMargin = (int)(topAndBottomMargin * density);
        surfaceLayoutParams.bottomMargin = (int)(topAndBottomMargin * density);
        surfaceLayoutParams.leftMargin = (int)(leftAndRightMargin * density);
        surfaceLayoutParams.rightMargin = (int)(leftAndRightMargin * density);

        surfaceLayoutParams.width = (int)(frameWidth * density);
        surfaceLayoutParams.height = (int)(frameHeight * density);

        surfaceView.setLayoutParams(surfaceLayoutParams);

        fadeLayoutParams.topMargin = (int)(topAndBottomMargin * density);
        fadeLayoutParams.bottomMargin = (int)(topAndBottomMargin * density);
        fadeLayoutParams.leftMargin = (int)(leftAndRightMargin * density);
        fadeLayoutParams.rightMargin = (int)(leftAndRightMargin * density);

        fadeLayoutParams.width = (int)(frameWidth * density);
        fadeLayoutParams.height = (int)(frameHeight * density);

        fadeView.setLayoutParams(fadeLayoutParams);

    }

    /**
     * Makes the video frame 4/3 of the short side wide and 16:9 in shape, which is wider than the
     * screen. Equal negative side margins centre it, so both side edges are cropped. At a 360 dp
     * short side the frame is 480 x 270 dp and starts 60 dp left of the screen. The border gets
     * the same centring plus an offset of 5, 7.5 or 10 dp depending on screen size.
     */
    public void layoutPortrait() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = getResources().getDisplayMetrics().density;

        // get the dimensions of the root view group
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootViewExercise);

        // find the long and short side
        float maxSize = Math.max(rootLayout.getWidth() / density, rootLayout.getHeight() / density);
        float minSize = Math.min(rootLayout.getWidth() / density, rootLayout.getHeight() / density);

        minSize = Math.min(minSize, maxSize);

        float borderOffset = 5f;

        // The offset grows with the short side: 640 dp or more gives 10, 480 to 639 gives 7.5, and
        // anything smaller gives 5.
        if(minSize >= 640) {
            borderOffset = 10f;
        }
        else if(minSize >= 480) {
            borderOffset = 7.5f;
        }
        else {
            borderOffset = 5f;
        }

        // At a 360 dp short side, 1.33333 × 360 rounds to 480, and 480 / 1.77778 rounds to 270.
        double frameWidth = Math.round(1.33333 * minSize);
        double frameHeight = Math.round(frameWidth / 1.77778);

        RelativeLayout.LayoutParams borderLayoutParams = (RelativeLayout.LayoutParams) borderView.getLayoutParams();
        RelativeLayout.LayoutParams surfaceLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams fadeLayoutParams = (RelativeLayout.LayoutParams) fadeView.getLayoutParams();

        // The border's side margin is minus the sum of half the overflow and the offset. At 360 dp
        // with a 5 dp offset this is -(60 + 5) = -65 dp, which is -195 px at density 3.
        borderLayoutParams.leftMargin = (int)(-( ((frameWidth - minSize) / 2.0) + borderOffset) * density);  // left
        borderLayoutParams.rightMargin = (int)(-( ((frameWidth - minSize) / 2.0) + borderOffset) * density);  // right

        // The border is wider and taller than the frame by one offset on each side. At 360 dp
        // width with a 5 dp offset it is 280 dp tall against the frame's 270.
        borderLayoutParams.width = (int)((frameWidth + 2.0f * borderOffset) * density);
        borderLayoutParams.height = (int)((frameHeight + 2.0f * borderOffset) * density);

        borderView.setLayoutParams(borderLayoutParams);

        // The video and the overlay use only the overflow margin, -60 dp in the 360 dp case, so
        // the border shows one offset beyond them on each side.
        surfaceLayoutParams.leftMargin = (int)(-(frameWidth - minSize) / 2.0 * density);  // left
        surfaceLayoutParams.rightMargin = (int)(-(frameWidth - minSize) / 2.0 * density);  // right

        surfaceLayoutParams.width = (int)(frameWidth * density);
        surfaceLayoutParams.height = (int)(frameHeight * density);

        surfaceView.setLayoutParams(surfaceLayoutParams);

        fadeLayoutParams.leftMargin = (int)(-(frameWidth - minSize) / 2.0 * density);  // left
        fadeLayoutParams.rightMargin = (int)(-(frameWidth - minSize) / 2.0 * density);  // right

        fadeLayoutParams.width = (int)(frameWidth * density);
        fadeLayoutParams.height = (int)(frameHeight * density);

        fadeView.setLayoutParams(fadeLayoutParams);

    }

    /**
     * Sends the lifetime workout count under the event name workoutsCompleted to the analytics
     * instance held by AApplication.
     */
    public void logWorkoutsCompleted(int workouts) {

        Bundle bundle = new Bundle();

        bundle.putInt("workouts", workouts);

        AApplication.analytics.logEvent("workoutsCompleted", bundle);

    }

    /**
     * Logs an event with no parameters each time finishWorkout runs.
     */
    public void logWorkoutCompleted() {

        Bundle bundle = new Bundle();

        AApplication.analytics.logEvent("aWorkoutWasCompleted", bundle);

    }

    /**
     * Logs the stored super-user flag. finishWorkout sets that flag once three or more workouts
     * are completed.
     */
    public void logSuperUserState(boolean value) {

        Bundle bundle = new Bundle();

        bundle.putBoolean("superUser", value);

        AApplication.analytics.logEvent("isSuperUser", bundle);

    }

    /**
     * Clears the splash flag in both preferences and the application object. It then slides the
     * foreground off to the left and fades out the background over one second. Each view becomes
     * GONE when its animation ends, so it stops taking touches.
     */
    public void hideSplashScreen() {

        // Reassigns the shared preferences and editor fields, which showSplashScreen later writes
        // through.
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = preferences.edit();
        editor.putBoolean("splashScreenIsShowingKey", false);
        application.splashScreenIsShowing = false;
        editor.commit();

        // 2000 dp converted to pixels, for example 6000 px at density 3. This is the same distance
        // showSplashScreen slides the foreground in from.
        int animationDistance = (int)(density * 2000);

        findViewById(R.id.splashForeground).animate().translationXBy(-animationDistance).setDuration(1000).setListener( new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.splashForeground).setVisibility(View.GONE);
            }


        });

        findViewById(R.id.splashBackground).animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.splashBackground).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the splash by sliding the foreground in from the right over one second, records when
     * it appeared, and hides it again after a stored delay. It writes through the editor field
     * without creating one, so an editor must already have been assigned by earlier code.
     */
    public void showSplashScreen() {

        editor.putBoolean("splashScreenIsShowingKey", true);
        application.splashScreenIsShowing = true;
        editor.commit();

        // Making the background clickable lets it take touches aimed at the workout controls
        // underneath while the splash is shown.
        findViewById(R.id.splashBackground).setClickable(true);

        findViewById(R.id.splashBackground).setAlpha(1);
        findViewById(R.id.splashBackground).setVisibility(View.VISIBLE);
        findViewById(R.id.splashForeground).setVisibility(View.VISIBLE);
        int animationDistance = (int)(density * 2000);
        // Starts the foreground 2000 dp to the right, so the animation below brings it back to x =
        // 0.
        findViewById(R.id.splashForeground).setTranslationX(animationDistance);
        application.splashScreenShownAt = new Date();
        findViewById(R.id.splashForeground).animate().translationXBy(-animationDistance).setDuration(1000).setListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationEnd(Animator animation) {

                preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // splashScreenDelayKey is in seconds: 2.5 becomes 2500 ms. A value of 0 or below
                // falls back to 5000 ms.
                float splashScreenDelay = preferences.getFloat("splashScreenDelayKey", 0f);
                final long splashScreenDelayTime;
                if (splashScreenDelay > 0f)
                    splashScreenDelayTime = (long) (splashScreenDelay * 1000f);
                else
                    splashScreenDelayTime = 5000;

                // The Handler is created inside an animation callback, which runs on the UI
                // thread, so hideSplashScreen also runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideSplashScreen();
                    }
                }, splashScreenDelayTime);
            }


        });

    }

    /**
     * Opens the page in the Facebook app when its package is installed, and in a browser
     * otherwise. getPackageInfo throws for a missing package, and the catch also covers a failure
     * of the first startActivity.
     */
    private void openFacebook() {

        try {
            getBaseContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")));
        } catch (Exception e) {
            // no Facebook app, revert to browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/SampleFitnessPage")));
        }

    }

    /**
     * Follows the same pattern as openFacebook: the installed check chooses between the
     * app-oriented link and the plain web link. Both are https links, so the system decides
     * whether a browser or the app handles them.
     */
    private void openInstagram() {


        try {
            getBaseContext().getPackageManager().getPackageInfo("com.instagram.android", 0);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/samplefitnesspage")));

        } catch (Exception e) {
            // no Instagram app, revert to browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/samplefitnesspage")));
        }

    }

    /**
     * Rating prompt used on builds that do not use the Play in-app review. The positive button
     * goes through rateApp, which marks the app as rated. The negative button only closes the
     * dialog.
     */
    private void showRateDialog() {

        new AlertDialog.Builder(this)
                .setMessage(R.string.Like_this_app)
                .setPositiveButton(R.string.RATE_APP, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        rateApp();
                    }
                })
                .setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Asks for music-stream focus before a sound plays. The result is only logged, so a denied
     * request still lets the sound play. onCompletion gives the focus back after the audio player
     * finishes.
     */
    private void requestAudioFocus() {

        if(soundEnabled) {

            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.d("granted", "workoutt granted");
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Log.d("denied", "workoutt denied");
            }

        }

    }

    /**
     * Sets the large title label. It first writes the exercise name for sequences 1 to 30. With
     * instructions off, it then overwrites that text with the workout title for workoutSelected 0
     * to 4. Any other sequence value leaves the previous text in place.
     */
    private void updateExerciseName() {

        switch (sequence) {

            case 1: exerciseNameLabel.setText( R.string.animation_butt_1 ); break;
            case 2: exerciseNameLabel.setText( R.string.animation_butt_2 ); break;
            case 3: exerciseNameLabel.setText( R.string.animation_butt_3 ); break;
            case 4: exerciseNameLabel.setText( R.string.animation_butt_4 ); break;
            case 5: exerciseNameLabel.setText( R.string.animation_butt_5 ); break;
            case 6: exerciseNameLabel.setText( R.string.animation_butt_6 ); break;
            case 7: exerciseNameLabel.setText( R.string.animation_butt_7 ); break;
            case 8: exerciseNameLabel.setText( R.string.animation_butt_8 ); break;
            case 9: exerciseNameLabel.setText( R.string.animation_butt_9 ); break;
            case 10: exerciseNameLabel.setText( R.string.animation_butt_10 ); break;
            case 11: exerciseNameLabel.setText( R.string.animation_butt_11 ); break;
            case 12: exerciseNameLabel.setText( R.string.animation_butt_12 ); break;
            case 13: exerciseNameLabel.setText( R.string.animation_butt_13 ); break;
            case 14: exerciseNameLabel.setText( R.string.animation_butt_14 ); break;
            case 15: exerciseNameLabel.setText( R.string.animation_butt_15 ); break;
            case 16: exerciseNameLabel.setText( R.string.animation_butt_16 ); break;
            case 17: exerciseNameLabel.setText( R.string.animation_butt_17 ); break;
            case 18: exerciseNameLabel.setText( R.string.animation_butt_18 ); break;
            case 19: exerciseNameLabel.setText( R.string.animation_butt_19 ); break;
            case 20: exerciseNameLabel.setText( R.string.animation_butt_20 ); break;
            case 21: exerciseNameLabel.setText( R.string.animation_butt_21 ); break;
            case 22: exerciseNameLabel.setText( R.string.animation_butt_22 ); break;
            case 23: exerciseNameLabel.setText( R.string.animation_butt_23 ); break;
            case 24: exerciseNameLabel.setText( R.string.animation_butt_24 ); break;
            case 25: exerciseNameLabel.setText( R.string.animation_butt_25 ); break;
            case 26: exerciseNameLabel.setText( R.string.animation_butt_26 ); break;
            case 27: exerciseNameLabel.setText( R.string.animation_butt_27 ); break;
            case 28: exerciseNameLabel.setText( R.string.animation_butt_28 ); break;
            case 29: exerciseNameLabel.setText( R.string.animation_butt_29 ); break;
            case 30: exerciseNameLabel.setText( R.string.animation_butt_30 ); break;

        }

        if( !( showInstructions ) ) {

            switch (workoutSelected) {

                case 0:
                    exerciseNameLabel.setText(R.string.Workout_1);
                    break;
                case 1:
                    exerciseNameLabel.setText(R.string.Workout_2);
                    break;
                case 2:
                    exerciseNameLabel.setText(R.string.Workout_3);
                    break;
                case 3:
                    exerciseNameLabel.setText(R.string.Random_Workout);
                    break;
                case 4:
                    exerciseNameLabel.setText(R.string.Custom_Workout);
                    break;
            }

        }

        // dpWidthKey defaults to 320, which gives 28 dp; 480 to 639 gives 42 and 640 or more gives
        // 56. The size is reset on every call so that fitTextToWidth always shrinks from the full
        // size, not from the last shrunk size.
        float savedDpWidth = preferences.getFloat("dpWidthKey", 320f);

        int fontSize = 28;

        if(savedDpWidth >= 640) {
            fontSize = 56;
        }
        else if(savedDpWidth >= 480) {
            fontSize = 42;
        }
        else {
            fontSize = 28;
        }

        exerciseNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        fitTextToWidth(exerciseNameLabel);

    }

    /**
     * Fills the hints label with fixed English steps for sequences 1 to 30; any other value keeps
     * the old text. Visibility follows showInstructions only in portrait, because layoutLandscape
     * hides the label.
     */
    private void updateHints() {

        switch (sequence) {

            case 1:
                hintsLabel.setText("-Stand with feet hip distance apart and parallel\n" +
                        "-Bend at knees and stick sit bones out behind you\n" +
                        "-Keep back straight and the weight in your heels\n" +
                        "-As you return to standing, squeeze your glutes");
                break;
            case 2:
                hintsLabel.setText("-Stand with feet hip distance apart and parallel\n" +
                        "-Take step forward with right leg, bending at knee\n" +
                        "-Push back up through heel of forward foot\n" +
                        "-Alternate and repeat");
                break;
            case 3:
                hintsLabel.setText("-Stand with feet hip distance apart and parallel\n" +
                        "-Step to right, bending at knee\n" +
                        "-Keeping back straight, press back up\n" +
                        "-Alternate and repeat");
                break;
            case 4:
                hintsLabel.setText("-Stand with feet hip distance apart and parallel\n" +
                        "-With straight legs and back, hinge at hips while reaching arms down toward floor\n" +
                        "-Return to starting position by squeezing glutes");
                break;
            case 5:
                hintsLabel.setText("-On hands and knees with abs pulled in tight\n" +
                        "-Reach right leg up behind you with bent knee, pushing through heel and engaging glute\n" +
                        "-Keep back straight and return to starting position");
                break;
            case 6:
                hintsLabel.setText("-On hands and knees with abs pulled in tight\n" +
                        "-Reach left leg up behind you with bent knee, pushing through heel and engaging glute\n" +
                        "-Keep back straight and return to starting position");
                break;
            case 7:
                hintsLabel.setText("-Lie on back, hands by sides, knees bent\n" +
                        "-Keep weight in heels, squeeze glutes and push hips up so body is in one line from knees to shoulders\n" +
                        "-Return to starting position and repeat");
                break;
            case 8:
                hintsLabel.setText("-Lying on stomach, rest forehead on stacked hands\n" +
                        "-Reaching through tips of toes, lift legs off floor by squeezing glutes\n" +
                        "-Slowly return to just above floor then lift again");
                break;
            case 9:
                hintsLabel.setText("-Lying on stomach, rest forehead on stacked hands\n" +
                        "-Reaching through tips of toes, lift legs off floor by squeezing glutes\n" +
                        "-Lift one leg as you lower other in a kicking fashion");
                break;
            case 10:
                hintsLabel.setText("-Lying on stomach, rest forehead on stacked hands, knees bent and turned out, heels squeezing together\n" +
                        "-Squeeze glutes to hover knees off floor\n" +
                        "-Slowly lower knees to just above floor and repeat");
                break;
            case 11:
                hintsLabel.setText("-Stand with feet wider than shoulders, turned out\n" +
                        "-Bend both knees and lower butt towards floor\n" +
                        "-Maintain a straight back and squeeze glutes to return to starting position");
                break;
            case 12:
                hintsLabel.setText("-Begin in a forward lunge position, arms up\n" +
                        "-Jump up slightly, switching your feet in mid-air\n" +
                        "-Keep torso straight and land with both knees bent at 90 degree angle");
                break;
            case 13:
                hintsLabel.setText("-Feet together, arms reaching up overhead\n" +
                        "-Squat down and hold position as if sitting in a chair\n" +
                        "-Squeeze glutes and thighs together and keep abs tight and shoulders relaxed");
                break;
            case 14:
                hintsLabel.setText("-Begin in high plank position, hands under shoulders\n" +
                        "-Engage your glutes and lift one foot up reaching through the heel\n" +
                        "-Slowly lower it keeping abs tight and alternate");
                break;
            case 15:
                hintsLabel.setText("-Begin with hands under shoulders, knees under hips\n" +
                        "-Keeping right knee bent, reach right leg out to side, engaging your glutes\n" +
                        "-Slowly lower and repeat");
                break;
            case 16:
                hintsLabel.setText("-Begin with hands under shoulders, knees under hips\n" +
                        "-Keeping left knee bent, reach left leg out to side, engaging your glutes\n" +
                        "-Slowly lower and repeat");
                break;
            case 17:
                hintsLabel.setText("-Begin in high plank position, hands under shoulders\n" +
                        "-Bend one leg and split your stance\n" +
                        "-Tighten abs and push through both feet to slightly jump and switch feet in mid-air");
                break;
            case 18:
                hintsLabel.setText("-Lie on back with feet hip distance apart, knees bent\n" +
                        "-Reach left leg straight up, pushing through heel\n" +
                        "-Keeping weight in right foot, lift butt up until there is one line from knee to shoulder");
                break;
            case 19:
                hintsLabel.setText("-Lie on back with feet hip distance apart, knees bent\n" +
                        "-Reach right leg straight up, pushing through heel\n" +
                        "-Keeping weight in left foot, lift butt up until there is one line from knee to shoulder");
                break;
            case 20:
                hintsLabel.setText("-Begin with arms on ground behind you, knees bent, feet together and butt lifted off floor\n" +
                        "-Keep weight in heels, squeeze glutes to push hips up\n" +
                        "-Keeping glutes tight, slowly lower and repeat");
                break;
            case 21:
                hintsLabel.setText("-Get into down dog position\n" +
                        "-Reach right leg up, straight line from head to toes\n" +
                        "-Keep foot pointed and draw a small circle while squeezing butt\n" +
                        "-Keep abs tight and upper body strong");
                break;
            case 22:
                hintsLabel.setText("-Get into down dog position\n" +
                        "-Reach left leg up, straight line from head to toes\n" +
                        "-Keep foot pointed and draw a small circle while squeezing butt\n" +
                        "-Keep abs tight and upper body strong");
                break;
            case 23:
                hintsLabel.setText("-Lie on back with feet hip distance apart, knees bent\n" +
                        "-Reach left leg off floor and extend it on a diagonal\n" +
                        "-Keeping hips level, lift pelvis off floor using the strength in right leg\n" +
                        "-Lower and repeat, keeping left leg extended");
                break;
            case 24:
                hintsLabel.setText("-Lie on back with feet hip distance apart, knees bent\n" +
                        "-Reach right leg off floor and extend it on a diagonal\n" +
                        "-Keeping hips level, lift pelvis off floor using the strength in left leg\n" +
                        "-Lower and repeat, keeping right leg extended");
                break;
            case 25:
                hintsLabel.setText("-On all fours, extend right leg back, parallel to floor\n" +
                        "-Keeping right foot flexed, pulse leg up a few inches and then down a few inches\n" +
                        "-Squeeze butt tightly throughout exercise");
                break;
            case 26:
                hintsLabel.setText("-On all fours, extend left leg back, parallel to floor\n" +
                        "-Keeping left foot flexed, pulse leg up a few inches and then down a few inches\n" +
                        "-Squeeze butt tightly throughout exercise");
                break;
            case 27:
                hintsLabel.setText("-On all fours, lift right knee straight out to side, then extend leg diagonally\n" +
                        "-Return to starting position and repeat");
                break;
            case 28:
                hintsLabel.setText("-On all fours, lift left knee straight out to side, then extend leg diagonally\n" +
                        "-Return to starting position and repeat");
                break;
            case 29:
                hintsLabel.setText("-Get into full plank position\n" +
                        "-Lift right leg up and parallel to floor\n" +
                        "-Draw knee in toward abdomen, keeping abs tight\n" +
                        "-Return leg to extended position and repeat");
                break;
            case 30:
                hintsLabel.setText("-Get into full plank position\n" +
                        "-Lift left leg up and parallel to floor\n" +
                        "-Draw knee in toward abdomen, keeping abs tight\n" +
                        "-Return leg to extended position and repeat");
                break;

        }

        // Only portrait changes visibility here, so a landscape layout keeps the hints hidden even
        // with instructions on.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        if(showInstructions)
            hintsLabel.setVisibility( View.VISIBLE );
        else
            hintsLabel.setVisibility( View.INVISIBLE );

        }

    }

    /**
     * Shown when no installed app handles the amzn store link.
     */
    private void showAmazonNotFound() {

        Toast toast = Toast.makeText(getApplicationContext(), "Amazon Appstore not found on this device", Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Stops the video and the timer at once, but swaps in the play button only after 500 ms, with
     * skip and pause disabled in between. The counter is left as it is, so resuming continues from
     * the same second.
     */
    private void pauseWorkout() {

        resetSpinnerRotation();

        if(videoPlayer != null) {

            if(videoPlayer.isPlaying()) {

                videoPlayer.pause();

            }

        }

        // cancel timer here
        if(timer != null) {
            timer.cancel();
            timer.purge();
        }

        skipBackwardButton.setEnabled(false);
        skipForwardButton.setEnabled(false);
        pauseButton.setEnabled(false);

        exerciseLayout.setKeepScreenOn(false);

        // showPlayButtonTask re-enables the disabled buttons and shows play in place of pause.
        handler.postDelayed(showPlayButtonTask, 500);


    }

    /**
     * Sets the end angle of the spinner's RotateDrawable to 0, which stops the visible turning.
     * The indeterminate drawable must be a RotateDrawable, or the cast throws ClassCastException.
     */
    private void resetSpinnerRotation() {
        ((RotateDrawable) spinner.getIndeterminateDrawable()).setToDegrees(0);
    }

    /**
     * Handler for the back button. It blocks all four transport buttons for 500 ms, resumes the
     * timer if the workout was paused, and stops any playing sound. It then resets the counter to
     * a fresh lead-in and reloads either this exercise or the one before it.
     */
    private void restartExercise() {

        skipBackwardButton.setEnabled(false);
        skipForwardButton.setEnabled(false);
        pauseButton.setEnabled(false);
        playButton.setEnabled(false);
        handler.postDelayed(enableButtonsTask, 500);

        // A visible play button means the workout is paused, so back also resumes it, using a
        // fresh Timer because the old one was cancelled.
        if(playButton.getVisibility() == View.VISIBLE) {

            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);

            exerciseLayout.setKeepScreenOn(true);

            // With sequence 0 no exercise is active, so no ticks are started.
            if(sequence != 0) {

                if (timer != null) {

                    timer.cancel();
                    timer.purge();

                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        postCounterTick();
                    }
                }, 1000, 1000);
            }

        }

        // Stopping the audio player keeps an old announcement from running into the new lead-in.
        // The player is reset on its next load.
        if(audioPlayer != null) {

            if(audioPlayer.isPlaying()) {

                audioPlayer.stop();

            }

        }

        // Back behaves in two ways. With no rest, a counter of 34 or more at length 0 (49 at
        // length 1, 64 at length 2) means this exercise's lead-in has only just begun, so back
        // steps to the previous exercise through startPreviousExercise. A lower counter replays
        // the current exercise. For example, at sequence 5 a counter of 20 replays exercise 5,
        // while a counter of 35 starts exercise 4. The thresholds do not include the rest setting.
        if (workoutLength == 0) {

            if (counter < 34) {
                // showReadyPhase runs first so that the counter is back at its full lead-in value
                // before the exercise reloads.
                showReadyPhase();
                startExercise(sequence, false);
            } else {
                showReadyPhase();
                startPreviousExercise();
            }
        } else if (workoutLength == 1) {

            if (counter < 49) {
                showReadyPhase();
                startExercise(sequence, false);
            } else {
                showReadyPhase();
                startPreviousExercise();
            }
        } else if (workoutLength == 2) {

            if (counter < 64) {
                showReadyPhase();
                startExercise(sequence, false);
            } else {
                showReadyPhase();
                startPreviousExercise();
            }
        }

    }

    /**
     * Handler for the forward button. It applies the same button lock, resume and sound stop as
     * restartExercise, then a fresh lead-in and startNextExercise. On sequence 10 or 20 this ends
     * the workout early through finishWorkout, which counts only the seconds done so far.
     */
    private void skipToNextExercise() {

        skipBackwardButton.setEnabled(false);
        skipForwardButton.setEnabled(false);
        pauseButton.setEnabled(false);
        playButton.setEnabled(false);
        handler.postDelayed(enableButtonsAfterSkipTask, 500);

        if(playButton.getVisibility() == View.VISIBLE) {

            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            exerciseLayout.setKeepScreenOn(true);

            if(sequence != 0) {

                if (timer != null) {

                    timer.cancel();
                    timer.purge();

                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        postCounterTick();
                    }
                }, 1000, 1000);
            }

        }

        if(audioPlayer != null) {

            if(audioPlayer.isPlaying()) {

                audioPlayer.stop();

            }

        }

        // The reset and the READY display happen even when the skip ends the workout;
        // finishWorkout then hides those views.
        showReadyPhase();
        startNextExercise();

    }

    /**
     * Draws one second of the cycle from a code. Code 0 is an exercise second: it is counted in
     * secondsCompleted and shown as a number. A tens digit of 3, 2 or 1 shows READY in red, SET in
     * yellow or GO in green, each with a matching spinner. The ones digit does not change the
     * display, so 31, 32 and 33 look the same. Any other code changes nothing.
     */
    private void updatePhaseDisplay(int proximity) {

        if(proximity == 0) {

            // Only exercise seconds are counted, so a 30-second exercise adds 30 whatever the rest
            // setting.
            secondsCompleted += 1;

            exerciseTimeDisplay.setVisibility(View.VISIBLE);
            readySetGoLabel.setVisibility(View.INVISIBLE);
            hideSpinner();
            exerciseTimeDisplay.setText("" + counter);
            fadeView.setVisibility(View.INVISIBLE);
        }
        else if(proximity == 11) {

            readySetGoLabel.setText( R.string.GO );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.GREEN );
            // Each branch sets the colour and makes the label visible before startSpinner, because
            // startSpinner shows the spinner only while the label is visible.
            setSpinnerGreen();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();
        }
        else if(proximity == 12) {

            readySetGoLabel.setText( R.string.GO );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.GREEN );
            setSpinnerGreen();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();

        }
        else if(proximity == 13) {

            readySetGoLabel.setText( R.string.GO );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.GREEN );
            setSpinnerGreen();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();
        }
        else if(proximity == 21) {

            readySetGoLabel.setText( R.string.SET );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.YELLOW );
            setSpinnerYellow();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();
        }
        else if(proximity == 22) {

            readySetGoLabel.setText( R.string.SET );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.YELLOW );
            setSpinnerYellow();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();
        }
        else if(proximity == 23) {

            readySetGoLabel.setText( R.string.SET );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.YELLOW );
            setSpinnerYellow();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();
        }
        else if(proximity == 31) {

            readySetGoLabel.setText( R.string.READY );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.RED );
            setSpinnerRed();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();
        }
        else if(proximity == 32) {

            readySetGoLabel.setText( R.string.READY );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.RED );
            setSpinnerRed();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();
        }
        else if(proximity == 33) {

            readySetGoLabel.setText( R.string.READY );
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor( Color.RED );
            setSpinnerRed();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();
        }

    }

    /**
     * Hides the spinner and stops its rotation; startSpinner undoes both.
     */
    private void hideSpinner() {

        spinner.setVisibility( View.INVISIBLE );
        resetSpinnerRotation();

    }

    /**
     * Restarts the rotation to a full turn and shows the spinner, but only while readySetGoLabel
     * is visible. This ties the spinner to the READY/SET/GO phase.
     */
    private void startSpinner() {

        if(readySetGoLabel.getVisibility() == View.VISIBLE) {

            ((RotateDrawable) spinner.getIndeterminateDrawable()).setToDegrees(360);
            spinner.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Runs for both fade animations, since each has this activity as its listener, and hides the
     * overlay after either one.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        Log.d("onAnimationEnd", "onAnimationEnd called");
        fadeView.setVisibility( View.INVISIBLE );

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Runs the fade-in animation on the overlay at each exercise start.
     */
    private void startFadeIn() {

        fadeView.startAnimation(fadeInAnimation);

    }

    /**
     * Runs on the last exercise second; onAnimationEnd then hides the overlay.
     */
    private void startFadeOut() {

        fadeView.startAnimation(fadeOutAnimation);

    }

    /**
     * Handler for the play button. It restarts the spinner and the video, swaps play for pause and
     * restarts the one-second ticks. The first new tick comes one second later and decrements the
     * counter that pauseWorkout left untouched, so the countdown continues in order.
     */
    private void resumeWorkout() {

        startSpinner();

        if(videoPlayer != null) {

                videoPlayer.start();

        }
        else {
            // A null player means surfaceDestroyed or finishWorkout released it. The clip for the
            // current sequence is therefore loaded again, and playback starts in onPrepared.
            loadExerciseVideo();
        }

        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);

        exerciseLayout.setKeepScreenOn(true);

        // No ticks restart while sequence is 0.
        if(sequence != 0) {

            if (timer != null) {

                timer.cancel();
                timer.purge();

            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postCounterTick();
                }
            }, 1000, 1000);
        }

    }


    /**
     * Posted 500 ms after a pause. It re-enables the skip and pause buttons and swaps pause for
     * play.
     */
    private Runnable showPlayButtonTask = new Runnable() {
        public void run() {
            resetSpinnerRotation();
            skipBackwardButton.setEnabled(true);
            skipForwardButton.setEnabled(true);
            pauseButton.setEnabled(true);
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }

    };

    /**
     * Posted 500 ms after back. It re-enables all four transport buttons.
     */
    private Runnable enableButtonsTask = new Runnable() {
        public void run() {

            skipBackwardButton.setEnabled(true);
            skipForwardButton.setEnabled(true);
            pauseButton.setEnabled(true);
            playButton.setEnabled(true);

        }
    };

    /**
     * Does the same as enableButtonsTask, but is posted after a forward skip.
     */
    private Runnable enableButtonsAfterSkipTask = new Runnable() {
        public void run() {

            skipBackwardButton.setEnabled(true);
            skipForwardButton.setEnabled(true);
            pauseButton.setEnabled(true);
            playButton.setEnabled(true);

        }
    };

    /**
     * Shows the interstitial only once it has finished loading. An ad that is missing or failed is
     * ignored, as is any exception.
     */
    private Runnable showAdTask = new Runnable() {
        public void run() {

            try {

                if (interstitialAd.isLoaded()) {

                        interstitialAd.show();

                }

            }

            catch (Exception e) {   }

        }
    };

    /**
     * Posted 500 ms after finishWorkout. With sound on, it hides the READY label and spinner left
     * from the last tick and plays the clip that loadAnnouncementSound picks for sequence 0.
     */
    private Runnable showCompletionSoundTask = new Runnable() {
        public void run() {

            if (soundEnabled) {

                readySetGoLabel.setVisibility(View.INVISIBLE);
                hideSpinner();

                loadAnnouncementSound();

            }

        }
    };

    /**
     * Posted from onAdClosed on Google Play builds to ask for an in-app review.
     */
    private Runnable showRequestReviewTask = new Runnable() {
        public void run() {

                requestInAppReview();
        }

    };

    /**
     * Posted from onAdClosed on other builds to show the rating dialog.
     */
    private Runnable showRateDialogTask = new Runnable() {
        public void run() {

                showRateDialog();

        }

    };

    /**
     * Shown at most once: when Google Fit is installed but write permission is missing,
     * updateCalorieDisplay sets hasSeenGoogleFitNotification first.
     */
    private void showGoogleFitToast() {

        Toast toast = Toast.makeText(getApplicationContext(), "Go to app settings to connect to Google Fit!", Toast.LENGTH_LONG);
        toast.show();

    }

    /**
     * Shrinks a view's text size one pixel at a time until the drawn single-line width is at least
     * 10 px narrower than the space inside the padding. It only ever shrinks and reads the
     * laid-out width, so callers set the full size first and call it after layout. Example: 300 px
     * of text in a 260 px view with 10 px of padding on each side shrinks until it measures 230 px
     * or less.
     */
    private void fitTextToWidth(TextView inTextView) {

        float actualWidth = inTextView.getWidth() - inTextView.getPaddingLeft() - inTextView.getPaddingRight();

        TextPaint textPaint = inTextView.getPaint();

        Rect bounds = new Rect();

        textPaint.getTextBounds(inTextView.getText().toString(), 0, inTextView.getText().toString().length(), bounds);

        int textWidth = bounds.width();

        // shrink the font one pixel at a time until the text fits with a small margin
        while (textWidth > (actualWidth - 10)) {

            // Each pass re-measures the text at the new size. getTextSize is in pixels, so each
            // step is one pixel.
            inTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inTextView.getTextSize() - 1);
            inTextView.getPaint().getTextBounds(inTextView.getText().toString(), 0, inTextView.getText().toString().length(), bounds);
            textWidth = bounds.width();

        }

    }

    /**
     * Works like fitTextToWidth, but compares a quarter of the single-line text width and adds no
     * margin, so text that wraps over about four lines keeps its size. Example: text measuring 800
     * px in a 220 px view gives 200, which fits, so nothing changes. Text measuring 1000 px gives
     * 250, so it shrinks.
     */
    private void shrinkTextToFitWidth(TextView inTextView) {

        float actualWidth = inTextView.getWidth() - inTextView.getPaddingLeft() - inTextView.getPaddingRight();
        TextPaint textPaint = inTextView.getPaint();

        Rect bounds = new Rect();

        textPaint.getTextBounds(inTextView.getText().toString(), 0, inTextView.getText().toString().length(), bounds);

        // Dividing by 4 is the looser test that separates this method from fitTextToWidth.
        int textWidth = bounds.width() / 4;

        while (textWidth > actualWidth) {

            inTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inTextView.getTextSize() - 1);
            inTextView.getPaint().getTextBounds(inTextView.getText().toString(), 0, inTextView.getText().toString().length(), bounds);
            textWidth = bounds.width() / 4;

        }



    }

    /**
     * Marks the app as rated before opening the store, so the later prompts in onAdClosed stop
     * even if the store fails to open. Google Play builds try the Play Store app first and fall
     * back to any handler for the web listing. Amazon builds use the amzn scheme and show a toast
     * if no app handles it. With neither store flag set, only the rated flag is written.
     */
    private void rateApp() {

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        editor = preferences.edit();
        editor.putBoolean("hasAlreadyRatedKey", true);
        editor.commit();

        if( AApplication.getInstance().isGooglePlay ) {

            try {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                marketIntent.setPackage("com.android.vending");
                startActivity(marketIntent);

            } catch (ActivityNotFoundException anfe) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                startActivity(marketIntent);

            }

        }

        else if( AApplication.getInstance().isAmazon ) {

            try {

                Uri uri = Uri.parse("amzn://apps/android?p=" + getBaseContext().getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

            } catch (ActivityNotFoundException anfe) {

                showAmazonNotFound();

            }

        }

    }

    /**
     * postCounterTick runs this on the UI thread once a second, so the counter is only ever
     * changed on the UI thread. It decrements before onCounterTick reads the value, which is why
     * every reset uses a value one above the first shown second, for example 37 so that the first
     * tick shows 36.
     */
    private Runnable counterTickTask = new Runnable() {
        public void run() {

            counter -= 1;

            onCounterTick();

        }
    };

    /**
     * Checks for the Google Fit app's package. A missing package throws NameNotFoundException,
     * which yields false.
     */
    private boolean isGoogleFitInstalled() {

        PackageManager pm = getBaseContext().getPackageManager();
        try {
            pm.getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("workouttFit", "workouttFit Fit is not installed");
            return false;
        }

    }

    /**
     * Returns true when the account tied to these options already holds write access to activity
     * segments, the only data type requested.
     */
    private boolean hasGoogleFitPermission() {

        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                        .build();

        return GoogleSignIn.hasPermissions(GoogleSignIn.getAccountForExtension(this, fitnessOptions), fitnessOptions);

    }

    /**
     * Inserts a Google Fit session that ends now and starts exerciseLength seconds earlier. For
     * example, 450 seconds gives a start 450,000 ms before the end. The result is only logged.
     */
    private void pushSessionToFit(int calories, int exerciseLength) {

        Log.d("workouttFit", "workouttFit Fit pushToFit");

        // The push flag is cleared before the insert, so a failed insert is not retried:
        // updateCalorieDisplay only pushes while hasNotYetPushedToGoogleFit is true.
        editor.putBoolean("hasNotYetPushedToGoogleFit", false);
        editor.commit();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();

        // Create a session with metadata about the activity.
        Session session =
                new Session.Builder()
                        .setName( (String)getText(R.string.butt_app_name) )
                        .setActivity("calisthenics")
                        .setStartTime(endTime - (exerciseLength * 1000), TimeUnit.MILLISECONDS)
                        .setEndTime(endTime, TimeUnit.MILLISECONDS)
                        .build();

        // Build a session insert request
        SessionInsertRequest insertRequest =
                new SessionInsertRequest.Builder()
                        .setSession(session)
                        .build();

        Log.d("workouttfit", "workouttfit Inserting the session in the Sessions API");

        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);

        // requireNonNull throws NullPointerException when no account is signed in.
        // updateCalorieDisplay catches exceptions around this call.
        Fitness.getSessionsClient(this, Objects.requireNonNull(acct)).insertSession(insertRequest)
                .addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                        Log.d("workouttfit", "workouttfit Session insert was successful!");
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        Log.d("workouttfit", "workouttfit There was a problem inserting the session: " + e.getLocalizedMessage());
                    }
                });


    }

    /**
     * Called from the Timer thread. It hands the tick to the UI thread because the tick touches
     * views and the shared counter.
     */
    private void postCounterTick() {

        runOnUiThread(counterTickTask);

    }

    // called once per second on the UI thread after the counter was decremented
    private void onCounterTick() {

        // Draws this second before the checks below. At counter 0, handleCountdownTick returns at
        // once and the reset below takes over.
        handleCountdownTick();

        // End of a cycle: the counter is reset to the full lead-in, READY is shown, and the next
        // exercise starts. With a rest of 6 at length 0 the counter becomes 43, so the next tick
        // shows 42, the first READY second.
        if (counter == 0) {

            if (workoutLength == 0) {
                counter = 37 + preferences.getInt("restBetweenExercisesSettingKey", 0);
            } else if (workoutLength == 1) {
                counter = 52 + preferences.getInt("restBetweenExercisesSettingKey", 0);
            } else if (workoutLength == 2) {
                counter = 67 + preferences.getInt("restBetweenExercisesSettingKey", 0);
            }
            exerciseTimeDisplay.setVisibility( View.INVISIBLE );
            readySetGoLabel.setText( R.string.READY );
            exerciseTimeDisplay.setVisibility( View.INVISIBLE );
            readySetGoLabel.setTextColor( Color.RED );
            setSpinnerRed();
            readySetGoLabel.setVisibility( View.VISIBLE );
            startSpinner();

            startNextExercise();

        }

        else if (counter == 1) {

            // Last exercise second: the overlay starts its fade-out and 1 is shown. The next tick
            // reaches 0 and changes the exercise.
            fadeView.setVisibility( View.VISIBLE );
            startFadeOut();

            exerciseTimeDisplay.setVisibility( View.VISIBLE );
            readySetGoLabel.setVisibility( View.INVISIBLE );
            hideSpinner();
            exerciseTimeDisplay.setText("" + counter);

        } else if (counter == 30) {

            // Counter 30 is the first exercise second only at length 0. At lengths 1 and 2 it
            // falls 15 or 30 seconds into the exercise, where these views already show the count.
            exerciseTimeDisplay.setVisibility(View.VISIBLE);
            readySetGoLabel.setVisibility(View.INVISIBLE);
            hideSpinner();
            exerciseTimeDisplay.setText("" + counter);
            fadeView.setVisibility( View.INVISIBLE );

            // Sequences 10 and 20 end the two blocks, so the interstitial starts loading 30 ticks
            // before finishWorkout posts showAdTask. Posting to the main looper only defers the
            // call, since this code already runs on the UI thread.
            if ((sequence == 10) || (sequence == 20)) {

                Handler mainHandler = new Handler(getMainLooper());

                mainHandler.post(() -> loadInterstitialAd());

            }

        }

    }

    /**
     * Maps the counter to sounds and display for one tick. Let the first tick of a cycle be 36, 51
     * or 66 plus the rest seconds. That tick plays the announcement. It and the following ticks,
     * six, twelve or eighteen in all, show READY, SET and GO in equal thirds, and the remaining
     * 30, 45 or 60 ticks are exercise seconds. Rest values other than 0, 6 and 12 match no branch,
     * so those ticks change no labels and add no seconds.
     */
    private void handleCountdownTick() {

        if(counter == 0)
            return;

        int restBetweenSeconds = 0;

        // The rest setting is read fresh from preferences on every tick.
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        restBetweenSeconds = preferences.getInt("restBetweenExercisesSettingKey", 0);

        // The first lead-in tick (36, 51 or 66 plus rest) plays the announcement.
        // loadAnnouncementSound makes it the spoken exercise name when instructions are on and a
        // chime otherwise.
        if(soundEnabled) {

             if (workoutLength == 2) {

                 if (counter == (66 + restBetweenSeconds) )
                     loadAnnouncementSound();
             } else if (workoutLength == 1) {

                 if (counter == (51 + restBetweenSeconds) )
                     loadAnnouncementSound();
            } else if (workoutLength == 0) {

                 if (counter == (36 + restBetweenSeconds) )
                     loadAnnouncementSound();
             }

        }

        // The focus request and the high chime use fixed counters that do not include the rest
        // seconds: 31 and 30 at length 0, 46 and 45 at length 1, 61 and 60 at length 2. The
        // exercise seconds always run from 30, 45 or 60 down to 1, so the chime lands on the first
        // exercise second for every rest value.
        if(soundEnabled && startAudioEnabled) {

            if (workoutLength == 2) {

                if (counter == 61)
                    requestAudioFocus();
            } else if (workoutLength == 1) {

                if (counter == 46)
                    requestAudioFocus();
            } else if (workoutLength == 0) {

                if (counter == 31)
                    requestAudioFocus();
            }

            if (workoutLength == 2) {

                if (counter == 60)
                    loadChimeSound();
            } else if (workoutLength == 1) {

                if (counter == 45)
                    loadChimeSound();
            } else if (workoutLength == 0) {

                if (counter == 30)
                    loadChimeSound();
            }

        }

        // totalTicks is the first counter value after a reset, the same value that triggers the
        // announcement above. Only the rest 6 and rest 12 branches use it.
        int totalTicks = 0;

        if (workoutLength == 2) {
            totalTicks = 66 + restBetweenSeconds;
        } else if (workoutLength == 1) {
            totalTicks = 51 + restBetweenSeconds;
        } else if (workoutLength == 0) {
            totalTicks = 36 + restBetweenSeconds;
        }

        // With no rest, READY, SET and GO get two ticks each. At length 0 these are the counters
        // 36 and 35, then 34 and 33, then 32 and 31.
        if (restBetweenSeconds == 0) {

            if (workoutLength == 2) {

                if (counter == (66 + restBetweenSeconds) || counter == (65 + restBetweenSeconds) )
                    updatePhaseDisplay(33);
                else if (counter == (64 + restBetweenSeconds) || counter == (63 + restBetweenSeconds))
                    updatePhaseDisplay(22);
                else if (counter == (62 + restBetweenSeconds) || counter == (61 + restBetweenSeconds))
                    updatePhaseDisplay(11);
                else
                    updatePhaseDisplay(0);

            } else if (workoutLength == 1) {

                if (counter == (51 + restBetweenSeconds) || counter == (50 + restBetweenSeconds) )
                    updatePhaseDisplay(33);
                else if (counter == (49 + restBetweenSeconds) || counter == (48 + restBetweenSeconds))
                    updatePhaseDisplay(22);
                else if (counter == (47 + restBetweenSeconds) || counter == (46 + restBetweenSeconds))
                    updatePhaseDisplay(11);
                else
                    updatePhaseDisplay(0);

            } else if (workoutLength == 0) {

                if (counter == (36 + restBetweenSeconds) || counter == (35 + restBetweenSeconds) )
                    updatePhaseDisplay(33);
                else if (counter == (34 + restBetweenSeconds) || counter == (33 + restBetweenSeconds))
                    updatePhaseDisplay(22);
                else if (counter == (32 + restBetweenSeconds) || counter == (31 + restBetweenSeconds))
                    updatePhaseDisplay(11);
                else
                    updatePhaseDisplay(0);

            } else {

                updatePhaseDisplay(0);

            }

        }
        else if (restBetweenSeconds == 6) {

        // A rest of 6 gives twelve lead-in ticks, four of each colour. At length 0, totalTicks is
        // 42: counters 42 to 39 show READY, 38 to 35 show SET and 34 to 31 show GO.
        if (counter == totalTicks)
            updatePhaseDisplay(33);
        else if (counter == (totalTicks - 1))
            updatePhaseDisplay(33);
        else if (counter == (totalTicks - 2))
            updatePhaseDisplay(32);
        else if (counter == (totalTicks - 3))
            updatePhaseDisplay(31);
        else if (counter == (totalTicks - 4))
            updatePhaseDisplay(23);
        else if (counter == (totalTicks - 5))
            updatePhaseDisplay(23);
        else if (counter == (totalTicks - 6))
            updatePhaseDisplay(22);
        else if (counter == (totalTicks - 7))
            updatePhaseDisplay(21);
        else if (counter == (totalTicks - 8))
            updatePhaseDisplay(13);
        else if (counter == (totalTicks - 9))
            updatePhaseDisplay(13);
        else if (counter == (totalTicks - 10))
            updatePhaseDisplay(12);
        else if (counter == (totalTicks - 11))
            updatePhaseDisplay(11);
        else
            updatePhaseDisplay(0);

        }
        else if (restBetweenSeconds == 12) {

        // A rest of 12 gives eighteen lead-in ticks, six of each colour. At length 0, totalTicks
        // is 48: counters 48 to 43 show READY, 42 to 37 show SET and 36 to 31 show GO.
        if (counter == totalTicks)
            updatePhaseDisplay(33);
        else if (counter == (totalTicks - 1))
            updatePhaseDisplay(33);
        else if (counter == (totalTicks - 2))
            updatePhaseDisplay(32);
        else if (counter == (totalTicks - 3))
            updatePhaseDisplay(32);
        else if (counter == (totalTicks - 4))
            updatePhaseDisplay(31);
        else if (counter == (totalTicks - 5))
            updatePhaseDisplay(31);
        else if (counter == (totalTicks - 6))
            updatePhaseDisplay(23);
        else if (counter == (totalTicks - 7))
            updatePhaseDisplay(23);
        else if (counter == (totalTicks - 8))
            updatePhaseDisplay(22);
        else if (counter == (totalTicks - 9))
            updatePhaseDisplay(22);
        else if (counter == (totalTicks - 10))
            updatePhaseDisplay(21);
        else if (counter == (totalTicks - 11))
            updatePhaseDisplay(21);
        else if (counter == (totalTicks - 12))
            updatePhaseDisplay(13);
        else if (counter == (totalTicks - 13))
            updatePhaseDisplay(13);
        else if (counter == (totalTicks - 14))
            updatePhaseDisplay(12);
        else if (counter == (totalTicks - 15))
            updatePhaseDisplay(12);
        else if (counter == (totalTicks - 16))
            updatePhaseDisplay(11);
        else if (counter == (totalTicks - 17))
            updatePhaseDisplay(11);
        else
            updatePhaseDisplay(0);

        }

    }

    /**
     * Starts the exercise after the current sequence, so sequence s starts s + 1. Sequences 10 and
     * 20 end their block through finishWorkout instead, so the second block is never reached from
     * the first. Any other value does nothing.
     */
    private void startNextExercise() {

        switch (sequence) {

            case 1: {
                startFrontLunges();
                break;
            }
            case 2: {
                startSideLunges();
                break;
            }
            case 3: {
                startDeadlift();
                break;
            }
            case 4: {
                startDonkeyKickRight();
                break;
            }
            case 5: {
                startDonkeyKickLeft();
                break;
            }
            case 6: {
                startHipBridge();
                break;
            }
            case 7: {
                startLegExtensions();
                break;
            }
            case 8: {
                startFlutterKicks();
                break;
            }
            case 9: {
                startFroggyGluteLifts();
                break;
            }
            case 10: {
                finishWorkout();
                break;
            }
            case 11: {
                startJumpingLunges();
                break;
            }
            case 12: {
                startChair();
                break;
            }
            case 13: {
                startPlankWithHeelLifts();
                break;
            }
            case 14: {
                startFireHydrantRight();
                break;
            }
            case 15: {
                startFireHydrantLeft();
                break;
            }
            case 16: {
                startMountainClimbers();
                break;
            }
            case 17: {
                startOneLegBridgeRight();
                break;
            }
            case 18: {
                startOneLegBridgeLeft();
                break;
            }
            case 19: {
                startGluteDrop();
                break;
            }
            case 20: {
                finishWorkout();
                break;
            }

        }

    }

    /**
     * Every start method runs the same steps: fade the overlay in, ask for audio focus, set
     * sequence, clear workoutComplete, refresh the remaining count, title, muscles and hints, then
     * load the video. sequence must be assigned before the refresh calls because they all read it.
     * This one is sequence 1, the first exercise of block one, reached only through startExercise
     * and startExerciseBefore.
     */
    private void startSquat() {

        startFadeIn();

        requestAudioFocus();

        sequence = 1;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 2. startNextExercise reaches it from 1, and startExerciseBefore reaches it from 3.
     */
    private void startFrontLunges() {

        startFadeIn();

        requestAudioFocus();

        sequence = 2;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 3. It follows 2, and back from 4 returns here.
     */
    private void startSideLunges() {

        startFadeIn();

        requestAudioFocus();

        sequence = 3;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 4. It follows 3, and back from 5 returns here.
     */
    private void startDeadlift() {

        startFadeIn();

        requestAudioFocus();

        sequence = 4;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 5. It follows 4, and back from 6 returns here.
     */
    private void startDonkeyKickRight() {

        startFadeIn();

        requestAudioFocus();

        sequence = 5;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 6. It follows 5, and back from 7 returns here.
     */
    private void startDonkeyKickLeft() {

        startFadeIn();

        requestAudioFocus();

        sequence = 6;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 7. It follows 6, and back from 8 returns here.
     */
    private void startHipBridge() {

        startFadeIn();

        requestAudioFocus();

        sequence = 7;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 8. It follows 7, and back from 9 returns here.
     */
    private void startLegExtensions() {

        startFadeIn();

        requestAudioFocus();

        sequence = 8;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 9. It follows 8, and back from 10 returns here.
     */
    private void startFlutterKicks() {

        startFadeIn();

        requestAudioFocus();

        sequence = 9;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 10, the last exercise of the first block. It follows 9, and when its cycle ends
     * startNextExercise calls finishWorkout. startExerciseBefore never targets it, because back
     * from 11 stays at 11.
     */
    private void startFroggyGluteLifts() {

        startFadeIn();

        requestAudioFocus();

        sequence = 10;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * First exercise of the second block. startNextExercise ends the workout after 10, so this is
     * reached only through startExercise or startExerciseBefore.
     */
    private void startPlieSquat() {

        startFadeIn();

        requestAudioFocus();

        sequence = 11;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 12. It follows 11, and back from 13 returns here.
     */
    private void startJumpingLunges() {

        startFadeIn();

        requestAudioFocus();

        sequence = 12;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 13. It follows 12, and back from 14 returns here.
     */
    private void startChair() {

        startFadeIn();

        requestAudioFocus();

        sequence = 13;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 14. It follows 13, and back from 15 returns here.
     */
    private void startPlankWithHeelLifts() {

        startFadeIn();

        requestAudioFocus();

        sequence = 14;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 15. It follows 14, and back from 16 returns here.
     */
    private void startFireHydrantRight() {

        startFadeIn();

        requestAudioFocus();

        sequence = 15;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 16. It follows 15, and back from 17 returns here.
     */
    private void startFireHydrantLeft() {

        startFadeIn();

        requestAudioFocus();

        sequence = 16;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 17. It follows 16, and back from 18 returns here.
     */
    private void startMountainClimbers() {

        startFadeIn();

        requestAudioFocus();

        sequence = 17;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 18. It follows 17, and back from 19 returns here.
     */
    private void startOneLegBridgeRight() {

        startFadeIn();

        requestAudioFocus();

        sequence = 18;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 19. It follows 18, and back from 20 returns here.
     */
    private void startOneLegBridgeLeft() {

        startFadeIn();

        requestAudioFocus();

        sequence = 19;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Sequence 20, the last exercise of the second block. It follows 19, and the end of its cycle
     * finishes the workout.
     */
    private void startGluteDrop() {

        startFadeIn();

        requestAudioFocus();

        sequence = 20;
        workoutComplete = false;

        updateRemainingDisplay();
        updateExerciseName();
        updateTargetMuscles();
        updateHints();
        loadExerciseVideo();

    }

    /**
     * Starts exactly the given sequence from 1 to 20; any other value starts nothing. Starting a
     * workout, replaying on back and resuming after a surface re-creation all go through it.
     */
    private void startExercise(int sequence, boolean start) {

        switch (sequence) {

            case 1: {
                startSquat();
                break;
            }
            case 2: {
                startFrontLunges();
                break;
            }
            case 3: {
                startSideLunges();
                break;
            }
            case 4: {
                startDeadlift();
                break;
            }
            case 5: {
                startDonkeyKickRight();
                break;
            }
            case 6: {
                startDonkeyKickLeft();
                break;
            }
            case 7: {
                startHipBridge();
                break;
            }
            case 8: {
                startLegExtensions();
                break;
            }
            case 9: {
                startFlutterKicks();
                break;
            }
            case 10: {
                startFroggyGluteLifts();
                break;
            }
            case 11: {
                startPlieSquat();
                break;
            }
            case 12: {
                startJumpingLunges();
                break;
            }
            case 13: {
                startChair();
                break;
            }
            case 14: {
                startPlankWithHeelLifts();
                break;
            }
            case 15: {
                startFireHydrantRight();
                break;
            }
            case 16: {
                startFireHydrantLeft();
                break;
            }
            case 17: {
                startMountainClimbers();
                break;
            }
            case 18: {
                startOneLegBridgeRight();
                break;
            }
            case 19: {
                startOneLegBridgeLeft();
                break;
            }
            case 20: {
                startGluteDrop();
                break;
            }

        }

    }

    // starts the exercise before the given one, or the first exercise of a block
    private void startExerciseBefore(int sequence) {

        // Sequences 1 and 11 map to themselves, so back on the first exercise of a block replays
        // it. Every other value s starts s - 1: for example, 12 starts 11 and 3 starts 2.
        switch (sequence) {

            case 1: {
                startSquat();
                break;
            }
            case 2: {
                startSquat();
                break;
            }
            case 3: {
                startFrontLunges();
                break;
            }
            case 4: {
                startSideLunges();
                break;
            }
            case 5: {
                startDeadlift();
                break;
            }
            case 6: {
                startDonkeyKickRight();
                break;
            }
            case 7: {
                startDonkeyKickLeft();
                break;
            }
            case 8: {
                startHipBridge();
                break;
            }
            case 9: {
                startLegExtensions();
                break;
            }
            case 10: {
                startFlutterKicks();
                break;
            }
            case 11: {
                startPlieSquat();
                break;
            }
            case 12: {
                startPlieSquat();
                break;
            }
            case 13: {
                startJumpingLunges();
                break;
            }
            case 14: {
                startChair();
                break;
            }
            case 15: {
                startPlankWithHeelLifts();
                break;
            }
            case 16: {
                startFireHydrantRight();
                break;
            }
            case 17: {
                startFireHydrantLeft();
                break;
            }
            case 18: {
                startMountainClimbers();
                break;
            }
            case 19: {
                startOneLegBridgeRight();
                break;
            }
            case 20: {
                startOneLegBridgeLeft();
                break;
            }

        }

    }

    /**
     * restartExercise calls this after the counter reset, using the current sequence.
     */
    private void startPreviousExercise() {

        startExerciseBefore(sequence);

    }

    /**
     * Shows the position within a ten-exercise block: sequence 4, 14 and 24 all show 4/10.
     * Sequence 0 leaves the text as it was.
     */
    private void updateRemainingDisplay() {


		if (sequence >= 1 && sequence <= 10) {

				remainingExercisesDisplay.setText(String.format("%d/%d", sequence - 0, 10));

		}

		else if (sequence >= 11 && sequence <= 20) {

            remainingExercisesDisplay.setText(String.format("%d/%d", sequence - 10, 10));

		}

        else if (sequence >= 21 && sequence <= 30) {

            remainingExercisesDisplay.setText(String.format("%d/%d", sequence - 20, 10));

        }

    }

    /**
     * Shows the first READY frame and resets the counter to one above the first lead-in tick: 37,
     * 52 or 67 plus the rest seconds. Any other workoutLength keeps the current counter.
     */
    private void showReadyPhase() {

        readySetGoLabel.setText( R.string.READY );
        exerciseTimeDisplay.setVisibility( View.INVISIBLE );
        readySetGoLabel.setTextColor( Color.RED );
        setSpinnerRed();
        readySetGoLabel.setVisibility( View.VISIBLE );
        startSpinner();

        if (workoutLength == 0) {
            counter = 37 + preferences.getInt("restBetweenExercisesSettingKey", 0);
        } else if (workoutLength == 1) {
            counter = 52 + preferences.getInt("restBetweenExercisesSettingKey", 0);
        } else if (workoutLength == 2) {
            counter = 67 + preferences.getInt("restBetweenExercisesSettingKey", 0);
        }

    }

    /**
     * Swaps in the red spinner drawable for the screen's smaller dimension in dp, in buckets of
     * 640, 480 and below, and copies the old drawable's bounds so the new one draws in the same
     * rectangle. The drawable is loaded again on every call.
     */
    private void setSpinnerRed() {

        Drawable spinnerRed = null;

        float smallerDimensionDP = Math.min(getResources().getConfiguration().screenWidthDp, getResources().getConfiguration().screenHeightDp);

        if(smallerDimensionDP >= 640)
            spinnerRed = getResources().getDrawable(R.drawable.spinner_red_640);
        else if(smallerDimensionDP >= 480)
            spinnerRed = getResources().getDrawable(R.drawable.spinner_red_480);
        else
            spinnerRed = getResources().getDrawable(R.drawable.spinner_red_320);

        Rect bounds = spinner.getIndeterminateDrawable().getBounds();
        spinner.setIndeterminateDrawable(spinnerRed);
        spinner.getIndeterminateDrawable().setBounds(bounds);

    }

    /**
     * Yellow variant of setSpinnerRed, used for SET.
     */
    private void setSpinnerYellow() {

        Drawable spinnerYellow = null;

        float smallerDimensionDP = Math.min(getResources().getConfiguration().screenWidthDp, getResources().getConfiguration().screenHeightDp);

        if(smallerDimensionDP >= 640)
            spinnerYellow = getResources().getDrawable(R.drawable.spinner_yellow_640);
        else if(smallerDimensionDP >= 480)
            spinnerYellow = getResources().getDrawable(R.drawable.spinner_yellow_480);
        else
            spinnerYellow = getResources().getDrawable(R.drawable.spinner_yellow_320);

        Rect bounds = spinner.getIndeterminateDrawable().getBounds();
        spinner.setIndeterminateDrawable(spinnerYellow);
        spinner.getIndeterminateDrawable().setBounds(bounds);

    }

    /**
     * Green variant of setSpinnerRed, used for GO.
     */
    private void setSpinnerGreen() {

        Drawable spinnerGreen = null;

        float smallerDimensionDP = Math.min(getResources().getConfiguration().screenWidthDp, getResources().getConfiguration().screenHeightDp);

        if(smallerDimensionDP >= 640)
            spinnerGreen = getResources().getDrawable(R.drawable.spinner_green_640);
        else if(smallerDimensionDP >= 480)
            spinnerGreen = getResources().getDrawable(R.drawable.spinner_green_480);
        else
            spinnerGreen = getResources().getDrawable(R.drawable.spinner_green_320);

        Rect bounds = spinner.getIndeterminateDrawable().getBounds();
        spinner.setIndeterminateDrawable(spinnerGreen);
        spinner.getIndeterminateDrawable().setBounds(bounds);

    }

    /**
     * Starts loading a new interstitial. Any exception is ignored, for example when onCreate never
     * created the ad object.
     */
    private void loadInterstitialAd() {

        try {

            interstitialAd.loadAd(new AdRequest.Builder().build());

        }

        catch(Exception e) {   }

    }

    /**
     * Hides the status bar on API 16 and later for Google Play builds, and for Amazon builds on
     * devices not made by Amazon. Amazon builds on Amazon-made devices keep the system bars
     * visible. With neither store flag set, nothing changes.
     */
    @SuppressLint("InlinedApi")
    private void updateSystemUiVisibility() {

        int apiLevel = Build.VERSION.SDK_INT;

        if( AApplication.getInstance().isGooglePlay ) {

            if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN );
            }

        }

        else if( AApplication.getInstance().isAmazon ) {

            if ( Build.MANUFACTURER.equals( "Amazon" ) ) {

                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_VISIBLE );

            }

            else {

                if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN );
            }

            }

        }

    }

    /**
     * Picks a raw sound by name and plays it on the shared audio player. With instructions off it
     * plays a chime, or a chime with applause for sequence 0 when that setting is on. With
     * instructions on it plays the spoken name of exercise 1 to 20, or the completion clip for
     * sequence 0. Sequences with no entry leave the name empty, so the lookup fails and nothing
     * plays.
     */
    private void loadAnnouncementSound() {

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        String filePath = "";

        if (!showInstructions) {

            if( (sequence == 0) && (preferences.getBoolean("completionAudioWithApplauseKey", false) == true) ) {

                filePath = "soundchimeapplause";

            }

            else {

                filePath = "soundchime";

            }

        } else {

            switch (sequence) {

                case 1:
                    filePath = "soundsquat";
                    break;
                case 2:
                    filePath = "soundfrontlunges";
                    break;
                case 3:
                    filePath = "soundsidelunges";
                    break;
                case 4:
                    filePath = "sounddeadlift";
                    break;
                case 5:
                    filePath = "sounddonkeykickright";
                    break;
                case 6:
                    filePath = "sounddonkeykickleft";
                    break;
                case 7:
                    filePath = "soundhipbridge";
                    break;
                case 8:
                    filePath = "soundlegextensions";
                    break;
                case 9:
                    filePath = "soundflutterkicks";
                    break;
                case 10:
                    filePath = "soundfroggyglutelifts";
                    break;
                case 11:
                    filePath = "soundpliesquat";
                    break;
                case 12:
                    filePath = "soundjumpinglunges";
                    break;
                case 13:
                    filePath = "soundchair";
                    break;
                case 14:
                    filePath = "soundplankwithheellifts";
                    break;
                case 15:
                    filePath = "soundfirehydrantright";
                    break;
                case 16:
                    filePath = "soundfirehydrantleft";
                    break;
                case 17:
                    filePath = "soundmountainclimbers";
                    break;
                case 18:
                    filePath = "soundonelegbridgeright";
                    break;
                case 19:
                    filePath = "soundonelegbridgeleft";
                    break;
                case 20:
                    filePath = "soundglutedrop";
                    break;
                case 0:

                    if( preferences.getBoolean("completionAudioWithApplauseKey", false) == true ) {

                        filePath = "soundnewcompletedapplause";

                    }

                    else {

                        filePath = "soundnewcompleted";

                    }

                    break;
            }

        }

        boolean initialized = false;

        try {

            // The player is reused: reset returns it to the idle state so a new data source can be
            // set, even if a sound is still playing.
            if(audioPlayer == null)
                audioPlayer = new MediaPlayer();
            else
                audioPlayer.reset();

            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            Field audioField;
            int resourceId;

            // The resource id is resolved by reflection on the generated R.raw class, so the
            // string must match a raw file name exactly. A wrong name throws NoSuchFieldException,
            // which the last catch swallows, and initialized stays false.
            audioField = R.raw.class.getField(filePath);
            resourceId = audioField.getInt(null);

            audioDescriptor = getResources().openRawResourceFd(resourceId);

            audioPlayer.setDataSource(audioDescriptor.getFileDescriptor(),
                    audioDescriptor.getStartOffset(), audioDescriptor.getLength());

            // The descriptor is closed as soon as the data source is set; the field only holds it
            // for that span.
            audioDescriptor.close();

            initialized = true;

        } catch (IOException e) {
            Log.d("TAG", "audioMediaPlayer create failed 1:", e);
        } catch (IllegalArgumentException e) {
            Log.d("TAG", "audioMediaPlayer create failed 2:", e);
        } catch (SecurityException e) {
            Log.d("TAG", "audioMediaPlayer create failed 3:", e);
        } catch (Exception e) {   }

        // Listeners are set only after a source was set successfully. prepare is synchronous, and
        // the code leaves starting the sound to onPrepared, which compares the player with
        // audioPlayer.
        if (initialized) {

            audioPlayer.setVolume(1, 1);
            audioPlayer.setOnPreparedListener(this);
            audioPlayer.setOnErrorListener(this);
            audioPlayer.setOnCompletionListener(this);

            try {

                audioPlayer.prepare();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Plays the high chime that marks the start of the exercise seconds. The player reuse and
     * failure rules match loadAnnouncementSound.
     */
    private void loadChimeSound() {

        // handleCountdownTick plays this clip at the first exercise second.
        String filePath = "soundchimehigh";

        boolean success = false;

        try {

            if(audioPlayer == null)
                audioPlayer = new MediaPlayer();
            else
                audioPlayer.reset();

            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            Field audioField;
            int resourceId;

            audioField = R.raw.class.getField(filePath);
            resourceId = audioField.getInt(null);

            audioDescriptor = getResources().openRawResourceFd(resourceId);

            audioPlayer.setDataSource(audioDescriptor.getFileDescriptor(),
                    audioDescriptor.getStartOffset(), audioDescriptor.getLength());

            audioDescriptor.close();

            success = true;

        } catch (IOException e) {
            Log.d("TAG", "audioMediaPlayer create failed 1:", e);
        } catch (IllegalArgumentException e) {
            Log.d("TAG", "audioMediaPlayer create failed 2:", e);
        } catch (SecurityException e) {
            Log.d("TAG", "audioMediaPlayer create failed 3:", e);
        } catch (Exception e) {   }

        if (success == true) {

            audioPlayer.setVolume(1, 1);
            audioPlayer.setOnPreparedListener(this);
            audioPlayer.setOnErrorListener(this);
            audioPlayer.setOnCompletionListener(this);

            try {

                audioPlayer.prepare();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Loads the looping, muted clip for the current sequence into the reused video player and
     * renders it on the surface. Sequences without a case fall back to the squat clip. Every
     * failure is swallowed, which leaves no video while the countdown keeps running.
     */
    private void loadExerciseVideo() {

        String filePath = "squat";

        switch (sequence) {

            case 1:
                filePath = "squat";
                break;
            case 2:
                filePath = "frontlunges";
                break;
            case 3:
                filePath = "sidelunges";
                break;
            case 4:
                filePath = "deadlift";
                break;
            case 5:
                filePath = "donkeykickright";
                break;
            case 6:
                filePath = "donkeykickleft";
                break;
            case 7:
                filePath = "hipbridge";
                break;
            case 8:
                filePath = "legextensions";
                break;
            case 9:
                filePath = "flutterkicks";
                break;
            case 10:
                filePath = "froggyglutelifts";
                break;
            case 11:
                filePath = "pliesquat";
                break;
            case 12:
                filePath = "jumpinglunges";
                break;
            case 13:
                filePath = "chair";
                break;
            case 14:
                filePath = "plankwithheellifts";
                break;
            case 15:
                filePath = "firehydrantright";
                break;
            case 16:
                filePath = "firehydrantleft";
                break;
            case 17:
                filePath = "mountainclimbers";
                break;
            case 18:
                filePath = "onelegbridgeright";
                break;
            case 19:
                filePath = "onelegbridgeleft";
                break;
            case 20:
                filePath = "glutedrop";
                break;

        }

        boolean success = false;

        try {

            // Follows the same reuse rule as the audio player: an existing player is reset rather
            // than replaced, until surfaceDestroyed, finishWorkout or onDestroy releases it.
            if(videoPlayer == null)
                videoPlayer = new MediaPlayer();
            else
                videoPlayer.reset();

            Field videoField;
            int resourceId;

            videoField = R.raw.class.getField(filePath);
            resourceId = videoField.getInt(null);

            videoDescriptor = getResources().openRawResourceFd(resourceId);

            videoPlayer.setDataSource(videoDescriptor.getFileDescriptor(), videoDescriptor.getStartOffset(), videoDescriptor.getLength());

            videoDescriptor.close();

            success = true;

        } catch (Exception e) {   }

        if (success == true) {

            try {

                videoPlayer.setLooping(true);
                // Volume 0 keeps the video silent so that only audioPlayer is heard. setDisplay
                // needs the surface from surfaceHolder, which exists once surfaceCreated has run.
                videoPlayer.setVolume(0, 0);
                videoPlayer.setDisplay(surfaceHolder);
                videoPlayer.setOnPreparedListener(this);
                videoPlayer.setOnErrorListener(this);
                videoPlayer.prepare();

            } catch (Exception e) {   }

            }

    }

    /**
     * Adds secondsCompleted to per-day and per-week totals in preferences. A total whose stored
     * day or week number differs from today's starts over at this workout's seconds. Example: day
     * 120 stored with 300 s and a 450 s workout on day 120 gives 750; on day 121 it gives 450 and
     * stores 121. Only the number within the year is compared.
     */
    private void saveWorkoutStats() {

        Log.d("workoutt", "workoutt secondsOfWorkoutCompleted = " + secondsCompleted);

        Calendar calendar = Calendar.getInstance();
        Log.d("workoutt", "workoutt today date = " + calendar);
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        Log.d("workoutt", "workoutt today week = " + currentWeek);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        Log.d("workoutt", "workoutt today day = " + currentDay);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        final int savedWeek = preferences.getInt("savedWeekKey", 0);
        final int savedWeekSeconds = preferences.getInt("savedWeekSecondsKey", 0);
        final int savedDay = preferences.getInt("savedDayKey", 0);
        final int savedDaySeconds = preferences.getInt("savedDaySecondsKey", 0);

        Log.d("workoutt", "workoutt savedWeek = " + savedWeek);
        Log.d("workoutt", "workoutt savedWeekSeconds = " + savedWeekSeconds);
        Log.d("workoutt", "workoutt savedDay = " + savedDay);
        Log.d("workoutt", "workoutt savedDaySeconds = " + savedDaySeconds);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = preferences.edit();

        if (savedWeek == currentWeek) {

            editor.putInt("savedWeekSecondsKey", savedWeekSeconds + secondsCompleted);

        } else {

            editor.putInt("savedWeekSecondsKey", 0 + secondsCompleted);
            editor.putInt("savedWeekKey", currentWeek);

        }

        if (savedDay == currentDay) {

            editor.putInt("savedDaySecondsKey", savedDaySeconds + secondsCompleted);

        } else {

            editor.putInt("savedDaySecondsKey", 0 + secondsCompleted);
            editor.putInt("savedDayKey", currentDay);

        }

        editor.commit();

    }

    /**
     * Ends the workout. It saves stats, updates calories, stops the timer and video, resets the
     * state flags, shows the completion layout, and then schedules the completion sound, the ad
     * and the workout count. startNextExercise calls it after sequence 10 or 20, either when the
     * cycle ends or on a forward skip.
     */
    private void finishWorkout() {

        // The totals are saved before updateCalorieDisplay runs because the today and this-week
        // calories are computed from the stored totals, which must already include this workout.
        saveWorkoutStats();

        updateCalorieDisplay();

        // cancel timer here
        if(timer != null) {
            timer.cancel();
            timer.purge();
        }

        // The player is released and set to null so that the next resume or start creates a new
        // one.
        if(videoPlayer != null)
            videoPlayer.stop();

        if(videoPlayer != null) {

            videoPlayer.release();
            videoPlayer = null;

        }

        workoutComplete = true;

        completeWorkout = false;
        partialWorkout = false;

        // sequence 0 marks the finished state; both the resume branch of surfaceCreated and
        // loadAnnouncementSound test for it.
        sequence = 0;

        isRunning = false;

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = preferences.edit();
        // Persisting isrunningkey as false stops the next surfaceCreated from resuming a workout.
        editor.putBoolean("isrunningkey", isRunning);
        editor.putBoolean("partialworkoutkey", partialWorkout);
        editor.putBoolean("completeworkoutkey", completeWorkout);
        editor.commit();

        exerciseNameLabel.setText("");
        readySetGoLabel.setVisibility( View.INVISIBLE );
        hideSpinner();
        exerciseTimeDisplay.setVisibility( View.INVISIBLE );
        remainingExercisesDisplay.setVisibility( View.INVISIBLE );
        targetMusclesLabel.setVisibility( View.INVISIBLE );
        targetMusclesTwoLabel.setVisibility(View.INVISIBLE );
        hintsLabel.setVisibility( View.INVISIBLE );
        pauseButton.setVisibility( View.INVISIBLE );
        skipForwardButton.setVisibility( View.INVISIBLE );
        skipBackwardButton.setVisibility( View.INVISIBLE );
        playButton.setVisibility( View.INVISIBLE );
        borderView.setVisibility( View.INVISIBLE );
        surfaceView.setVisibility( View.INVISIBLE );
        fadeView.setVisibility( View.INVISIBLE );
        workoutCompletedLayout.setVisibility( View.VISIBLE );
        exerciseLayout.setKeepScreenOn(false);

        // The completion sound runs after 500 ms with sequence already 0, so loadAnnouncementSound
        // picks the completion clip.
        requestAudioFocus();
        handler.postDelayed(showCompletionSoundTask, 500);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = preferences.edit();

        editor.putInt("currentappversionkey", 11);

        // the completed workouts count starts over when the app version changes
        if (11 != preferences.getInt("previousappversionkey", 0)) {

            // The commit makes the reset visible to the read below. For example, a stored
            // previousappversionkey of 0 resets the count, so this workout becomes number 1.
            editor.putInt("numberOfCompletedWorkoutsKey", 0);
            editor.commit();
        }

        editor.putInt("previousappversionkey", 11);
        editor.commit();

        // The count is read back after the possible reset, then incremented and stored, so the
        // very first workout stores 1.
        completedWorkoutCount = preferences.getInt("numberOfCompletedWorkoutsKey", 0);

        completedWorkoutCount += 1;
        editor.putInt("numberOfCompletedWorkoutsKey", completedWorkoutCount);
        editor.commit();

        Log.d("completedWorkouts", "workoutt numberOfCompletedWorkouts is " + completedWorkoutCount);

            try {

                Handler mainHandler = new Handler(getMainLooper());

                // The ad waits 5 s when the applause completion clip plays with sound on, and 2 s
                // otherwise, both measured from now; the completion sound starts at 500 ms.
                if( (preferences.getBoolean("completionAudioWithApplauseKey", false) == true) && (soundEnabled) ) {

                    mainHandler.postDelayed(showAdTask, 5000);

                }

                else
                {

                    mainHandler.postDelayed(showAdTask, 2000);

                }

            }

            catch (Exception e) {
            }


        // Three or more completions set superUserKey, and nothing here clears it.
        if(completedWorkoutCount >= 3) {

            editor.putBoolean("superUserKey", true);
            editor.commit();

        }

        // The stored count, the super-user flag and one completion event are logged, in that
        // order.
        logWorkoutsCompleted(preferences.getInt("numberOfCompletedWorkoutsKey", 0));

        logSuperUserState(preferences.getBoolean("superUserKey", false));

        logWorkoutCompleted();

        // The large Instagram button and its close button appear after the second workout only
        // when showInstagramButtonIntKey is 1 and the device language is English. onAdClosed shows
        // them after the third workout under the same preference and language conditions.
        if(preferences.getInt("showInstagramButtonIntKey", 0) == 1 && completedWorkoutCount == 2 && Locale.getDefault().getLanguage().equals("en")) // english
        {

            instagramLargeButton.setVisibility( View.VISIBLE );
            closeButton.setVisibility( View.VISIBLE );

        }

    }

    /**
     * Refreshes the calorie settings from preferences. It is called from surfaceCreated, and from
     * onResume when the completion screen is showing, so values edited elsewhere apply on return.
     */
    private void loadCalorieSettings() {

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        showCalories = preferences.getBoolean("calorieSettingKey", false);
        weight = preferences.getInt("weightSettingKey", 0);
        usePounds = preferences.getBoolean("weightUnitPoundsKey", false);
        useKilograms = preferences.getBoolean("weightUnitKilogramsKey", false);

    }

    /**
     * Shows or hides the calorie panel and fills it when a weight is known. It then pushes the
     * workout to Google Fit, or shows a one-time hint to connect it, for as long as
     * hasNotYetPushedToGoogleFit stays true.
     */
    private void updateCalorieDisplay() {

        if( !( showCalories ) ) {

            calorieTitle.setVisibility( View.INVISIBLE );
            calorieThisWorkoutTitle.setVisibility( View.INVISIBLE );
            calorieThisWorkoutDisplay.setVisibility( View.INVISIBLE );
            calorieTodayTitle.setVisibility(View.INVISIBLE);
            calorieTodayDisplay.setVisibility(View.INVISIBLE);
            calorieThisWeekTitle.setVisibility(View.INVISIBLE);
            calorieThisWeekDisplay.setVisibility(View.INVISIBLE);
            calorieNote.setVisibility(View.INVISIBLE);
        }
        else {

            calorieTitle.setVisibility( View.VISIBLE );
            calorieThisWorkoutTitle.setVisibility( View.VISIBLE );
            calorieThisWorkoutDisplay.setVisibility( View.VISIBLE );
            calorieTodayTitle.setVisibility(View.VISIBLE);
            calorieTodayDisplay.setVisibility(View.VISIBLE);
            calorieThisWeekTitle.setVisibility(View.VISIBLE);
            calorieThisWeekDisplay.setVisibility(View.VISIBLE);
            calorieNote.setVisibility(View.VISIBLE);

        }

        // Placeholder text appears when calories are off or the weight is 0; the explanatory note
        // appears only in the second case.
        if( (showCalories) && (weight != 0) ) {

            double calorieConversionRate = 0;

          // The per-second rate is chosen by the application's package-name prefix. The first
          // match wins, and a name that matches nothing keeps 0, which shows 0 calories.
          if( AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyworkouts") ) calorieConversionRate = 0;
            else if( AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyab") ) calorieConversionRate = 0.00042692;
            else if( AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyarm") ) calorieConversionRate = 0.00054231;
            else if( AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailybutt") ) calorieConversionRate = 0.00065769;
            else if( AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailycardio") ) calorieConversionRate = 0.00111923;
            else if( AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyleg") ) calorieConversionRate = 0.00050769;
            else if( AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyyoga") ) calorieConversionRate = 0.0003;

            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            double weightSetting = 0;

            // Pounds are used as entered. Kilograms, and the case with no unit set, are converted
            // and rounded: 70 kg becomes 154.
            if (usePounds) {

                weightSetting = weight;


            }else if (useKilograms) {

                weightSetting = (int)(Math.round(weight * 2.20462));

            }
            else {

                weightSetting = (int)(Math.round(weight * 2.20462));

            }

            // Calories are seconds × rate × weight, rounded. The same rate applies to this
            // workout, to today's total and to this week's total, both of which saveWorkoutStats
            // has already updated.
            final double sessionConversionRate = calorieConversionRate * weightSetting;
            final int sessionCalories = (int)Math.round(secondsCompleted * sessionConversionRate);
            final int dailyCalories = (int)Math.round(preferences.getInt("savedDaySecondsKey", 0) * sessionConversionRate);
            final int weeklyCalories = (int)Math.round(preferences.getInt("savedWeekSecondsKey", 0) * sessionConversionRate);

            calories = sessionCalories;

            calorieThisWorkoutDisplay.setText(String.format("%d", sessionCalories));
            calorieTodayDisplay.setText(String.format("%d", dailyCalories));
            calorieThisWeekDisplay.setText(String.format("%d", weeklyCalories));

            fitTextToWidth(calorieThisWorkoutDisplay);
            fitTextToWidth(calorieTodayDisplay);
            fitTextToWidth(calorieThisWeekDisplay);

            calorieNote.setVisibility(View.INVISIBLE);

        }
        else {

            calorieThisWorkoutDisplay.setText(R.string.calorieNullString);
            calorieTodayDisplay.setText(R.string.calorieNullString);
            calorieThisWeekDisplay.setText(R.string.calorieNullString);
            if(showCalories)
                calorieNote.setVisibility(View.VISIBLE);
            else
                calorieNote.setVisibility(View.INVISIBLE);

        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The Fit step runs only while hasNotYetPushedToGoogleFit is true, which is the default.
        // Without permission the toast shows once. With permission, a workout with at least one
        // counted second is pushed, and the push clears the flag.
        if( (isGoogleFitInstalled()) && (preferences.getBoolean("hasNotYetPushedToGoogleFit", true) == true) ) {

            Log.d("workouttFit", "workouttFit Fit is installed");

            if( (isGoogleFitInstalled()) && !(hasGoogleFitPermission()) && preferences.getBoolean("hasSeenGoogleFitNotification", false) == false) {

                editor = preferences.edit();
                editor.putBoolean("hasSeenGoogleFitNotification", true);
                editor.commit();

                try {

                    showGoogleFitToast();

                }

                catch(Exception e) {    }

            }

            else if(isGoogleFitInstalled() && hasGoogleFitPermission()) {

                try {

                    // calories is the value computed just above, or an older value when the weight
                    // is 0.
                    if(secondsCompleted > 0)
                        pushSessionToFit(calories, secondsCompleted);

                }

                catch(Exception e) {   }

            }

        }

    }

    // Requests the in-app review flow and launches it once the request has completed.
    private void requestInAppReview() {

        // A review manager is created for each request, and the lambda passes it on so that the
        // same manager launches the flow.
        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(task -> launchReviewFlow(manager, task));
    }

    /**
     * Launches the review flow only when the request succeeded; a failed request shows nothing.
     * The flow's completion is ignored.
     */
    private void launchReviewFlow(ReviewManager manager, Task<ReviewInfo> request) {

        if( (request.isSuccessful()) ) {
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(task -> {
            });
        }

    }

    /**
     * Builds the muscle list for the current sequence and puts it in one of two labels. With
     * instructions off it uses string resources and fills targetMusclesTwoLabel. With instructions
     * on it uses fixed English words, fills targetMusclesLabel and sets that label's font size.
     * The list is part1, then the targets separated by divider, then part2.
     */
    private void updateTargetMuscles() {

        String part1 = getString( R.string.firstBullet );
        String part2 = getString( R.string.lastBullet );
        String divider = getString( R.string.dividerString );

        String target1 = "";
        String target2 = "";
        String target3 = "";
        String target4 = "";

        if( !( showInstructions ) ) {

            switch (sequence) {

                case 1:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Legs );
                    target3 = getString( R.string.Lower_Back );
                    break;

                case 2:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Legs );
                    break;

                case 3:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Inner_Thighs );
                    break;

                case 4:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    target3 = getString( R.string.Lower_Back );
                    break;

                case 5:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    break;

                case 6:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    break;

                case 7:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    break;

                case 8:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    break;

                case 9:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    break;

                case 10:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    target3 = getString( R.string.Outer_Thighs );
                    break;

                case 11:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Legs );
                    break;

                case 12:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Legs );
                    break;

                case 13:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Legs );
                    target3 = getString( R.string.Lower_Back );
                    break;

                case 14:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Abs );
                    target3 = getString( R.string.Lower_Back );
                    break;

                case 15:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hips );
                    break;

                case 16:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hips );
                    break;

                case 17:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Legs );
                    target3 = getString( R.string.Arms );
                    target4 = getString( R.string.Abs );
                    break;

                case 18:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    break;

                case 19:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    break;

                case 20:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Back_of_Thighs );
                    target3 = getString( R.string.Arms );
                    break;

                case 21:

                    target1 = getString( R.string.Butt );
                    break;

                case 22:

                    target1 = getString( R.string.Butt );
                    break;

                case 23:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hamstrings );
                    break;

                case 24:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hamstrings );
                    break;

                case 25:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hamstrings );
                    break;

                case 26:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hamstrings );
                    break;

                case 27:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hips );
                    break;

                case 28:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hips );
                    break;

                case 29:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hamstrings );
                    break;

                case 30:

                    target1 = getString( R.string.Butt );
                    target2 = getString( R.string.Hamstrings );
                    break;
            }

        }

        if(showInstructions) {

            switch (sequence) {

                case 1:

                    target1 = "Butt";
                    target2 = "Legs";
                    target3 = "Lower Back";
                    break;

                case 13:

                    target1 = "Butt";
                    target2 = "Legs";
                    target3 = "Lower Back";
                    break;

                case 11:

                    target1 = "Butt";
                    target2 = "Legs";
                    break;

                case 12:

                    target1 = "Butt";
                    target2 = "Legs";
                    break;

                case 2:

                    target1 = "Butt";
                    target2 = "Legs";
                    break;

                case 20:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    target3 = "Arms";
                    break;

                case 3:

                    target1 = "Butt";
                    target2 = "Inner Thighs";
                    break;

                case 4:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    target3 = "Lower Back";
                    break;

                case 5:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    break;

                case 6:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    break;

                case 7:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    break;

                case 18:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    break;

                case 19:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    break;

                case 8:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    break;

                case 9:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    break;

                case 17:

                    target1 = "Butt";
                    target2 = "Legs";
                    target3 = "Arms";
                    target4 = "Abs";
                    break;

                case 10:

                    target1 = "Butt";
                    target2 = "Back of Thighs";
                    target3 = "Outer Thighs";
                    break;

                case 14:

                    target1 = "Butt";
                    target2 = "Abs";
                    target3 = "Lower Back";
                    break;

                case 15:

                    target1 = "Butt";
                    target2 = "Hips";
                    break;

                case 16:

                    target1 = "Butt";
                    target2 = "Hips";
                    break;

                case 27:

                    target1 = "Butt";
                    target2 = "Hips";
                    break;

                case 28:

                    target1 = "Butt";
                    target2 = "Hips";
                    break;

                case 21:

                    target1 = "Butt";
                    break;

                case 22:

                    target1 = "Butt";
                    break;

                case 23:

                    target1 = "Butt";
                    target2 = "Hamstrings";
                    break;

                case 24:

                    target1 = "Butt";
                    target2 = "Hamstrings";
                    break;

                case 25:

                    target1 = "Butt";
                    target2 = "Hamstrings";
                    break;

                case 26:

                    target1 = "Butt";
                    target2 = "Hamstrings";
                    break;

                case 29:

                    target1 = "Butt";
                    target2 = "Hamstrings";
                    break;

                case 30:

                    target1 = "Butt";
                    target2 = "Hamstrings";
                    break;

            }

        }

        // The first empty target ends the list. Sequence 4 gives part1 + Butt + divider + Back of
        // Thighs + divider + Lower Back + part2. Sequences without a case leave every target empty
        // and give part1 followed directly by part2.
        String resultString = "";

        if (target2.length() == 0)
            resultString = resultString.concat(part1).concat(target1).concat(part2);
        else if (target3.length() == 0)
            resultString = resultString.concat(part1).concat(target1).concat(divider).concat(target2).concat(part2);
        else if (target4.length() == 0)
            resultString = resultString.concat(part1).concat(target1).concat(divider).concat(target2).concat(divider).concat(target3).concat(part2);
        else
            resultString = resultString.concat(part1).concat(target1).concat(divider).concat(target2).concat(divider).concat(target3).concat(divider).concat(target4).concat(part2);

        if(!showInstructions)
            targetMusclesTwoLabel.setText( resultString );
        else
            targetMusclesLabel.setText( resultString );

        if(showInstructions) {

            // Uses the same size steps as updateExerciseName, but smaller: 24, 36 or 48 dp by
            // saved width. The size is reset before fitTextToWidth shrinks it.
            float savedDpWidth = preferences.getFloat("dpWidthKey", 320f);

            int fontSize = 24;

            if(savedDpWidth >= 640) {
                fontSize = 48;
            }
            else if(savedDpWidth >= 480) {
                fontSize = 36;
            }
            else {
                fontSize = 24;
            }

            targetMusclesLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

            fitTextToWidth(targetMusclesLabel);

        }

        // Only in portrait does this show one label and hide the other.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            if(showInstructions) {
                targetMusclesLabel.setVisibility( View.VISIBLE );
                targetMusclesTwoLabel.setVisibility(View.INVISIBLE );
            }
            else {
                targetMusclesLabel.setVisibility( View.INVISIBLE );
                targetMusclesTwoLabel.setVisibility(View.VISIBLE );
            }

        }

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Main entry point of a workout, run whenever the video surface is created or re-created. It
     * reloads settings and saved state, reads the intent extras, and then takes one of three
     * branches: start a new workout, resume a running one, or show a completed one. If none
     * applies, for example when nothing is running and no request flag is set, the screen stays as
     * laid out.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.d("surfaceCreated", "workoutt surfaceCreated called");


        // Sound settings, the run flags, the saved texts and the counted seconds are reloaded on
        // every surface creation, so a resumed workout keeps adding to the same secondsCompleted.
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        soundEnabled = preferences.getBoolean("soundsettingkey", true);
        startAudioEnabled = preferences.getBoolean("startAudioSettingKey", true);

        isRunning = preferences.getBoolean("isrunningkey", false);

        completeWorkout = preferences.getBoolean("completeworkoutkey", true);
        partialWorkout = preferences.getBoolean("partialworkoutkey", false);

        exercisesRemaining = preferences.getString("exercisesremainingkey", "");
        exerciseName = preferences.getString("exercisenamekey", "");
        targetMuscles = preferences.getString("targetmuscleskey", "");
        targetMusclesTwo = preferences.getString("targetmuscles2key", "");
        hints = preferences.getString("hintskey", "");
        workoutComplete = preferences.getBoolean("workoutiscompletekey", false);
        secondsCompleted = preferences.getInt("secondsOfWorkoutCompletedKey", 0);

        loadCalorieSettings();

        Log.d("soundsetting", "soundSetting" + soundEnabled);

        // bundle extras: workoutLengthExtra, workoutSelectedExtra, startFromExerciseExtra

        intentExtras = getIntent().getExtras();

        // Each extra is read only if it is present. An absent extra keeps the field's previous
        // value, which is 0 on first creation.
        if (intentExtras != null) {

            if (intentExtras.containsKey("workoutLengthExtra")) {

                workoutLength = intentExtras.getInt("workoutLengthExtra");

            }

        }

        if (intentExtras != null) {

            if (intentExtras.containsKey("workoutSelectedExtra")) {

                workoutSelected = intentExtras.getInt("workoutSelectedExtra");

            }

        }

        if (intentExtras != null) {

            if (intentExtras.containsKey("startFromExerciseExtra")) {

                startFromExercise = intentExtras.getInt("startFromExerciseExtra");

            }

        }

        Log.d("is_running", "workoutt is_running " + isRunning);
        Log.d("complete_workout", "workoutt complete_workout " + completeWorkout);
        Log.d("partial_workout", "workoutt partial_workout " + partialWorkout);

            // New workout: taken only when nothing is running and a complete or partial workout
            // was requested.
            if ( (isRunning == false) && ( (completeWorkout) || (partialWorkout) ) ) {

            // KEEP SCREEN ON
            exerciseLayout.setKeepScreenOn(true);

            // isrunningkey is written at once, so a surface re-creation from this point on resumes
            // instead of starting over.
            isRunning = true;
            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            editor = preferences.edit();
            editor.putBoolean("isrunningkey", isRunning);
            editor.commit();

            // The startExercise call below replaces this 0 with 1, 11 or the partial start. With
            // workoutSelected 2 no call follows, and sequence stays 0.
            sequence = 0; // start with ready phase

            // The counter starts one above the first lead-in tick, for example 37 at length 0 with
            // no rest, so the first tick one second later shows 36 as READY.
            if (workoutLength == 0) {
                counter = 37 + preferences.getInt("restBetweenExercisesSettingKey", 0);
            } else if (workoutLength == 1) {
                counter = 52 + preferences.getInt("restBetweenExercisesSettingKey", 0);
            } else if (workoutLength == 2) {
                counter = 67 + preferences.getInt("restBetweenExercisesSettingKey", 0);
            }

            if (timer != null) {

                timer.cancel();
                timer.purge();

            }
            // Ticks start one second from now and repeat every second.
            timer = new Timer();

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            postCounterTick();
                        }
                    }, 1000, 1000);

            readySetGoLabel.setText(R.string.READY);
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setTextColor(Color.RED);
            setSpinnerRed();
            readySetGoLabel.setVisibility(View.VISIBLE);
            startSpinner();

            remainingExercisesDisplay.setVisibility(View.VISIBLE);
            targetMusclesLabel.setVisibility(View.VISIBLE);
            targetMusclesTwoLabel.setVisibility(View.VISIBLE);
            hintsLabel.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            skipForwardButton.setVisibility(View.VISIBLE);
            skipBackwardButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            borderView.setVisibility(View.VISIBLE);
                workoutCompletedLayout.setVisibility(View.INVISIBLE);

            // workoutSelected 0 starts the first block at exercise 1, and workoutSelected 1 starts
            // the second block at exercise 11. A partial workout starts at startFromExercise.
            if (completeWorkout && (workoutSelected == 0)) {

                // this is exercise 1
                startExercise(1, false);

            } else if (completeWorkout && (workoutSelected == 1)) {

                // this is exercise 11
                startExercise(11, false);

            } else if (completeWorkout && (workoutSelected == 2)) {

            } else if (partialWorkout) {

                startExercise(startFromExercise, false);

            }

                // Both request flags are cleared and saved, so a later surfaceCreated, for example
                // after returning from settings, does not start the workout again.
                completeWorkout = false;
                partialWorkout = false;

                preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                editor = preferences.edit();
                editor.putBoolean("completeworkoutkey", completeWorkout);
                editor.putBoolean("partialworkoutkey", partialWorkout);
                editor.commit();

        } else if (isRunning == true) {

            // resume

            // KEEP SCREEN ON
            exerciseLayout.setKeepScreenOn(true);

            // Resume: pause is shown and the saved label texts are restored. The branch then
            // either shows the completion screen for sequence 0, or restarts the ticks and reloads
            // the saved exercise. sequence and counter hold the values onCreate read from
            // preferences.
            exerciseTimeDisplay.setVisibility(View.INVISIBLE);
            readySetGoLabel.setVisibility(View.INVISIBLE);
            hideSpinner();
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            skipForwardButton.setVisibility(View.VISIBLE);
            skipBackwardButton.setVisibility(View.VISIBLE);
            fadeView.setVisibility(View.INVISIBLE);

            remainingExercisesDisplay.setText(exercisesRemaining);
            exerciseNameLabel.setText(exerciseName);
            targetMusclesLabel.setText(targetMuscles);
            targetMusclesTwoLabel.setText(targetMusclesTwo);
            hintsLabel.setText(hints);

            // Sequence 0 leaves no exercise to resume, so the completion screen is shown instead.
            if (sequence == 0) {

                exerciseLayout.setKeepScreenOn(false);

                exerciseNameLabel.setText("");
                readySetGoLabel.setVisibility(View.INVISIBLE);
                hideSpinner();
                exerciseTimeDisplay.setVisibility(View.INVISIBLE);
                remainingExercisesDisplay.setVisibility(View.INVISIBLE);
                targetMusclesLabel.setVisibility(View.INVISIBLE);
                targetMusclesTwoLabel.setVisibility(View.INVISIBLE);
                hintsLabel.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                skipForwardButton.setVisibility(View.INVISIBLE);
                skipBackwardButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                borderView.setVisibility(View.INVISIBLE);
                    updateCalorieDisplay();
                surfaceView.setVisibility(View.INVISIBLE);
                fadeView.setVisibility(View.INVISIBLE);
                    workoutCompletedLayout.setVisibility(View.VISIBLE);


            } else {

                if (timer != null) {

                    timer.cancel();
                    timer.purge();

                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        postCounterTick();
                    }
                }, 1000, 1000);

                // startExercise reloads the name, muscles, hints and video for the saved sequence.
                // The counter is not reset, so the countdown continues from the saved second.
                startExercise(sequence, false);

            }

        } else if (workoutComplete == true) {

            // Completed workout: the completion screen is shown with fresh calorie figures.
            exerciseLayout.setKeepScreenOn(false);

                exerciseNameLabel.setText("");
                readySetGoLabel.setVisibility( View.INVISIBLE );
            hideSpinner();
                exerciseTimeDisplay.setVisibility( View.INVISIBLE );
                remainingExercisesDisplay.setVisibility( View.INVISIBLE );
                targetMusclesLabel.setVisibility( View.INVISIBLE );
                targetMusclesTwoLabel.setVisibility(View.INVISIBLE );
                hintsLabel.setVisibility( View.INVISIBLE );
                pauseButton.setVisibility( View.INVISIBLE );
                skipForwardButton.setVisibility( View.INVISIBLE );
                skipBackwardButton.setVisibility( View.INVISIBLE );
                playButton.setVisibility( View.INVISIBLE );
                borderView.setVisibility( View.INVISIBLE );
                updateCalorieDisplay();
                surfaceView.setVisibility( View.INVISIBLE );
                fadeView.setVisibility(View.INVISIBLE);
                workoutCompletedLayout.setVisibility( View.VISIBLE );

        }

    }

    /**
     * Focus changes from other apps are not acted on; sounds and video keep playing as they are.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * The video player is released along with its surface. resumeWorkout and startExercise create
     * a new one through loadExerciseVideo.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Log.d("surfaceDestroyed", "workoutt surfaceDestroyed called");

        if(videoPlayer != null) {

            videoPlayer.release();
            videoPlayer = null;

        }

    }

    /**
     * Final cleanup: pending ticks are cancelled and both players are released.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        Log.d("onDestroy", "workoutt onDestroy called");

        // cancel timer here
        if(timer != null) {
            timer.cancel();
            timer.purge();
        }

        if(videoPlayer != null) {

            videoPlayer.release();
            videoPlayer = null;

        }

        if(audioPlayer != null) {

            audioPlayer.release();
            audioPlayer = null;

        }

    }

    /**
     * Hides the Instagram promotion and, for a running workout, pauses and saves it the same way
     * onPause does. It then cancels the timer, releases the audio player and gives up audio focus.
     * The video player stays until surfaceDestroyed or onDestroy.
     */
    @Override
    protected void onStop() {

        super.onStop();

        Log.d("onStop", "workoutt onStop called");

         instagramLargeButton.setVisibility(View.GONE);
         closeButton.setVisibility(View.GONE);

        // Saves the same state as onPause: sequence, counter and label texts, which onCreate and
        // surfaceCreated read back.
        if(isRunning) {

            pauseWorkout();

            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            editor = preferences.edit();
            editor.putInt("sequenceintkey", sequence);
            editor.putInt("counterintkey", counter);
            editor.putBoolean("workoutiscompletekey", workoutComplete);
            editor.putString("exercisesremainingkey", remainingExercisesDisplay.getText().toString());
            editor.putString("exercisenamekey", exerciseNameLabel.getText().toString());
            editor.putString("targetmuscleskey", targetMusclesLabel.getText().toString());
            editor.putString("targetmuscles2key", targetMusclesTwoLabel.getText().toString());
            editor.putString("hintskey", hintsLabel.getText().toString());
            editor.putInt("secondsOfWorkoutCompletedKey", secondsCompleted);
            editor.commit();

        } else {

            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            editor = preferences.edit();
            editor.putBoolean("workoutiscompletekey", workoutComplete);
            editor.putInt("secondsOfWorkoutCompletedKey", secondsCompleted);
            editor.commit();

        }

        if(timer != null) {
            timer.cancel();
            timer.purge();
        }

        if(audioPlayer != null) {

            audioPlayer.release();
            audioPlayer = null;

        }

        audioManager.abandonAudioFocus(this);

    }

    /**
     * Clears pontiflexinitialkey and reloads the instructions setting on every start, so a change
     * made while the screen was away applies to labels and sounds from the next refresh.
     */
    @Override
    protected void onStart() {

        super.onStart();

        Log.d("onStart", "workoutt onStart called");

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = preferences.edit();
        editor.putBoolean("pontiflexinitialkey", false);
        editor.commit();

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        showInstructions = preferences.getBoolean("instructionsSettingKey", false);


    }

    /**
     * Lets the application object react to the pause and turns the keep-screen-on flag off. A
     * running workout is paused, and its sequence, counter, label texts and counted seconds are
     * saved. A finished or idle workout saves only its completion flag and seconds.
     */
    @Override
    protected void onPause() {

        super.onPause();

        Log.d("onPause", "workoutt onPause called");

        try {

            application.onActivityPaused();

        }

        catch (Exception e) {   }

        exerciseLayout.setKeepScreenOn(false);

        if(isRunning) {

            pauseWorkout();

            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            editor = preferences.edit();
            editor.putInt("sequenceintkey", sequence);
            editor.putInt("counterintkey", counter);
            editor.putBoolean("workoutiscompletekey", workoutComplete);
            editor.putString("exercisesremainingkey", remainingExercisesDisplay.getText().toString());
            editor.putString("exercisenamekey", exerciseNameLabel.getText().toString());
            editor.putString("targetmuscleskey", targetMusclesLabel.getText().toString());
            editor.putString("targetmuscles2key", targetMusclesTwoLabel.getText().toString());
            editor.putString("hintskey", hintsLabel.getText().toString());
            editor.putInt("secondsOfWorkoutCompletedKey", secondsCompleted);
            editor.commit();

        } else {

            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            editor = preferences.edit();
            editor.putBoolean("workoutiscompletekey", workoutComplete);
            editor.putInt("secondsOfWorkoutCompletedKey", secondsCompleted);
            editor.commit();

        }

    }

    /**
     * Reapplies full-screen mode and asks the application to place its banner in adLayout. When
     * the completion screen is up it refreshes the calorie panel; otherwise it keeps the screen on
     * for the workout.
     */
    @Override
    protected void onResume() {

        super.onResume();

        Log.d("onResume", "workoutt onResume called");

        updateSystemUiVisibility();

        try {

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.adLayout);
            application.showAdInLayout(layout);

        }

        catch(Exception e) {   }

        if(workoutCompletedLayout.getVisibility() == View.VISIBLE) {

            loadCalorieSettings();
            updateCalorieDisplay();

            exerciseLayout.setKeepScreenOn(false);

        }
        else {

            exerciseLayout.setKeepScreenOn(true);

        }

    }

    @Override
    protected void onRestart() {

        super.onRestart();

    }

    /**
     * Does its layout work once, on the first focus change, when measured sizes are available. It
     * chooses the video frame layout from the root's measured shape, sets portrait bottom margins
     * for the scroll view and the settings button, fits several texts, and decides whether the
     * dwFree button shows. layoutInitialized is set whether focus was gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        Log.d("workouttonLayout", "workoutt onWindowFocusChanged called");

        if (layoutInitialized == false) {

            RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootViewExercise);

            int rootLayoutWidth = rootLayout.getMeasuredWidth();
            int rootLayoutHeight = rootLayout.getMeasuredHeight();

            // Equal width and height count as portrait.
            if (rootLayoutWidth > rootLayoutHeight) {

                // landscape
                layoutLandscape();

            } else {

                // portrait
                layoutPortrait();

            }

            RelativeLayout.LayoutParams settingsButtonLayoutParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
            RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();

             if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                // Portrait widths of 728 dp or more get a fixed 100 dp margin. Narrower screens
                // reserve the application's adHeight plus 7 dp.
                if(dpWidth >= 728) { //  == tablet
                    scrollViewLayoutParams.bottomMargin = (int)(100 * density);
                    scrollView.setLayoutParams(scrollViewLayoutParams);

                    settingsButtonLayoutParams.bottomMargin = (int)(100 * density);
                    settingsButton.setLayoutParams(settingsButtonLayoutParams);
                }
                else { // == phone
                    scrollViewLayoutParams.bottomMargin = (int)(application.adHeight + (7 * density));
                    scrollView.setLayoutParams(scrollViewLayoutParams);

                    settingsButtonLayoutParams.bottomMargin = (int)(application.adHeight + (7 * density));
                    settingsButton.setLayoutParams(settingsButtonLayoutParams);
                }

            }

            fitTextToWidth(calorieTitle);
            fitTextToWidth(calorieThisWorkoutTitle);
            fitTextToWidth(calorieTodayTitle);
            fitTextToWidth(calorieThisWeekTitle);
            fitTextToWidth(calorieNote);

            fitTextToWidth(getFullButton);

            // This button's text may wrap, so it uses the looser quarter-width test.
            shrinkTextToFitWidth(dwFreeButton);

            // showGetDWFreeButtonIntKey defaults to 1, so the button shows in portrait unless the
            // preference holds another value.
            if(preferences.getInt("showGetDWFreeButtonIntKey", 1) == 1 && (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) )
                dwFreeButton.setVisibility( View.VISIBLE );
            else
                dwFreeButton.setVisibility( View.INVISIBLE );

        }

        layoutInitialized = true;

    }

    /**
     * Starts whichever player finished preparing. Both players share this listener, so the
     * reference comparison decides which one to start.
     */
    @Override
    public void onPrepared(MediaPlayer player) {

        if (player == videoPlayer) {

            Log.d("onPrepared", "workoutt video onPrepared called");
            videoPlayer.start();

        } else if (player == audioPlayer) {

            Log.d("onPrepared", "workoutt audio onPrepared called");
            audioPlayer.start();

        }

    }


    /**
     * Only the audio player matters here: when a sound ends, the focus taken by requestAudioFocus
     * is released. The video is set to loop.
     */
    @Override
    public void onCompletion(MediaPlayer player) {

        if (player == audioPlayer) {

            Log.d("onCompletion", "workoutt audio onCompletion called");
            audioManager.abandonAudioFocus(this);

        }

    }

    /**
     * Errors are only logged. Returning false tells MediaPlayer the error was not handled, so it
     * goes on to call onCompletion, which abandons focus for the audio player.
     */
    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {

        if (player == videoPlayer) {

            Log.d("videoError", "workoutt videoError called");

        } else if (player == audioPlayer) {

            Log.d("audioError", "workoutt audioError called");

        }

        return false;

    }

    /**
     * Routes every button to its action by view id. The twitterButton id opens Instagram, the same
     * as instagramLargeButton. The two promotion buttons open store listings for other package
     * names, choosing Play Store or Amazon links the same way rateApp does. Settings opens for a
     * result with a slide-up transition.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.pauseButton) {

            pauseWorkout();

        } else if (v.getId() == R.id.playButton) {

            resumeWorkout();

        } else if (v.getId() == R.id.skipForwardButton) {

            skipToNextExercise();

        } else if (v.getId() == R.id.skipBackwardButton) {

            restartExercise();

        } else if (v.getId() == R.id.settingsButton) {

            Context context = v.getContext();
            Intent settingsIntent = new Intent(context, Settings_Activity.class);
            startActivityForResult(settingsIntent, 0);
            this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        } else if (v.getId() == R.id.rateButton) {

            rateApp();

        } else if (v.getId() == R.id.facebookButton) {

            openFacebook();

        } else if (v.getId() == R.id.twitterButton) {

            openInstagram();

        } else if (v.getId() == R.id.shareButton) {

            shareWorkout();

        } else if (v.getId() == R.id.instagramLargeButton) {

            openInstagram();

        } else if (v.getId() == R.id.closeButton) {

            // Closing hides the promotion on this screen; onStop also hides it.
            instagramLargeButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);

        } else if (v.getId() == R.id.getDWFreeButton) {

            if( AApplication.getInstance().isGooglePlay ) {

                try {

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pelbetor.dailyworkoutsfree");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    marketIntent.setPackage("com.android.vending");
                    startActivity(marketIntent);

                } catch (ActivityNotFoundException anfe) {

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pelbetor.dailyworkoutsfree");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    startActivity(marketIntent);

                }

            }

            else if( AApplication.getInstance().isAmazon ) {

                try {

                    final String appPackageName = "com.pelbetor.dailyworkoutsfree";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appPackageName)));

                } catch (ActivityNotFoundException anfe) {

                    showAmazonNotFound();

                }

                }

        } else if (v.getId() == R.id.getFullButton) {

            if( AApplication.getInstance().isGooglePlay ) {

                try {

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pelbetor.dailyworkoutspaid");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    marketIntent.setPackage("com.android.vending");
                    startActivity(marketIntent);

                } catch (ActivityNotFoundException anfe) {

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pelbetor.dailyworkoutspaid");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    startActivity(marketIntent);

                }

            }

            else if( AApplication.getInstance().isAmazon ) {

                try {

                    final String appPackageName = "com.pelbetor.dailyworkoutspaid";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appPackageName)));

                } catch (ActivityNotFoundException anfe) {

                    showAmazonNotFound();

                }

            }


        }

    }

    /**
     * Offers a plain-text share with a localized subject and body through a chooser. Any failure
     * is ignored.
     */
    private void shareWorkout() {

        try {

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            String subject = getString(R.string.Daily_Butt_Workout);
            String bodyText = getString(R.string.twitterPostButt);

            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.Share_Follow)));

        } catch (Exception e) {
        }

    }

    /**
     * Binds views and listeners, restores sequence, counter and the saved label texts, reads the
     * stored width and density, and sets up the interstitial and the Instagram image. The workout
     * does not start here: surfaceCreated starts or resumes it once the video surface exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_activity);

        Log.d("onCreate", "workoutt onCreate called");

        updateSystemUiVisibility();

        application = (AApplication) getApplication();

        exerciseLayout = (RelativeLayout) findViewById(R.id.exerciseLayout);
        // The screen stays on by default. Pause, finish and the completion screen turn it off.
        exerciseLayout.setKeepScreenOn(true);

        instagramLargeButton = (ImageButton) findViewById(R.id.instagramLargeButton);
        instagramLargeButton.setOnClickListener(this);

        closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);

        spinner = (ProgressBar)findViewById(R.id.spinner);

        settingsButton = (Button) findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        pauseButton = (ImageButton) findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(this);

        playButton = (ImageButton) findViewById(R.id.playButton);
        playButton.setOnClickListener(this);

        skipForwardButton = (ImageButton) findViewById(R.id.skipForwardButton);
        skipForwardButton.setOnClickListener(this);

        skipBackwardButton = (ImageButton) findViewById(R.id.skipBackwardButton);
        skipBackwardButton.setOnClickListener(this);

        borderView = (ImageView) findViewById(R.id.borderButton);

        fadeView = (ImageView) findViewById(R.id.fadeView);

        facebookButton = (Button) findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(this);

        workoutCompletedLayout = (RelativeLayout) findViewById(R.id.workoutCompletedLayout);

        facebookButton = (Button) findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(this);

        twitterButton = (Button) findViewById(R.id.twitterButton);
        twitterButton.setOnClickListener(this);

        shareButton = (Button) findViewById(R.id.shareButton);
        shareButton.setOnClickListener(this);

        rateButton = (Button) findViewById(R.id.rateButton);
        rateButton.setOnClickListener(this);

        getFullButton = (Button) findViewById(R.id.getFullButton);
        getFullButton.setOnClickListener(this);

        getFullButton.setText( R.string.GET_FULL_VERSION );

        dwFreeButton = (Button) findViewById(R.id.getDWFreeButton);
        dwFreeButton.setOnClickListener(this);

        calorieTitle = (TextView) findViewById(R.id.calorieTitle);
        calorieThisWorkoutTitle = (TextView) findViewById(R.id.calorieThisWorkoutTitle);
        calorieTodayTitle = (TextView) findViewById(R.id.calorieTodayTitle);
        calorieThisWeekTitle = (TextView) findViewById(R.id.calorieThisWeekTitle);
        calorieThisWorkoutDisplay = (TextView) findViewById(R.id.calorieThisWorkoutDisplay);
        calorieTodayDisplay = (TextView) findViewById(R.id.calorieTodayDisplay);
        calorieThisWeekDisplay = (TextView) findViewById(R.id.calorieThisWeekDisplay);
        calorieNote = (TextView) findViewById(R.id.calorieNote);

        exerciseTimeDisplay = (TextView) findViewById(R.id.exerciseTimeDisplay);
        remainingExercisesDisplay = (TextView) findViewById(R.id.remainingExercisesDisplay);
        readySetGoLabel = (TextView) findViewById(R.id.readySetGoLabel);
        exerciseNameLabel = (TextView) findViewById(R.id.exerciseNameLabel);
        targetMusclesLabel = (TextView) findViewById(R.id.targetMusclesLabel);
        targetMusclesTwoLabel = (TextView) findViewById(R.id.targetMusclesTwoLabel);
        hintsLabel = (TextView) findViewById(R.id.hintsLabel);

        handler = new Handler();

        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity for surface callbacks, and surfaceCreated starts the workout.
        surfaceHolder.addCallback(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The hardware volume keys control the music stream, which both players use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // Both fades report to this activity, whose onAnimationEnd hides fadeView.
        fadeInAnimation.setAnimationListener(this);
        fadeOutAnimation.setAnimationListener(this);


        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setFocusable(false);

        layoutInitialized = false;

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // onPause and onStop save these values, and the resume branch of surfaceCreated uses them
        // to continue where the workout stopped.
        sequence = preferences.getInt("sequenceintkey", 0);
        counter = preferences.getInt("counterintkey", 0);
        workoutComplete = preferences.getBoolean("workoutiscompletekey", false);
        exercisesRemaining = preferences.getString("exercisesremainingkey", "");
        exerciseName = preferences.getString("exercisenamekey", "");
        targetMuscles = preferences.getString("targetmuscleskey", "");
        targetMusclesTwo = preferences.getString("targetmuscles2key", "");
        hints = preferences.getString("hintskey", "");

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Read from preferences rather than measured, with defaults of 320 dp and density 1 when
        // never stored.
        dpWidth = preferences.getFloat("dpWidthKey", 320);
        density = preferences.getFloat("densityKey", 1);

        // Create the interstitial.

        try {

            // A failure while creating the ad leaves interstitialAd null or partly set up. The
            // later ad calls are wrapped in try blocks.
            interstitialAd = new InterstitialAd(this);
            // The ad unit id depends on the store flag in AApplication.
            if( AApplication.getInstance().isAmazon )
                interstitialAd.setAdUnitId(AApplication.getInstance().amazonInterstitialId);
            else
                interstitialAd.setAdUnitId(AApplication.getInstance().googleInterstitialId);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    Log.d("workoutt", "workoutt admob interstitial dismissed");
                    preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    // Prompts run only after a completed workout. First choice: a review when
                    // ratePopupAfterCompletionIntKey is non-zero and equals the workout count, and
                    // the app is not yet rated. Otherwise, the Instagram promotion at the third
                    // workout when the preference is 1 and the language is English. Otherwise, a
                    // review at workouts 2, 5 and 10 if the app is not rated. Reviews use the Play
                    // in-app flow on Google Play builds and the dialog elsewhere, each after 100
                    // ms.
                    if (workoutComplete) {

                        if ((preferences.getInt("ratePopupAfterCompletionIntKey", 0) != 0) &&
                                (preferences.getBoolean("hasAlreadyRatedKey", false) == false) &&
                                (preferences.getInt("ratePopupAfterCompletionIntKey", 0) == completedWorkoutCount)) {

                            try {

                                if (AApplication.getInstance().isGooglePlay) {

                                    handler.postDelayed(showRequestReviewTask, 100);

                                } else {

                                    handler.postDelayed(showRateDialogTask, 100);

                                }

                            } catch (Exception e) {
                            }

                        } else if (preferences.getInt("showInstagramButtonIntKey", 0) == 1 && completedWorkoutCount == 3 && Locale.getDefault().getLanguage().equals("en")) {

                            instagramLargeButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.VISIBLE);

                        } else if ((completedWorkoutCount == 2) || (completedWorkoutCount == 5) ||
                                (completedWorkoutCount == 10)) {

                            if (preferences.getBoolean("hasAlreadyRatedKey", false) == false) {

                                try {

                                    if (AApplication.getInstance().isGooglePlay) {

                                        handler.postDelayed(showRequestReviewTask, 100);

                                    } else {

                                        handler.postDelayed(showRateDialogTask, 100);

                                    }

                                } catch (Exception e) { }

                            }

                        }

                    }

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClicked() {

                }

            });

        }

        catch (Exception e) {   }

               // Loads the promotion image from the network into the large Instagram button. The
               // bundled drawable is used only if setting up that request throws.
               try {

                Picasso.get()
                        .load("https://fitnessimages.example/appimages/instagram_image.png")
                        .into(instagramLargeButton);

               }

               catch(Exception e) {
                   Picasso.get()
                           .load(R.drawable.instagram_image)
                           .into(instagramLargeButton);
               }



    }

}
