/*
 * Opens a time picker with a 12-hour display, set to the dialog's opening time. The picked time
 * goes to a TimeSetListener, which writes it into the selected calendar shared with the date
 * picker.
 */
package com.galnotor.watermark;

import android.app.TimePickerDialog;
import android.view.View;

import com.galnotor.watermark.views.MyCustomTextView;

import java.util.Calendar;

class TimePickerClickListener implements View.OnClickListener {
    final Calendar currentCalendar;
    /**
     * This is the same instance the DatePickerClickListener holds, so a picked time keeps any date
     * already picked.
     */
    final Calendar selectedCalendar;
    final DateTimeDialogClickListener owner;
    final MyCustomTextView[] textViews;

    TimePickerClickListener(DateTimeDialogClickListener owner, Calendar selectedCalendar, MyCustomTextView[] textViews, Calendar currentCalendar) {
        this.owner = owner;
        this.selectedCalendar = selectedCalendar;
        this.textViews = textViews;
        this.currentCalendar = currentCalendar;
    }

    @Override
    public void onClick(View v) {
        // HOUR_OF_DAY is 0-23. false selects the 12-hour clock
        // display.
        new TimePickerDialog(this.owner.activity, new TimeSetListener(this), this.currentCalendar.get(Calendar.HOUR_OF_DAY), this.currentCalendar.get(Calendar.MINUTE), false).show();
    }
}
