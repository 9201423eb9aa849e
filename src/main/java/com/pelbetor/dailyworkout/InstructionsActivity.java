/*
 * Builds the instructions screen: an overview text, buttons that open store listings for related
 * apps, and each exercise's title, targets and hints. The rows of links for the running app's own
 * kind are dropped by checking the package name. The free build lists the free set alone, and the
 * paid build lists both sets under numbered headings. Every listing button uses a store prefix
 * chosen by the is_amazon resource.
 */
package com.pelbetor.dailyworkout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InstructionsActivity  extends Activity implements View.OnClickListener {
	
	private LinearLayout _instructionLayout;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions);
        boolean isFree = getResources().getBoolean(R.bool.is_free);
        _instructionLayout = (LinearLayout) findViewById(R.id.instructionLayout);
        TextView overviewView = (TextView) findViewById(R.id.overviewView);
        overviewView.setText(this.getResources().getString(R.string.overview));
        
        // Add links
		Button abFreeButton = (Button) findViewById(R.id.abFreeButton);
		abFreeButton.setOnClickListener(this);
		Button abPaidButton = (Button) findViewById(R.id.abPaidButton);
		abPaidButton.setOnClickListener(this);
		Button armFreeButton = (Button) findViewById(R.id.armFreeButton);
		armFreeButton.setOnClickListener(this);
		Button armPaidButton = (Button) findViewById(R.id.armPaidButton);
		armPaidButton.setOnClickListener(this);
		Button buttFreeButton = (Button) findViewById(R.id.buttFreeButton);
		buttFreeButton.setOnClickListener(this);
		Button buttPaidButton = (Button) findViewById(R.id.buttPaidButton);
		buttPaidButton.setOnClickListener(this);
		
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        
        // Remove any links for the app that is running:
        String package_name = this.getPackageName();
        // contains matches anywhere in the package name, so every check that hits removes its row,
        // and one name can remove several rows.
        if (package_name.contains("ab")) {
        	 mainLayout.removeView(findViewById(R.id.abLinks));
        }
        if (package_name.contains("arm")) {
       	 mainLayout.removeView(findViewById(R.id.armLinks));
       }
        if (package_name.contains("butt")) {
       	 mainLayout.removeView(findViewById(R.id.buttLinks));
       }
        
        // The free build shows a single set without a heading, and the paid build labels both
        // sets.
        if (!isFree) {
        	addH1("Workout #1");
        }
        // GetFree and GetPaid read startIndex from this activity's intent; HomeActivity launches
        // it without extras, so each list begins at the first exercise.
        addSet(ExerciseSet.GetFree(this));
        if (!isFree) {
        	addH1("Workout #2");
        	addSet(ExerciseSet.GetPaid(this));
        }
	}
	@Override
	public void onClick(View v) {
		// Each button opens the listing of a fixed package; the prefix is read from is_amazon
		// again on every click.
		String prefix = "market://details?id=";
		boolean isAmazon = this.getResources().getBoolean(R.bool.is_amazon);
		if (isAmazon) {
		    prefix = "http://www.amazon.com/gp/mas/dl/android?p=";
		}
		if(v.getId() == R.id.abFreeButton) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "com.pelbetor.dailyabworkoutfree1")));
		} else if(v.getId() == R.id.abPaidButton) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "com.pelbetor.dailyabworkoutpaid")));
		} else if(v.getId() == R.id.armFreeButton) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "com.pelbetor.dailyarmworkoutfree")));
		} else if(v.getId() == R.id.armPaidButton) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "com.pelbetor.dailyarmworkoutpaid")));
		} else if(v.getId() == R.id.buttFreeButton) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "com.pelbetor.dailybuttworkoutfree")));
		} else if(v.getId() == R.id.buttPaidButton) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "com.pelbetor.dailybuttworkoutpaid")));
		}
	}

	/**
	 * Headings are 20 sp with 16 px of space above; addH2 uses 16 sp with no padding.
	 */
	private void addH1(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(20);
		view.setPadding(0, 16, 0, 0);
		_instructionLayout.addView(view);
	}
	
	private void addH2(String text) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextSize(16);
		_instructionLayout.addView(view);
	}
	
	
	/**
	 * A do-while, so the set must hold at least one exercise, because getCurrent on an empty set
	 * throws. The walk moves the set's own cursor, which ends past the last exercise.
	 */
	private void addSet(ExerciseSet set) {
		Exercise ex = set.getCurrent();
		do{
			addH1(ex.getTitle());
			addH2("(Targets: " + ex.getTarget() + ")");
			TextView hintsView = new TextView(this);
	    	hintsView.setText(ex.getHints());
	    	_instructionLayout.addView(hintsView);
			ex = set.NextExercise();
		} while(ex != null);
	}
}
