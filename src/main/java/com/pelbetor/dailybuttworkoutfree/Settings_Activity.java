/*
 * Settings screen that copies the workout options from the default shared preferences into check
 * boxes, a rest radio group, a weight field and unit buttons when it is created. It writes them
 * back under the same keys in onPause. The workout screen reads these keys again when it returns
 * to the front, so a change shows up as soon as the user leaves this screen. Reads and writes must
 * use the same key strings and the same defaults; if they differ, a setting the user never touched
 * will appear to change.
 */
package com.pelbetor.dailybuttworkoutfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The settings screen. It shows the workout settings from the default preferences and writes them
 * back when it is left, so the workout screen reads the new values on return.
 */
public class Settings_Activity extends Activity {

    private CheckBox soundBox;
    private CheckBox startAudioBox;
    private CheckBox instructionsBox;
    private CheckBox applauseBox;
    private CheckBox calorieBox;
    private RadioGroup restGroup;
    private EditText weightField;
    private RadioButton poundsButton;
    private RadioButton kilogramsButton;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        soundBox = (CheckBox) findViewById(R.id.soundSettingBox);
        startAudioBox = (CheckBox) findViewById(R.id.startAudioSettingBox);
        instructionsBox = (CheckBox) findViewById(R.id.instructionsSettingBox);
        applauseBox = (CheckBox) findViewById(R.id.applauseSettingBox);
        calorieBox = (CheckBox) findViewById(R.id.calorieSettingBox);
        restGroup = (RadioGroup) findViewById(R.id.restGroup);
        weightField = (EditText) findViewById(R.id.weightField);
        poundsButton = (RadioButton) findViewById(R.id.poundsButton);
        kilogramsButton = (RadioButton) findViewById(R.id.kilogramsButton);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Defaults when a key is absent: both sound options on, instructions, applause and
        // calories off.
        soundBox.setChecked(preferences.getBoolean("soundsettingkey", true));
        startAudioBox.setChecked(preferences.getBoolean("startAudioSettingKey", true));
        instructionsBox.setChecked(preferences.getBoolean("instructionsSettingKey", false));
        applauseBox.setChecked(preferences.getBoolean("completionAudioWithApplauseKey", false));
        calorieBox.setChecked(preferences.getBoolean("calorieSettingKey", false));

        // Only 6 and 12 pick their own buttons; 0, or any other stored number, shows the no-rest
        // button, and onPause would then save 0.
        int rest = preferences.getInt("restBetweenExercisesSettingKey", 0);
        if (rest == 12)
            restGroup.check(R.id.rest12Button);
        else if (rest == 6)
            restGroup.check(R.id.rest6Button);
        else
            restGroup.check(R.id.rest0Button);

        // 0 means no weight saved, so the field is left empty rather than showing "0".
        int weight = preferences.getInt("weightSettingKey", 0);
        if (weight != 0)
            weightField.setText(Integer.toString(weight));

        // With neither key stored, both unit buttons start unchecked.
        poundsButton.setChecked(preferences.getBoolean("weightUnitPoundsKey", false));
        kilogramsButton.setChecked(preferences.getBoolean("weightUnitKilogramsKey", false));

    }

    @Override
    protected void onPause() {

        // Writing in onPause, not in onStop or onDestroy, saves the values before the screen
        // underneath resumes and reads them.
        super.onPause();

        // The rest is 0, 6 or 12 seconds, the values the workout's countdown knows. An empty
        // weight is stored as 0, which the workout treats as no weight.
        int rest = 0;
        // Any checked id other than the 6 or 12 button keeps rest at 0.
        if (restGroup.getCheckedRadioButtonId() == R.id.rest6Button)
            rest = 6;
        else if (restGroup.getCheckedRadioButtonId() == R.id.rest12Button)
            rest = 12;

        String weightText = weightField.getText().toString();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("soundsettingkey", soundBox.isChecked());
        editor.putBoolean("startAudioSettingKey", startAudioBox.isChecked());
        editor.putBoolean("instructionsSettingKey", instructionsBox.isChecked());
        editor.putBoolean("completionAudioWithApplauseKey", applauseBox.isChecked());
        editor.putInt("restBetweenExercisesSettingKey", rest);
        editor.putBoolean("calorieSettingKey", calorieBox.isChecked());
        // An empty field is saved as 0; text such as "70" is saved as 70.
        editor.putInt("weightSettingKey", weightText.isEmpty() ? 0 : Integer.parseInt(weightText));
        editor.putBoolean("weightUnitPoundsKey", poundsButton.isChecked());
        editor.putBoolean("weightUnitKilogramsKey", kilogramsButton.isChecked());
        // commit writes synchronously, so the values are stored before onPause returns.
        editor.commit();

    }

}
