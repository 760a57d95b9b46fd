/*
 * onClick builds a new full-screen dialog from a layout each time and wires eight format views,
 * two pickers and two buttons to one shared Calendar. Every picker change writes into that
 * Calendar and reruns show, which refills the eight views through
 * CreateWatermarkActivity.showDateFormatsOf and rewrites the date and time labels. Done takes the
 * text of the first view with isSelected set and passes it to addStamp. addStamp builds a
 * TextSticker on the activity's stickersView and switches the tool panels to text editing.
 */
package com.galnotor.watermark;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.views.MyCustomTextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Opens the date/time stamp dialog: eight formats of the chosen moment, a date and a time picker
 * that change it, Cancel, and Done, which adds the selected format as a text sticker.
 */
class TimestampClickListener implements View.OnClickListener {
    final CreateWatermarkActivity activity;

    TimestampClickListener(CreateWatermarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new dialog on each click, so the Calendar starts again at the current moment.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        View view = LayoutInflater.from(activity).inflate(R.layout.date_time_pick_dialog_layout, null);
        dialog.setContentView(view);
        int[] ids = {R.id.dateTimeText1, R.id.dateTimeText2, R.id.dateTimeText3, R.id.dateTimeText4,
                R.id.dateTimeText5, R.id.dateTimeText6, R.id.dateTimeText7, R.id.dateTimeText8};
        final MyCustomTextView[] textViews = new MyCustomTextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            textViews[i] = view.findViewById(ids[i]);
            // Each view selects its own index through selectFontViewOf, which gets the whole array
            // so it can treat the others too.
            textViews[i].setOnClickListener(view1 -> CreateWatermarkActivity.selectFontViewOf(activity, textViews, index));
        }
        // The first format starts as the choice.
        CreateWatermarkActivity.selectFontViewOf(activity, textViews, 0);
        // The pickers change this one moment, so a picked date and a picked time combine.
        final Calendar calendar = Calendar.getInstance();
        final TextView dateLabel = view.findViewById(R.id.dateTimeDate);
        final TextView timeLabel = view.findViewById(R.id.dateTimeTime);
        // One refresh routine is shared by the opening, the date picker and the time picker.
        final Runnable show = () -> {
            Date date = calendar.getTime();
            CreateWatermarkActivity.showDateFormatsOf(activity, textViews, date);
            dateLabel.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
            timeLabel.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
        };
        show.run();
        view.findViewById(R.id.dateSelectLL).setOnClickListener(view1 -> new DatePickerDialog(activity, (picker, year, month, day) -> {
            // Sets only the date fields, so an earlier picked time is kept; the picker's month is
            // zero-based, as Calendar expects.
            calendar.set(year, month, day);
            show.run();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        view.findViewById(R.id.timeSelectLL).setOnClickListener(view1 -> new TimePickerDialog(activity, (picker, hour, minute) -> {
            // Seconds and milliseconds stay as they were when the dialog opened.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            show.run();
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show());
        view.findViewById(R.id.cancelTimeStamp).setOnClickListener(view1 -> dialog.dismiss());
        view.findViewById(R.id.doneTimeStamp).setOnClickListener(view1 -> {
            // The first selected view wins. If none is selected, nothing is added, but the dialog
            // still closes.
            for (MyCustomTextView textView : textViews) {
                if (textView.isSelected()) {
                    addStamp(textView.getText().toString());
                    break;
                }
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * A 12 dp text with the first font, centred in the visible canvas; the text tools open.
     */
    private void addStamp(String text) {
        // The sticker gets the full canvas size, not just the visible part.
        TextSticker sticker = new TextSticker(text, activity.stickersView.getWidth(), activity.stickersView.getHeight(), activity);
        sticker.setTextSize(AppUtils.scaledSize(10.0f, activity) * 1.2f);
        Rect rect = new Rect();
        activity.stickersView.getLocalVisibleRect(rect);
        // The zoom group three levels up scales the canvas; its scale turns the visible centre
        // into canvas coordinates.
        RelativeLayout zoom = (RelativeLayout) activity.stickersView.getParent().getParent().getParent();
        // With a zoom of 2 and a visible rectangle centred at (540, 960), the sticker centre
        // becomes (270, 480).
        sticker.setCenterX(rect.centerX() / zoom.getScaleX());
        sticker.setCenterY(rect.centerY() / zoom.getScaleY());
        // Colour 0 is fully transparent ARGB, so the stamp starts with no visible outline.
        sticker.setOutlineColor(0);
        activity.stickersView.addText(sticker);
        // Hides the main tool bar and, among the extra tools, leaves only the text edit panel
        // showing.
        activity.toolsParentLayout.setVisibility(View.INVISIBLE);
        activity.extraToolsLayout.setVisibility(View.VISIBLE);
        activity.textEditOption.setVisibility(View.VISIBLE);
        activity.stickerEditOption.setVisibility(View.GONE);
        activity.paintOptions.setVisibility(View.GONE);
        activity.textStyleOptions.setVisibility(View.GONE);
        activity.collageToolsLayout.setVisibility(View.GONE);
    }
}
