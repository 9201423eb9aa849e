/*
 * Home screen that launches a workout or the exercise picker for one of the exercise sets. The
 * is_free resource decides which controls stay in the layout: the free build keeps the first set
 * and an upgrade button, and the paid build keeps both sets. Each launch passes the set's XML
 * resource id and the sound checkbox state as extras. The upgrade button opens a store listing for
 * the paid package.
 */
package com.pelbetor.dailyworkout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HomeActivity extends Activity implements View.OnClickListener {
	private int _freeId;
	/**
	 * Stays 0 in the free build, where the buttons that would use it are removed and never get a
	 * listener.
	 */
	private int _paidId;
	private CheckBox _soundBox;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        _soundBox = (CheckBox)findViewById(R.id.soundBox);
        
        // getIdentifier returns 0 if no XML resource named freeset exists.
        _freeId = this.getResources().getIdentifier("freeset", "xml", this.getPackageName());
        
		Button completeWorkoutButton = (Button) findViewById(R.id.completeWorkoutButton);
		completeWorkoutButton.setOnClickListener(this);
		
		Button startExerciseButton = (Button) findViewById(R.id.startExerciseButton);
		startExerciseButton.setOnClickListener(this);
		
		Button instructionsButton = (Button) findViewById(R.id.instructionsButton);
		instructionsButton.setOnClickListener(this);
		
		Button completeWorkout2Button = (Button) findViewById(R.id.completeWorkout2Button);
		Button startExercise2Button = (Button) findViewById(R.id.startExercise2Button);
		Button fullVersionButton = (Button) findViewById(R.id.fullVersionButton);
		TextView upgradeNotice = (TextView) findViewById(R.id.upgradeNotice);
		// The removed views are also left without listeners, so only the controls that stay on
		// screen respond to clicks.
		if (this.getResources().getBoolean(R.bool.is_free)) {
			mainLayout.removeView(completeWorkout2Button);
			mainLayout.removeView(startExercise2Button);			
			
			TextView orView = (TextView) findViewById(R.id.or2View);
			mainLayout.removeView(orView);
			
			fullVersionButton.setOnClickListener(this);
		} else {
			mainLayout.removeView(fullVersionButton);
			mainLayout.removeView(upgradeNotice);	
			
	        _paidId = this.getResources().getIdentifier("paidset", "xml", this.getPackageName());
	        
			startExercise2Button.setOnClickListener(this);
			completeWorkout2Button.setOnClickListener(this);
		}
        
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.completeWorkoutButton) {
			// ExerciseActivity reads these extras as setId and soundEnabled.
			Intent myIntent = new Intent(v.getContext(), ExerciseActivity.class);
			myIntent.putExtra("setId", _freeId);
			myIntent.putExtra("soundEnabled", _soundBox.isChecked());
    		startActivityForResult(myIntent, 0);		
		} else if(v.getId() == R.id.startExerciseButton) {
			Intent myIntent = new Intent(v.getContext(), SelectExerciseActivity.class);
			myIntent.putExtra("setId", _freeId);
			myIntent.putExtra("soundEnabled", _soundBox.isChecked());
    		startActivityForResult(myIntent, 0);		
		} else if(v.getId() == R.id.completeWorkout2Button) {
			Intent myIntent = new Intent(v.getContext(), ExerciseActivity.class);
			myIntent.putExtra("setId", _paidId);
			myIntent.putExtra("soundEnabled", _soundBox.isChecked());
    		startActivityForResult(myIntent, 0);		
		} else if(v.getId() == R.id.startExercise2Button) {
			Intent myIntent = new Intent(v.getContext(), SelectExerciseActivity.class);
			myIntent.putExtra("setId", _paidId);
			myIntent.putExtra("soundEnabled", _soundBox.isChecked());
    		startActivityForResult(myIntent, 0);		
		} else if(v.getId() == R.id.instructionsButton) {
    			Intent myIntent = new Intent(v.getContext(), InstructionsActivity.class);
    			startActivityForResult(myIntent, 0);
		} else if(v.getId() == R.id.fullVersionButton) {
			 // Cuts the package name at the first "free" and appends "paid". For example,
			 // com.pelbetor.dailybuttworkoutfree becomes com.pelbetor.dailybuttworkoutpaid.
			 String packageName = this.getPackageName().substring(0, this.getPackageName().indexOf("free")) + "paid";
			 String prefix = "market://details?id=";
			 // The is_amazon resource switches the listing prefix to the other store while the
			 // package name stays the same.
			 boolean isAmazon = this.getResources().getBoolean(R.bool.is_amazon);
			 if (isAmazon) {
			     prefix = "http://www.amazon.com/gp/mas/dl/android?p=";
			 }
			 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + packageName))); 
		 }
	}
}
