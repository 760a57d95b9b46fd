/*
 * Opens a date picker from the timestamp dialog's date row. The picked date goes to a
 * DateSetListener, which writes it into selectedCalendar; that calendar is shared with the time
 * picker, so date and time picks combine.
 */
package com.galnotor.watermark;

import android.app.DatePickerDialog;
import android.view.View;

import com.galnotor.watermark.views.MyCustomTextView;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {
    /**
     * Read only for the picker's initial year, month and day.
     */
    final Calendar currentCalendar;
    final Calendar selectedCalendar;
    final DateTimeDialogClickListener owner;
    final MyCustomTextView[] textViews;

    DatePickerClickListener(DateTimeDialogClickListener owner, Calendar selectedCalendar, MyCustomTextView[] textViews, Calendar currentCalendar) {
        this.owner = owner;
        this.selectedCalendar = selectedCalendar;
        this.textViews = textViews;
        this.currentCalendar = currentCalendar;
    }

    @Override
    public void onClick(View v) {
        // MONTH is zero-based. currentCalendar is
        // never changed, so it always opens at the dialog's start date.
        new DatePickerDialog(this.owner.activity, new DateSetListener(this), this.currentCalendar.get(Calendar.YEAR), this.currentCalendar.get(Calendar.MONTH), this.currentCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
