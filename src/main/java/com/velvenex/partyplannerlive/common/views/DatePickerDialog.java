package com.velvenex.partyplannerlive.common.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;

import java.util.Calendar;

/**
 * Date picker shown as a dialog, the counterpart of TimePickerDialog.
 */
public class DatePickerDialog extends AppCompatActivity {
    private static String WHOAMI = "DatePickerDialog";

    /**
     * The same keys carry the initial date in and the chosen date back out. MONTH is zero-based
     * (January is 0), as in Calendar.
     */
    public static final String YEAR = "YEAR";
    public static final String MONTH = "MONTH";
    public static final String DAY = "DAY";
    private DatePicker mDatePicker;

    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, DatePickerDialog.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker);
        Calendar today = Calendar.getInstance();
        // Callers must put at least one extra, because getExtras() returns null for an intent
        // without any. An absent YEAR, MONTH or DAY falls back to today.
        Bundle extras = getIntent().getExtras();
        int year = extras.getInt(YEAR, today.get(Calendar.YEAR));
        int month = extras.getInt(MONTH, today.get(Calendar.MONTH));
        int day = extras.getInt(DAY, today.get(Calendar.DAY_OF_MONTH));
        mDatePicker = (DatePicker) findViewById(R.id.date_picker);
        mDatePicker.updateDate(year, month, day);
        setButtons();
    }

    public void setButtons() {
        TextView saveButton = (TextView) findViewById(R.id.dialog_date_save);
        TextView cancelButton = (TextView) findViewById(R.id.dialog_date_cancel);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = mDatePicker.getYear();
                int month = mDatePicker.getMonth();
                int day = mDatePicker.getDayOfMonth();
                PartyPlannerLog.v(WHOAMI, String.format("Date: %d-%d-%d ", year, month + 1, day));
                Intent returnIntent = new Intent();
                returnIntent.putExtra(YEAR, year);
                returnIntent.putExtra(MONTH, month);
                returnIntent.putExtra(DAY, day);
                // The caller reads YEAR, MONTH and DAY from the result. Cancel returns
                // RESULT_CANCELED with no data.
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
