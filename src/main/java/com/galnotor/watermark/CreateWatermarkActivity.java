/*
 * Lets the user put text, watermark or stamp stickers, timestamps and freehand or magic-brush
 * paint over a picture, then filter, save or share the result. The canvas stacks three layers
 * inside editingLayout: backgroundView at the bottom, drawingView above it and stickersView on
 * top. Every sticker change pushes tag 1 and every stroke pushes tag 2 onto one shared undo stack,
 * so the undo and redo buttons reach the right layer. Tool rows are switched by visibility, and
 * separate dialogs handle text, fonts, colours, sticker sets and the reward or purchase offer. The
 * filter screen snapshots editingLayout into a GLES view and runs a FilterChain over it; the
 * chosen filter is kept in a Transform so saveProject can write it and restoreProjectFromIntent
 * can rebuild it once the canvas has a width.
 */
package com.galnotor.watermark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.WindowManager;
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.galnotor.watermark.gallery.AppUtils;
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
import com.galnotor.watermark.model.NameArtStore;
import com.galnotor.watermark.model.Transform;
import com.galnotor.watermark.model.WatermarkLayers;
import com.galnotor.watermark.model.WatermarkMapper;
import com.galnotor.watermark.viewgroups.ThreeLayoutViewGroup;
import com.galnotor.watermark.viewgroups.ZoomManagerViewGroup;
import com.galnotor.watermark.views.CollageCellView;
import com.galnotor.watermark.views.ColorTabview2;
import com.galnotor.watermark.views.CroppableImageView;
import com.galnotor.watermark.views.DrawingView;
import com.galnotor.watermark.views.FocusImageView;
import com.galnotor.watermark.views.FrameCollageView;
import com.galnotor.watermark.views.ImageHolderView;
import com.galnotor.watermark.views.MyCustomTextView;
import com.galnotor.watermark.views.NameArtDialogSelectColorView;
import com.galnotor.watermark.views.NameArtPopUpSliderView;
import com.galnotor.watermark.views.NameArtPopUpSliderViewColorize;
import com.galnotor.watermark.views.PageIndicatorView;
import com.galnotor.watermark.views.ShapeImageView;
import com.galnotor.watermark.views.StickerFrameView;
import com.galnotor.watermark.views.WatermarkView;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Ad fields stay null when setupAds returns early, so each lifecycle hook and ad helper checks for
 * null before using them. bindViews must run before any listener fires, because the listeners read
 * the view fields it fills.
 */
public class CreateWatermarkActivity extends Activity {

    /**
     * Hidden while the filter screen shows; onBackPressed makes it visible again when the filter
     * screen is left.
     */
    private ThreeLayoutViewGroup threeLayoutGroup;
    /**
     * Shown when the text dialog is opened for new text, and hidden again by each tool button that
     * opens a tool row.
     */
    LinearLayout collageToolsLayout;

    private ImageView textButton, watermarkButton, timestampButton, tattooButton;
    private ImageView fontButton, textColorButton, textEditButton, textDoneButton;
    private ImageView paintToolButton;
    private ImageView stickerOpacityButton, stickerColorizeButton, stickerFlipButton, stickerDoneButton;
    private ImageView eraseButton, paintBrushButton, colorPickerButton, magicBrushButton;
    private ImageView magicBrushToolButton;
    private ImageView brushStyleButton, eraserSizeButton;
    private ImageView rewardedVideoButton;
    LinearLayout stickerEditOption, textEditOption;
    private LinearLayout magicBrushOptions, magicBrushEraserSizeOptions, magicBrushStyleOptions;
    LinearLayout paintOptions, textStyleOptions;
    private LinearLayout  paintBrushBgLayout, eraseBgLayout, magicEraseBgLayout, magicBrushBgLayout;
    /**
     * toolsParentLayout is the main tool row and extraToolsLayout holds the edit rows. Tool
     * buttons make the main row INVISIBLE, so it keeps its space, and show the extra row;
     * resetToolbar reverses both.
     */
    LinearLayout toolsParentLayout, extraToolsLayout;
    RelativeLayout editingLayout;
    /**
     * Sticker and text layer, created in onCreate and added to editingLayout last, so it is the
     * top child.
     */
    WatermarkView stickersView;
    /**
     * Bottom layer holding the main picture; its first real layout triggers the project restore.
     */
    private WatermarkView backgroundView;
    /**
     * Paint layer between the background and the stickers; every finished stroke pushes tag 2 onto
     * undoStack.
     */
    private DrawingView drawingView;
    private NameArtPopUpSliderView paintSizeSlider, magicBrushSizeSlider, paintSmoothSlider;
    private NameArtPopUpSliderView stickerColorOpacitySlider;
    private NameArtPopUpSliderViewColorize stickerColorizeSlider;
    private ViewPager viewPager;
    private LinearLayout vignetteToolLayout;
    /**
     * Working values for the text dialog. They are reset when the dialog opens for new text,
     * loaded from the sticker when it opens for an edit, and read by the dialog's done button.
     */
    float textShadow = 0;
    float textOpacity = 1.0f;
    int textShadowColor = Color.BLACK;
    /**
     * Collects the path of every image placed into a frame view by a request-2000 result, from
     * camera or gallery.
     */
    private Vector<String> savedImagePaths = new Vector<>();

    /**
     * Tags of past edits, newest last: 1 is a sticker or text change and 2 is a paint stroke.
     * saveProject writes it into ArtInfo.colors and restoreProjectFromIntent reads it back.
     */
    private Vector<Integer> undoStack = new Vector<>();
    /**
     * Filled only by undo and emptied by every new sticker change or stroke, so redo never replays
     * over fresh edits.
     */
    private Vector<Integer> redoStack = new Vector<>();
    /**
     * Reuses Transform fields as the filter record: scaleX holds intensity, scaleY holds vignette,
     * and rotation holds the filter id. saveProject writes this same object as layers.transform.
     */
    private Transform filterSettings = new Transform();
    /**
     * Target view for request-2000 and request-200 results and for colour mode 4.
     */
    private View currentView;
    /**
     * Set by pickCamera and pickGallery. It sends the next OK result to the crop screen with
     * request 100, whose result becomes the background.
     */
    private boolean isGalleryPick = false;
    /**
     * Output file of the latest camera capture. It is kept across recreation through
     * onSaveInstanceState.
     */
    private File cameraFile;

    /* GLES */
    private MyGLESView filterView;
    /**
     * Snapshot of editingLayout handed to the filter view when the filter screen opens.
     */
    private Bitmap capturedBitmap;
    /**
     * textColorIndex starts at 2, the colour tile the text dialog selects for new text. fontIndex
     * holds the last chosen font tile, 0..40.
     */
    private int textColorIndex = 2, fontIndex;
    /**
     * Current filter effect. Each thumbnail click and each project restore replaces it through
     * FilterFactory.createFilter.
     */
    private FilterEffectHolder filter = new FilterEffectHolder();
    /**
     * Intensity and vignette values. applyFilter adds them to the chain ahead of the effect.
     */
    private FilterParams filterParams = new FilterParams();
    private LinearLayout filterScreenLayout;
    private ImageView filterButton, vignetteButton;
    private LinearLayout filterMainBottomTool;
    private LinearLayout filterToolBottomLayout;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    /**
     * True from launchCamera until the next onActivityResult, which clears it on every path,
     * including a cancelled capture.
     */
    private boolean isCameraCapture = false;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * When true, the next OK result that is not a gallery pick sets the picked image as the
     * sticker view's main image, and the flag is then cleared.
     */
    private boolean isWatermarkPickPending;

    /**
     * Package-level static bridges give other classes in this package access to private members;
     * each one only forwards to the given activity instance.
     */
    static String saveProjectOf(CreateWatermarkActivity activity, String path) {
        return activity.saveProject(path);
    }

    static void showColorPickerOf(CreateWatermarkActivity activity, int mode, TextView target, ColorSelectListener listener) {
        activity.showColorPickerWithListener(mode, target, listener);
    }

    static void selectFontViewOf(CreateWatermarkActivity activity, MyCustomTextView[] views, int index) {
        activity.selectFontView(views, index);
    }

    static void showDateFormatsOf(CreateWatermarkActivity activity, MyCustomTextView[] views, Date date) {
        activity.showDateFormats(views, date);
    }

    /**
     * Reads back the GLES view's picture with the current FilterChain applied.
     */
    static Bitmap filteredImageOf(CreateWatermarkActivity activity) {
        return activity.filterView.getGPUImage().getBitmapWithFilterApplied();
    }

    /**
     * Writes the background bitmap first, then a JSON file describing every layer, and returns the
     * result of saveNameArtJson. Any exception makes it return null.
     */
    private String saveProject(String path) {
        try {
            Bitmap bitmap = backgroundView.getMainImageBitmapForEdit();
            // Strips the extension: "/x/work.png" becomes "/x/work". A path with no dot gives
            // lastIndexOf -1, substring throws, and the catch turns that into null.
            path = path.substring(0, path.lastIndexOf('.'));
            // The bitmap is saved before the JSON is built, because its returned path goes into
            // artInfo.text.
            String bmpPath = NameArtStore.saveNameArtBitmap(CreateWatermarkActivity.this, path, bitmap);

            WatermarkLayers layers = new WatermarkLayers();
            ArtInfo artInfo = new ArtInfo();
            // artInfo.opacity carries the editing area's width. On restore, the current width
            // divided by it gives the scale ratio for every saved position.
            artInfo.opacity = editingLayout.getWidth();
            editingLayout.getHeight();
            // The background picture's path; restoreProjectFromIntent decodes it back into the
            // canvas.
            artInfo.text = bmpPath;

            // The undo tags are copied into an Integer array, so a reopened project undoes its
            // layers in the same order.
            artInfo.colors = new Integer[undoStack.size()];
            undoStack.copyInto(artInfo.colors);
            layers.options = artInfo;
            layers.layout = backgroundView.getBgClass();
            layers.textItems = stickersView.getStickersAndTextClassArray();
            // The same Transform instance is assigned, so later filter changes still write into
            // it.
            layers.transform = filterSettings;
            layers.imageItems = drawingView.getJSONPaintData();

            return NameArtStore.saveNameArtJson(CreateWatermarkActivity.this, layers, path);
        } catch (Exception e) {

        }
        return null;
    }
    /* GLES */

    private void initFilterScreen() {
        // Builds the filter screen once from onCreate: it binds the panels, builds one thumbnail
        // per filter id and wires the intensity and vignette slider.
        filterScreenLayout = findViewById(R.id.filterScreenMainlayout);
        filterView = findViewById(R.id.filterViewCenterImageView);

        filterMainBottomTool = findViewById(R.id.filterMainBottomTool);
        filterToolBottomLayout = findViewById(R.id.filterFilterToolBottomLayout);
        vignetteToolLayout = findViewById(R.id.filterVignetteToolBottomLayout);
        filterButton = findViewById(R.id.naFilterFilter);
        vignetteButton = findViewById(R.id.naFilterVignette);

        // Clears the thumbnail row, so its children are exactly the generated thumbnails, in
        // filterIds order.
        filterToolBottomLayout.removeAllViews();

        // Each of these two buttons swaps the main filter row for its own panel. onBackPressed
        // brings the main row back.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterMainBottomTool.setVisibility(View.INVISIBLE);
                vignetteToolLayout.setVisibility(View.GONE);
                filterToolBottomLayout.setVisibility(View.VISIBLE);
            }
        });

        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterMainBottomTool.setVisibility(View.INVISIBLE);
                filterToolBottomLayout.setVisibility(View.GONE);
                vignetteToolLayout.setVisibility(View.VISIBLE);
            }
        });

        // One listener serves every thumbnail; each thumbnail's view id is its filter id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof  FocusImageView) {
                    // Focus is cleared only on FocusImageView children, so exactly one thumbnail
                    // shows focus after a click.
                    int childCount = filterToolBottomLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        if(filterToolBottomLayout.getChildAt(i) instanceof FocusImageView) {
                            FocusImageView thumb = ((FocusImageView) filterToolBottomLayout.getChildAt(i));
                            thumb.setFilterFocus(false);
                        }
                    }
                    FocusImageView selectedView = (FocusImageView) view;
                    selectedView.setFilterFocus(true);
                }

                // Filter id 1 resets intensity and vignette to 1.0 and records 1 in
                // filterSettings. Any other id keeps the slider's current values and copies them
                // into filterSettings.
                if (view.getId() == 1) {
                    filterParams.setIntensity(1.0f);
                    filterParams.setVignette(1.0f);
                    filterSettings.scaleY = 1f;
                    filterSettings.scaleX = 1f;
                } else {
                    filterSettings.scaleY = filterParams.getVignette();
                    filterSettings.scaleX = filterParams.getIntensity();
                }
                // Each click makes a fresh effect object. The id stored in rotation lets a
                // reopened project call createFilter with the same id.
                filter = FilterFactory.createFilter(view.getId(), CreateWatermarkActivity.this, null);
                filterSettings.rotation = view.getId();
                applyFilter();
            }
        };

        // One sample picture is decoded, and each thumbnail renders it through its own filter.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.na_filter_image);

        for(int i = 0; i< FilterFactory.filterIds.length; i++) {

            FocusImageView thumb = new FocusImageView(CreateWatermarkActivity.this);
            // Only the first thumbnail starts focused; after that the click listener moves focus.
            if(i==0) {
                thumb.setFilterFocus(true);
            }

            thumb.setImageBitmap(FilterFactory.createThumbnail(FilterFactory.filterIds[i], bitmap, CreateWatermarkActivity.this));
            // The filter id becomes the view id, so the shared click listener reads it back
            // through getId.
            thumb.setId(FilterFactory.filterIds[i]);

            thumb.setOnClickListener(listener);
            filterToolBottomLayout.addView(thumb);
        }

        SliderListener intensityRadiusListener = new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                // The slider position is truncated to an int before FilterFactory.interpolate maps
                // it, with bounds 0.35..1 for intensity and 0..0.25 for radius. Each result is
                // then subtracted from 1. Both values go into filterSettings as well as
                // filterParams, so a save records the slider state.
                int x = (int) position;
                filterSettings.scaleX = 1f - FilterFactory.interpolate(x, 0.35f, 1f);
                filterSettings.scaleY = 1f - FilterFactory.interpolate(x, 0, 0.25f);
                filterParams.setIntensity(filterSettings.scaleX);
                filterParams.setVignette(filterSettings.scaleY);
                applyFilter();
            }
        };

        NameArtPopUpSliderView vignetteSlider = findViewById(R.id.vignetteSlider);
        // The slider starts with its thumb at 30, before any position callback has run.
        vignetteSlider.setThumb(30);
        vignetteSlider.setOnPositionChangeListener(intensityRadiusListener);
    }

    /**
     * Exit confirmation. OK shows the interstitial if one is loaded and then finishes; Cancel only
     * dismisses. onBackPressed reaches here when no panel or tool row is left to close.
     */
    public void back(View view) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        String exitStr = getString(R.string.exit);
        String confirmStr = getString(R.string.confirm_exit);
        dialog.setMessage(confirmStr);
        dialog.setTitle(exitStr);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showInterstitialAd();
                finish();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Trace: with undo [1,2] and redo [], undo pops 2, calls drawingView.undo and leaves undo [1],
     * redo [2]. Redo then sees 2, calls drawingView.redo and restores undo [1,2]. Any tag other
     * than 2 goes to stickersView.
     */
    public void btnRedoClick(View view) {
        if (redoStack.size() == 0) {
            return;
        }
        // The Integer tag is unboxed for the comparison with 2.
        if (redoStack.get(redoStack.size() - 1) == 2) {
            drawingView.redo();
        } else {
            stickersView.redo();
        }
        // The tag moves back to the undo stack, so the next undo reverses the same layer.
        undoStack.add(redoStack.remove(redoStack.size() - 1));
    }

    public void btnUndoClick(View view) {
        if (undoStack.size() == 0) {
            return;
        }
        if (undoStack.get(undoStack.size() - 1) == 2) {
            drawingView.undo();
        } else {
            stickersView.undo();
        }
        redoStack.add(undoStack.remove(undoStack.size() - 1));
        // Unlike redo, undo also returns to the main tool row and switches off every drawing mode.
        resetToolbar();
    }

    /**
     * Click handler for the brush style tiles: it clears the highlight on all 28 tiles, highlights
     * the tapped one and passes its style index from AppUtils to the drawing view.
     */
    public void magicBrushStyleClicked(View v) {
        int selIndex = AppUtils.getStyleIndex(v);
        clearMagicBrushStyles();
        v.setBackgroundResource(R.drawable.mgbg);
        drawingView.setMagicBrushStyle(selIndex);
    }

    private void onPositionSelected(int pos) {
    }

    /**
     * Sets the zoom group's aspect ratio, then restores the sticker view's main image 1000 ms
     * later on that view's message queue.
     */
    private void setZoomAndRedraw(int scale, int width, int height) {
        ((ZoomManagerViewGroup) findViewById(R.id.zoomManagerViewGroup)).setAspectRatio(scale, width, height);
        stickersView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickersView.restoreMainImage();
            }
        }, 1000);
    }

    /**
     * Mode decides where a picked colour goes: 4 sets the background colour, 2 the paint colour, 1
     * the selected text sticker and 3 the given TextView. Mode 3 alone uses the non-fullscreen
     * theme.
     */
    private void showColorPicker(final int mode, final TextView target) {
        int theme = mode == 3 ? android.R.style.Theme_Translucent_NoTitleBar : android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        final Dialog dialog = new Dialog(CreateWatermarkActivity.this, theme);
        LayoutInflater inflater = LayoutInflater.from(CreateWatermarkActivity.this);
        View view1 = inflater.inflate(R.layout.color_picker_dialog, null);
        dialog.setContentView(view1);
        ColorTabview2 colorTabview2 = dialog.findViewById(R.id.colorView);
        colorTabview2.setOnView2ClickListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (mode == 4) {
                    backgroundView.setBgColorCode(color);
                    backgroundView.setUseBgColor(true);
                    currentView.setBackgroundColor(Color.TRANSPARENT);
                } else if (mode == 2) {
                    drawingView.setPaintColor(color);
                } else if (mode == 1) {
                    stickersView.setSelectedTextColor(color);
                } else if (mode == 3) {
                    // Setting the plain string drops any multicolour spans; otherwise those spans
                    // would cover the single colour set on the next line.
                    target.setText(target.getText().toString());
                    target.setTextColor(color);
                }
            }
        });

        // OK only closes the dialog, because each colour is applied as soon as it is picked.
        ImageButton ok = (ImageButton) dialog.findViewById(R.id.colorDialogOK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as showColorPicker, except that a non-null listener replaces the built-in mode
     * routing.
     */
    private void showColorPickerWithListener(final int mode, final TextView target, ColorSelectListener listener) {
        int theme = mode == 3 ? android.R.style.Theme_Translucent_NoTitleBar : android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

        final Dialog dialog = new Dialog(CreateWatermarkActivity.this, theme);
        LayoutInflater inflater = LayoutInflater.from(CreateWatermarkActivity.this);
        View view1 = inflater.inflate(R.layout.color_picker_dialog, null);
        dialog.setContentView(view1);
        ColorTabview2 colorTabview2 = dialog.findViewById(R.id.colorView);
        colorTabview2.setOnView2ClickListener(listener != null ? listener : new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (mode == 4) {
                    backgroundView.setBgColorCode(color);
                    backgroundView.setUseBgColor(true);
                    currentView.setBackgroundColor(Color.TRANSPARENT);
                } else if (mode == 2) {
                    drawingView.setPaintColor(color);
                } else if (mode == 1) {
                    stickersView.setSelectedTextColor(color);
                } else if (mode == 3) {
                    target.setText(target.getText().toString());
                    target.setTextColor(color);
                }
            }
        });

        dialog.findViewById(R.id.colorDialogOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Passes a null target, so it suits only modes 1, 2 and 4, which do not read the target.
     */
    private void showColorPickerFor(int mode) {
        showColorPicker(mode, null);
    }

    /**
     * Leaves at most one font selected and marks it with a highlighted parent background. An index
     * outside the array, such as -1, clears every entry.
     */
    private void selectFontView(MyCustomTextView[] views, int index) {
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

    // Shows the given date in each of the offered date/time formats
    private void showDateFormats(MyCustomTextView[] views, Date date) {
        // Needs at least eight views. Entries 0..3 show the date alone in SHORT to FULL style, 4
        // the default date-time style, and 5..7 a SHORT date with SHORT, MEDIUM or LONG time, all
        // in the device locale.
        views[0].setText(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
        views[1].setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
        views[2].setText(DateFormat.getDateInstance(DateFormat.LONG).format(date));
        views[3].setText(DateFormat.getDateInstance(DateFormat.FULL).format(date));
        views[4].setText(DateFormat.getDateTimeInstance().format(date));
        views[5].setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date));
        views[6].setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date));
        views[7].setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(date));
    }

    /**
     * Same single-selection rule as selectFontView, without a background change; an index outside
     * the array clears all.
     */
    private void selectColorView(NameArtDialogSelectColorView[] views, int index) {
        for (int i = 0; i < views.length; i++) {
            if (i == index) {
                views[i].setSelected(true);
            } else {
                views[i].setSelected(false);
            }
        }
    }

    /**
     * Font picker for an existing text sticker. Each of the 41 font views carries its font path as
     * its tag.
     */
    private void showFontDialog(final TextSticker textSticker) {
        final Dialog dialog = new Dialog(CreateWatermarkActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(CreateWatermarkActivity.this);
        View view1 = inflater.inflate(R.layout.name_art_font_dialog_layout, null);
        dialog.setContentView(view1);
        final MyCustomTextView textViews[] = new MyCustomTextView[41];
        textViews[0] = view1.findViewById(R.id.fontTypetextView0);
        textViews[1] = view1.findViewById(R.id.fontTypetextView1);
        textViews[2] = view1.findViewById(R.id.fontTypetextView2);
        textViews[3] = view1.findViewById(R.id.fontTypetextView3);
        textViews[4] = view1.findViewById(R.id.fontTypetextView4);
        textViews[5] = view1.findViewById(R.id.fontTypetextView5);
        textViews[6] = view1.findViewById(R.id.fontTypetextView6);
        textViews[7] = view1.findViewById(R.id.fontTypetextView7);
        textViews[8] = view1.findViewById(R.id.fontTypetextView8);
        textViews[9] = view1.findViewById(R.id.fontTypetextView9);
        textViews[10] = view1.findViewById(R.id.fontTypetextView10);
        textViews[11] = view1.findViewById(R.id.fontTypetextView11);
        textViews[12] = view1.findViewById(R.id.fontTypetextView12);
        textViews[13] = view1.findViewById(R.id.fontTypetextView13);
        textViews[14] = view1.findViewById(R.id.fontTypetextView14);
        textViews[15] = view1.findViewById(R.id.fontTypetextView15);
        textViews[16] = view1.findViewById(R.id.fontTypetextView16);
        textViews[17] = view1.findViewById(R.id.fontTypetextView17);
        textViews[18] = view1.findViewById(R.id.fontTypetextView18);
        textViews[19] = view1.findViewById(R.id.fontTypetextView19);
        textViews[20] = view1.findViewById(R.id.fontTypetextView20);
        textViews[21] = view1.findViewById(R.id.fontTypetextView21);
        textViews[22] = view1.findViewById(R.id.fontTypetextView22);
        textViews[23] = view1.findViewById(R.id.fontTypetextView23);
        textViews[24] = view1.findViewById(R.id.fontTypetextView24);
        textViews[25] = view1.findViewById(R.id.fontTypetextView25);
        textViews[26] = view1.findViewById(R.id.fontTypetextView26);
        textViews[27] = view1.findViewById(R.id.fontTypetextView27);
        textViews[28] = view1.findViewById(R.id.fontTypetextView28);
        textViews[29] = view1.findViewById(R.id.fontTypetextView29);
        textViews[30] = view1.findViewById(R.id.fontTypetextView30);
        textViews[31] = view1.findViewById(R.id.fontTypetextView31);
        textViews[32] = view1.findViewById(R.id.fontTypetextView32);
        textViews[33] = view1.findViewById(R.id.fontTypetextView33);
        textViews[34] = view1.findViewById(R.id.fontTypetextView34);
        textViews[35] = view1.findViewById(R.id.fontTypetextView35);
        textViews[36] = view1.findViewById(R.id.fontTypetextView36);
        textViews[37] = view1.findViewById(R.id.fontTypetextView37);
        textViews[38] = view1.findViewById(R.id.fontTypetextView38);
        textViews[39] = view1.findViewById(R.id.fontTypetextView39);
        textViews[40] = view1.findViewById(R.id.fontTypetextView40);


        // Taps only move the selection; nothing reaches the sticker until done is pressed.
        for (int i = 0; i < textViews.length; i++) {
            final int p = i;
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFontView(textViews, p);
                }
            });
        }


        LinearLayout doneButton = (LinearLayout) view1.findViewById(R.id.doneButtonLayout);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DEBUG", "Adding Text");
                String newFont = null;
                // There is no break, so the last selected entry wins, but selectFontView keeps at
                // most one selected. With none selected, newFont stays null and fontIndex keeps
                // its earlier value.
                for (int i = 0; i < textViews.length; i++) {
                    if (textViews[i].isSelected()) {
                        fontIndex = i;
                        newFont = (String) textViews[i].getTag();
                    }
                }
                if (textSticker != null) {
                    Log.d("DEBUG", "Setting text to previous ");
                    if (newFont != null)
                        textSticker.setFontPath(newFont);
                    // The font index is stored in the sticker's outline colour slot; the text
                    // dialog reads it back with getOutlineColor to reselect the tile.
                    textSticker.setOutlineColor(fontIndex);
                    stickersView.invalidate();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * A null sticker makes the dialog add new text; a non-null one edits that sticker. The hint
     * view is the live preview, and the done button copies its state to the sticker.
     */
    private void showTextEditDialog(final TextSticker textSticker) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The keyboard pans the dialog instead of resizing it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view1 = LayoutInflater.from(this).inflate(R.layout.name_art_add_text_dialog_layout, null);
        dialog.setContentView(view1);


        final LinearLayout fontTab = (LinearLayout) dialog.findViewById(R.id.font_text_pager_btn);
        final LinearLayout colorTab = (LinearLayout) dialog.findViewById(R.id.color_text_pager_btn);
        final LinearLayout filterTab = (LinearLayout) dialog.findViewById(R.id.filter_text_pager_btn);

        final LinearLayout fontTabSelect = (LinearLayout) dialog.findViewById(R.id.font_text_pager_ll_select);
        final LinearLayout colorTabSelect = (LinearLayout) dialog.findViewById(R.id.color_text_pager_ll_select);
        final LinearLayout filterTabSelect = (LinearLayout) dialog.findViewById(R.id.filter_text_pager_ll_select);

        // Pages are not inflated: each position returns a view already inside the dialog layout,
        // and destroyItem does nothing, so those views are never removed.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == ((View) o);
            }

            @Override
            public Object instantiateItem(View container, int position) {
                int pageId;
                switch (position) {
                    case 0:
                        pageId = R.id.page_one;
                        break;
                    case 1:
                        pageId = R.id.page_two;
                        break;
                    case 2:
                        pageId = R.id.page_three;
                        break;
                    default:
                        pageId = 0;
                }


                return dialog.findViewById(pageId);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }
        };

        ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.naTextMainPager);
        viewPager.setAdapter(pagerAdapter);
        // As on the apply screen, all three pages are kept from the first layout, so the Effects
        // page is measured before it is first chosen.
        viewPager.setOffscreenPageLimit(2);
        // Moves the tab underline to the selected page and clears the other two with fully
        // transparent white.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int viewPagerNumber) {
                if (viewPagerNumber == 0) {
                    fontTabSelect.setBackgroundResource(R.drawable.na_tab_slider);
                    colorTabSelect.setBackgroundColor(0x00FFFFFF);
                    filterTabSelect.setBackgroundColor(0x00FFFFFF);

                } else if (viewPagerNumber == 1) {
                    fontTabSelect.setBackgroundColor(0x00FFFFFF);
                    filterTabSelect.setBackgroundColor(0x00FFFFFF);
                    colorTabSelect.setBackgroundResource(R.drawable.na_tab_slider);

                } else if (viewPagerNumber == 2) {
                    filterTabSelect.setBackgroundResource(R.drawable.na_tab_slider);
                    fontTabSelect.setBackgroundColor(0x00FFFFFF);
                    colorTabSelect.setBackgroundColor(0x00FFFFFF);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
        });

        // Each tab scrolls the pager to its page with animation, which in turn fires
        // onPageSelected.
        fontTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               viewPager.setCurrentItem(0,true);
            }
        });
        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               viewPager.setCurrentItem(1,true);
            }
        });
        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2,true);
            }
        });


        // A second set of 41 font views, inside this dialog's layout; each tag holds a font path.
        final MyCustomTextView textViews[] = new MyCustomTextView[41];
        textViews[0] = view1.findViewById(R.id.fontTypetextView0);
        textViews[1] = view1.findViewById(R.id.fontTypetextView1);
        textViews[2] = view1.findViewById(R.id.fontTypetextView2);
        textViews[3] = view1.findViewById(R.id.fontTypetextView3);
        textViews[4] = view1.findViewById(R.id.fontTypetextView4);
        textViews[5] = view1.findViewById(R.id.fontTypetextView5);
        textViews[6] = view1.findViewById(R.id.fontTypetextView6);
        textViews[7] = view1.findViewById(R.id.fontTypetextView7);
        textViews[8] = view1.findViewById(R.id.fontTypetextView8);
        textViews[9] = view1.findViewById(R.id.fontTypetextView9);
        textViews[10] = view1.findViewById(R.id.fontTypetextView10);
        textViews[11] = view1.findViewById(R.id.fontTypetextView11);
        textViews[12] = view1.findViewById(R.id.fontTypetextView12);
        textViews[13] = view1.findViewById(R.id.fontTypetextView13);
        textViews[14] = view1.findViewById(R.id.fontTypetextView14);
        textViews[15] = view1.findViewById(R.id.fontTypetextView15);
        textViews[16] = view1.findViewById(R.id.fontTypetextView16);
        textViews[17] = view1.findViewById(R.id.fontTypetextView17);
        textViews[18] = view1.findViewById(R.id.fontTypetextView18);
        textViews[19] = view1.findViewById(R.id.fontTypetextView19);
        textViews[20] = view1.findViewById(R.id.fontTypetextView20);
        textViews[21] = view1.findViewById(R.id.fontTypetextView21);
        textViews[22] = view1.findViewById(R.id.fontTypetextView22);
        textViews[23] = view1.findViewById(R.id.fontTypetextView23);
        textViews[24] = view1.findViewById(R.id.fontTypetextView24);
        textViews[25] = view1.findViewById(R.id.fontTypetextView25);
        textViews[26] = view1.findViewById(R.id.fontTypetextView26);
        textViews[27] = view1.findViewById(R.id.fontTypetextView27);
        textViews[28] = view1.findViewById(R.id.fontTypetextView28);
        textViews[29] = view1.findViewById(R.id.fontTypetextView29);
        textViews[30] = view1.findViewById(R.id.fontTypetextView30);
        textViews[31] = view1.findViewById(R.id.fontTypetextView31);
        textViews[32] = view1.findViewById(R.id.fontTypetextView32);
        textViews[33] = view1.findViewById(R.id.fontTypetextView33);
        textViews[34] = view1.findViewById(R.id.fontTypetextView34);
        textViews[35] = view1.findViewById(R.id.fontTypetextView35);
        textViews[36] = view1.findViewById(R.id.fontTypetextView36);
        textViews[37] = view1.findViewById(R.id.fontTypetextView37);
        textViews[38] = view1.findViewById(R.id.fontTypetextView38);
        textViews[39] = view1.findViewById(R.id.fontTypetextView39);
        textViews[40] = view1.findViewById(R.id.fontTypetextView40);


        // Twenty colour tiles. Tile 0 is white and stands for multicolour text, and tile 1 opens
        // the custom picker; the rest take their colours from the layout.
        final NameArtDialogSelectColorView colorTextViews[] = new NameArtDialogSelectColorView[20];
        colorTextViews[0] = view1.findViewById(R.id.dialogSelectColorView1);
        colorTextViews[0].setColor(Color.WHITE);
        colorTextViews[1] = view1.findViewById(R.id.dialogSelectColorView2);
        colorTextViews[1].setColor(-2);
        colorTextViews[2] = view1.findViewById(R.id.dialogSelectColorView3);
        colorTextViews[3] = view1.findViewById(R.id.dialogSelectColorView4);
        colorTextViews[4] = view1.findViewById(R.id.dialogSelectColorView5);
        colorTextViews[5] = view1.findViewById(R.id.dialogSelectColorView6);
        colorTextViews[6] = view1.findViewById(R.id.dialogSelectColorView7);
        colorTextViews[7] = view1.findViewById(R.id.dialogSelectColorView8);
        colorTextViews[8] = view1.findViewById(R.id.dialogSelectColorView9);
        colorTextViews[9] = view1.findViewById(R.id.dialogSelectColorView10);
        colorTextViews[10] = view1.findViewById(R.id.dialogSelectColorView11);
        colorTextViews[11] = view1.findViewById(R.id.dialogSelectColorView12);
        colorTextViews[12] = view1.findViewById(R.id.dialogSelectColorView13);
        colorTextViews[13] = view1.findViewById(R.id.dialogSelectColorView14);
        colorTextViews[14] = view1.findViewById(R.id.dialogSelectColorView15);
        colorTextViews[15] = view1.findViewById(R.id.dialogSelectColorView16);
        colorTextViews[16] = view1.findViewById(R.id.dialogSelectColorView17);
        colorTextViews[17] = view1.findViewById(R.id.dialogSelectColorView18);
        colorTextViews[18] = view1.findViewById(R.id.dialogSelectColorView19);
        colorTextViews[19] = view1.findViewById(R.id.dialogSelectColorView20);

        final MyCustomTextView hint = (MyCustomTextView) view1.findViewById(R.id.hinttextView);
        // The preview starts black before any colour choice or stored sticker colour is applied.
        hint.setTextColor(Color.BLACK);
        // New text starts with font tile 4, colour tile 2, full opacity and no shadow.
        if (textSticker == null) {
            hint.setFontType(getString(R.string.fontfilename5));
            selectFontView(textViews, 4);
            selectColorView(colorTextViews, 2);
            textOpacity = 1f;
            textShadow = 0.0f;
            textShadowColor = Color.BLACK;
        } else {
            // Stored alpha 0..255 becomes a fraction: alpha 204 gives 0.8.
            textOpacity = textSticker.getAlpha() / 255.0f;
            textShadowColor = textSticker.getShadowColor();
            textShadow = textSticker.getShadowRadius();
            hint.setAlpha(textOpacity);
            hint.setShadowLayer(textShadow, 0, 0, textShadowColor);
        }

        final EditText addeditText = (EditText) view1.findViewById(R.id.addeditText);
        ImageView shadowColorButton = view1.findViewById(R.id.btn_text_shadow_color_pick);
        shadowColorButton.setOnClickListener(new ShadowColorPickListener(this, hint));
        NameArtPopUpSliderView opacitySlider = dialog.findViewById(R.id.naSliderTextOpacity);
        // The thumb sits at (1 - opacity) * 100: opacity 0.8 puts it at 20, and full opacity at 0.
        opacitySlider.setThumb((1.0f-textOpacity)*100);
        opacitySlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                // The position is mapped to a transparency in 0..255, and opacity is its
                // complement: a transparency of 51 gives 1 - 51/255 = 0.8.
                float transparency = AppUtils.mapRange(0, 255, position);
                textOpacity = 1-(transparency / 255.0f);
                hint.setAlpha(textOpacity);
                hint.postInvalidate();

            }
        });
        NameArtPopUpSliderView shadowSlider = dialog.findViewById(R.id.naSliderTextShadow);
        // The thumb sits at five times the radius: a shadow radius of 4 puts it at 20.
        shadowSlider.setThumb(textShadow*5);
        shadowSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                // The new radius is applied to the preview with the current shadow colour.
                textShadow = AppUtils.mapRange(0, 20, position);
                hint.setShadowLayer(textShadow, 0, 0, textShadowColor);
                hint.postInvalidate();

            }
        });
        if (textSticker != null) {
            hint.setText(textSticker.getText());

            // A stored text colour of Color.WHITE marks multicolour text, so the
            // per-character spans are rebuilt instead of painting the text white.
            if(textSticker.getTextColor() == Color.WHITE) {

                final String text = hint.getText().toString();
                final Spannable s = new SpannableString(text);
                final int[] mColors = StickerConstants.stickerColors;
                for (int i = 0; i < text.length(); i++) {
                    final ForegroundColorSpan span = new ForegroundColorSpan(mColors[i % mColors.length]);
                    s.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                hint.setText(s);

            } else {
                hint.setTextColor(textSticker.getTextColor());
            }
            // The colour tile index is stored in the sticker's secondary colour slot and
            // reselected from there.
            selectColorView(colorTextViews, textSticker.getSecondaryColor());
            // The font index kept in getOutlineColor() indexes the 41 font views, so it must be
            // within 0..40.
            hint.setFontType((String)textViews[textSticker.getOutlineColor()].getTag());
            selectFontView(textViews, textSticker.getOutlineColor());

            // Loads the text into the editor and puts the cursor at its end.
            addeditText.setText(textSticker.getText());
            addeditText.setSelection(textSticker.getText().length());
        }


        // Each keystroke rebuilds the preview. While tile 0 is selected the spans are rebuilt, so
        // new characters get colours too.
        addeditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(colorTextViews[0].isSelected()){
                    final String text = charSequence.toString();
                    final Spannable s = new SpannableString(text);
                    final int[] mColors = StickerConstants.stickerColors;
                    // Colours cycle through stickerColors: with 5 colours, character 7 takes
                    // colour 7 % 5 = 2.
                    for (int i3 = 0; i3 < text.length(); i3++) {
                        final ForegroundColorSpan span = new ForegroundColorSpan(mColors[i3 % mColors.length]);
                        s.setSpan(span, i3, i3 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    hint.setText(s);
                } else {
                    hint.setText(charSequence.toString());
                }



            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Replaces the click listeners with ones that also set the preview font.
        for (int i = 0; i < textViews.length; i++) {
            final int p = i;
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hint.setFontType((String) textViews[p].getTag());
                    selectFontView(textViews, p);
                }
            });
        }

        for (int i = 0; i < colorTextViews.length; i++) {
            final int p = i;
            colorTextViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tile 0 spreads the multicolour spans over the current text, tile 1 opens the
                    // picker in mode 3 on the preview, and any other tile sets plain text in its
                    // colour. In every case the tapped tile becomes the selected one.
                    if (p == 0) {

                        final String text = hint.getText().toString();
                        final Spannable s = new SpannableString(text);
                        final int[] mColors = StickerConstants.stickerColors;
                        for (int i = 0; i < text.length(); i++) {
                            final ForegroundColorSpan span = new ForegroundColorSpan(mColors[i % mColors.length]);
                            s.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        hint.setText(s);

                    } else if (p == 1) {
                        showColorPicker(3, hint);
                    } else {
                        hint.setText(hint.getText().toString());
                        hint.setTextColor(colorTextViews[p].getColor());
                    }

                    selectColorView(colorTextViews, p);
                }
            });
        }
        LinearLayout doneButton = (LinearLayout) view1.findViewById(R.id.doneButtonLayout);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DEBUG", "Adding Text");

                // Takes the first selected tile. With none selected the colour stays BLACK and
                // textColorIndex keeps its earlier value.
                int color = Color.BLACK;
                for (int i = 0; i < colorTextViews.length; i++) {
                    if (colorTextViews[i].isSelected()) {
                        textColorIndex = i;
                        color = colorTextViews[i].getColor();
                        break;
                    }
                }
                // Takes the first selected font. With none selected the font path is set to null
                // and fontIndex is left as it was.
                String newFont = null;
                for (int i = 0; i < textViews.length; i++) {
                    if (textViews[i].isSelected()) {
                        fontIndex = i;
                        newFont = (String) textViews[i].getTag();
                        break;
                    }
                }

                // Empty text adds or changes nothing; the dialog still closes.
                if (!TextUtils.isEmpty(addeditText.getText().toString())) {
                    if (textSticker == null) {
                        Log.d("DEBUG", "Adding new Text object");
                        // The new sticker is sized to the sticker view.
                        TextSticker newSticker = new TextSticker(addeditText.getText().toString(), stickersView.getWidth(), stickersView.getHeight(), CreateWatermarkActivity.this);
                        Rect rect = new Rect();
                        // The centre of the visible part is divided by the scale of the
                        // RelativeLayout three parents up, which turns zoomed coordinates into
                        // unscaled ones. A centre of 540 at scale 1.5 becomes 360. That ancestor
                        // must stay a RelativeLayout, or the cast fails.
                        stickersView.getLocalVisibleRect(rect);
                        RelativeLayout parent = (RelativeLayout) stickersView.getParent().getParent().getParent();
                        newSticker.setCenterX(rect.centerX() / parent.getScaleX());
                        newSticker.setCenterY(rect.centerY() / parent.getScaleY());
                        newSticker.setShadowColor(textShadowColor);
                        newSticker.setShadowRadius(textShadow);
                        // Opacity becomes alpha by truncation: 0.5 gives 127.
                        newSticker.setAlpha((int) (textOpacity * 255));
                        if (newFont != null)
                            newSticker.setFontPath(newFont);
                        else
                            newSticker.setFontPath(null);
                        newSticker.setOutlineColor(fontIndex);
                        newSticker.setSecondaryColor(textColorIndex);
                        // Multicolour text (tile 0) is stored as WHITE; any other tile stores the
                        // preview's current colour, which includes a colour picked through tile 1.
                        newSticker.setTextColor(color != Color.WHITE ? hint.getCurrentTextColor() : color);
                        stickersView.addText(newSticker);
                        // After adding text, the text edit row replaces the main tools.
                        toolsParentLayout.setVisibility(View.INVISIBLE);
                        extraToolsLayout.setVisibility(View.VISIBLE);
                        textEditOption.setVisibility(View.VISIBLE);

                        stickerEditOption.setVisibility(View.GONE);
                        paintOptions.setVisibility(View.GONE);
                        textStyleOptions.setVisibility(View.GONE);
                        collageToolsLayout.setVisibility(View.GONE);

                    } else {
                        Log.d("DEBUG", "Setting text to previous ");
                        // The sticker is updated in place with the same values a new sticker gets,
                        // then redrawn.
                        textSticker.setText(addeditText.getText().toString());
                        textSticker.setShadowColor(textShadowColor);
                        textSticker.setShadowRadius(textShadow);
                        textSticker.setAlpha((int) (textOpacity * 255));
                        if (newFont != null)
                            textSticker.setFontPath(newFont);
                        else
                            textSticker.setFontPath(null);
                        textSticker.setOutlineColor(fontIndex);
                        textSticker.setSecondaryColor(textColorIndex);
                        // Same colour rule as for new text: WHITE for multicolour, otherwise the
                        // preview's colour.
                        textSticker.setTextColor(color == Color.WHITE ? color : hint.getCurrentTextColor());
                        stickersView.invalidate();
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
     * Starts a save or a share. isShare and isPng are handed to SaveImageRunnable together with
     * the progress dialog it receives.
     */
    private void saveImage(boolean isShare, final boolean isPng) {
        // A synthetic ACTION_DOWN at negative coordinates, outside the view's area, is dispatched
        // to the sticker view. It is recycled right after, since obtain() takes events from a
        // pool.
        MotionEvent motionEventDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 5363534);
        stickersView.dispatchTouchEvent(motionEventDown);
        motionEventDown.recycle();
        editingLayout.postInvalidate();
        // isReady returns true on every call, so the progress dialog and the delayed save always
        // run.
        if (isReady()) {
            final ProgressDialog progressDialog = new ProgressDialog(this, 0);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(R.string.saving_collage));
            progressDialog.show();

            // The save runs 300 ms later, which gives the posted invalidate time to draw first.
            editingLayout.postDelayed(new SaveImageRunnable(this, isShare, isPng, progressDialog), 300L);
        }
    }

    private boolean isReady() {

        return true;
    }

    /**
     * Sets up ads only while RewardPrefs.isLockedWithoutTrial() is true. Otherwise the rewarded
     * ad, the interstitial and the reward button field stay null and no banner is added.
     */
    private void setupAds() {
        if(!RewardPrefs.isLockedWithoutTrial()) {
            return;
        }

        rewardedVideoButton = (ImageView) findViewById(R.id.rewardedVideoAdBtn);
        rewardedVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardDialog(null);
            }
        });
        rewardedAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdClosed() {
                // If the first large watermark is still locked after the video closes, another ad
                // is loaded; if it is unlocked, the reward button is hidden and a toast says so.
                if(AppUtils.isLocked(CreateWatermarkActivity.this, StickerConstants.watermarkSetLarge[0])) {
                    loadRewardedAd();
                } else {
                    rewardedVideoButton.clearAnimation();
                    rewardedVideoButton.setVisibility(View.GONE);
                    Toast.makeText(CreateWatermarkActivity.this, "Congratulations, Stickers and Backgrounds are Unlocked For One Day. Enjoy!!", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // do nothing
            }

            @Override
            public void onRewardedVideoStarted() {
                // do nothing
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // The reward button appears only once an ad has loaded, and it bounces to draw
                // attention.
                Animation bounce_anim = AnimationUtils.loadAnimation(CreateWatermarkActivity.this.getApplicationContext(), R.anim.bobble_anim);
                rewardedVideoButton.startAnimation(bounce_anim);
                rewardedVideoButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem b) {
                // The reward first closes open tool rows, the same way the back key does, and then
                // records the unlock.
                if(extraToolsLayout.getVisibility() == View.VISIBLE) {
                    if(magicBrushStyleOptions.getVisibility() == View.VISIBLE) {
                        magicBrushOptions.setVisibility(View.VISIBLE);
                        magicBrushStyleOptions.setVisibility(View.GONE);
                        magicBrushEraserSizeOptions.setVisibility(View.GONE);
                    } else {
                        stickersView.setTouchEnable(true);
                        extraToolsLayout.setVisibility(View.GONE);
                        textStyleOptions.setVisibility(View.GONE);
                        paintOptions.setVisibility(View.GONE);
                        magicBrushOptions.setVisibility(View.GONE);
                        toolsParentLayout.setVisibility(View.VISIBLE);
                        drawingView.setMagicBrush(false);
                        drawingView.setPainting(false);
                        drawingView.setErase(false);
                    }
                }
                RewardPrefs.recordRewardUnlock();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // do nothing
            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewardedVideoAdOpened() {
                // do nothing
            }
        });
        // A rewarded ad is loaded only while content is still locked.
        if(AppUtils.isLocked(this, StickerConstants.watermarkSetLarge[0])) {
            loadRewardedAd();
        }
        // The interstitial is loaded up front so back() can show it on exit.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_mediation_interstitial_save));
        interstitialAd.loadAd(AdRequestBuilder.create(this));

        LinearLayout lytAdContainer = findViewById(R.id.adViewLayout);

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_mediation_banner_work));
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        // The banner stays GONE, taking no space, until an ad loads.
        adView.setVisibility(View.GONE);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.requestLayout();
            }
        });
        adView.loadAd(AdRequestBuilder.create(this));
        lytAdContainer.addView(adView);
    }

    /**
     * Loads a rewarded video under the rewarded ad unit id; onRewardedVideoAdLoaded then shows the
     * button.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd(this.getString(R.string.admob_mediation_rewarded),
                AdRequestBuilder.create(this));
    }

    /**
     * Does nothing when ads were never set up or no interstitial has loaded yet.
     */
    private void showInterstitialAd() {
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Fills the list with a sticker set. A locked sticker opens the reward dialog and passes this
     * dialog along so it can be closed if an ad plays. An unlocked one is added, the sticker edit
     * row opens and the dialog closes.
     */
    private void setupStickerList(ListView lView, final int[] stickerSet, final Dialog dialog) {

        StickerGridAdapter adapter = new StickerGridAdapter(CreateWatermarkActivity.this, 0, stickerSet) {
            @Override
            public void onStickerClick(int position) {
                if(AppUtils.isLocked(CreateWatermarkActivity.this, stickerSet[position])) {
                    showRewardDialog(dialog);
                    return;
                }
                stickersView.addStickerFromResource(stickerSet[position]);
                toolsParentLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                stickerEditOption.setVisibility(View.VISIBLE);
                textEditOption.setVisibility(View.GONE);
                paintOptions.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        };

        lView.setAdapter(adapter);
    }

    /**
     * Lists the user's saved works. A chosen one becomes a bitmap sticker marked as from a file,
     * with its path as text; the drawable must be a BitmapDrawable for the cast.
     */
    private void setupImagePicker(ListView lView, final Dialog dialog) {
        MyWorkPairAdapter myWorkPairAdapter = new MyWorkPairAdapter(getApplicationContext(), 0) {
            @Override
            public void onWorkSelected(Uri file, Drawable drawable) {
                Bitmap defaultStickerBitmap = ((BitmapDrawable) drawable).getBitmap();
                BitmapSticker sticker = new BitmapSticker(CreateWatermarkActivity.this, 0f, 0f, defaultStickerBitmap, true);
                sticker.setFromFile(true);
                sticker.setText(file.getPath());
                stickersView.addSticker(sticker);
                toolsParentLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                stickerEditOption.setVisibility(View.VISIBLE);
                textEditOption.setVisibility(View.GONE);
                paintOptions.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        };
        lView.setAdapter(myWorkPairAdapter);
    }

    /**
     * The heading and the tab row depend on array identity, so only the exact watermarkIcons and
     * stickerSetB arrays get them.
     */
    private void showStickerDialog(final int[] stickerSet) {
        final Dialog dialog = new Dialog(CreateWatermarkActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = LayoutInflater.from(CreateWatermarkActivity.this);
        View view1 = inflater.inflate(R.layout.sticker_select_dialog, null);
        dialog.setContentView(view1);

        if(stickerSet == StickerConstants.watermarkIcons) {
            TextView textView = (TextView) dialog.findViewById(R.id.stickerDialogHeaderText);
            textView.setText("Choose Watermark");
        } else if(stickerSet == StickerConstants.stickerSetB) {
            TextView textView = (TextView) dialog.findViewById(R.id.stickerDialogHeaderText);
            textView.setText("Choose Stamp");
        }

        final ListView listView = (ListView) dialog.findViewById(R.id.stickersDialogListView);

        setupStickerList(listView, stickerSet, dialog);

        // For those two sets the dialog shows two tabs: the set itself and the user's own works.
        if(stickerSet == StickerConstants.watermarkIcons || stickerSet == StickerConstants.stickerSetB) {
            dialog.findViewById(R.id.watermark_creation_holder_layout).setVisibility(View.VISIBLE);
            final ImageView watermarkTab = (ImageView) dialog.findViewById(R.id.btn_sticker_watermark);
            final ImageView creationTab = (ImageView) dialog.findViewById(R.id.btn_sticker_mycreation);

            watermarkTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab acts only when its tag is "UnSelected", so tapping the active tab does
                    // nothing.
                    if(watermarkTab.getTag().equals("UnSelected")) {
                        watermarkTab.setImageResource(R.drawable.btn_watermark_selected);
                        watermarkTab.setTag("Selected");
                        creationTab.setImageResource(R.drawable.btn_my_creation);
                        creationTab.setTag("UnSelected");
                        setupStickerList(listView, stickerSet, dialog);
                    }
                }
            });
            creationTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(creationTab.getTag().equals("UnSelected")) {
                        watermarkTab.setImageResource(R.drawable.btn_watermark);
                        watermarkTab.setTag("UnSelected");
                        creationTab.setImageResource(R.drawable.btn_my_creation_selected);
                        creationTab.setTag("Selected");
                        setupImagePicker(listView, dialog);
                    }
                }
            });
        }

        dialog.show();
    }

    /**
     * Offers unlocks through purchase or a rewarded video. previousDialog is closed if the video
     * starts.
     */
    private void showRewardDialog(final Dialog previousDialog) {
        final Dialog dialog = new Dialog(CreateWatermarkActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.reward_dialog_unlock_watermark);

        final ImageView watchAd = (ImageView) dialog.findViewById(R.id.reward_watch_ad_btn);
        ImageView close = (ImageView) dialog.findViewById(R.id.reward_dilog_close_btn);

        // The purchase section appears only when WatermarkHomeActivity.billingClient is non-null
        // and its isReady() returns true. Otherwise the rewarded-video section is shown and the purchase
        // options are hidden.
        boolean canShowInApp = WatermarkHomeActivity.billingClient != null && WatermarkHomeActivity.billingClient.isReady();

        if(canShowInApp) {
            // Inside the purchase section this button closes the whole dialog.
            dialog.findViewById(R.id.iap_dialog_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.VISIBLE);
            // Switches from the purchase options to the rewarded video section.
            dialog.findViewById(R.id.buy_options).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.findViewById(R.id.rewarded_video_layout).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.GONE);
                }
            });

            final TextView unlocked = (TextView) dialog.findViewById(R.id.iap_button_title_unlocked);
            final TextView premium = (TextView) dialog.findViewById(R.id.iap_button_title_premium);

            final LinearLayout premiumLL = (LinearLayout) dialog.findViewById(R.id.iap_premium_layout);
            final LinearLayout unlockLL = (LinearLayout) dialog.findViewById(R.id.iap_unlock_layout);


            // The two title buttons switch between the unlock and premium panels and swap the
            // selected background, the tag line, the text colours and the icons.
            dialog.findViewById(R.id.iap_button_unlocked).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setBackgroundResource(R.drawable.gradient_iap_title_left_selected);
                    dialog.findViewById(R.id.iap_button_premium).setBackgroundResource(R.drawable.gradient_iap_title_right);
                    TextView textView = (TextView) dialog.findViewById(R.id.iap_selected_tab_tag_line);
                    textView.setText(R.string.unlock_watermark_tag_line);
                    premiumLL.setVisibility(View.GONE);
                    unlockLL.setVisibility(View.VISIBLE);
                    unlocked.setTextColor(Color.BLACK);
                    premium.setTextColor(Color.WHITE);
                    Drawable icon;
                    Drawable premiumIcon;
                    // Activity.getDrawable(int) needs API 21; older versions use
                    // Resources.getDrawable.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        icon = getDrawable(R.drawable.unlocked_icon);
                        premiumIcon = getDrawable(R.drawable.premium_icon);
                    }else
                    {
                        icon = getResources().getDrawable(R.drawable.unlocked_icon);
                        premiumIcon = getResources().getDrawable(R.drawable.premium_icon);
                    }
                    unlocked.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    premium.setCompoundDrawablesWithIntrinsicBounds(premiumIcon, null, null, null);
                }
            });

            dialog.findViewById(R.id.iap_button_premium).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setBackgroundResource(R.drawable.gradient_iap_title_right_selected);
                    dialog.findViewById(R.id.iap_button_unlocked).setBackgroundResource(R.drawable.gradient_iap_title_left);
                    TextView textView = (TextView) dialog.findViewById(R.id.iap_selected_tab_tag_line);
                    textView.setText(R.string.premium_access_tag_line);
                    unlockLL.setVisibility(View.GONE);
                    premiumLL.setVisibility(View.VISIBLE);
                    unlocked.setTextColor(Color.WHITE);
                    premium.setTextColor(Color.BLACK);
                    Drawable icon;
                    Drawable premiumIcon;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        icon = getDrawable(R.drawable.unlocked_icon_white);
                        premiumIcon = getDrawable(R.drawable.premium_icon_focus);
                    }else
                    {
                        icon = getResources().getDrawable(R.drawable.unlocked_icon_white);
                        premiumIcon = getResources().getDrawable(R.drawable.premium_icon_focus);
                    }
                    unlocked.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    premium.setCompoundDrawablesWithIntrinsicBounds(premiumIcon, null, null, null);
                }
            });

            // Each of the three purchase buttons starts the billing flow for its own SKU key, with
            // the price text taken from skuPrices. The result is logged and passed to
            // AppUtils.handleBillingResult, and the dialog closes whatever the response code.
            Button purchase = (Button) dialog.findViewById(R.id.iap_purchase_unlock);
            purchase.setText("Unlock for " + WatermarkHomeActivity.skuPrices.get("unlock_watermark_and_stamps"));
            purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.android.billingclient.api.BillingFlowParams.Builder builder = com.android.billingclient.api.BillingFlowParams.newBuilder();

                    builder.setSkuDetails(WatermarkHomeActivity.skuDetailsMap.get("unlock_watermark_and_stamps"));
                    com.android.billingclient.api.BillingFlowParams params = builder.build();
                    com.android.billingclient.api.BillingResult result = WatermarkHomeActivity.billingClient.launchBillingFlow(CreateWatermarkActivity.this, params);

                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getResponseCode());
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getDebugMessage());

                    AppUtils.handleBillingResult(result);
                    dialog.dismiss();
                }
            });
            Button purchase1 = (Button) dialog.findViewById(R.id.iap_purchase_1);
            purchase1.setText("Premium Access (1 Month) - " + WatermarkHomeActivity.skuPrices.get("premium_feature_for_month"));
            purchase1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.android.billingclient.api.BillingFlowParams.Builder builder = com.android.billingclient.api.BillingFlowParams.newBuilder();
                    builder.setSkuDetails(WatermarkHomeActivity.skuDetailsMap.get("premium_feature_for_month"));
                    com.android.billingclient.api.BillingFlowParams params = builder.build();
                    com.android.billingclient.api.BillingResult result = WatermarkHomeActivity.billingClient.launchBillingFlow(CreateWatermarkActivity.this, params);
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getResponseCode());
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getDebugMessage());

                    AppUtils.handleBillingResult(result);
                    dialog.dismiss();
                }
            });
            Button purchase2 = (Button) dialog.findViewById(R.id.iap_purchase_2);
            purchase2.setText("Become a Premium User for - " + WatermarkHomeActivity.skuPrices.get("premium_user_full_access"));
            purchase2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    com.android.billingclient.api.BillingFlowParams.Builder builder = com.android.billingclient.api.BillingFlowParams.newBuilder();
                    builder.setSkuDetails(WatermarkHomeActivity.skuDetailsMap.get("premium_user_full_access"));
                    com.android.billingclient.api.BillingFlowParams params = builder.build();
                    com.android.billingclient.api.BillingResult result = WatermarkHomeActivity.billingClient.launchBillingFlow(CreateWatermarkActivity.this, params);
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getResponseCode());
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + result.getDebugMessage());
                    AppUtils.handleBillingResult(result);
                    dialog.dismiss();
                }
            });
        } else {
            dialog.findViewById(R.id.llRewardMain).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.GONE);
        }

        final LinearLayout rewardDialogViewPagerLayout = dialog.findViewById(R.id.reward_dialog_view_pager);

        // The pager measures each page with its own specs and fixes its height to the tallest one,
        // so it wraps its content instead of taking whatever height its parent allows. With no
        // pages the height is exactly 0.
        final ViewPager rewardingViewPager = new ViewPager(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

                int maxChildHeight = 0;
                for (int i = 0; i < getChildCount(); ++i) {
                    final View child = getChildAt(i);
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                    int h = child.getMeasuredHeight();
                    if (h > maxChildHeight) {
                        maxChildHeight = h;
                    }
                }

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };

        // The indicator starts on page 0 and follows each selected page.
        final PageIndicatorView pageIndicatorView = new PageIndicatorView(this, true);
        pageIndicatorView.setCurrentPage(0);
        // Keeps one page on each side of the current page alive.
        rewardingViewPager.setOffscreenPageLimit(1);
        rewardingViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndicatorView.setCurrentPage(position);
            }
        });
        // Pages are built from the sticker page ids and sized with the screen width.
        StickerPagerAdapter madapater = new StickerPagerAdapter(this, AppUtils.getScreenWidth(), AppUtils.getStickerPageIds());
        rewardingViewPager.setAdapter(madapater);

        // The pager is added first and the indicator after it.
        rewardDialogViewPagerLayout.addView(rewardingViewPager);
        rewardDialogViewPagerLayout.addView(pageIndicatorView);

        // With a loaded ad, the earlier dialog is closed and the video plays; otherwise a toast
        // appears. This dialog closes in both cases.
        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rewardedAd != null && rewardedAd.isLoaded()) {
                    if(previousDialog != null && previousDialog.isShowing()) {
                        previousDialog.dismiss();
                    }
                    rewardedAd.show();
                } else {
                    Toast.makeText(CreateWatermarkActivity.this, "Unable to Show Ad. Please Try Again Later.", Toast.LENGTH_SHORT).show();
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
     * Binds the tool views; it must run after setContentView and before any listener or tool
     * method reads these fields.
     */
    private void bindViews() {
        stickerEditOption = (LinearLayout) findViewById(R.id.stickerEditOption);
        textEditOption = (LinearLayout) findViewById(R.id.textEditOption);
        stickerOpacityButton = (ImageView) findViewById(R.id.stickerOpacity);
        stickerColorizeButton = (ImageView) findViewById(R.id.stickerColorize);
        stickerFlipButton = (ImageView) findViewById(R.id.stickerFlip);
        stickerDoneButton = (ImageView) findViewById(R.id.stickerDone);
        stickerColorOpacitySlider = (NameArtPopUpSliderView) findViewById(R.id.stickerColorOpacitySlider);
        stickerColorizeSlider = (NameArtPopUpSliderViewColorize) findViewById(R.id.stickerColorizeSlider);
        LinearLayout undoRedoLayout = findViewById(R.id.undoRedoLayout);
        collageToolsLayout = findViewById(R.id.collageToolsLayout);
        textButton = (ImageView) findViewById(R.id.naBtnText);
        watermarkButton = (ImageView) findViewById(R.id.naBtnWatermark);
        timestampButton = (ImageView) findViewById(R.id.naBtnTimestamp);
        tattooButton = (ImageView) findViewById(R.id.naBtnTatto);
        fontButton = (ImageView) findViewById(R.id.naBtnFont);
        textColorButton = (ImageView) findViewById(R.id.naBtnTextColor);
        textEditButton = (ImageView) findViewById(R.id.naBtnTextEdit);
        textDoneButton = (ImageView) findViewById(R.id.naBtnTextDone);
        paintToolButton = (ImageView) findViewById(R.id.naBtnPaint);
        magicBrushToolButton = (ImageView) findViewById(R.id.naBtnMagicBrush);

        eraserSizeButton = (ImageView) findViewById(R.id.btn_magic_paint_eraser_size);
        brushStyleButton = (ImageView) findViewById(R.id.btn_magic_paint_brush_style_image);
        eraseButton = (ImageView) findViewById(R.id.btnPaintErase);
        paintBrushButton = (ImageView) findViewById(R.id.naBtnPaintPaintBarush);
        colorPickerButton = (ImageView) findViewById(R.id.naBtnPaintColorPicker);
        magicBrushButton = (ImageView) findViewById(R.id.btn_magic_paint_brush);
        eraseBgLayout = (LinearLayout) findViewById(R.id.naBtnPaintEraseBGLL);
        paintBrushBgLayout = (LinearLayout) findViewById(R.id.naBtnPaintPaintBarushBGLL);
        magicEraseBgLayout = (LinearLayout) findViewById(R.id.naBtnMagicEraseBGLL);
        magicBrushBgLayout = (LinearLayout) findViewById(R.id.naBtnMagicBarushBGLL);
        textStyleOptions = (LinearLayout) findViewById(R.id.textStyleOptions);
        paintOptions = (LinearLayout) findViewById(R.id.paintOption);
        magicBrushOptions = (LinearLayout) findViewById(R.id.magicBrushOption);
        magicBrushEraserSizeOptions = (LinearLayout) findViewById(R.id.magicBrushEraserSizeOption);
        magicBrushStyleOptions = (LinearLayout) findViewById(R.id.magicBrushPaintBrushStyleOptions);
        toolsParentLayout = (LinearLayout) findViewById(R.id.toolsParentLayout);
        editingLayout = (RelativeLayout) findViewById(R.id.editingLayout);
        extraToolsLayout = (LinearLayout) findViewById(R.id.extraToolsParentlayout);
        paintSizeSlider = (NameArtPopUpSliderView) findViewById(R.id.paintSizeSliderView);
        paintSmoothSlider = (NameArtPopUpSliderView) findViewById(R.id.paintSmoothSliderView);
        magicBrushSizeSlider = (NameArtPopUpSliderView) findViewById(R.id.magicBrushSizeSliderView);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        threeLayoutGroup = (ThreeLayoutViewGroup) findViewById(R.id.threeLayoutViewGroup1);
    }

    /**
     * Clears the highlight on all 28 brush style tiles by setting a fully transparent background.
     */
    private void clearMagicBrushStyles() {
        int brushStyleIds[] = new int[]{R.id.magicBrushStyle1, R.id.magicBrushStyle2, R.id.magicBrushStyle3, R.id.magicBrushStyle4, R.id.magicBrushStyle5, R.id.magicBrushStyle6,
                R.id.magicBrushStyle7, R.id.magicBrushStyle8, R.id.magicBrushStyle9, R.id.magicBrushStyle10, R.id.magicBrushStyle11, R.id.magicBrushStyle12,
                R.id.magicBrushStyle13, R.id.magicBrushStyle14, R.id.magicBrushStyle15, R.id.magicBrushStyle16, R.id.magicBrushStyle17, R.id.magicBrushStyle18,
                R.id.magicBrushStyle19, R.id.magicBrushStyle20, R.id.magicBrushStyle21, R.id.magicBrushStyle22, R.id.magicBrushStyle23, R.id.magicBrushStyle24,
                R.id.magicBrushStyle25, R.id.magicBrushStyle26, R.id.magicBrushStyle27, R.id.magicBrushStyle28};
        for (int i = 0; i < brushStyleIds.length; i++) {
            findViewById(brushStyleIds[i]).setBackgroundColor(0x00FFFFFF);
        }
    }

    /**
     * Returns to the main tool row: it hides the sticker, text, style, paint and magic brush rows,
     * switches off every drawing mode and turns sticker touch back on. Undo, item deletion, the
     * back key, the reward and the filter screen all use it.
     */
    private void resetToolbar() {
        stickersView.setTouchEnable(true);
        stickerEditOption.setVisibility(View.GONE);
        textEditOption.setVisibility(View.GONE);
        extraToolsLayout.setVisibility(View.GONE);
        textStyleOptions.setVisibility(View.GONE);
        paintOptions.setVisibility(View.GONE);
        magicBrushOptions.setVisibility(View.GONE);
        toolsParentLayout.setVisibility(View.VISIBLE);
        drawingView.setMagicBrush(false);
        drawingView.setPainting(false);
        drawingView.setErase(false);
    }

    /**
     * The listeners use stickersView and drawingView only when clicked, so they can be set before
     * onCreate creates those views.
     */
    private void setupListeners() {
        // Text done locks and deselects the selected text, then shows the main row without
        // changing drawing modes.
        textDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OverlayItem textSticker = stickersView.getSeletectedTextView();
                if (textSticker != null) {
                    textSticker.setLocked(true);
                    textSticker.setSelected(false);
                    stickersView.invalidate();
                }
                stickerEditOption.setVisibility(View.GONE);
                textEditOption.setVisibility(View.GONE);
                extraToolsLayout.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                paintOptions.setVisibility(View.GONE);
                magicBrushOptions.setVisibility(View.GONE);
                toolsParentLayout.setVisibility(View.VISIBLE);
            }
        });
        // Same as text done, for the selected bitmap sticker.
        stickerDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapSticker sticker = stickersView.getSeletectedSticker();
                if (sticker != null) {
                    sticker.setLocked(true);
                    sticker.setSelected(false);
                    stickersView.invalidate();
                }
                stickerEditOption.setVisibility(View.GONE);
                textEditOption.setVisibility(View.GONE);
                extraToolsLayout.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                paintOptions.setVisibility(View.GONE);
                magicBrushOptions.setVisibility(View.GONE);
                toolsParentLayout.setVisibility(View.VISIBLE);
            }
        });
        // The opacity and colorize slider rows replace each other.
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
        // Flips the selected sticker; without a selection the tap does nothing.
        stickerFlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapSticker sticker = stickersView.getSeletectedSticker();
                if (sticker != null) {
                    sticker.flip();
                    stickersView.invalidate();
                }
            }
        });
        // Rotatable sticker types get a blue tint of the mapped 0..360 value minus 180, so 270
        // gives 90. Other types get a red tint of the mapped 0..200 value minus 100, so 50 gives
        // -50.
        stickerColorizeSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                BitmapSticker sticker = stickersView.getSeletectedSticker();
                if (sticker != null) {
                    if (AppUtils.isRotatableType(sticker.getStickerType())) {
                        float colorized = AppUtils.mapRange(0, 360, position);
                        sticker.setBlueTint((int)colorized-180);
                    } else {
                        float colorized = AppUtils.mapRange(0, 200, position);
                        sticker.setRedTint((int)colorized - 100);
                    }
                }
                stickersView.postInvalidate();
            }
        });
        // The slider is inverted: a mapped value of 0 gives alpha 255, fully opaque, and 255 gives
        // alpha 0.
        stickerColorOpacitySlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                float opacity = AppUtils.mapRange(0, 255, position);
                int colored = 255 - (int) opacity;
                BitmapSticker sticker = stickersView.getSeletectedSticker();
                if (sticker != null) {
                    sticker.setAlpha(colored);
                }
                stickersView.postInvalidate();
            }
        });
        // The magic brush slider and the paint slider both set the same DrawingView size.
        magicBrushSizeSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                drawingView.setSize(position);
            }
        });
        paintSizeSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                Log.d("size change", "sizse " + position);

                drawingView.setSize(position);
            }
        });
        paintSmoothSlider.setOnPositionChangeListener(new SliderListener() {
            @Override
            public void onPositionChanged(float position) {
                drawingView.setSmoothEdgePosition(position);
            }
        });
        // Opens the text dialog for new text and shows the collage tools row.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collageToolsLayout.setVisibility(View.VISIBLE);
                showTextEditDialog(null);
            }
        });
        // Opens the text dialog to edit the selected text; without a selection nothing happens.
        textEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSticker textSticker = stickersView.getSeletectedTextView();
                if (textSticker != null) {
                    showTextEditDialog(textSticker);
                }
            }
        });
        // Font and colour need a selected text and show a toast otherwise; colour mode 1 recolours
        // the selected text.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSticker textSticker = stickersView.getSeletectedTextView();
                if (textSticker == null) {
                    Toast.makeText(CreateWatermarkActivity.this, "Please select a Text first !!!", Toast.LENGTH_LONG).show();
                } else {
                    showFontDialog(textSticker);
                }
            }
        });
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSticker textSticker = stickersView.getSeletectedTextView();
                if (textSticker == null) {
                    Toast.makeText(CreateWatermarkActivity.this, "Please select a Text first !!!", Toast.LENGTH_LONG).show();
                } else {
                    showColorPickerFor(1);
                }
            }
        });

        // The timestamp button's listener receives the activity to work with.
        timestampButton.setOnClickListener(new TimestampClickListener(this));
        watermarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerDialog(StickerConstants.watermarkIcons);
            }
        });
        tattooButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerDialog(StickerConstants.stickerSetB);
            }
        });
        // Sticker touch is switched off and magic brush mode on while its row is open. The colour
        // 0xFF0000 has zero alpha, so it draws as transparent and clears the eraser highlight.
        magicBrushToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickersView.setTouchEnable(false);
                drawingView.setMagicBrush(true);
                toolsParentLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                magicBrushEraserSizeOptions.setVisibility(View.GONE);
                magicBrushOptions.setVisibility(View.VISIBLE);
                magicBrushBgLayout.setBackgroundResource(R.drawable.font_select_focus);
                magicEraseBgLayout.setBackgroundColor(0xFF0000);
                paintOptions.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
            }
        });
        // Paint mode: the size label reads brush size and the thumb starts at the paint size
        // percentage the drawing view reports.
        paintToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickersView.setTouchEnable(false);
                ((TextView) findViewById(R.id.paintEraserSizeTextForChange)).setText(R.string.brush_size);
                drawingView.setPainting(true);
                paintSizeSlider.setThumb(drawingView.getPaintPercentageSize());
                toolsParentLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                paintOptions.setVisibility(View.VISIBLE);
                paintBrushBgLayout.setBackgroundResource(R.drawable.font_select_focus);
                eraseBgLayout.setBackgroundColor(0xFF0000);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
            }
        });
        // Switches from painting to erasing, with the label and thumb changed to the eraser size.
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setPainting(false);
                drawingView.setErase(true);
                ((TextView) findViewById(R.id.paintEraserSizeTextForChange)).setText(R.string.eraser_size);
                paintSizeSlider.setThumb(drawingView.getEraserSizePercentage());
                paintBrushBgLayout.setBackgroundColor(0xFF0000);
                eraseBgLayout.setBackgroundResource(R.drawable.font_select_focus);
            }
        });
        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPickerFor(2);
            }
        });

        // Switches back from the eraser to the brush.
        paintBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView) findViewById(R.id.paintEraserSizeTextForChange)).setText(R.string.brush_size);
                paintSizeSlider.setThumb(drawingView.getPaintPercentageSize());
                drawingView.setErase(false);

                drawingView.setPainting(true);
                paintBrushBgLayout.setBackgroundResource(R.drawable.font_select_focus);
                eraseBgLayout.setBackgroundColor(0xFF0000);
            }
        });

        // Inside the magic row: turns the magic brush back on and hides the eraser size row.
        magicBrushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setErase(false);
                drawingView.setPainting(false);
                drawingView.setMagicBrush(true);
                magicEraseBgLayout.setBackgroundColor(0xFF0000);
                magicBrushBgLayout.setBackgroundResource(R.drawable.font_select_focus);
                magicBrushEraserSizeOptions.setVisibility(View.GONE);
            }
        });
        // Erase mode with the eraser size row; the thumb comes from the eraser size percentage.
        eraserSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magicBrushSizeSlider.setThumb(drawingView.getEraserSizePercentage());
                drawingView.setErase(true);
                drawingView.setPainting(false);
                drawingView.setMagicBrush(false);
                magicBrushBgLayout.setBackgroundColor(0xFF0000);
                magicEraseBgLayout.setBackgroundResource(R.drawable.font_select_focus);
                toolsParentLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                magicBrushEraserSizeOptions.setVisibility(View.VISIBLE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
            }
        });
        // Opens the brush style row in magic brush mode; the back key returns from it to the magic
        // row.
        brushStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.setErase(false);
                drawingView.setPainting(false);
                drawingView.setMagicBrush(true);
                magicEraseBgLayout.setBackgroundColor(0xFF0000);
                magicBrushBgLayout.setBackgroundResource(R.drawable.font_select_focus);
                toolsParentLayout.setVisibility(View.INVISIBLE);
                extraToolsLayout.setVisibility(View.VISIBLE);
                magicBrushStyleOptions.setVisibility(View.VISIBLE);
                magicBrushOptions.setVisibility(View.GONE);
                magicBrushEraserSizeOptions.setVisibility(View.GONE);
                textStyleOptions.setVisibility(View.GONE);
                collageToolsLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. Branch order matters: request 1000 comes first, then a
        // pending gallery pick, then a pending watermark pick, then requests 2000, 100 and 200.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 1000) {
                // A camera result passes the saved file path as "image"; a gallery result passes
                // the picked uri as "image_uri". Both crop with request 200.
                if(isCameraCapture) {
                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("image", cameraFile.getAbsolutePath());
                    startActivityForResult(intent, 200);

                    isCameraCapture = false;
                } else {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                        intent.putExtra("image_uri", selectedImage);
                        startActivityForResult(intent, 200);
                    }

                }
            } else if (isGalleryPick) {

                // A pending pick from pickCamera or pickGallery goes to the crop screen with
                // request 100, whatever the request code of the camera result.
                if (isCameraCapture) {
                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("image", cameraFile.getAbsolutePath());
                    startActivityForResult(intent, 100);

                    isCameraCapture = false;
                } else {

                    // Requests 65 and 64, the two gallery routes of openGallery, are handled the
                    // same way.
                    if (requestCode == 65) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                            intent.putExtra("image_uri", selectedImage);
                            startActivityForResult(intent, 100);
                        }

                    } else if (requestCode == 64) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                            intent.putExtra("image_uri", selectedImage);
                            startActivityForResult(intent, 100);
                        }

                    }


                }
                // Clearing the flag lets the crop's own result, request 100, reach the branch
                // further down.
                isGalleryPick = false;
            } else if(isWatermarkPickPending) {
                // The picked image's file path becomes the sticker view's main image.
                Uri selectedImage = data.getData();
                String path = AppUtils.getPathFromUri(selectedImage, getApplicationContext());
                stickersView.setMainImage(path, 0, false);
                isWatermarkPickPending = false;
            } else if(requestCode == 2000) {
                // The captured file or the picked image goes to currentView according to its type;
                // any other type is left unchanged, though the path is still recorded.
                if (isCameraCapture) {
                    View v = currentView;
                    if (v instanceof ImageHolderView) {
                        ((ImageHolderView) v).setImagePath(cameraFile.getAbsolutePath(), false);
                    } else if(v instanceof  StickerFrameView) {
                        ((StickerFrameView) v).setText(cameraFile.getAbsolutePath(), false);
                    } else if(v instanceof  FrameCollageView) {
                        ((FrameCollageView) v).setImagePath(cameraFile.getAbsolutePath(), false);
                    } else if(v instanceof CollageCellView) {
                        ((CollageCellView) v).setImagePath(cameraFile.getAbsolutePath(), false);
                    }else if(v instanceof  ShapeImageView) {
                        ((ShapeImageView) v).setImagePath(cameraFile.getAbsolutePath(), false);
                    }
                    isCameraCapture = false;
                    savedImagePaths.add(cameraFile.getAbsolutePath());
                } else {
                    View v = currentView;
                    if (v instanceof ImageHolderView) {
                        ((ImageHolderView) v).setImagePath(AppUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    } else if(v instanceof  StickerFrameView){
                        ((StickerFrameView) v).setText(AppUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    } else if(v instanceof FrameCollageView) {
                        ((FrameCollageView) v).setImagePath(AppUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    }else if(v instanceof CollageCellView) {
                        ((CollageCellView) v).setImagePath(AppUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    }else if(v instanceof  ShapeImageView) {
                        ((ShapeImageView) v).setImagePath(AppUtils.getPathFromUri(data.getData(), getApplicationContext()), false);
                    }
                    savedImagePaths.add(AppUtils.getPathFromUri(data.getData(), this));
                }
            } else if(requestCode == 100) {
                // The canvas takes the cropped picture's aspect, and the background's main image
                // is reset.
                setZoomAndRedraw(6, CropActivity.croppedBitmap.getWidth(), CropActivity.croppedBitmap.getHeight());
                backgroundView.setMainImage(null, 0, false);
            } else if(requestCode == 200) {
                ((CroppableImageView) currentView).setCroppedImage(CropActivity.croppedBitmap, CropActivity.croppedPreview);
            }
        }
        // Cleared after every result, including cancelled ones, so a later result is never read as
        // a capture.
        isCameraCapture = false;

    }

    /**
     * Both picks set isGalleryPick first, so the result goes to the background crop.
     */
    public void pickCamera(View view) {
        isGalleryPick = true;
        launchCamera(1);
    }

    public void pickGallery(View view) {
        isGalleryPick = true;
        openGallery(1);
    }

    /**
     * isCameraCapture is set before the camera starts, so onActivityResult reads cameraFile rather
     * than the intent data.
     */
    private void launchCamera(int REQUEST) {
        isCameraCapture = true;
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture goes to a new file at the root of external storage, and cameraFile keeps
        // that path for onActivityResult. The camera app gets a content uri of it: a file uri
        // handed to another app throws from target SDK 24 on.
        cameraFile = new File(Environment.getExternalStorageDirectory() + File.separator + AppUtils.generateFileName() + ".jpg");
        Uri uriSavedImage = FileProvider.getUriForFile(this, AppUtils.FILE_PROVIDER_AUTHORITY, cameraFile);
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        startActivityForResult(camera_intent, REQUEST);
    }

    /**
     * The REQUEST argument is replaced: 64 for ACTION_PICK from KitKat on, and 65 for a
     * GET_CONTENT chooser before that.
     */
    private void openGallery(int REQUEST) {
        Log.d("DEBUG", "startGallery " + REQUEST);
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            REQUEST = 64;
        } else {
            Intent contentIntent = new Intent();
            contentIntent.setType("image/*");
            contentIntent.setAction(Intent.ACTION_GET_CONTENT);
            intent = Intent.createChooser(contentIntent, "Choose Image");
            REQUEST = 65;
        }
        startActivityForResult(intent, REQUEST);
    }

    /**
     * Shares the picture as JPEG by the same route as saving.
     */
    public void share(View view) {
        saveImage(true, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the capture state that onCreate reads back; File is Serializable, so it fits the
        // Bundle.
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
        outState.putBoolean("isCameraCapture", isCameraCapture);
        outState.putBoolean("isGalleryPick", isGalleryPick);
    }

    @Override
    public void onDestroy() {
        // These hooks forward lifecycle events to the rewarded ad only when setupAds created it.
        if(rewardedAd != null) {
            rewardedAd.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if(rewardedAd != null) {
            rewardedAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if(rewardedAd != null) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }

    public void save(View v) {
        // Offers JPEG or PNG. Clicks already run on the UI thread, where runOnUiThread runs the
        // task at once.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.save_jpg_png_dialog);
        ImageView saveJpeg = (ImageView) dialog.findViewById(R.id.saveJpeg);
        saveJpeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateWatermarkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveImage(false, false);
                    }
                });

            }
        });
        ImageView savePng = (ImageView) dialog.findViewById(R.id.savePng);
        savePng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateWatermarkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveImage(false, true);
                    }
                });

            }
        });
        ImageView cancel = (ImageView) dialog.findViewById(R.id.saveDialogCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*GLES*/
    public void showFilterScreen(View v) {

        /*Reset every Sticker*/
        stickersView.setPrintLogo(true);
        // The setPrintLogo(true) call above stays in effect until onBackPressed sets it false. The
        // selected text and sticker are locked and deselected before the capture.
        OverlayItem textSticker = stickersView.getSeletectedTextView();
        if (textSticker != null) {
            textSticker.setLocked(true);
            textSticker.setSelected(false);
        }
        BitmapSticker sticker = stickersView.getSeletectedSticker();
        if (sticker != null) {
            sticker.setLocked(true);
            sticker.setSelected(false);
        }
        // Same synthetic touch as in saveImage, dispatched before the snapshot.
        MotionEvent motionEventDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 5363534);
        stickersView.dispatchTouchEvent(motionEventDown);
        motionEventDown.recycle();
        editingLayout.postInvalidate();

        // The snapshot is taken 300 ms later, after the posted invalidate.
        editingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickersView.setTouchEnable(true);
                editingLayout.setDrawingCacheEnabled(true);
                editingLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // The cache bitmap is copied before the cache is disabled, since disabling it
                // releases the cache.
                capturedBitmap = Bitmap.createBitmap(editingLayout.getDrawingCache());
                editingLayout.setDrawingCacheEnabled(false);

                filterView.setImage(capturedBitmap);
                filterView.forceLayout();
                filterView.postInvalidate();

                // The editor is hidden and the filter screen shown, then any open tool rows are
                // collapsed as the back key would.
                threeLayoutGroup.setVisibility(View.GONE);
                filterScreenLayout.setVisibility(View.VISIBLE);
                if (extraToolsLayout.getVisibility() == View.VISIBLE) {
                    if (magicBrushStyleOptions.getVisibility() == View.VISIBLE) {
                        magicBrushOptions.setVisibility(View.VISIBLE);
                        magicBrushStyleOptions.setVisibility(View.GONE);
                        magicBrushEraserSizeOptions.setVisibility(View.GONE);
                    } else {
                        resetToolbar();
                    }
                }
            }
        }, 300);

    }

    private void applyFilter() {
        // A new chain is built on each call, with filterParams added before the effect.
        FilterChain filterChain = new FilterChain();
        filterChain.add(filterParams);
        filterChain.add(filter);
        filterView.setFilter(filterChain);
        filterView.postInvalidate();
    }
    /*GLES*/

    @Override
    public void onBackPressed() {

        // Back closes the innermost layer first: a filter panel, then the filter screen, then the
        // brush style row, then an edit row with its selection locked, and only then asks to exit.
        if(filterToolBottomLayout.getVisibility() == View.VISIBLE || vignetteToolLayout.getVisibility() == View.VISIBLE) {
            vignetteToolLayout.setVisibility(View.GONE);
            filterToolBottomLayout.setVisibility(View.GONE);
            filterMainBottomTool.setVisibility(View.VISIBLE);
            return;
        }

        if (filterScreenLayout.getVisibility() == View.VISIBLE) {
            threeLayoutGroup.setVisibility(View.VISIBLE);
            filterScreenLayout.setVisibility(View.GONE);
            stickersView.setPrintLogo(false);
            return;
        }
        if (extraToolsLayout.getVisibility() == View.VISIBLE) {
            if (magicBrushStyleOptions.getVisibility() == View.VISIBLE) {
                magicBrushOptions.setVisibility(View.VISIBLE);
                magicBrushStyleOptions.setVisibility(View.GONE);
                magicBrushEraserSizeOptions.setVisibility(View.GONE);
                return;
            }
            if (stickerEditOption.getVisibility() == View.VISIBLE) {
                BitmapSticker sticker = stickersView.getSeletectedSticker();
                if (sticker != null) {
                    sticker.setLocked(true);
                    sticker.setSelected(false);
                    stickersView.invalidate();
                }
            }
            if (textEditOption.getVisibility() == View.VISIBLE) {
                OverlayItem textSticker = stickersView.getSeletectedTextView();
                if (textSticker != null) {
                    textSticker.setLocked(true);
                    textSticker.setSelected(false);
                    stickersView.invalidate();
                }
            }
            resetToolbar();
        } else {
            back(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved capture state is restored before any result arrives.
        if (savedInstanceState != null) {
            // A screen recreated while its camera or gallery was out still takes the result.
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            isCameraCapture = savedInstanceState.getBoolean("isCameraCapture");
            isGalleryPick = savedInstanceState.getBoolean("isGalleryPick");
        }
        // The content view must be set before setupAds and bindViews look up views.
        setContentView(R.layout.create_watermark_screen_layout);
        setupAds();

        bindViews();
        setupListeners();

        // Keeps two pages on each side of the main pager alive, with padding and a 10 px margin.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPadding(20, 5, 20, 5);
        viewPager.setPageMargin(10);


        // STICKER
        stickersView = new WatermarkView(this) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                // Every sticker or text change pushes tag 1 and clears all redo history. It then
                // resets the sticker sliders: opacity thumb 0 for fully opaque and colorize thumb
                // 50 for the centre of the hue or colorize range. The slider rows are the
                // activity's views: this view's own findViewById would not find them.
                undoStack.add(1);
                redoStack.clear();
                // The views' own redo histories are cleared as well, so they stay in step with the
                // emptied redoStack.
                stickersView.clearRedoStack();
                drawingView.clearRedo();
                stickerColorOpacitySlider.setThumb(0);
                stickerColorizeSlider.setThumb(50);
                CreateWatermarkActivity.this.findViewById(R.id.stickerColorOpacitySliderLL).setVisibility(View.GONE);
                CreateWatermarkActivity.this.findViewById(R.id.stickerColorizeSliderLL).setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemSelected() {

            }

            @Override
            public void onItemDeleted() {
                // Deleting an item returns to the main tool row.
                super.onItemDeleted();
                resetToolbar();
            }
        };
        // The sticker layer uses no background colour, so the layers below it show through.
        stickersView.setUseBgColor(false);
        // Tapping a text sticker for editing opens the text dialog on it.
        stickersView.setOnTextEditListener(new TextEditListener() {
            @Override
            public void onTextEdit(TextSticker textSticker) {
                showTextEditDialog(textSticker);
            }
        });
        // STICKER
        // BG
        backgroundView = new WatermarkView(this) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                // Only a layout whose size or position changed tries the restore.
                super.onLayout(changed, left, top, right, bottom);
                if (!changed) return;
                restoreProjectFromIntent();
            }
        };
        // Added first, so it is the bottom layer.
        backgroundView.setBackgroundClass(true);
        editingLayout.addView(backgroundView);
        // BG
        // drawing
        drawingView = new DrawingView(this) {
            @Override
            public void onStrokeChanged() {
                super.onStrokeChanged();
                // Each finished stroke pushes tag 2 and clears every redo history, like a sticker
                // change does.
                undoStack.add(2);
                redoStack.clear();
                stickersView.clearRedoStack();
                drawingView.clearRedo();

            }
        };
        // Drawing sits above the background; stickers, added next, sit on top.
        editingLayout.addView(drawingView);
        // drawing
        editingLayout.addView(stickersView);

        // Both layers are transparent, so lower layers show through.
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        stickersView.setBackgroundColor(Color.TRANSPARENT);


        /*GLES*/
        initFilterScreen();
        /*GLES*/
        setZoomAndRedraw(1, 100, 100);
        // At this point the background usually has zero width, so the call returns early and the
        // onLayout hook runs the restore later.
        restoreProjectFromIntent();
    }

    private void restoreProjectFromIntent() {
        // The extras are matched by exact key strings, including the spaces in "is path there".
        // "from_assets" chooses between parsing from the assets folder and loading a saved file. A
        // null result leaves the editor unchanged. The project is restored once, at the first
        // layout that gives the canvas its width, so later layouts keep the edits made since.
        if (!getIntent().getBooleanExtra("is path there", false) || backgroundView.getWidth() == 0) return;
        // The extra is removed before loading, so a failed or null load is not tried again.
        getIntent().removeExtra("is path there");

        String path = getIntent().getStringExtra("path_string");
        WatermarkLayers layers = null;
        if (getIntent().getBooleanExtra("from_assets", false)) {
            layers = NameArtStore.parseNameArt(getApplicationContext(), path, getAssets());
        } else {
            layers = NameArtStore.loadNameArt(getApplicationContext(), path);
        }
        if (layers == null) return;

        // Trace: a project saved at width 540 and opened at width 1080 gives a ratio of 2, and
        // scaleLayers scales the saved layers by that ratio. Without options the ratio stays 1.
        float curRatio = 1;
        if (layers.options != null) {
            curRatio = backgroundView.getWidth() / layers.options.opacity;
            Log.d("ration ", "" + curRatio + "  " + backgroundView.getWidth() + "  " + layers.options.opacity);
        }
        WatermarkMapper.scaleLayers(layers, curRatio);
        // options.text holds the background picture that saveProject wrote; the canvas takes its
        // aspect, as after a crop. That is posted: a layout request made while the canvas is laid
        // out is dropped.
        Bitmap background = layers.options == null ? null : BitmapFactory.decodeFile(layers.options.text);
        if (background != null) {
            editingLayout.post(() -> setZoomAndRedraw(6, background.getWidth(), background.getHeight()));
            backgroundView.setMainImageBitmapFromEdit(background);
        }
        // The background record decides one extra step: style 2 calls onPositionSelected with the
        // default magic icon for its height.
        BackgroundInfo bgi = layers.layout;

        if (bgi.style == 2) {
            onPositionSelected(WatermarkMapper.getDefaultMagicIcon(bgi.height));
        }
        // Stickers and text come first, then the saved paint strokes.
        stickersView.setStickersAndTextClassArray(layers.textItems);
        drawingView.setPaintDataFromJSON(layers.imageItems);
        Integer[] undoStackLocal = layers.options == null ? null : layers.options.colors;
        if (undoStackLocal != null) {
            // The saved tags replace the ones that the replayed strokes pushed.
            undoStack.clear();
            undoStack.addAll(Arrays.asList(undoStackLocal));
        }
        // The filter comes back from the Transform fields: scaleX is intensity, scaleY is vignette
        // and rotation is the filter id.
        filterParams.setIntensity(layers.transform.scaleX);
        filterParams.setVignette(layers.transform.scaleY);
        filter = FilterFactory.createFilter(layers.transform.rotation, this, null);
        // Kept as the filter record too, so saving the reopened project keeps its filter.
        filterSettings = layers.transform;
        applyFilter();

        // All three layers are redrawn once the restore finishes.
        backgroundView.postInvalidate();
        stickersView.postInvalidate();
        drawingView.postInvalidate();
    }
}
