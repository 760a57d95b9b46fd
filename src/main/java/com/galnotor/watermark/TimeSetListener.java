/*
 * Copies the picked hour and minute into the shared selected calendar, leaving its date and
 * seconds unchanged, then refills the options from that calendar.
 */
package com.galnotor.watermark;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TimePickerClickListener owner;

    TimeSetListener(TimePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        Toast.makeText(this.owner.owner.activity, hour + " : " + minute + " ", Toast.LENGTH_SHORT).show();
        // hour is 0-23 even with the 12-hour picker, matching HOUR_OF_DAY.
        this.owner.selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
        this.owner.selectedCalendar.set(Calendar.MINUTE, minute);
        TimePickerClickListener timePickerClickListener = this.owner;
        // Picking 2:30 PM passes hour 14 and minute 30, so the options are rebuilt from the
        // selected date at 14:30.
        timePickerClickListener.owner.activity.fillDateOptions(timePickerClickListener.textViews, new Date(timePickerClickListener.selectedCalendar.getTimeInMillis()));
    }
}
