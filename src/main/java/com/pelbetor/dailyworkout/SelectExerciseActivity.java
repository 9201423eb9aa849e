/*
 * Shows the exercises of a set, obtained from this activity's data, as a scrollable vertical
 * column of buttons. Tapping one opens ExerciseActivity at that exercise, passing along the set's
 * id and the sound setting this activity was started with.
 */
package com.pelbetor.dailyworkout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SelectExerciseActivity
    extends Activity
    implements Button.OnClickListener
{
    /**
     * This is shared by onCreate and onClick. Building the buttons moves its current position, so
     * onClick relies only on its id.
     */
    private ExerciseSet _set;

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        ScrollView sv = new ScrollView(this);
        // A ScrollView takes one child, the layout below, so long lists scroll.
        setContentView(sv);
        
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setBackgroundResource(R.drawable.background);        
        sv.addView(ll);
        
        _set = ExerciseSet.FromActivity(this);
        
        LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams
        (
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        
        // One params object serves every button, giving each a 12-pixel gap above and below.
        lp.setMargins(0, 12, 0, 12);
        
        // One button per exercise; the button id is the exercise's index in the set
        Exercise ex = _set.getCurrent();
        do
        {
            Button b = new Button(this);
            b.setLayoutParams(lp);
            b.setText(ex.getTitle());
            b.setOnClickListener(this);
            // This is read before NextExercise advances the index, so the id matches this button's
            // title.
            b.setId(_set.getCurrentIndex());
            b.setTextColor(Color.WHITE);
            b.setTextSize(20.0f);
            b.setBackgroundResource(R.drawable.startexercise1);
            ll.addView(b);
                        
            ex = _set.NextExercise();
        } while(ex != null);        
    }

    @Override
    public void onClick(View v) 
    {
        Intent myIntent = new Intent(v.getContext(), ExerciseActivity.class);
        myIntent.putExtra("setId", _set.getId());
        myIntent.putExtra("startIndex", v.getId());
        // This expects the launching intent to carry extras.
        myIntent.putExtra("soundEnabled", getIntent().getExtras().getBoolean("soundEnabled"));
        startActivityForResult(myIntent, 0);
    }
}
