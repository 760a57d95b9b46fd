package com.galnotor.watermark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.ImageUtils;
import com.galnotor.watermark.gallery.MyWorkPairAdapter;
import com.galnotor.watermark.gallery.RewardPrefs;
import com.galnotor.watermark.gallery.StickerConstants;
import com.galnotor.watermark.gles.FilterFactory;
import com.galnotor.watermark.gles.MyGLESView;
import com.galnotor.watermark.gles.filter.FilterChain;
import com.galnotor.watermark.gles.filter.FilterEffectHolder;
import com.galnotor.watermark.gles.filter.FilterParams;
import com.galnotor.watermark.listeners.ColorSelectListener;
import com.galnotor.watermark.listeners.SliderListener;
import com.galnotor.watermark.listeners.TextEditListener;
import com.galnotor.watermark.model.ArtInfo;
import com.galnotor.watermark.model.BackgroundInfo;
import com.galnotor.watermark.model.DefaultScale;
import com.galnotor.watermark.model.ImageItem;
import com.galnotor.watermark.model.NameArtStore;
import com.galnotor.watermark.model.Transform;
import com.galnotor.watermark.model.WatermarkLayers;
import com.galnotor.watermark.model.WatermarkMapper;
import com.galnotor.watermark.viewgroups.ThreeLayoutViewGroup;
import com.galnotor.watermark.viewgroups.ZoomManagerViewGroup;
import com.galnotor.watermark.views.ColorTabview2;
import com.galnotor.watermark.views.DrawingView;
import com.galnotor.watermark.views.FocusImageView;
import com.galnotor.watermark.views.MyCustomTextView;
import com.galnotor.watermark.views.NameArtDialogSelectColorView;
import com.galnotor.watermark.views.NameArtPopUpSliderView;
import com.galnotor.watermark.views.NameArtPopUpSliderViewColorize;
import com.galnotor.watermark.views.PageIndicatorView;
import com.galnotor.watermark.views.WatermarkView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Most fields below are filled by initViews from the inflated layout, and the listeners read them,
 * so initViews has to run before setupClickListeners and before onCreate adds the drawing views to
 * editingLayout.
 */
public class ApplyWatermarkActivity extends Activity {
    private ImageView eraserSizeButton, brushStyleButton;
    private ImageView paintEraseButton;
    private ImageView paintBrushButton;
    private ImageView paintColorPickerButton;
    private ImageView magicBrushButton;
    private LinearLayout paintBrushBackground, paintEraseBackground, magicBrushBackground, magicEraseBackground;
    private RelativeLayout editingLayout;
    private ViewPager viewPager;
    private ImageView rewardedVideoButton;
    private ImageView textButton;
    private ImageView watermarkButton;
    private ImageView timestampButton;
    private ImageView tattooButton;
    private ImageView paintButton;
    private ImageView magicBrushToolButton, stickerOpacityButton, stickerColorizeButton;
    private ImageView stickerFlipButton, stickerDoneButton, fontButton, textColorButton, textDoneButton, textEditButton;
    /**
     * Top layer of editingLayout: the stickers and text items. It is added last, so it is drawn
     * above the paint strokes and sees touches first. It is created in onCreate as an anonymous
     * subclass that feeds undoHistory.
     */
    WatermarkView overlayView;
    /**
     * Bottom layer holding the photo itself. Its first real layout posts loadProjectFromIntent,
     * because the saved-project scale ratio needs its width.
     */
    private WatermarkView backgroundView;
    /**
     * Non-null only between openCamera and the matching onActivityResult. onSaveInstanceState
     * stores it so a recreated screen can still find the captured file.
     */
    private File cameraImageFile;
    /**
     * Parent of the normal editor. showFilterScreen hides it while filterScreenLayout is shown,
     * and onBackPressed swaps them back.
     */
    private ThreeLayoutViewGroup threeLayoutGroup;
    /**
     * Stays null when initAds returns early, which is why showInterstitialAd checks it first.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Middle layer that holds brush, eraser and magic-brush strokes. Its onStrokeChanged override
     * pushes tag 2 onto undoHistory.
     */
    private DrawingView paintView;
    private NameArtPopUpSliderView paintSizeSlider, magicBrushSizeSlider, paintSmoothSlider;
    /**
     * Pixel size of the current photo as last passed to changeAspectRatio. captureLayoutBitmap
     * renders at this size instead of the on-screen size when both sides are positive.
     */
    private Point lastCanvasSize;
    private NameArtPopUpSliderView stickerOpacitySlider;
    private NameArtPopUpSliderViewColorize stickerColorizeSlider;

    private LinearLayout filterScreenLayout;
    private LinearLayout filterMainBottomTool, filterToolLayout, vignetteToolLayout;
    private ImageView filterTabButton, vignetteTabButton;
    /**
     * The flattened editor image that the filter screen shows in glView. It is rebuilt by each
     * showFilterScreen call.
     */
    Bitmap filterBitmap;
    /** The factor by which the last capture scaled the overlay items to the picture's size. */
    private float captureScale = 1;

    /**
     * GL view that draws filterBitmap through the chain built in applyFilterToGlView.
     */
    MyGLESView glView;

    LinearLayout stickerEditOptions, textEditOptions, toolsLayout, extraToolsLayout, textStyleOptions, collageToolsLayout,
            paintOptions;
    private LinearLayout magicBrushOptions, magicBrushEraserOptions, magicBrushStyleOptions;
    /**
     * Working values for the text dialog. They are reset or read from the edited sticker when the
     * dialog opens, changed by its sliders, and copied onto the sticker when Done is tapped.
     */
    float textShadowRadius = 0.0f;
    float textOpacity = 1.0f;
    int textShadowColor = Color.BLACK;
    /**
     * Indexes into the text dialog's swatch and font arrays. The text dialog's Done handler stores
     * them on the sticker through setSecondaryColor and setOutlineColor, and they are read back as
     * indexes when that sticker is edited again.
     */
    private int selectedColorIndex, selectedFontIndex;

    /**
     * Each entry tags one undoable step: 1 for an overlay item change and 2 for a paint stroke.
     * The undo and redo buttons move tags between the two stacks and pick paintView or overlayView
     * by the tag. exportProject saves this stack and loadProjectFromIntent restores it.
     */
    private Vector<Integer> undoHistory = new Vector<>();
    private Vector<Integer> redoHistory = new Vector<>();


    //Adjustments ///////////////////////
    private Transform filterSettings = new Transform();
    /**
     * The effect part of the GL chain. It is replaced whenever a filter thumbnail is tapped or a
     * project is loaded.
     */
    private FilterEffectHolder filterEffect = new FilterEffectHolder();
    /**
     * Intensity and vignette values that applyFilterToGlView puts first in the chain, ahead of
     * filterEffect.
     */
    private FilterParams filterParams = new FilterParams();
    private void setToolIndex(int index) {

    }


    /**
     * Starts on swatch 2, the same swatch a new text dialog highlights, so a text added with
     * nothing tapped still records a matching index.
     */
    public ApplyWatermarkActivity() {
        selectedColorIndex = 2;
    }

    /**
     * Records the picture size for later captures and passes the aspect type and size to the zoom
     * group. The overlay's restoreMainImage runs one second later on the UI thread, through the
     * overlay's message queue.
     */
    private void changeAspectRatio(int aspectType, int width, int height) {
        Log.d("WatermarkOnPhoto", "changeAspectRatio: " + aspectType + " --  with width: " + width + "  and Height : " + height);
        lastCanvasSize = new Point(width, height);
        ZoomManagerViewGroup zoomManagerViewGroup = findViewById(R.id.zoomManagerViewGroup);
        zoomManagerViewGroup.setAspectRatio(aspectType, width, height);
        overlayView.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayView.restoreMainImage();
            }
        }, 1000);
    }

    /**
     * Save and share both go through exportCollage with usePng false.
     */
    private void exportImage(boolean share) {
        exportCollage(share, false);
    }


    /**
     * Steps are: clear any item selection with a synthetic touch, redraw, show a spinner, then
     * start the save 300 ms later on the UI thread. The delay lets the redraw without selection
     * handles happen first. The spinner is handed to SaveWatermarkTask.
     */
    private void exportCollage(final boolean share, final boolean usePng) {
        // This sends an ACTION_DOWN at (-1100, -100), left of and above the view's
        // origin, so it lands on no on-screen item. It goes through the overlay's normal touch
        // handling before the save starts.
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 5363534);
        overlayView.dispatchTouchEvent(motionEvent);
        motionEvent.recycle();
        editingLayout.postInvalidate();
        final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
        // Back can dismiss the spinner, but the posted save task still runs.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.saving_collage));
        progressDialog.show();
        editingLayout.postDelayed(new SaveWatermarkTask(this, share, usePng, progressDialog), 300);
    }

    /**
     * Mode picks what a colour tap changes: 1 the selected overlay text, 2 the paint colour, 3 the
     * given preview TextView, and 4 the background colour, which also clears the background image.
     * Only mode 3 reads textView, so callers using other modes may pass null. Mode 3 uses a
     * non-fullscreen theme because it opens on top of the text dialog. Each colour tap applies at
     * once; the OK button only closes the dialog.
     */
    private void showColorPicker(final int mode, final TextView textView) {
        int style = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        if (mode == 3) {
            style = android.R.style.Theme_Translucent_NoTitleBar;
        }
        final Dialog colorDialog = new Dialog(this, style);
        View layout = LayoutInflater.from(this).inflate(R.layout.color_picker_dialog, null);
        colorDialog.setContentView(layout);
        ColorTabview2 colorTabview = (ColorTabview2) colorDialog.findViewById(R.id.colorView);
        colorTabview.setOnView2ClickListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (mode == 4) {
                    backgroundView.setBgColorCode(color);
                    backgroundView.clearMainImage(true);
                } else if (mode == 2) {
                    paintView.setPaintColor(color);
                } else if (mode == 1) {
                    overlayView.setSelectedTextColor(color);
                } else if (mode == 3) {
                    // Re-setting the text as a plain String drops any per-letter
                    // ForegroundColorSpans from the rainbow swatch. Without that, the spans would
                    // override the single colour set next.
                    textView.setText(textView.getText().toString());
                    textView.setTextColor(color);
                }
            }
        });
        ImageButton imageButton = colorDialog.findViewById(R.id.colorDialogOK);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog.dismiss();
            }
        });
        colorDialog.show();
    }

    /**
     * Same dialog as showColorPicker, but a non-null listener replaces the whole mode switch, so
     * mode then only chooses the window theme.
     */
    void showColorPickerWithListener(final int mode, final TextView textView, ColorSelectListener listener) {
        int style = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        if (mode == 3) {
            style = android.R.style.Theme_Translucent_NoTitleBar;
        }
        final Dialog colorDialog = new Dialog(this, style);
        View layout = LayoutInflater.from(this).inflate(R.layout.color_picker_dialog, null);
        colorDialog.setContentView(layout);
        ColorTabview2 colorTabview = colorDialog.findViewById(R.id.colorView);
        colorTabview.setOnView2ClickListener(listener != null ? listener : new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (mode == 4) {
                    backgroundView.setBgColorCode(color);
                    backgroundView.clearMainImage(true);
                } else if (mode == 2) {
                    paintView.setPaintColor(color);
                } else if (mode == 1) {
                    overlayView.setSelectedTextColor(color);
                } else if (mode == 3) {
                    textView.setText(textView.getText().toString());
                    textView.setTextColor(color);
                }
            }
        });
        colorDialog.findViewById(R.id.colorDialogOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorDialog.dismiss();
            }
        });
        colorDialog.show();
    }

    /**
     * Builds the filter screen: two tab buttons that swap the bottom panels, one thumbnail per
     * entry of FilterFactory.filterIds, and the vignette slider. Each control writes both
     * filterSettings, which is what gets saved, and filterParams, which is what is drawn, and then
     * re-applies the chain.
     */
    private void initFilterScreen() {
        filterScreenLayout = findViewById(R.id.filterScreenMainlayout);
        glView = findViewById(R.id.filterViewCenterImageView);
        filterMainBottomTool = findViewById(R.id.filterMainBottomTool);
        filterToolLayout = findViewById(R.id.filterFilterToolBottomLayout);
        vignetteToolLayout = findViewById(R.id.filterVignetteToolBottomLayout);
        filterTabButton = findViewById(R.id.naFilterFilter);
        vignetteTabButton = findViewById(R.id.naFilterVignette);
        // Empties the thumbnail strip first so it ends up holding exactly one view per filter id.
        filterToolLayout.removeAllViews();
        filterTabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The bottom bar turns invisible rather than gone, so it keeps its space.
                filterMainBottomTool.setVisibility(View.INVISIBLE);
                vignetteToolLayout.setVisibility(View.GONE);
                filterToolLayout.setVisibility(View.VISIBLE);
            }
        });
        vignetteTabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                filterMainBottomTool.setVisibility(View.INVISIBLE);
                filterToolLayout.setVisibility(View.GONE);
                vignetteToolLayout.setVisibility(View.VISIBLE);
            }
        });
        // Shared by all thumbnails. It moves the highlight to the tapped view, sets the intensity
        // and vignette values, builds the effect from the view's id, stores that id in
        // filterSettings.rotation for saving, and redraws.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (view instanceof FocusImageView) {
                    // Clears the focus on every thumbnail so only the tapped one ends up
                    // highlighted.
                    int count = filterToolLayout.getChildCount();
                    int i = 0;
                    while (i < count) {
                        if (filterToolLayout.getChildAt(i) instanceof FocusImageView) {
                            ((FocusImageView) filterToolLayout.getChildAt(i)).setFilterFocus(false);
                        }
                        i++;
                    }
                    ((FocusImageView) view).setFilterFocus(true);
                }
                // The thumbnail with id 1 resets intensity and vignette to 1 in both filterParams
                // and filterSettings. Any other id keeps the slider's current values and only
                // copies them into filterSettings.
                if (view.getId() == 1) {
                    filterParams.setIntensity(1.0f);
                    filterParams.setVignette(1.0f);
                    filterSettings.scaleY = 1.0f;
                    filterSettings.scaleX = 1.0f;
                } else {
                    filterSettings.scaleY = filterParams.getVignette();
                    filterSettings.scaleX = filterParams.getIntensity();
                }
                // The tapped view's id doubles as the filter id, because each thumbnail's id is
                // set to its filter id below.
                filterEffect = FilterFactory.createFilter(view.getId(), ApplyWatermarkActivity.this, null);
                filterSettings.rotation = view.getId();
                applyFilterToGlView();
            }
        };

        // One bundled picture is decoded once and passed as the source for every thumbnail
        // preview.
        Bitmap thumbnailSource = BitmapFactory.decodeResource(getResources(), R.drawable.na_filter_image);
        for (int i = 0; i < FilterFactory.filterIds.length; i++) {
            FocusImageView focusImageView = new FocusImageView(this);
            // Only the first thumbnail starts highlighted.
            if (i == 0) {
                focusImageView.setFilterFocus(true);
            }
            focusImageView.setImageBitmap(FilterFactory.createThumbnail(FilterFactory.filterIds[i], thumbnailSource, this));
            // The filter id becomes the view id, so the click listener can read it back with
            // getId().
            focusImageView.setId(FilterFactory.filterIds[i]);
            focusImageView.setOnClickListener(clickListener);
            filterToolLayout.addView(focusImageView);
        }
        // One slider drives both values through FilterFactory.interpolate: scaleX becomes 1 minus
        // an interpolation between 0.35 and 1, and scaleY becomes 1 minus one between 0 and 0.25.
        // Both are mirrored into filterParams before the chain is rebuilt, so the saved transform
        // matches what is shown.
        SliderListener vignetteSliderListener = new SliderListener() {

            @Override
            public void onPositionChanged(float position) {

                filterSettings.scaleX = 1.f - FilterFactory.interpolate((int) position, 0.35f, 1f);
                filterSettings.scaleY = 1.f - FilterFactory.interpolate((int) position, 0f, 0.25f);

                filterParams.setIntensity(filterSettings.scaleX);
                filterParams.setVignette(filterSettings.scaleY);
                applyFilterToGlView();
            }
        };


        NameArtPopUpSliderView vignetteSlider = findViewById(R.id.vignetteSlider);
        // Starting thumb position for the vignette slider, which is independent of any loaded
        // project's values.
        vignetteSlider.setThumb(30);
        vignetteSlider.setOnPositionChangeListener(vignetteSliderListener);
    }

    /**
     * Used for modes 1 and 2, neither of which reads the TextView.
     */
    private void openColorPickerForMode(int mode) {
        showColorPicker(mode, null);
    }

    /**
     * Font picker used by the font button for the selected text. Tapping a font only moves the
     * highlight. Done applies the highlighted font's path, taken from the view's tag, to the
     * sticker and stores its index through setOutlineColor, where showTextEditDialog later reads
     * it back as a font index.
     */
    private void showFontDialog(final TextSticker sticker) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        final View layout = LayoutInflater.from(this).inflate(R.layout.name_art_font_dialog_layout, null);
        dialog.setContentView(layout);
        // The 41 slots must match the layout's fontTypetextView0 to fontTypetextView40. Every
        // entry is dereferenced in the loops below, and highlightFontItem casts each view's parent
        // to LinearLayout.
        final MyCustomTextView[] fontViews = new MyCustomTextView[41];
        fontViews[0] = layout.findViewById(R.id.fontTypetextView0);
        fontViews[1] = layout.findViewById(R.id.fontTypetextView1);
        fontViews[2] = layout.findViewById(R.id.fontTypetextView2);
        fontViews[3] = layout.findViewById(R.id.fontTypetextView3);
        fontViews[4] = layout.findViewById(R.id.fontTypetextView4);
        fontViews[5] = layout.findViewById(R.id.fontTypetextView5);
        fontViews[6] = layout.findViewById(R.id.fontTypetextView6);
        fontViews[7] = layout.findViewById(R.id.fontTypetextView7);
        fontViews[8] = layout.findViewById(R.id.fontTypetextView8);
        fontViews[9] = layout.findViewById(R.id.fontTypetextView9);
        fontViews[10] = layout.findViewById(R.id.fontTypetextView10);
        fontViews[11] = layout.findViewById(R.id.fontTypetextView11);
        fontViews[12] = layout.findViewById(R.id.fontTypetextView12);
        fontViews[13] = layout.findViewById(R.id.fontTypetextView13);
        fontViews[14] = layout.findViewById(R.id.fontTypetextView14);
        fontViews[15] = layout.findViewById(R.id.fontTypetextView15);
        fontViews[16] = layout.findViewById(R.id.fontTypetextView16);
        fontViews[17] = layout.findViewById(R.id.fontTypetextView17);
        fontViews[18] = layout.findViewById(R.id.fontTypetextView18);
        fontViews[19] = layout.findViewById(R.id.fontTypetextView19);
        fontViews[20] = layout.findViewById(R.id.fontTypetextView20);
        fontViews[21] = layout.findViewById(R.id.fontTypetextView21);
        fontViews[22] = layout.findViewById(R.id.fontTypetextView22);
        fontViews[23] = layout.findViewById(R.id.fontTypetextView23);
        fontViews[24] = layout.findViewById(R.id.fontTypetextView24);
        fontViews[25] = layout.findViewById(R.id.fontTypetextView25);
        fontViews[26] = layout.findViewById(R.id.fontTypetextView26);
        fontViews[27] = layout.findViewById(R.id.fontTypetextView27);
        fontViews[28] = layout.findViewById(R.id.fontTypetextView28);
        fontViews[29] = layout.findViewById(R.id.fontTypetextView29);
        fontViews[30] = layout.findViewById(R.id.fontTypetextView30);
        fontViews[31] = layout.findViewById(R.id.fontTypetextView31);
        fontViews[32] = layout.findViewById(R.id.fontTypetextView32);
        fontViews[33] = layout.findViewById(R.id.fontTypetextView33);
        fontViews[34] = layout.findViewById(R.id.fontTypetextView34);
        fontViews[35] = layout.findViewById(R.id.fontTypetextView35);
        fontViews[36] = layout.findViewById(R.id.fontTypetextView36);
        fontViews[37] = layout.findViewById(R.id.fontTypetextView37);
        fontViews[38] = layout.findViewById(R.id.fontTypetextView38);
        fontViews[39] = layout.findViewById(R.id.fontTypetextView39);
        fontViews[40] = layout.findViewById(R.id.fontTypetextView40);

        for (int i = 0; i < fontViews.length; i++) {
            final int fontIndex = i;
            fontViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    highlightFontItem(fontViews, fontIndex);
                }
            });
        }

        LinearLayout doneLayout = layout.findViewById(R.id.doneButtonLayout);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG", "Adding Text");
                String path = null;
                // There is no break, so the last selected view wins. If nothing was tapped, path
                // stays null and the sticker keeps its font and font index.
                for (int i = 0; i < fontViews.length; i++) {
                    if (fontViews[i].isSelected()) {
                        selectedFontIndex = i;
                        path = (String) fontViews[i].getTag();
                    }
                }
                if (sticker != null) {
                    Log.d("DEBUG", "Setting text to previous ");
                    if (path != null) {
                        sticker.setFontPath(path);
                        // The font index is stored through setOutlineColor. The text dialog later
                        // uses getOutlineColor as an index into its own 41 font views, so this
                        // value has to stay within 0 to 40.
                        sticker.setOutlineColor(selectedFontIndex);
                    }
                    overlayView.invalidate();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Looks up every toolbar view and panel once. Later code assumes these fields are set,
     * including the ad callbacks and onBackPressed.
     */
    private void initViews() {
        stickerEditOptions = findViewById(R.id.stickerEditOption);
        textEditOptions = findViewById(R.id.textEditOption);
        stickerOpacityButton = findViewById(R.id.stickerOpacity);
        stickerColorizeButton = findViewById(R.id.stickerColorize);
        stickerFlipButton = findViewById(R.id.stickerFlip);
        stickerDoneButton = findViewById(R.id.stickerDone);
        stickerOpacitySlider = findViewById(R.id.stickerColorOpacitySlider);
        stickerColorizeSlider = findViewById(R.id.stickerColorizeSlider);
        LinearLayout undoContainer = findViewById(R.id.undoRedoLayout);
        textButton = findViewById(R.id.naBtnText);
        watermarkButton = findViewById(R.id.naBtnWatermark);
        timestampButton = findViewById(R.id.naBtnTimestamp);
        tattooButton = findViewById(R.id.naBtnTatto);
        fontButton = findViewById(R.id.naBtnFont);
        textColorButton = findViewById(R.id.naBtnTextColor);
        textEditButton = findViewById(R.id.naBtnTextEdit);
        textDoneButton = findViewById(R.id.naBtnTextDone);
        paintButton = findViewById(R.id.naBtnPaint);
        magicBrushToolButton = findViewById(R.id.naBtnMagicBrush);
        eraserSizeButton = findViewById(R.id.btn_magic_paint_eraser_size);
        brushStyleButton = findViewById(R.id.btn_magic_paint_brush_style_image);
        paintEraseButton = findViewById(R.id.btnPaintErase);
        paintBrushButton = findViewById(R.id.naBtnPaintPaintBarush);
        paintColorPickerButton = findViewById(R.id.naBtnPaintColorPicker);
        magicBrushButton = findViewById(R.id.btn_magic_paint_brush);
        paintEraseBackground = findViewById(R.id.naBtnPaintEraseBGLL);
        paintBrushBackground = findViewById(R.id.naBtnPaintPaintBarushBGLL);
        magicEraseBackground = findViewById(R.id.naBtnMagicEraseBGLL);
        magicBrushBackground = findViewById(R.id.naBtnMagicBarushBGLL);
        textStyleOptions = findViewById(R.id.textStyleOptions);
        paintOptions = findViewById(R.id.paintOption);
        magicBrushOptions = findViewById(R.id.magicBrushOption);
        magicBrushEraserOptions = findViewById(R.id.magicBrushEraserSizeOption);
        magicBrushStyleOptions = findViewById(R.id.magicBrushPaintBrushStyleOptions);
        toolsLayout = findViewById(R.id.toolsParentLayout);
        editingLayout = findViewById(R.id.editingLayout);
        extraToolsLayout = findViewById(R.id.extraToolsParentlayout);
        collageToolsLayout = findViewById(R.id.collageToolsLayout);
        paintSizeSlider = findViewById(R.id.paintSizeSliderView);
        paintSmoothSlider = findViewById(R.id.paintSmoothSliderView);
        magicBrushSizeSlider = findViewById(R.id.magicBrushSizeSliderView);
        viewPager = findViewById(R.id.view_pager);
        threeLayoutGroup = findViewById(R.id.threeLayoutViewGroup1);
    }

    /**
     * Sets up the rewarded-video unlock, the exit interstitial and the banner, but only when
     * RewardPrefs.isLockedWithoutTrial() is true. Otherwise it returns at once:
     * rewardedVideoButton, interstitialAd and the banner are never created, and showInterstitialAd
     * then does nothing.
     */
    private void initAds() {
        if (!RewardPrefs.isLockedWithoutTrial()) {
            return;
        }
        rewardedVideoButton = findViewById(R.id.rewardedVideoAdBtn);
        rewardedVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDialog(null);
            }
        });
        // The rewarded ad is a static shared with WatermarkHomeActivity and is created here only
        // if that screen has not made one. Setting the listener replaces any earlier one, so
        // callbacks go to the screen that ran initAds last.
        if (WatermarkHomeActivity.rewardedVideoAd == null) {
            WatermarkHomeActivity.rewardedVideoAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
        }
        WatermarkHomeActivity.rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                // After a reward, closes whatever tool panel is open, the same way onBackPressed
                // does. An open magic-brush style list steps back to the brush options and returns
                // before the unlock is recorded.
                if (extraToolsLayout.getVisibility() == View.VISIBLE) {
                    if (magicBrushStyleOptions.getVisibility() == View.VISIBLE) {
                        magicBrushOptions.setVisibility(View.VISIBLE);
                        magicBrushStyleOptions.setVisibility(View.GONE);
                        magicBrushEraserOptions.setVisibility(View.GONE);
                        return;
                    }
                    overlayView.setTouchEnable(true);
                    extraToolsLayout.setVisibility(View.GONE);
                    textStyleOptions.setVisibility(View.GONE);
                    paintOptions.setVisibility(View.GONE);
                    magicBrushOptions.setVisibility(View.GONE);
                    toolsLayout.setVisibility(View.VISIBLE);
                    paintView.setMagicBrush(false);
                    paintView.setPainting(false);
                    paintView.setErase(false);
                }
                // Records the unlock in RewardPrefs. The close callback then checks the lock state
                // to decide whether to reload or hide the button.
                RewardPrefs.recordRewardUnlock();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // The reward button stays hidden until an ad is ready, and then appears with a
                // bobble animation.
                Animation bobbleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bobble_anim);
                rewardedVideoButton.startAnimation(bobbleAnimation);
                rewardedVideoButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The first large watermark set is checked as the sign of the lock state. If it is
                // still locked, another ad is requested; otherwise the button is hidden and the
                // unlock is announced.
                if (AppUtils.isLocked(ApplyWatermarkActivity.this, StickerConstants.watermarkSetLarge[0])) {
                    loadRewardedAd();
                } else {
                    rewardedVideoButton.clearAnimation();
                    rewardedVideoButton.setVisibility(View.GONE);
                    Toast.makeText(ApplyWatermarkActivity.this, "Congratulations, Stickers and Backgrounds are Unlocked For One Day. Enjoy!!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        // The first rewarded ad is requested only while that set is locked.
        if (AppUtils.isLocked(this, StickerConstants.watermarkSetLarge[0])) {
            loadRewardedAd();
        }


        // Preloaded here so back() can show it when the user confirms leaving.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_mediation_interstitial_save));
        interstitialAd.loadAd(AdRequestBuilder.create(this));

        LinearLayout bannerLayout = findViewById(R.id.adViewLayout);
        final AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_mediation_banner_work));
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        // The banner stays GONE, taking no space, until the listener's onAdLoaded() callback below shows
        // it.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                mAdView.requestLayout();
            }
        });

        bannerLayout.addView(mAdView);
        mAdView.loadAd(AdRequestBuilder.create(this));
    }

    /**
     * Depends on initAds having created or found the shared rewarded ad.
     */
    private void loadRewardedAd() {
        WatermarkHomeActivity.rewardedVideoAd.loadAd(getString(R.string.admob_mediation_rewarded), AdRequestBuilder.create(this));
    }

    /**
     * Clears the highlight on all 28 magic-brush style buttons by giving each a background colour
     * with zero alpha. magicBrushStyleClicked then highlights the tapped one.
     */
    private void resetMagicBrushStyles() {
        int viewIds[] = {R.id.magicBrushStyle1, R.id.magicBrushStyle2, R.id.magicBrushStyle3, R.id.magicBrushStyle4, R.id.magicBrushStyle5, R.id.magicBrushStyle6, R.id.magicBrushStyle7, R.id.magicBrushStyle8, R.id.magicBrushStyle9, R.id.magicBrushStyle10, R.id.magicBrushStyle11, R.id.magicBrushStyle12, R.id.magicBrushStyle13, R.id.magicBrushStyle14, R.id.magicBrushStyle15, R.id.magicBrushStyle16, R.id.magicBrushStyle17, R.id.magicBrushStyle18, R.id.magicBrushStyle19, R.id.magicBrushStyle20, R.id.magicBrushStyle21, R.id.magicBrushStyle22, R.id.magicBrushStyle23, R.id.magicBrushStyle24, R.id.magicBrushStyle25, R.id.magicBrushStyle26, R.id.magicBrushStyle27, R.id.magicBrushStyle28};
        for (int i = 0; i < viewIds.length; i++) {
            findViewById(viewIds[i]).setBackgroundColor(16777215);
        }
    }

    /**
     * Returns to the main toolbar. Overlay touches are turned back on, every secondary panel is
     * hidden, and all three paint modes are turned off, so the next touch moves items instead of
     * drawing.
     */
    private void resetToMainTools() {
        overlayView.setTouchEnable(true);
        stickerEditOptions.setVisibility(View.GONE);
        textEditOptions.setVisibility(View.GONE);
        extraToolsLayout.setVisibility(View.GONE);
        textStyleOptions.setVisibility(View.GONE);
        paintOptions.setVisibility(View.GONE);
        magicBrushOptions.setVisibility(View.GONE);
        toolsLayout.setVisibility(View.VISIBLE);
        paintView.setMagicBrush(false);
        paintView.setPainting(false);
        paintView.setErase(false);
    }

    /**
     * Wires every toolbar button and slider. The panel switches share a rule: an opened tool hides
     * toolsLayout (INVISIBLE, keeping its space) and shows extraToolsLayout with exactly one
     * option panel, and resetToMainTools or a Done button reverses this.
     */
    private void setupClickListeners() {
        // Locks and deselects the selected text and goes back to the main toolbar. Unlike
        // resetToMainTools, it leaves the overlay's touch flag and the paint modes as they are.
        textDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayItem selectedText = overlayView.getSeletectedTextView();
                if (selectedText != null) {
                    selectedText.setLocked(true);
                    selectedText.setSelected(false);
                    overlayView.invalidate();
                }
                stickerEditOptions.setVisibility(View.GONE);
                textEditOptions.setVisibility(View.GONE);
                extraToolsLayout.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                paintOptions.setVisibility(View.GONE);
                magicBrushOptions.setVisibility(View.GONE);
                toolsLayout.setVisibility(View.VISIBLE);
            }
        });

        // Same as the text Done button, but for the selected bitmap sticker.
        stickerDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayItem selectedSticker = overlayView.getSeletectedSticker();
                if (selectedSticker != null) {
                    selectedSticker.setLocked(true);
                    selectedSticker.setSelected(false);
                    overlayView.invalidate();
                }
                stickerEditOptions.setVisibility(View.GONE);
                textEditOptions.setVisibility(View.GONE);
                extraToolsLayout.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                paintOptions.setVisibility(View.GONE);
                magicBrushOptions.setVisibility(View.GONE);
                toolsLayout.setVisibility(View.VISIBLE);
            }
        });

        // The opacity and colorize sliders share one row, so showing one hides the other.
        stickerOpacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.stickerColorOpacitySliderLL).setVisibility(View.VISIBLE);
                findViewById(R.id.stickerColorizeSliderLL).setVisibility(View.GONE);
            }
        });
        stickerColorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.stickerColorOpacitySliderLL).setVisibility(View.GONE);
                findViewById(R.id.stickerColorizeSliderLL).setVisibility(View.VISIBLE);
            }
        });
        stickerFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapSticker selectedSticker = overlayView.getSeletectedSticker();
                if (selectedSticker != null) {
                    selectedSticker.flip();
                    overlayView.invalidate();
                }
            }
        });

        // The slider means different things by sticker type: rotatable types get a blue tint in
        // -180..180 and all others a red tint in -100..100. The offset centres each range, so a
        // mapped value of 180 or 100 gives a tint of 0. The redraw runs even when no sticker is
        // selected.
        stickerColorizeSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                BitmapSticker selectedSticker = overlayView.getSeletectedSticker();
                if (selectedSticker != null) {
                    if (AppUtils.isRotatableType(selectedSticker.getStickerType())) {
                        // range [-180, 180]
                        selectedSticker.setBlueTint((int) AppUtils.mapRange(0, 360, position) - 180);
                    } else {
                        // range [-100, 100]
                        selectedSticker.setRedTint((int) AppUtils.mapRange(0, 200, position) - 100);
                    }
                }
                overlayView.postInvalidate();
            }
        });

        stickerOpacitySlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                // Inverts the mapped value, so a mapped 0 gives alpha 255 (opaque) and a mapped
                // 255 gives alpha 0.
                int alpha = 255 - (int) AppUtils.mapRange(0, 255, position);
                BitmapSticker selectedSticker = overlayView.getSeletectedSticker();
                if (selectedSticker != null) {
                    selectedSticker.setAlpha(alpha);
                }
                overlayView.postInvalidate();
            }
        });

        // Both size sliders drive the same setSize, so the value is applied to whichever mode
        // paintView is in.
        magicBrushSizeSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                paintView.setSize(position);
            }
        });

        paintSizeSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                Log.d("viewSize change", "sizse " + position);
                paintView.setSize(position);
            }
        });

        paintSmoothSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                paintView.setSmoothEdgePosition(position);
            }
        });

        // Opens the text dialog with no sticker, which makes it create a new text on Done.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collageToolsLayout.setVisibility(View.VISIBLE);
                showTextEditDialog(null);
            }
        });

        textEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit works only on an already selected text; with none selected the tap does
                // nothing.
                TextSticker selectedText = overlayView.getSeletectedTextView();
                if (selectedText != null) {
                    showTextEditDialog(selectedText);
                }
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSticker selectedText = overlayView.getSeletectedTextView();
                if (selectedText == null) {
                    Toast.makeText(ApplyWatermarkActivity.this, "Please select a Text first !!!", Toast.LENGTH_LONG).show();
                } else {
                    showFontDialog(selectedText);
                }
            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlayView.getSeletectedTextView() == null) {
                    Toast.makeText(ApplyWatermarkActivity.this, "Please select a Text first !!!", Toast.LENGTH_LONG).show();
                } else {
                    openColorPickerForMode(1);
                }
            }
        });

        // The timestamp button's listener receives this activity.
        timestampButton.setOnClickListener(new DateTimeDialogClickListener(this));
        watermarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showStickerDialog compares its argument by reference with
                // StickerConstants.watermarkIcons and stickerSetB, so these exact arrays are what
                // enable the watermark and my-creation tabs.
                showStickerDialog(StickerConstants.watermarkIcons);
            }
        });

        tattooButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerDialog(StickerConstants.stickerSetB);
            }
        });
        // Turns off overlay touches while the magic brush is active, highlights the brush over the
        // eraser, and shows the brush options in place of the other panels. resetToMainTools turns
        // touches back on.
        magicBrushToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayView.setTouchEnable(false);
                paintView.setMagicBrush(true);
                toolsLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                magicBrushEraserOptions.setVisibility(View.GONE);
                magicBrushOptions.setVisibility(View.VISIBLE);
                magicBrushBackground.setBackgroundResource(R.drawable.font_select_focus);
                magicEraseBackground.setBackgroundColor(16711680);
                paintOptions.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
            }
        });

        paintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free paint mode. The shared size slider's thumb is set from the current brush
                // size, so switching between brush and eraser shows each tool's own size.
                overlayView.setTouchEnable(false);
                ((TextView) findViewById(R.id.paintEraserSizeTextForChange)).setText(R.string.brush_size);
                paintView.setPainting(true);
                paintSizeSlider.setThumb(paintView.getPaintPercentageSize());
                toolsLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                paintOptions.setVisibility(View.VISIBLE);
                paintBrushBackground.setBackgroundResource(R.drawable.font_select_focus);
                paintEraseBackground.setBackgroundColor(16711680);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
            }
        });

        // Reuses the paint panel's size slider and label for the eraser, loading the eraser's size
        // into the thumb.
        paintEraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.setPainting(false);
                paintView.setErase(true);
                ((TextView) findViewById(R.id.paintEraserSizeTextForChange)).setText(R.string.eraser_size);
                paintSizeSlider.setThumb(paintView.getEraserSizePercentage());
                paintBrushBackground.setBackgroundColor(16711680);
                paintEraseBackground.setBackgroundResource(R.drawable.font_select_focus);
            }
        });

        // Mode 2 sends the picked colour to paintView.
        paintColorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPickerForMode(2);
            }
        });
        // Switches back from eraser to brush, restoring the brush size on the slider and the brush
        // label.
        paintBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.paintEraserSizeTextForChange)).setText(R.string.brush_size);
                paintSizeSlider.setThumb(paintView.getPaintPercentageSize());
                paintView.setErase(false);
                paintView.setPainting(true);
                paintBrushBackground.setBackgroundResource(R.drawable.font_select_focus);
                paintEraseBackground.setBackgroundColor(16711680);
            }
        });
        // Switches the magic-brush panel back to brushing and hides the eraser size row.
        magicBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.setErase(false);
                paintView.setPainting(false);
                paintView.setMagicBrush(true);
                magicEraseBackground.setBackgroundColor(16711680);
                magicBrushBackground.setBackgroundResource(R.drawable.font_select_focus);
                magicBrushEraserOptions.setVisibility(View.GONE);
            }
        });
        // Magic-brush eraser: loads the eraser size into the magic slider, turns erase on and the
        // two brush modes off, and shows the eraser size row.
        eraserSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicBrushSizeSlider.setThumb(paintView.getEraserSizePercentage());
                paintView.setErase(true);
                paintView.setPainting(false);
                paintView.setMagicBrush(false);
                magicBrushBackground.setBackgroundColor(16711680);
                magicEraseBackground.setBackgroundResource(R.drawable.font_select_focus);
                toolsLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                magicBrushEraserOptions.setVisibility(View.VISIBLE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
            }
        });
        // Opens the list of magic-brush styles and keeps magic brushing on. Back, a reward or the
        // filter screen steps from this list to the brush options rather than to the main toolbar.
        brushStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.setErase(false);
                paintView.setPainting(false);
                paintView.setMagicBrush(true);
                magicEraseBackground.setBackgroundColor(16711680);
                magicBrushBackground.setBackgroundResource(R.drawable.font_select_focus);
                toolsLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                magicBrushStyleOptions.setVisibility(View.VISIBLE);
                magicBrushOptions.setVisibility(View.GONE);
                magicBrushEraserOptions.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the sticker picker from resource ids. A locked id opens the reward dialog, which
     * receives the picker so it can close it when an ad actually plays. An unlocked id adds the
     * sticker, switches to the sticker editing panel and closes the picker.
     */
    private void setupStickerList(ListView listView, final int[] idList, final Dialog dialog) {
        listView.setAdapter(new StickerGridAdapter(this, 0, idList) {
            @Override
            public void onStickerClick(int pos) {
                if (AppUtils.isLocked(ApplyWatermarkActivity.this, idList[pos])) {
                    showRewardDialog(dialog);
                } else {
                    overlayView.addStickerFromResource(idList[pos]);
                    toolsLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    stickerEditOptions.setVisibility(View.VISIBLE);
                    textEditOptions.setVisibility(View.GONE);
                    paintOptions.setVisibility(View.GONE);
                    textStyleOptions.setVisibility(View.GONE);
                    collageToolsLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills the picker with images from saved work and adds the chosen one as a bitmap sticker at
     * a random position. The sticker records the file path as its text and is flagged as coming
     * from a file.
     */
    private void setupImageStickerList(ListView listView, final Dialog dialog) {
        listView.setAdapter(new MyWorkPairAdapter(getApplicationContext(), 0) {
            @Override
            public void onWorkSelected(Uri uri, Drawable d) {
                int x, y;
                // The picked Drawable is cast to BitmapDrawable, so the adapter must hand over
                // bitmap-backed drawables.
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

                if (bitmap != null) {
                    // Picks the position range so a smaller picture fits inside the overlay. For
                    // example, a 1080-wide overlay and a 300-wide bitmap give dx 780 and x in
                    // 0..780. A 1200-wide bitmap gives -120, which is replaced by 1202, so x falls
                    // in 0..1202.
                    int dx = overlayView.getWidth() - bitmap.getWidth();
                    int dy = overlayView.getHeight() - bitmap.getHeight();
                    if (dx <= 0) {
                        dx = bitmap.getWidth() + 2;
                    }
                    if (dy <= 0) {
                        dy = bitmap.getHeight() + 2;
                    }
                    x = new Random().nextInt(Math.abs(dx) + 1);
                    y = new Random().nextInt(Math.abs(dy) + 1);
                } else {
                    x = 0;
                    y = 0;
                }
                // A base size of 70 is divided by DefaultScale.scale and converted by
                // AppUtils.scaledSize, then truncated to an int before being used for both width
                // and height.
                float defSize = 70;
                float size = (int) AppUtils.scaledSize(defSize / DefaultScale.scale, getContext());

                BitmapSticker sticker = new BitmapSticker(ApplyWatermarkActivity.this, x, y, bitmap, size, size, true, (0), true);

                sticker.setFocused(false);
                sticker.setText(uri.getPath());
                sticker.setFromFile(true);

                overlayView.addSticker(sticker);

                toolsLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                stickerEditOptions.setVisibility(View.VISIBLE);
                textEditOptions.setVisibility(View.GONE);
                paintOptions.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }

    /**
     * Full-screen sticker picker. Only the two arrays from the watermark and tattoo buttons,
     * compared by reference, get the tab row that switches between the bundled stickers and the
     * user's saved work.
     */
    private void showStickerDialog(final int[] stickerIds) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View layout = LayoutInflater.from(this).inflate(R.layout.sticker_select_dialog, null);

        dialog.setContentView(layout);
        final ListView stickerList = dialog.findViewById(R.id.stickersDialogListView);
        setupStickerList(stickerList, stickerIds, dialog);
        if (stickerIds == StickerConstants.watermarkIcons || stickerIds == StickerConstants.stickerSetB) {
            dialog.findViewById(R.id.watermark_creation_holder_layout).setVisibility(View.VISIBLE);
            final ImageView watermarkTab = dialog.findViewById(R.id.btn_sticker_watermark);
            final ImageView myCreationTab = dialog.findViewById(R.id.btn_sticker_mycreation);
            watermarkTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab acts only while its tag reads "UnSelected", so tapping the active
                    // tab does not rebuild the list. The tags are flipped together to keep exactly
                    // one tab marked "Selected".
                    if (watermarkTab.getTag().equals("UnSelected")) {
                        watermarkTab.setImageResource(R.drawable.btn_watermark_selected);
                        watermarkTab.setTag("Selected");
                        myCreationTab.setImageResource(R.drawable.btn_my_creation);
                        myCreationTab.setTag("UnSelected");
                        setupStickerList(stickerList, stickerIds, dialog);
                    }
                }
            });
            myCreationTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myCreationTab.getTag().equals("UnSelected")) {
                        watermarkTab.setImageResource(R.drawable.btn_watermark);
                        watermarkTab.setTag("UnSelected");
                        myCreationTab.setImageResource(R.drawable.btn_my_creation_selected);
                        myCreationTab.setTag("Selected");
                        setupImageStickerList(stickerList, dialog);
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Dialog for adding a text (sticker null) or editing one. A live preview, hintView, reflects
     * the chosen font, swatch, opacity and shadow. Done copies those choices onto a new or the
     * existing TextSticker; empty text changes nothing but still closes the dialog.
     */
    private void showTextEditDialog(final TextSticker sticker) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        final View layout = LayoutInflater.from(this).inflate(R.layout.name_art_add_text_dialog_layout, null);
        dialog.setContentView(layout);
        final LinearLayout fontIcon = dialog.findViewById(R.id.font_text_pager_btn);
        final LinearLayout colorIcon = dialog.findViewById(R.id.color_text_pager_btn);
        final LinearLayout filterIcon = dialog.findViewById(R.id.filter_text_pager_btn);
        final LinearLayout fontIconLL = dialog.findViewById(R.id.font_text_pager_ll_select);
        final LinearLayout colorIconLL = dialog.findViewById(R.id.color_text_pager_ll_select);
        final LinearLayout filterIconLL = dialog.findViewById(R.id.filter_text_pager_ll_select);
        // The three pages already exist inside the inflated pager, so instantiateItem returns them
        // by id instead of creating views, and destroyItem leaves them in place.
        androidx.viewpager.widget.PagerAdapter pagerAdapter = new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            // Uses the older View-based instantiateItem overload. Positions outside 0..2 would
            // look up id 0.
            @Override
            public Object instantiateItem(View container, int position) {
                int id = 0;
                switch (position) {
                    case 0:
                        id = R.id.page_one;
                        break;
                    case 1:
                        id = R.id.page_two;
                        break;
                    case 2:
                        id = R.id.page_three;
                        break;
                }
                return dialog.findViewById(id);
            }
        };

        final ViewPager textPager = dialog.findViewById(R.id.naTextMainPager);
        textPager.setAdapter(pagerAdapter);
        // The pages are the pager's own children and are never added again, so all three are
        // kept in the pager from its first layout; a later page would otherwise stay unmeasured.
        textPager.setOffscreenPageLimit(2);

        textPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Marks the tab for the shown page with the slider drawable and clears the other two
            // with a colour that has zero alpha.
            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:
                        fontIconLL.setBackgroundResource(R.drawable.na_tab_slider);
                        colorIconLL.setBackgroundColor(16777215);
                        filterIconLL.setBackgroundColor(16777215);
                        return;
                    case 1:
                        fontIconLL.setBackgroundColor(16777215);
                        filterIconLL.setBackgroundColor(16777215);
                        colorIconLL.setBackgroundResource(R.drawable.na_tab_slider);
                        return;
                    case 2:
                        filterIconLL.setBackgroundResource(R.drawable.na_tab_slider);
                        fontIconLL.setBackgroundColor(16777215);
                        colorIconLL.setBackgroundColor(16777215);
                        return;
                    default:
                        return;
                }
            }
        });
        // The three tab icons only move the pager. Highlighting follows from onPageSelected.
        fontIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPager.setCurrentItem(0, true);
            }
        });
        colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPager.setCurrentItem(1, true);
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPager.setCurrentItem(2, true);
            }
        });

        final MyCustomTextView[] fontViews = {
                layout.findViewById(R.id.fontTypetextView0),
                layout.findViewById(R.id.fontTypetextView1),
                layout.findViewById(R.id.fontTypetextView2),
                layout.findViewById(R.id.fontTypetextView3),
                layout.findViewById(R.id.fontTypetextView4),
                layout.findViewById(R.id.fontTypetextView5),
                layout.findViewById(R.id.fontTypetextView6),
                layout.findViewById(R.id.fontTypetextView7),
                layout.findViewById(R.id.fontTypetextView8),
                layout.findViewById(R.id.fontTypetextView9),
                layout.findViewById(R.id.fontTypetextView10),
                layout.findViewById(R.id.fontTypetextView11),
                layout.findViewById(R.id.fontTypetextView12),
                layout.findViewById(R.id.fontTypetextView13),
                layout.findViewById(R.id.fontTypetextView14),
                layout.findViewById(R.id.fontTypetextView15),
                layout.findViewById(R.id.fontTypetextView16),
                layout.findViewById(R.id.fontTypetextView17),
                layout.findViewById(R.id.fontTypetextView18),
                layout.findViewById(R.id.fontTypetextView19),
                layout.findViewById(R.id.fontTypetextView20),
                layout.findViewById(R.id.fontTypetextView21),
                layout.findViewById(R.id.fontTypetextView22),
                layout.findViewById(R.id.fontTypetextView23),
                layout.findViewById(R.id.fontTypetextView24),
                layout.findViewById(R.id.fontTypetextView25),
                layout.findViewById(R.id.fontTypetextView26),
                layout.findViewById(R.id.fontTypetextView27),
                layout.findViewById(R.id.fontTypetextView28),
                layout.findViewById(R.id.fontTypetextView29),
                layout.findViewById(R.id.fontTypetextView30),
                layout.findViewById(R.id.fontTypetextView31),
                layout.findViewById(R.id.fontTypetextView32),
                layout.findViewById(R.id.fontTypetextView33),
                layout.findViewById(R.id.fontTypetextView34),
                layout.findViewById(R.id.fontTypetextView35),
                layout.findViewById(R.id.fontTypetextView36),
                layout.findViewById(R.id.fontTypetextView37),
                layout.findViewById(R.id.fontTypetextView38),
                layout.findViewById(R.id.fontTypetextView39),
                layout.findViewById(R.id.fontTypetextView40)

        };
        // Twenty swatches. Slot 0 is given Color.WHITE, which as an int is -1, and tapping it
        // colours each letter from StickerConstants.stickerColors. Slot 1 is given -2 and opens
        // the full colour picker. The other slots keep colours set elsewhere and read through
        // getColor.
        final NameArtDialogSelectColorView[] colorTypeViews = new NameArtDialogSelectColorView[20];
        colorTypeViews[0] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView1);
        colorTypeViews[0].setColor(Color.WHITE);
        colorTypeViews[1] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView2);
        colorTypeViews[1].setColor(-2);
        colorTypeViews[2] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView3);
        colorTypeViews[3] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView4);
        colorTypeViews[4] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView5);
        colorTypeViews[5] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView6);
        colorTypeViews[6] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView7);
        colorTypeViews[7] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView8);
        colorTypeViews[8] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView9);
        colorTypeViews[9] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView10);
        colorTypeViews[10] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView11);
        colorTypeViews[11] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView12);
        colorTypeViews[12] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView13);
        colorTypeViews[13] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView14);
        colorTypeViews[14] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView15);
        colorTypeViews[15] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView16);
        colorTypeViews[16] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView17);
        colorTypeViews[17] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView18);
        colorTypeViews[18] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView19);
        colorTypeViews[19] = (NameArtDialogSelectColorView) layout.findViewById(R.id.dialogSelectColorView20);

        final MyCustomTextView hintView = (MyCustomTextView) layout.findViewById(R.id.hinttextView);
        hintView.setTextColor(Color.BLACK);
        // A new text starts with font 4, swatch 2 and the fontfilename5 face on the preview, full
        // opacity and no shadow. An edited text loads its alpha as a fraction (alpha 255 gives
        // 1.0) and its shadow values onto the preview.
        if (sticker == null) {
            hintView.setFontType(getString(R.string.fontfilename5));
            highlightFontItem(fontViews, 4);
            highlightColorItem(colorTypeViews, 2);
            textOpacity = 1.0f;
            textShadowRadius = 0.0f;
            textShadowColor = Color.BLACK;
        } else {
            this.textOpacity = sticker.getAlpha() / 255.0f;
            textShadowColor = sticker.getShadowColor();
            textShadowRadius = sticker.getShadowRadius();
            hintView.setAlpha(this.textOpacity);
            hintView.setShadowLayer(textShadowRadius, 0.0f, 0.0f, textShadowColor);
        }
        final EditText text = (EditText) layout.findViewById(R.id.addeditText);
        ImageView shadowColorBtn = (ImageView) layout.findViewById(R.id.btn_text_shadow_color_pick);
        // The shadow colour button receives the preview so it can restyle it.
        shadowColorBtn.setOnClickListener(new ShadowClickListener(ApplyWatermarkActivity.this, hintView));
        NameArtPopUpSliderView textOpacitySlider = (NameArtPopUpSliderView) dialog.findViewById(R.id.naSliderTextOpacity);
        // The thumb is stored inverted: opacity 1 puts it at 0 and opacity 0.25 puts it at 75.
        textOpacitySlider.setThumb(100.0f * (1.0f - this.textOpacity));
        textOpacitySlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                // The slider value is mapped to 0..255 and inverted into opacity: a mapped 0 gives
                // 1.0 (opaque) and a mapped 255 gives 0.
                position = AppUtils.mapRange(0, 255, position);
                textOpacity = 1.0f - (position / 255.0f);
                hintView.setAlpha(textOpacity);
                hintView.postInvalidate();
            }
        });

        NameArtPopUpSliderView textShadowSlider = (NameArtPopUpSliderView) dialog.findViewById(R.id.naSliderTextShadow);
        // Puts the thumb at five times the radius, so a radius of 4 shows at 20.
        textShadowSlider.setThumb(this.textShadowRadius * 5.0f);
        textShadowSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                // The shadow is centred (no x or y offset) and uses the colour held in
                // textShadowColor.
                textShadowRadius = AppUtils.mapRange(0, 20, position);
                hintView.setShadowLayer(textShadowRadius, 0.0f, 0.0f, textShadowColor);
                hintView.postInvalidate();
            }
        });

        if (sticker != null) {
            hintView.setText(sticker.getText());
            // A stored text colour of -1, which is Color.WHITE, is read as the rainbow swatch.
            // Letter i is coloured stickerColors[i % length], so with a palette of n colours
            // letter n starts over at the first.
            if (sticker.getTextColor() == -1) {
                String s = hintView.getText().toString();
                Spannable spannable = new SpannableString(s);
                for (int charPos = 0; charPos < s.length(); charPos++) {
                    int[] colorTypes = StickerConstants.stickerColors;

                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(colorTypes[charPos % colorTypes.length]);
                    spannable.setSpan(foregroundSpan, charPos, charPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                hintView.setText(spannable);
            } else {
                hintView.setTextColor(sticker.getTextColor());
            }
            // The secondary colour and outline colour hold the swatch and font indexes saved at
            // Done, not colours. The font index also picks the font file from that view's tag.
            highlightColorItem(colorTypeViews, sticker.getSecondaryColor());
            hintView.setFontType((String) fontViews[sticker.getOutlineColor()].getTag());
            highlightFontItem(fontViews, sticker.getOutlineColor());
            text.setText(sticker.getText());
            // Puts the cursor after the last character.
            text.setSelection(sticker.getText().length());
        }

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While swatch 0 is selected, every edit rebuilds the per-letter rainbow spans.
                // Otherwise the plain text is set, which also drops any old spans.
                if (colorTypeViews[0].isSelected()) {
                    String newText = s.toString();
                    Spannable spannable = new SpannableString(newText);
                    for (int charPos = 0; charPos < newText.length(); charPos++) {
                        int[] colorTypes = StickerConstants.stickerColors;
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(colorTypes[charPos % colorTypes.length]);
                        spannable.setSpan(foregroundSpan, charPos, charPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    hintView.setText(spannable);
                } else {
                    hintView.setText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A font tap sets the preview's face from the tapped view's tag and moves the highlight,
        // which Done later reads through isSelected.
        for (int i = 0; i < fontViews.length; i++) {
            final int fontIndex = i;
            fontViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintView.setFontType((String) fontViews[fontIndex].getTag());
                    highlightFontItem(fontViews, fontIndex);
                }
            });
        }
        for (int i = 0; i < colorTypeViews.length; i++) {
            final int colorIndex = i;
            colorTypeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Slot 0 rebuilds the rainbow spans. Slot 1 opens the colour picker in mode 3,
                    // aimed at the preview. Any other slot removes the spans and colours the
                    // preview with that swatch's colour.
                    if (colorIndex == 0) {
                        String newText = hintView.getText().toString();
                        Spannable spannable = new SpannableString(newText);
                        for (int charPos = 0; charPos < newText.length(); charPos++) {
                            int[] colorTypes = StickerConstants.stickerColors;
                            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(colorTypes[charPos % colorTypes.length]);
                            spannable.setSpan(foregroundSpan, charPos, charPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        hintView.setText(spannable);
                    } else if (colorIndex == 1) {
                        showColorPicker(3, hintView);
                    } else {
                        // Setting a plain String removes the rainbow spans so the single colour
                        // below takes effect.
                        hintView.setText(hintView.getText().toString());
                        hintView.setTextColor(colorTypeViews[colorIndex].getColor());
                    }
                    highlightColorItem(colorTypeViews, colorIndex);
                }
            });
        }
        // Reads the first selected swatch and the first selected font (both loops break). A swatch
        // whose colour is -1 stores -1 so the text reopens in rainbow mode. Any other swatch,
        // including the picker slot with -2, stores the preview's actual current colour.
        LinearLayout doneLayout = layout.findViewById(R.id.doneButtonLayout);
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG", "Adding Text");
                // Black stays only if no swatch is selected, and even then the non -1 branch below
                // stores the preview's colour.
                int color = Color.BLACK;
                String path = null;
                for (int i = 0; i < colorTypeViews.length; i++) {
                    if (colorTypeViews[i].isSelected()) {
                        selectedColorIndex = i;
                        color = colorTypeViews[i].getColor();
                        break;
                    }
                }
                for (int i = 0; i < fontViews.length; i++) {
                    if (fontViews[i].isSelected()) {
                        selectedFontIndex = i;
                        path = (String) fontViews[i].getTag();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(text.getText().toString())) {
                    if (sticker == null) {
                        Log.d("DEBUG", "Adding new Text object");
                        // The new text gets the overlay's current size.
                        TextSticker textSticker = new TextSticker(text.getText().toString(), overlayView.getWidth(), overlayView.getHeight(), ApplyWatermarkActivity.this);
                        Rect rect = new Rect();
                        // Centres the new text in the visible part of the overlay, dividing out
                        // the scale of the layout three parents up. For example, a visible centre
                        // x of 540 with that layout scaled by 2 gives a centre x of 270.
                        overlayView.getLocalVisibleRect(rect);
                        RelativeLayout scaleHolderLayout = (RelativeLayout) overlayView.getParent().getParent().getParent();
                        textSticker.setCenterX(rect.centerX() / scaleHolderLayout.getScaleX());
                        textSticker.setCenterY(rect.centerY() / scaleHolderLayout.getScaleY());
                        textSticker.setShadowColor(textShadowColor);
                        textSticker.setShadowRadius(textShadowRadius);
                        // Opacity becomes a 0..255 alpha, truncated, so 0.5 gives 127.
                        textSticker.setAlpha((int) (255.0f * textOpacity));
                        if (path != null) {
                            textSticker.setFontPath(path);
                        } else {
                            textSticker.setFontPath(null);
                        }
                        // Font and swatch indexes are stored in the outline and secondary colour
                        // slots so a later edit can restore the same highlights.
                        textSticker.setOutlineColor(selectedFontIndex);
                        textSticker.setSecondaryColor(selectedColorIndex);
                        if (color == -1) {
                            textSticker.setTextColor(color);
                        } else {
                            textSticker.setTextColor(hintView.getCurrentTextColor());
                        }
                        // After adding, the screen switches to the text editing panel.
                        overlayView.addText(textSticker);
                        toolsLayout.setVisibility(View.INVISIBLE);
                        extraToolsLayout.setVisibility(View.VISIBLE);
                        textEditOptions.setVisibility(View.VISIBLE);
                        stickerEditOptions.setVisibility(View.GONE);
                        paintOptions.setVisibility(View.GONE);
                        textStyleOptions.setVisibility(View.GONE);
                        collageToolsLayout.setVisibility(View.GONE);
                    } else {
                        Log.d("DEBUG", "Setting text to previous ");
                        sticker.setText(text.getText().toString());
                        sticker.setShadowColor(textShadowColor);
                        sticker.setShadowRadius(textShadowRadius);
                        sticker.setAlpha((int) (255.0f * textOpacity));
                        if (path != null) {
                            sticker.setFontPath(path);
                        } else {
                            sticker.setFontPath(null);
                        }
                        sticker.setOutlineColor(selectedFontIndex);
                        sticker.setSecondaryColor(selectedColorIndex);
                        if (color == -1) {
                            sticker.setTextColor(color);
                        } else {
                            sticker.setTextColor(hintView.getCurrentTextColor());
                        }

                        overlayView.invalidate();
                    }
                } else {
                    Log.d("DEBUG", "Empty Text");
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Selects exactly one swatch. An index outside the array leaves none selected.
     */
    private void highlightColorItem(NameArtDialogSelectColorView[] views, int index) {
        for (int i = 0; i < views.length; i++) {
            if (i == index) {
                views[i].setSelected(true);
            } else {
                views[i].setSelected(false);
            }
        }
    }

    /**
     * Besides setting the selected state, each font view's LinearLayout parent gets the focus or
     * plain background. An index outside the array leaves every font unselected.
     */
    void highlightFontItem(MyCustomTextView[] views, int index) {
        for (int i = 0; i < views.length; i++) {
            if (i == index) {
                ((LinearLayout) views[i].getParent()).setBackgroundResource(R.drawable.font_select_focus);
                views[i].setSelected(true);
            } else {
                ((LinearLayout) views[i].getParent()).setBackgroundResource(R.drawable.na_text_bg);
                views[i].setSelected(false);
            }
        }
    }

    /**
     * views needs at least 8 entries. All formats use the default locale.
     */
    void fillDateOptions(MyCustomTextView[] views, Date date) {
        // Slots 0 to 3 hold date-only formats from SHORT to FULL, slot 4 the default date-time,
        // and slots 5 to 7 a short date with a short, medium or long time. Any slots after index 7
        // are left unchanged.
        String text = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        views[0].setText(text);
        text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        views[1].setText(text);
        text = DateFormat.getDateInstance(DateFormat.LONG).format(date);
        views[2].setText(text);
        text = DateFormat.getDateInstance(DateFormat.FULL).format(date);
        views[3].setText(text);
        text = DateFormat.getDateTimeInstance().format(date);
        views[4].setText(text);
        text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
        views[5].setText(text);
        text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date);
        views[6].setText(text);
        text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(date);
        views[7].setText(text);
    }

    /**
     * Unlock dialog. It shows purchase options when the shared billing client is ready, and
     * otherwise only the rewarded-video layout, above a pager of sample stickers. pdialog is the
     * sticker picker that opened this dialog, or null from the toolbar button; it is closed only
     * when an ad actually starts.
     */
    private void showRewardDialog(final Dialog pdialog) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.reward_dialog_unlock_watermark);
        ImageView videoBtn = dialog.findViewById(R.id.reward_watch_ad_btn);
        ImageView close = dialog.findViewById(R.id.reward_dilog_close_btn);

        // Purchase options appear only when the shared billing client exists and its isReady() check
        // passes. Otherwise only the rewarded-video layout is shown.
        if (WatermarkHomeActivity.billingClient != null && WatermarkHomeActivity.billingClient.isReady()) {
            dialog.findViewById(R.id.iap_dialog_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.VISIBLE);
            // The "buy options" link swaps the purchase section for the rewarded-video layout.
            dialog.findViewById(R.id.buy_options).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.findViewById(R.id.rewarded_video_layout).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.GONE);
                }
            });

            final TextView unlockTitle = dialog.findViewById(R.id.iap_button_title_unlocked);
            final TextView premiumTitle = dialog.findViewById(R.id.iap_button_title_premium);
            final LinearLayout premiumLayout = dialog.findViewById(R.id.iap_premium_layout);
            final LinearLayout unlockLayout = dialog.findViewById(R.id.iap_unlock_layout);

            // The two purchase tabs mirror each other: each selects its own gradient and tag line,
            // shows its layout, and swaps the text colours and icons between the two titles.
            dialog.findViewById(R.id.iap_button_unlocked).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setBackgroundResource(R.drawable.gradient_iap_title_left_selected);
                    dialog.findViewById(R.id.iap_button_premium).setBackgroundResource(R.drawable.gradient_iap_title_right);
                    ((TextView) dialog.findViewById(R.id.iap_selected_tab_tag_line)).setText(R.string.unlock_watermark_tag_line);
                    premiumLayout.setVisibility(View.GONE);
                    unlockLayout.setVisibility(View.VISIBLE);
                    unlockTitle.setTextColor(Color.BLACK);
                    premiumTitle.setTextColor(Color.WHITE);
                    Drawable unlockedIcon = null;
                    Drawable premiumIcon = null;
                    // Context.getDrawable(int) exists from API 21, so older devices use
                    // Resources.getDrawable instead.
                    if (Build.VERSION.SDK_INT >= 21) {
                        unlockedIcon = getDrawable(R.drawable.unlocked_icon);
                        premiumIcon = getDrawable(R.drawable.premium_icon);
                    } else {
                        unlockedIcon = getResources().getDrawable(R.drawable.unlocked_icon);
                        premiumIcon = getResources().getDrawable(R.drawable.premium_icon);
                    }
                    unlockTitle.setCompoundDrawablesWithIntrinsicBounds(unlockedIcon, null, null, null);
                    premiumTitle.setCompoundDrawablesWithIntrinsicBounds(premiumIcon, null, null, null);

                }
            });

            dialog.findViewById(R.id.iap_button_premium).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundResource(R.drawable.gradient_iap_title_right_selected);
                    dialog.findViewById(R.id.iap_button_unlocked).setBackgroundResource(R.drawable.gradient_iap_title_left);
                    ((TextView) dialog.findViewById(R.id.iap_selected_tab_tag_line)).setText(R.string.premium_access_tag_line);
                    unlockLayout.setVisibility(View.GONE);
                    premiumLayout.setVisibility(View.VISIBLE);
                    unlockTitle.setTextColor(Color.WHITE);
                    premiumTitle.setTextColor(Color.BLACK);
                    Drawable unlockedIcon = null;
                    Drawable premiumIcon = null;
                    if (Build.VERSION.SDK_INT >= 21) {
                        unlockedIcon = getDrawable(R.drawable.unlocked_icon_white);
                        premiumIcon = getDrawable(R.drawable.premium_icon_focus);

                    } else {
                        unlockedIcon = getResources().getDrawable(R.drawable.unlocked_icon_white);
                        premiumIcon = getResources().getDrawable(R.drawable.premium_icon_focus);
                    }
                    unlockTitle.setCompoundDrawablesWithIntrinsicBounds(unlockedIcon, null, null, null);
                    premiumTitle.setCompoundDrawablesWithIntrinsicBounds(premiumIcon, null, null, null);
                }
            });

            // Each purchase button shows the price stored under its product key and launches the
            // billing flow with the SkuDetails stored under the same key. The result is logged and
            // passed to AppUtils.handleBillingResult, and the dialog closes right away.
            Button purchase = (Button) dialog.findViewById(R.id.iap_purchase_unlock);
            purchase.setText("Unlock for - " + WatermarkHomeActivity.skuPrices.get("unlock_watermark_and_stamps"));
            purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.android.billingclient.api.BillingFlowParams.Builder billingParams = com.android.billingclient.api.BillingFlowParams.newBuilder();
                    billingParams.setSkuDetails(WatermarkHomeActivity.skuDetailsMap.get("unlock_watermark_and_stamps"));
                    com.android.billingclient.api.BillingFlowParams billingFlowParams = billingParams.build();
                    com.android.billingclient.api.BillingResult result = WatermarkHomeActivity.billingClient.launchBillingFlow(ApplyWatermarkActivity.this, billingFlowParams);
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getResponseCode());
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getDebugMessage());
                    AppUtils.handleBillingResult(result);
                    dialog.dismiss();
                }
            });

            Button purchase1 = dialog.findViewById(R.id.iap_purchase_1);
            purchase1.setText("Premium Access (1 Month) - " + WatermarkHomeActivity.skuPrices.get("premium_feature_for_month"));
            purchase1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.android.billingclient.api.BillingFlowParams.Builder billingParams = com.android.billingclient.api.BillingFlowParams.newBuilder();
                    billingParams.setSkuDetails(WatermarkHomeActivity.skuDetailsMap.get("premium_feature_for_month"));
                    com.android.billingclient.api.BillingFlowParams billingFlowParams = billingParams.build();
                    com.android.billingclient.api.BillingResult result = WatermarkHomeActivity.billingClient.launchBillingFlow(ApplyWatermarkActivity.this, billingFlowParams);
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getResponseCode());
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getDebugMessage());
                    AppUtils.handleBillingResult(result);
                    dialog.dismiss();
                }
            });

            Button purchase2 = dialog.findViewById(R.id.iap_purchase_2);
            purchase2.setText("Become a Premium User for - " + WatermarkHomeActivity.skuPrices.get("premium_user_full_access"));
            purchase2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.android.billingclient.api.BillingFlowParams.Builder billingParams = com.android.billingclient.api.BillingFlowParams.newBuilder();
                    billingParams.setSkuDetails(WatermarkHomeActivity.skuDetailsMap.get("premium_user_full_access"));
                    com.android.billingclient.api.BillingFlowParams billingFlowParams = billingParams.build();
                    com.android.billingclient.api.BillingResult result = WatermarkHomeActivity.billingClient.launchBillingFlow(ApplyWatermarkActivity.this, billingFlowParams);
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getResponseCode());
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getDebugMessage());
                    AppUtils.handleBillingResult(result);
                    dialog.dismiss();
                }
            });

        } else {
            // Without a ready billing client, only the rewarded section is shown.
            dialog.findViewById(R.id.llRewardMain).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.GONE);
        }

        LinearLayout stickerPagerParent = dialog.findViewById(R.id.reward_dialog_view_pager);
        // A plain ViewPager fills all the height it is given. This one measures each current child
        // and then forces its own height to exactly the tallest. For example, pages of 300 and 420
        // pixels make it 420 high.
        ViewPager pager = new ViewPager(this) {

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int maxHeight = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                    int h = child.getMeasuredHeight();
                    if (h > maxHeight) maxHeight = h;
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // The page dots follow the pager through onPageSelected, starting on page 0.
        final PageIndicatorView indicatorView = new PageIndicatorView(this, true);
        indicatorView.setCurrentPage(0);
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setCurrentPage(position);
            }
        });
        // The pages are built from AppUtils.getStickerPageIds at the full screen width.
        pager.setAdapter(new StickerPagerAdapter(this, AppUtils.getScreenWidth(), AppUtils.getStickerPageIds()));
        stickerPagerParent.addView(pager);
        stickerPagerParent.addView(indicatorView);
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad plays only if the shared rewarded ad exists and has loaded. Otherwise a
                // toast asks the user to retry. This dialog closes in both cases, and the picker
                // only when the ad plays.
                if (WatermarkHomeActivity.rewardedVideoAd != null && WatermarkHomeActivity.rewardedVideoAd.isLoaded()) {
                    if (pdialog != null && pdialog.isShowing()) pdialog.dismiss();
                    WatermarkHomeActivity.rewardedVideoAd.show();
                } else {
                    Toast.makeText(ApplyWatermarkActivity.this, "Unable to Show Ad. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves the background picture and a JSON description of all layers under the name before the
     * first dot, and returns what NameArtStore.saveNameArtJson returns. For example, "photo.jpg"
     * is saved as "photo". A name without a dot, or any other exception, makes it return null.
     */
    String exportProject(String imageName) {
        try {
            // save background image
            Bitmap imageBitmap = backgroundView.getMainImageBitmapForEdit();
            String fileName = imageName.substring(0, imageName.indexOf('.'));
            String imagePath = NameArtStore.saveNameArtBitmap(this, fileName, imageBitmap);

            WatermarkLayers layer = new WatermarkLayers();
            ArtInfo info = new ArtInfo();
            // The editor's width is stored in the opacity field. loadProjectFromIntent divides the
            // current background width by it to get the scale ratio.
            info.opacity = editingLayout.getWidth();
            editingLayout.getHeight();
            info.text = imagePath;
            // The undo tags are saved with the project so undo still routes correctly after
            // reloading.
            info.colors = new Integer[undoHistory.size()];
            undoHistory.copyInto(info.colors);
            layer.options = info;
            layer.layout = backgroundView.getBgClass();
            layer.textItems = overlayView.getStickersAndTextClassArray();
            // The same Transform object the filter controls write to, carrying intensity, vignette
            // and filter id.
            layer.transform = filterSettings;
            layer.imageItems = paintView.getJSONPaintData();
            // The strokes keep the screen's scale, so they are saved at the capture's scale, as
            // the items and the width above are.
            for (ImageItem item : layer.imageItems) {
                item.scale(captureScale);
            }
            String json = NameArtStore.saveNameArtJson(this, layer, fileName);
            // Divides the strokes back by the same factor after saving. For example, a
            // captureScale of 2.5 is undone by 0.4, so the live strokes keep their screen size.
            for (ImageItem item : layer.imageItems) {
                item.scale(1 / captureScale);
            }
            return json;
        } catch (Exception ignored) {

        }
        return null;
    }


    /**
     * Creates an empty file in the shared Pictures folder. Its name is "JPEG_", a yyyyMMdd_HHmmss
     * timestamp in the default locale and an underscore, then digits from createTempFile, ending
     * in ".jpg".
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Exit confirmation. OK shows the interstitial if it has loaded and then finishes; Cancel only
     * closes the dialog.
     */
    public void back(View v) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getString(R.string.confirm_exit));
        alertDialog.setTitle(getString(R.string.exit));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showInterstitialAd();
                finish();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showInterstitialAd() {
        if (interstitialAd != null) {
            // show() is called only when isLoaded() passes, and nothing happens while interstitialAd is
            // null.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Captures into a fresh file shared through the FileProvider authority, under request code 2.
     * The file stays in cameraImageFile until onActivityResult reads it. Any failure, including a
     * FileProvider lookup that throws, shows a toast instead.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraImageFile = createImageFile();
            Uri outUri = FileProvider.getUriForFile(this, "com.galnotor.watermark.fileprovider", cameraImageFile);
            intent.putExtra("output", outUri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to Open Camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * API 19 and newer use a PICK intent on the media store with request code 64; older versions
     * use a GET_CONTENT chooser with code 65. onActivityResult handles both codes the same way.
     */
    private void openGallery() {
        Intent intent = null;
        int requestCode = 65;
        if (Build.VERSION.SDK_INT >= 19) {
            intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            requestCode = 64;
        } else {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            intent = Intent.createChooser(intent, "Choose Image");
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Redoes with the view named by the top tag, 2 for paintView and anything else for
     * overlayView, then moves that tag back onto undoHistory. An empty stack does nothing.
     */
    public void btnRedoClick(View v) {
        if (0 == redoHistory.size()) {
            return;
        }
        if (redoHistory.get(redoHistory.size() - 1) == 2) {
            paintView.redo();
        } else {
            overlayView.redo();
        }
        undoHistory.add(redoHistory.remove(redoHistory.size() - 1));
    }

    /**
     * For example, undoHistory [1, 2, 1] undoes an overlay change, leaving undo [1, 2] and redo
     * [1]. The next undo goes to paintView. After each undo the main toolbar is shown again.
     */
    public void btnUndoClick(View v) {
        if (0 == undoHistory.size()) {
            return;
        }
        if (undoHistory.get(undoHistory.size() - 1) == 2) {
            paintView.undo();
        } else {
            overlayView.undo();
        }
        redoHistory.add(undoHistory.remove(undoHistory.size() - 1));
        resetToMainTools();
    }

    public void pickCamera(View view) {
        openCamera();
    }

    public void pickGallery(View view) {
        openGallery();
    }

    /**
     * The style index is derived from the tapped view. All 28 highlights are cleared before the
     * tapped one is marked.
     */
    public void magicBrushStyleClicked(View view) {
        int index = AppUtils.getStyleIndex(view);
        resetMagicBrushStyles();
        view.setBackgroundResource(R.drawable.mgbg);
        paintView.setMagicBrushStyle(index);
    }

    /**
     * Renders the editor stack at the photo's pixel size, falling back to the layout's size, and
     * returns it as a bitmap. The scale is that width over the screen width; for example, a
     * 3000-pixel photo on a 1080-pixel screen gives about 2.78. The paint strokes are scaled only
     * for the draw and then restored. The overlay items stay scaled, and captureScale records the
     * factor for onBackPressed and exportProject.
     */
    private Bitmap captureLayoutBitmap(RelativeLayout layout) {
        int w = 0;
        int h = 0;
        if (lastCanvasSize != null && lastCanvasSize.x > 0 && lastCanvasSize.y > 0) {
            w = lastCanvasSize.x;
            h = lastCanvasSize.y;
        } else {
            w = layout.getWidth();
            h = layout.getHeight();
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        layout.measure(widthSpec, heightSpec);
        layout.layout(0, 0, w, h);
        float scale = (float) w / AppUtils.getScreenWidth();
        Log.d("WatermarkOnPhoto", "extractBitmap: Scaling views to : " + scale);
        paintView.measure(widthSpec, heightSpec);
        paintView.layout(0, 0, w, h);
        // Stroke edge smoothing is adjusted to the same factor as the scaling.
        paintView.setStrokesSmoothEdge(scale);
        // The strokes keep their screen coordinates, so the paint view is drawn scaled from its
        // top-left corner.
        paintView.setPivotX(0);
        paintView.setPivotY(0);
        paintView.setScaleX(scale);
        paintView.setScaleY(scale);
        overlayView.measure(widthSpec, heightSpec);
        overlayView.layout(0, 0, w, h);
        overlayView.scaleAllItems(scale);
        captureScale = scale;
        Bitmap mainBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Draws all three layers at once into the new bitmap.
        layout.draw(new Canvas(mainBitmap));
        paintView.setScaleX(1);
        paintView.setScaleY(1);
        return mainBitmap;
    }

    /**
     * A cancelled or failed result only forgets the camera file. The gallery codes 64 and 65 copy
     * the picked image with ImageUtils.saveToPictures, and the camera code 2 uses cameraImageFile.
     * Code 100 takes its size from CropActivity.croppedBitmap and sets no path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            cameraImageFile = null;
            return;
        }
        switch (requestCode) {
            case 64:
            case 65:
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    File image = ImageUtils.saveToPictures(this, selectedImageUri);
                    if (image != null && image.exists()) {
                        // inJustDecodeBounds reads only the width and height, without loading the
                        // pixels, to size the canvas before the image is set.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                        changeAspectRatio(6, options.outWidth, options.outHeight);
                        Log.d("WatermarkOnPhoto", "onActivityResult: " + options.outWidth + "  -  " + options.outHeight);
                        backgroundView.setMainImage(image.getAbsolutePath(), 0, false);
                    }
                }
                break;
            case 2:
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath(), options);
                changeAspectRatio(6, options.outWidth, options.outHeight);
                backgroundView.setMainImage(cameraImageFile.getAbsolutePath(), 0, false);
                // Cleared so a later recreation does not restore a file that has already been
                // used.
                cameraImageFile = null;
                break;
            case 100:
                changeAspectRatio(6, CropActivity.croppedBitmap.getWidth(), CropActivity.croppedBitmap.getHeight());
                backgroundView.setMainImage(null, 0, false);
                break;
        }
    }


    /**
     * Back steps out one level at a time. A filter tool panel returns to the filter main bar. The
     * filter screen returns to the editor and divides captureScale back out of the items. An open
     * tool panel closes, and a magic style list steps back to the brush options. Only from the
     * main toolbar does back ask to exit.
     */
    @Override
    public void onBackPressed() {
        if (filterToolLayout.getVisibility() == View.VISIBLE || vignetteToolLayout.getVisibility() == View.VISIBLE) {
            vignetteToolLayout.setVisibility(View.GONE);
            filterToolLayout.setVisibility(View.GONE);
            filterMainBottomTool.setVisibility(View.VISIBLE);
            return;
        }
        if (filterScreenLayout.getVisibility() == View.VISIBLE) {
            threeLayoutGroup.setVisibility(View.VISIBLE);
            filterScreenLayout.setVisibility(View.GONE);
            // Reverses the setPrintLogo(true) from showFilterScreen.
            overlayView.setPrintLogo(false);
            // The items go back to the screen's scale from the capture's.
            overlayView.scaleAllItems(1 / captureScale);
            return;
        }
        if (extraToolsLayout.getVisibility() == View.VISIBLE) {
            if (magicBrushStyleOptions.getVisibility() == View.VISIBLE) {

                magicBrushOptions.setVisibility(View.VISIBLE);
                magicBrushStyleOptions.setVisibility(View.GONE);
                magicBrushEraserOptions.setVisibility(View.GONE);

            } else {
                // The item being edited is locked and deselected before the toolbar resets, as the
                // panel's Done button does.
                if (stickerEditOptions.getVisibility() == View.VISIBLE) {
                    OverlayItem selectedSticker = overlayView.getSeletectedSticker();
                    if (selectedSticker != null) {
                        selectedSticker.setLocked(true);
                        selectedSticker.setSelected(false);
                        overlayView.invalidate();
                    }
                }
                if (textEditOptions.getVisibility() == View.VISIBLE) {
                    OverlayItem selectedText = overlayView.getSeletectedTextView();
                    if (selectedText != null) {
                        selectedText.setLocked(true);
                        selectedText.setSelected(false);
                        overlayView.invalidate();
                    }
                }
                resetToMainTools();
            }
        } else {
            back(null);
        }
    }


    /**
     * Order matters. The layout is inflated, then ads, views and listeners are set up. Next come
     * the three drawing layers, added to editingLayout from back to front, then the filter screen,
     * then the picker. The project load at the end finds a zero background width and does nothing;
     * the post from the first layout of backgroundView does the work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_text_edit_screen_layout);
        initAds();
        initViews();
        setupClickListeners();
        // Keeps two pages on each side alive and shows neighbouring pages in a 20-pixel side
        // padding with a 10-pixel gap.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPadding(20, 5, 20, 5);
        viewPager.setPageMargin(10);
        // Every item change pushes tag 1 and wipes all redo state, both this activity's stack and
        // each view's own. It also resets the sticker sliders to a thumb of 0 for opacity and 50
        // for colorize and shows the colorize row.
        overlayView = new WatermarkView(this) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                undoHistory.add(1);
                redoHistory.clear();
                overlayView.clearRedoStack();
                paintView.clearRedo();
                stickerOpacitySlider.setThumb(0);
                stickerColorizeSlider.setThumb(50);
                ApplyWatermarkActivity.this.findViewById(R.id.stickerColorOpacitySliderLL).setVisibility(View.GONE);
                ApplyWatermarkActivity.this.findViewById(R.id.stickerColorizeSliderLL).setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemDeleted() {
                super.onItemDeleted();
                // Deleting an item closes its editing panel.
                resetToMainTools();
            }

            @Override
            public void onItemSelected() {

            }
        };
        overlayView.clearMainImage(false);
        // Tapping to edit a text item opens the text dialog for that sticker.
        overlayView.setOnTextEditListener(new TextEditListener() {
            @Override
            public void onTextEdit(TextSticker selectedTextSticker) {
                showTextEditDialog(selectedTextSticker);
            }
        });

        backgroundView = new WatermarkView(this) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                if (!changed) {
                    return;
                }
                // The project loads after the first layout, when this view has the width that the
                // scale ratio depends on. It is posted, so the aspect it sets gets laid out.
                post(ApplyWatermarkActivity.this::loadProjectFromIntent);

            }
        };

        // Marks this instance as the background layer, unlike overlayView.
        backgroundView.setBackgroundClass(true);
        editingLayout.addView(backgroundView);
        // Each stroke pushes tag 2 and clears every redo stack, as overlay changes do.
        paintView = new DrawingView(this) {
            @Override
            public void onStrokeChanged() {
                super.onStrokeChanged();
                undoHistory.add(2);
                redoHistory.clear();
                overlayView.clearRedoStack();
                paintView.clearRedo();
            }
        };
        // Added after the background and before the overlay, so strokes are drawn over the photo
        // and under the items.
        editingLayout.addView(paintView);
        editingLayout.addView(overlayView);
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        initFilterScreen();
        // If both extras are set, the gallery wins. A screen recreated while its camera was out
        // takes that camera's file back and opens no picker again.
        boolean openGallery = getIntent().getBooleanExtra("PickGallery", false);
        boolean openCamera = getIntent().getBooleanExtra("PickCamera", false);
        if (savedInstanceState != null && savedInstanceState.getSerializable("cameraImageFile") != null) {
            cameraImageFile = (File) savedInstanceState.getSerializable("cameraImageFile");
        } else if (openGallery) {
            openGallery();
        } else if (openCamera) {
            openCamera();
        }
        loadProjectFromIntent();
    }

    /**
     * Runs only when the intent carries the "is path there" flag and the background already has a
     * width. Removing the flag makes later layout posts do nothing. The project comes from assets
     * or from storage, is scaled to the current width, and then restores the picture, items,
     * strokes, undo tags and filter.
     */
    private void loadProjectFromIntent() {
        // load project from json path, once, at the first layout that gives the background the
        // width that the scale ratio needs
        if (getIntent().getBooleanExtra("is path there", false) && backgroundView.getWidth() > 0) {
            getIntent().removeExtra("is path there");
            WatermarkLayers layer;
            String jsonPath = getIntent().getStringExtra("path_string");
            if (getIntent().getBooleanExtra("from_assets", false)) {
                layer = NameArtStore.parseNameArt(getApplicationContext(), jsonPath, getAssets());
            } else {
                layer = NameArtStore.loadNameArt(getApplicationContext(), jsonPath);
            }
            if (layer != null) {
                float ratio = 1.0f;
                if (null != layer.options) {
                    // For example, a project saved from a 1080-pixel-wide editor and opened with a
                    // 720-pixel-wide background is scaled by 720/1080 through
                    // WatermarkMapper.scaleLayers.
                    ratio = backgroundView.getWidth() / layer.options.opacity;
                }
                Log.d("ration ", ratio + "  " + backgroundView.getWidth());
                WatermarkMapper.scaleLayers(layer, ratio);
                // A missing options block or an unreadable image path stops the load with a toast.
                // Because of this return, layer.options is non-null when its colors are read
                // below.
                Bitmap imageBitmap = layer.options == null ? null : BitmapFactory.decodeFile(layer.options.text);
                if (imageBitmap == null) {
                    Toast.makeText(this, "Unable to load image.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The canvas is sized to the saved picture before the picture is set on the
                // background.
                changeAspectRatio(6, imageBitmap.getWidth(), imageBitmap.getHeight());
                backgroundView.setMainImageBitmapFromEdit(imageBitmap);


                BackgroundInfo backgroundInfo = layer.layout;
                if (backgroundInfo.style == 2) {
                    setToolIndex(WatermarkMapper.getDefaultMagicIcon(backgroundInfo.height));
                }
                overlayView.setStickersAndTextClassArray(layer.textItems);
                paintView.setPaintDataFromJSON(layer.imageItems);
                // The saved undo tags (1 overlay item, 2 paint stroke) replace those of the replayed
                // strokes, so undo routes to the right view.
                undoHistory.clear();
                for (Integer cmd : layer.options.colors) {
                    undoHistory.add(cmd);
                }
                // Restores the filter from the saved Transform: scaleX is the intensity, scaleY
                // the vignette and rotation the filter id. The loaded Transform then replaces
                // filterSettings, so the next save writes it again.
                filterParams.setIntensity(layer.transform.scaleX);
                filterParams.setVignette(layer.transform.scaleY);
                filterEffect = FilterFactory.createFilter(layer.transform.rotation, this, null);
                filterSettings = layer.transform;
                applyFilterToGlView();
                backgroundView.postInvalidate();
                overlayView.postInvalidate();
                paintView.postInvalidate();
            }

        }
    }

    /**
     * Builds a new chain on each call, with intensity and vignette before the effect, and hands it
     * to the GL view.
     */
    private void applyFilterToGlView() {
        FilterChain chain = new FilterChain();
        chain.add(filterParams);
        chain.add(filterEffect);
        glView.setFilter(chain);
        glView.postInvalidate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set only while the camera is out.
        outState.putSerializable("cameraImageFile", cameraImageFile);
    }

    /**
     * The shared rewarded ad is paused and resumed along with this screen's lifecycle.
     */
    @Override
    public void onPause() {
        com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd = WatermarkHomeActivity.rewardedVideoAd;
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd = WatermarkHomeActivity.rewardedVideoAd;
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }
        super.onResume();
    }

    /**
     * Both buttons take the same export path and differ only in the share flag.
     */
    public void save(View v) {
        exportImage(false);
    }

    public void share(View v) {
        exportImage(true);
    }

    /**
     * Sets setPrintLogo(true) on the overlay, deselects the current item, and sends a synthetic
     * touch like exportCollage's. After 300 ms, once the redraw without selection handles has
     * happened, it flattens the editor into filterBitmap, shows it in the GL view and swaps the
     * editor for the filter screen. onBackPressed reverses the logo flag and the item scaling.
     */
    public void showFilterScreen(View v) {
        overlayView.setPrintLogo(true);
        OverlayItem selectedItem = overlayView.getSelectedItem();
        if (selectedItem != null) {
            selectedItem.setLocked(true);
            selectedItem.setSelected(false);
        }
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 5363534);
        overlayView.dispatchTouchEvent(event);
        event.recycle();
        editingLayout.postInvalidate();
        editingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                filterBitmap = captureLayoutBitmap(editingLayout);
                glView.setImage(filterBitmap);
                glView.forceLayout();
                glView.postInvalidate();
                threeLayoutGroup.setVisibility(View.GONE);
                filterScreenLayout.setVisibility(View.VISIBLE);
                // Any open tool panel is closed in the background, as onBackPressed would close
                // it.
                if (extraToolsLayout.getVisibility() == View.VISIBLE) {
                    if (magicBrushStyleOptions.getVisibility() == View.VISIBLE) {

                        magicBrushOptions.setVisibility(View.VISIBLE);
                        magicBrushStyleOptions.setVisibility(View.GONE);
                        magicBrushEraserOptions.setVisibility(View.GONE);

                    } else {

                        resetToMainTools();
                    }
                }
            }
        }, 300);


    }
}
