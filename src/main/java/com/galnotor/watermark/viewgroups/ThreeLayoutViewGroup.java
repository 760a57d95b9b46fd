package com.galnotor.watermark.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The editing screen's column: the top bar, the picture and the tools. The filter screen takes
 * its place while it is open.
 */
public class ThreeLayoutViewGroup extends LinearLayout {

    public ThreeLayoutViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
