/*
 * Runs a timed workout through an exercise set, one exercise at a time. Each exercise gets a
 * 36-second countdown: the first six seconds show Ready, Set and Go, and the rest counts down the
 * exercise seconds beside a frame animation and an optional spoken clip. When a countdown
 * finishes, MyCount advances the shared ExerciseSet and either sets up the next exercise or
 * replaces the screen with a completion message. Pause and resume cancel the countdown and rebuild
 * it from the time left at its last tick. Clips lower the music volume, and a task on the single
 * Timer restores it.
 */
package com.pelbetor.dailyworkout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.belmetix.mobile.sdk.AdManagerFactory;
import com.belmetix.mobile.sdk.IAdManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ExerciseActivity extends Activity implements View.OnClickListener {
    private ExerciseSet _set;
    private Exercise _exercise;
    private AudioManager _audioManager;
    /**
     * Music-stream volume saved before a clip lowers it; every restore path writes this value
     * back.
     */
    private int _musicVolume;
    private TextView _titleView;
    private TextView _targetView;
    private TextView _hintsView;
    private TextView _timeLabel;
    private TextView _readyLabel;
    private TextView _timeView;
    private TextView _remainingView;
    private Button _pauseButton;
    private boolean _isPaused;
    private MyCount _counter;
    /**
     * Milliseconds left as of the most recent tick; Resume restarts from this value, so time that
     * passed after that tick is counted again.
     */
    private int _lastTime;
    private LinearLayout _mainLayout;
    private Timer _timer;
    /**
     * Pending volume restore for the current clip, or null when the music is at its saved level;
     * PlayAudio and the restore runnable both compare against it.
     */
    private TimerTask _upTask;
    private MediaPlayer _mediaPlayer;
    private ImageView _animationView;
    private AnimationDrawable _animation;
    private boolean _soundEnabled;
    /**
     * Read from the is_free boolean resource; it decides whether the full-screen ad is requested
     * and whether the banner stays on the completion screen.
     */
    private boolean _isFree;
    MobclixFullScreenAdView _fsAdView;
    
    /**
     * Length in milliseconds of each of the Ready, Set and Go phases that come before every
     * exercise.
     */
    private static int ReadyTime = 2000;
    /**
     * Milliseconds of actual exercise; with the three phases each countdown lasts 30000 + 3 × 2000
     * = 36000 ms.
     */
    private static int CountDownTime = 30000;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _lastTime = 0;
   		_isPaused = false;
        setContentView(R.layout.exercise);
    	_mainLayout = (LinearLayout) findViewById(R.id.mainExerciseLayout);
    	_mainLayout.setKeepScreenOn(true);
    	// Reads setId, and startIndex if present, from this activity's intent extras; the set's
    	// cursor picks the first exercise shown.
    	_set = ExerciseSet.FromActivity(this);
    	_exercise = _set.getCurrent();
    	_isFree = getResources().getBoolean(R.bool.is_free);
    	Bundle extras = this.getIntent().getExtras();
    	// Without the extra, sound stays off, which is the field's default.
    	if(extras != null && extras.containsKey("soundEnabled")) {
    		_soundEnabled = extras.getBoolean("soundEnabled");
    	}

    	_readyLabel = (TextView)findViewById(R.id.readyLabel);
    	_timeLabel = (TextView)findViewById(R.id.timeLabel);
    	_timeView = (TextView)findViewById(R.id.topLeftNumberView);
    	_remainingView = (TextView)findViewById(R.id.topRightNumberView);
    	_pauseButton = (Button)findViewById(R.id.pauseButton);
    	_titleView = (TextView)findViewById(R.id.titleView);
    	_targetView = (TextView)findViewById(R.id.targetView);
    	_hintsView = (TextView)findViewById(R.id.hintsView);
    	
		Button pauseButton = (Button) findViewById(R.id.pauseButton);
		pauseButton.setOnClickListener(this);
		
		_animationView = (ImageView) findViewById(R.id.animationView);
		
		_audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		
		// This one Timer thread runs every delayed task here: the volume restores and the
		// full-page ad.
		_timer = new Timer();
		
		if(_isFree) {
		_fsAdView = new MobclixFullScreenAdView(this);	
		
		_fsAdView.requestAd();
		}
    	
    	// Fills the views for the first exercise; the countdown itself starts only when the window
    	// gains focus.
    	InitExercise();
    	
    	// Before any tick, a Resume starts from the full 36000 ms.
    	_lastTime = CountDownTime + (ReadyTime * 3);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	// Cancelling the countdown keeps ticks and onFinish from running while stopped; after the
    	// player is released, the next clip creates a new one.
    	Pause();
    	super.onStop();
        if(_mediaPlayer != null) {
        	_mediaPlayer.release();
        	_mediaPlayer = null;
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	// Stop the countdown and the timer
    	Pause();
    	super.onDestroy();
    	if(_timer != null) {
    		// Cancelling the Timer discards any pending volume-restore or full-page-ad task, so a
    		// pending restore is done now.
    		if(_upTask != null) {
    			_audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, _musicVolume, 0);
    		}
    		_timer.cancel();
    	}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && _exercise != null) {
            // An AnimationDrawable cannot start before the window has focus. Each time focus
            // returns, the exercise restarts from Ready; a completed workout stays complete.
            _animation.start();
            ResetCounter();
        }
    }
    
    /**
     * Starts the current exercise from the beginning: a fresh 36000 ms count ticking each second,
     * the pause icon and the exercise clip. The old count must be cancelled first, or its onFinish
     * would advance the set a second time.
     */
    private void ResetCounter() {
    	if(_counter != null) {
    		_counter.cancel();
    	}
    	_counter = new MyCount(CountDownTime + (ReadyTime * 3), 1000);
    	_counter.start();
    	_isPaused = false;
    	_pauseButton.setBackgroundResource(R.drawable.pause);
    	PlayExerciseAudio();
    }
    
    /**
     * The Ready, Set and Go labels reappear only if _lastTime still falls in their ranges.
     */
    private void ResumeCounter() {
    	if(_counter != null) {
    		_counter.cancel();
    	}
    	_counter = new MyCount(_lastTime,1000);
    	_counter.start();
    }
    
    /**
     * The animation is looked up as an anim resource named after the exercise. The remaining
     * figure leaves out the current exercise, so index 0 of 10 exercises shows 9.
     */
    private void InitExercise() {
    	if(_animation != null)
    	{
    		_animation.stop();
    	}
        int res = this.getResources().getIdentifier(_exercise.getName(), "anim", this.getPackageName());
        _animationView.setBackgroundResource(res);
        _animation = (AnimationDrawable) _animationView.getBackground();
    	_titleView.setText(_exercise.getTitle());
    	_targetView.setText("(Target: " + _exercise.getTarget() + ")");
    	_hintsView.setText(_exercise.getHints());
    	_remainingView.setText(Integer.toString(_set.getCount() - _set.getCurrentIndex() - 1));
    }
    
    private void PlayAudio(Uri uri) {
    	if(_soundEnabled) {
	    	if(_mediaPlayer == null) {
	    		_mediaPlayer = new MediaPlayer();
	    	}
	    	
	    	// The current music volume is saved, and then music is lowered four steps so the clip
	    	// can be heard over it. While the previous clip's restore is pending, the music is
	    	// already lowered and its volume saved: the restore is cancelled and the player reset.
	    	if(_upTask != null) {
	    		_upTask.cancel();
	    		_upTask = null;
	    		_mediaPlayer.reset();
	    	} else {
	    		_musicVolume = _audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    		
	    		for(int i=0; i < 4; ++i) {
	    			_audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
	    		}
	    	}
	        try {
	        	_mediaPlayer.setDataSource(this, uri);
	        	// The clip plays on the notification stream, so lowering the music stream leaves
	        	// it audible; the stream type must be set before prepare.
	        	_mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
	        	_mediaPlayer.prepare();
	        } catch (IOException e) {
	        	// The clip can't be loaded: the music comes back and the player is ready for the next.
	        	_audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, _musicVolume, 0);
	        	_mediaPlayer.reset();
	        	return;
			}
	        int duration = _mediaPlayer.getDuration();
	        // The restore fires 600 ms after the clip's length, so a 1400 ms clip brings the music
	        // back at 2000 ms.
	        duration += 600;
	        _mediaPlayer.start();
	        // Restore the music volume once the clip has finished
	        _upTask = new TimerTask() {
	        	@Override
	        	public void run() {
		        	// This runs on the Timer thread, so the restore is handed to the UI thread, where
		        	// the player is also released; a restore that a newer clip took over does nothing.
		        	// Resetting lets the same player accept a new data source on the next call.
		        	final TimerTask task = this;
		        	runOnUiThread(new Runnable() {
		        		@Override
		        		public void run() {
		        			if(_upTask != task) {
		        				return;
		        			}
		        			_upTask = null;
		        			_audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, _musicVolume, 0);
		        			if(_mediaPlayer != null) {
		        				_mediaPlayer.reset();
		        			}
		        		}});
	        	}
	        };
	        _timer.schedule(_upTask, duration);
    	}
    }
    
    /**
     * The URI points at a raw resource named after the exercise, so each clip must carry that
     * name. Exceptions other than the IOException that PlayAudio handles are logged, and the
     * exercise goes on without sound.
     */
    private void PlayExerciseAudio() {
    	try {
	        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + _exercise.getName());
	        PlayAudio(uri);
    	} catch(Exception ex) {
    		Log.w("ExerciseActivity", "Exception during PlayExerciseAudio: " + ex.getMessage());
    	}
    }
    
	/**
	 * CountDownTimer calls back on the thread that started it, here the UI thread, so these
	 * callbacks can change views directly.
	 */
	public class MyCount extends CountDownTimer{
		 public MyCount(long millisInFuture, long countDownInterval) {
			 super(millisInFuture, countDownInterval);
		 }
		 
		 @Override
		 public void onFinish() {
			 // Advances the set's cursor; null means the last exercise has finished.
			 _exercise = _set.NextExercise();
			 if(_exercise == null) {
				 CompleteWorkout();
			 } else {
				 InitExercise();
				 _animation.start();
				 ResetCounter();
			 }
		 }
		 
		 @Override
		 public void onTick(long millisUntilFinished){
			 _lastTime = (int)millisUntilFinished;
		     // The phase comes from the time left out of 36000 ms: from 34000 Ready, from 32000
		     // Set, from 30000 Go, and below that the exercise seconds. Only the Ready and
		     // counting branches set visibility, so Set and Go rely on Ready having run first.
		     if(millisUntilFinished >= (CountDownTime + (ReadyTime*2))) {
	    		 _timeLabel.setVisibility(View.INVISIBLE); 
	    		 _readyLabel.setVisibility(View.VISIBLE);
			     _readyLabel.setText("Ready");
			     _readyLabel.setTextColor(Color.RED);
			     _timeView.setText(" ");
		     } else if(millisUntilFinished >= (CountDownTime + ReadyTime)) {
			     _readyLabel.setText("Set");
			     _readyLabel.setTextColor(Color.YELLOW);
			     _timeView.setText(" ");
		     } else if(millisUntilFinished >= CountDownTime) {
			     _readyLabel.setText("Go");
			     _readyLabel.setTextColor(Color.GREEN);
			     _timeView.setText(" ");
		     } else {
		    	 _readyLabel.setVisibility(View.INVISIBLE);
		    	 _timeLabel.setVisibility(View.VISIBLE);
		    	 
		    	 // Integer division truncates before rounding, so 29500 ms shows 29 and the last
		    	 // second shows 0.
		    	 _timeView.setText(Integer.toString(Math.round(millisUntilFinished / 1000)));
		     }
		 }
	}
	
	/**
	 * _lastTime is left alone so that Resume can continue from the last tick.
	 */
	public void Pause() {
		if(_counter != null) {
			_counter.cancel();
		}
		_isPaused = true;
    	_pauseButton.setBackgroundResource(R.drawable.play);
	}
	
	public void Resume() {
		_isPaused = false;
		ResumeCounter();
    	_pauseButton.setBackgroundResource(R.drawable.pause);
	}

	@Override
	public void onClick(View v) {
		if(_isPaused) {
			Resume();
		} else {
			Pause();
		}
	}
	
	public void displayFullPageAd() {
		// If no full-screen ad has loaded, this falls back to the Belmetix ad manager. That
		// manager shows offers if registration data is valid and the registration screen
		// otherwise.
		if (_fsAdView.hasAd()) {
			Log.v("ExerciseActivity", "Found a full page ad!");
			_fsAdView.displayRequestedAd();
		} else {
			Log.v("ExerciseActivity", "No full page Mobclix ad found, showing Belmetix.");
			 final IAdManager adManager = AdManagerFactory.createInstance(this.getApplication());
			 
			 if(adManager.hasValidRegistrationData()){
				 adManager.startMultiOfferActivity();
			 }else{
				 adManager.startRegistrationActivity();
			 }
		}
	}
	
	public void CompleteWorkout() {	
		// The filler and banner are looked up before removeAllViews, because views taken out of
		// the layout can no longer be found by id. The filler goes back below the message, and the
		// banner only in the paid build.
		LinearLayout filler = (LinearLayout) findViewById(R.id.filler);	
		MobclixMMABannerXLAdView adView = (MobclixMMABannerXLAdView) findViewById(R.id.banner_adview);
		_mainLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView text = new TextView(this);
		text.setText("Workout Complete!");
		text.setTextSize(20);
		text.setLayoutParams(params);
		text.setPadding(0, 200, 0, 0);
		text.setGravity(Gravity.CENTER);
		_mainLayout.addView(text, 0);
		_mainLayout.addView(filler);
		if(!_isFree) {
			_mainLayout.addView(adView);
		}
        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/completed");
        // The completion clip goes through the same volume lowering and restore as the exercise
        // clips.
        PlayAudio(uri);
        if(_isFree) {
	        final ExerciseActivity activity = this;
	        // Three seconds after completion, the free build shows a full-page ad, passing from
	        // the Timer thread to the UI thread.
	        _timer.schedule(new TimerTask() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.displayFullPageAd();
						}});
				}}, 3000);
        }
	}
}
