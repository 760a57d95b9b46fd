/*
 * Builds and shows the full-screen timestamp dialog. It gathers the dialog's eight option text
 * views and wires each one to select itself when tapped. It fills the options and the date and
 * time labels from the current moment, then attaches the cancel, done, date and time handlers. Two
 * calendars are made each time the dialog opens: currentCalendar fixes the pickers' starting
 * values, while selectedCalendar collects picks from both pickers, so a date pick and a time pick
 * combine in either order.
 */
package com.galnotor.watermark;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnotor.watermark.views.MyCustomTextView;

import java.util.Calendar;
import java.util.Date;

class DateTimeDialogClickListener implements View.OnClickListener {
    final ApplyWatermarkActivity activity;

    DateTimeDialogClickListener(ApplyWatermarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(this.activity, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.date_time_pick_dialog_layout, null);
        dialog.setContentView(view);
        dialog.show();

        Calendar currentCalendar = Calendar.getInstance();
        // The array order gives each option its index for highlightFontItem, and every id must
        // exist in the layout, since the loop calls setOnClickListener on each entry.
        MyCustomTextView[] textViews = new MyCustomTextView[]{view.findViewById(R.id.dateTimeText1), view.findViewById(R.id.dateTimeText2), view.findViewById(R.id.dateTimeText3), view.findViewById(R.id.dateTimeText4), view.findViewById(R.id.dateTimeText5), view.findViewById(R.id.dateTimeText6), view.findViewById(R.id.dateTimeText7), view.findViewById(R.id.dateTimeText8)};
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setOnClickListener(new SelectTextClickListener(this, textViews, i));
        }
        // Option 0 starts selected and every option shows the opening time. Labels below add 1 to
        // the zero-based MONTH and use 12-hour HOUR (where 0 is shown as 12) with two-digit
        // minutes and AM_PM, where 0 means AM.
        this.activity.highlightFontItem(textViews, 0);
        this.activity.fillDateOptions(textViews, new Date(currentCalendar.getTimeInMillis()));
        ((TextView) dialog.findViewById(R.id.dateTimeDate)).setText(currentCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (currentCalendar.get(Calendar.MONTH) + 1) + "-" + currentCalendar.get(Calendar.YEAR));
        // At 00:05, HOUR is 0, so the label reads "12 : 05 AM"; at 13:07 it reads "1 : 07 PM".
        int hour = currentCalendar.get(Calendar.HOUR) == 0 ? 12 : currentCalendar.get(Calendar.HOUR);
        ((TextView) dialog.findViewById(R.id.dateTimeTime)).setText(hour + " : " + String.format("%02d", currentCalendar.get(Calendar.MINUTE)) + " " + (currentCalendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM"));
        view.findViewById(R.id.cancelTimeStamp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.doneTimeStamp).setOnClickListener(new AddTextClickListener(this, textViews, dialog));
        // This calendar is separate from currentCalendar, so picks never change the pickers'
        // starting values.
        Calendar selectedCalendar = Calendar.getInstance();
        dialog.findViewById(R.id.dateSelectLL).setOnClickListener(new DatePickerClickListener(this, selectedCalendar, textViews, currentCalendar));
        dialog.findViewById(R.id.timeSelectLL).setOnClickListener(new TimePickerClickListener(this, selectedCalendar, textViews, currentCalendar));
    }
}
