/*
 * Shows a TimePicker as its own activity and returns the chosen time to the activity that started
 * it. The caller may pass a starting hour and minute as extras under HOUR and MINUTE. When they
 * are absent, the picker starts at the current time. Save returns the picked values under the same
 * keys with RESULT_OK, and cancel returns RESULT_CANCELED with no data. The picker is read and
 * written through version checks, because API 23 added setHour/getHour in place of the
 * current-hour calls.
 */
package com.velvenex.partyplannerlive.common.views;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;

import java.util.Calendar;

/**
 * Time picker shown as a dialog, using the non deprecated TimePicker calls where available.
 */
public class TimePickerDialog extends AppCompatActivity {
    private static String WHOAMI = "TimePickerDialog";

    /**
     * The same key names the starting hour in the launch extras and the picked hour in the result
     * intent.
     */
    public static final String HOUR = "HOUR";
    private TimePicker mTimePicker;
    public static final String MINUTE = "MINUTE";

    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, TimePickerDialog.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);
        Calendar today = Calendar.getInstance();
        Bundle extras = getIntent().getExtras();
        // getInt falls back to the current hour when no HOUR extra was supplied.
        int hour = extras.getInt(HOUR, today.get(Calendar.HOUR_OF_DAY));
        int minute = extras.getInt(MINUTE,  today.get(Calendar.MINUTE));
        mTimePicker = (TimePicker) findViewById(R.id.time_picker);
        if ( mTimePicker != null){
            // On API 23 and above the new setters are used, and older devices use setCurrentHour
            // and setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(hour);
                mTimePicker.setMinute(minute);
            } else {
                mTimePicker.setCurrentHour(hour);
                mTimePicker.setCurrentMinute(minute);
            }
        }
        // The buttons are wired after mTimePicker is assigned, because the save listener reads it
        // when clicked.
        setButtoms();
    }

    public void setButtoms(){
        TextView saveButton = (TextView)findViewById(R.id.dialog_time_save);
        TextView cancelButton = (TextView)findViewById(R.id.dialog_time_cancel);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = getHour(mTimePicker);
                int minute = getMinute(mTimePicker);
                PartyPlannerLog.v(WHOAMI, String.format("Time: %d:%d ", hour, minute));
                Intent returnIntent = new Intent();
                returnIntent.putExtra(HOUR, hour);
                returnIntent.putExtra(MINUTE, minute);
                // The caller receives this intent in onActivityResult and reads HOUR and MINUTE
                // from it.
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sets no intent, so the caller gets no extras.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Returns the hour in 24-hour form (0 to 23) on both API paths.
     */
    private int getHour(TimePicker timePicker) {
        int hour;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = timePicker.getHour();
        } else {
            hour = timePicker.getCurrentHour();
        }
        return hour;
    }

    private int getMinute(TimePicker timePicker) {
        int minutes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            minutes = timePicker.getMinute();
        } else {
            minutes = timePicker.getCurrentMinute();
        }
        return minutes;
    }
}
