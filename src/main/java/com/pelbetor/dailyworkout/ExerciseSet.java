/*
 * Loads an ordered list of exercises from an XML resource and keeps a cursor over it. The resource
 * id comes from the setId intent extra or from the resources named freeset and paidset, and an
 * optional startIndex extra moves the cursor. Callers walk the list with getCurrent and
 * NextExercise, which returns null once the cursor passes the end.
 */
package com.pelbetor.dailyworkout;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ExerciseSet {
	/**
	 * The name, title, target and hints attributes are read in this namespace; getAttributeValue
	 * returns null for one that is missing there.
	 */
	public static String Namespace = "http://pelbetor.com/dailyworkout";
	private int _id = 0;
	private ArrayList<Exercise> _exercises;
	private int _current;
	
	public static ExerciseSet GetFree(Activity activity) {
		int id = activity.getResources().getIdentifier("freeset", "xml", activity.getPackageName());
		return FromActivity(activity, id);
	}
	
	public static ExerciseSet GetPaid(Activity activity) {
		int id = activity.getResources().getIdentifier("paidset", "xml", activity.getPackageName());
		return FromActivity(activity, id);
	}
	
	public static ExerciseSet FromActivity(Activity activity){
		// Expects the launching intent to carry extras; a missing setId reads as 0.
		int id = activity.getIntent().getExtras().getInt("setId");
		return FromActivity(activity, id);
	}
	
	public static ExerciseSet FromActivity(Activity activity, int id) {
		Log.i("exerciseset","Getting exercise set " + id);
        XmlResourceParser xpp = activity.getResources().getXml(id);
        ExerciseSet set = ExerciseSet.FromXml(xpp);
        xpp.close();
        set._id = id;
        Bundle extras = activity.getIntent().getExtras();
        // startIndex is stored without a bounds check; an index past the end makes getCurrent
        // throw.
        if(extras != null && extras.containsKey("startIndex")) {
        	int index = extras.getInt("startIndex");
        	set.setCurrentIndex(index);
        }
        return set;
	}
	
	public static ExerciseSet FromXml(XmlPullParser xml){
        ExerciseSet set = new ExerciseSet();
        try
        {
            while(xml.next() != XmlPullParser.END_DOCUMENT){
                String name = xml.getName();
                // Events without a tag name, such as text, are skipped.
                if(name == null){ continue; }
                
                // Start and end tags both carry the name, so only START_TAG adds an exercise; the
                // name match ignores case.
                if((name.toLowerCase()).equals("exercise") && xml.getEventType() == XmlPullParser.START_TAG){
                    String exName = xml.getAttributeValue(Namespace, "name");
                	Exercise ex = new Exercise(exName);
                	String title = xml.getAttributeValue(Namespace, "title");
                    ex.setTitle(title);
                    String target = xml.getAttributeValue(Namespace, "target");
                    ex.setTarget(target);
                    String hints = xml.getAttributeValue(Namespace, "hints");
                    ex.setHints(hints);
                    set.addExercise(ex);
                }
            }
        }
        catch(Exception ex)
        {
        	// A parse error ends the loop; the set keeps the exercises read so far, which may be
        	// none.
        	Log.e("ReadExerciseSet", "Error reading the exercise set", ex);
        }
        return set;
	}
	
	public ExerciseSet(){
		_exercises = new ArrayList<Exercise>();
		_current = 0;
	}
	
	public int getId() {
		return _id;
	}
	
	public void addExercise(Exercise ex) {
		_exercises.add(ex);
	}
	
	public void setCurrentIndex(int index) {
		_current = index;
	}
	
	public int getCurrentIndex() {
		return _current;
	}
	
	public Exercise getCurrent() {
		return getExercise(_current);
	}
	
	/**
	 * The cursor moves even past the end, so once this returns null, every later call also returns
	 * null.
	 */
	public Exercise NextExercise() {
		++_current;
		if(_current >= getCount()) {
			return null;
		}
		return getCurrent();
	}
	
	public int getCount() {
		return _exercises.size();
	}
	
	public Exercise getExercise(int index) {
		return _exercises.get(index);
	}
}
