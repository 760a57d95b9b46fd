package com.galnotor.watermark.custom_art;

import android.app.Activity;

public class ShowDifferentArt extends Activity {
}
