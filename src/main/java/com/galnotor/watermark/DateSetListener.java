/*
 * Copies the picked year, month and day into the shared selected calendar, leaving its time fields
 * as they were, then refreshes the option texts through fillDateOptions. The month arrives
 * zero-based, matching Calendar.MONTH, so it is stored unchanged.
 */
package com.galnotor.watermark;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener owner;

    DateSetListener(DatePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Toast.makeText(this.owner.owner.activity, year + " " + month + " " + day, Toast.LENGTH_SHORT).show();
        this.owner.selectedCalendar.set(Calendar.YEAR, year);
        this.owner.selectedCalendar.set(Calendar.MONTH, month);
        this.owner.selectedCalendar.set(Calendar.DAY_OF_MONTH, day);
        DatePickerClickListener datePickerClickListener = this.owner;
        // The options are rebuilt from selectedCalendar, so a later time pick keeps this date.
        datePickerClickListener.owner.activity.fillDateOptions(datePickerClickListener.textViews, new Date(datePickerClickListener.selectedCalendar.getTimeInMillis()));
    }
}
