/*
 * Drives the home screen under Robolectric with native graphics; each test starts from an activity
 * built fresh in startApp and reads the intents, dialogs, toasts and notifications that the
 * shadows record after a tap. The helpers write real PNG files with chosen colours and
 * modification times, so My Work and Batch Watermark work on actual images on disk. Billing is
 * driven by handing hand-built Purchase objects straight to onPurchasesUpdated, and the unlock
 * state is read back through RewardPrefs. The home activity's static maps and ad field are cleared
 * before each build because static state is not tied to any one activity instance.
 */
package com.galnotor.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galnotor.watermark.gallery.RewardPrefs;
import com.galnotor.watermark.gallery.StickerConstants;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The home screen's jobs, each from the app's start as a user who has paid nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkHomeActivityTest {

    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000, used to backdate purchase times.
     */
    private static final long DAY = 86_400_000L;
    /**
     * The controller is kept, not just the activity, so a test can drive the home screen's
     * lifecycle, as the batch test does with pause and resume.
     */
    private ActivityController<WatermarkHomeActivity> app;
    private WatermarkHomeActivity home;

    @Before
    public void startApp() {
        WatermarkHomeActivity.rewardedVideoAd = null;
        WatermarkHomeActivity.skuPrices.clear();
        WatermarkHomeActivity.skuDetailsMap.clear();
        // Granted before setup(), so the permission is already in place when the activity's
        // creation code runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = Robolectric.buildActivity(WatermarkHomeActivity.class).setup();
        home = app.get();
    }

    /** Presses the home screen's button that shows the word. */
    private void press(String word) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the
        // word, ignoring case, and only the first match is clicked; press("Gallery") therefore
        // hits whichever button containing "Gallery" comes first, and a word that matches nothing
        // fails with an IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private Intent nextStarted(Class<?> screen) {
        // Takes the oldest start the shadow has recorded and not yet handed out; if nothing was
        // started the intent is null and the next line fails.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static File writeImage(File file, int width, int height, int color, long modified) throws Exception {
        // Creates missing parent folders, so a nested name such as "mywork/new.png" can be
        // written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set after the stream closes, because writing the file would otherwise overwrite the
        // chosen time; My Work sorts by this value.
        file.setLastModified(modified);
        return file;
    }

    static File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WatermarkOnPhoto");
    }

    /**
     * Builds a Purchase from JSON with an empty signature; BillingResult code 0 is the billing
     * library's OK, so the activity treats the list as a successful update.
     */
    private void hand(String sku, int state, long time, boolean acknowledged) throws Exception {
        String json = new JSONObject().put("productId", sku).put("purchaseState", state).put("purchaseTime", time)
                .put("purchaseToken", "token").put("acknowledged", acknowledged).toString();
        home.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(new Purchase(json, "")));
    }

    @Test
    public void startShowsAButtonForEachHandlerAndPostsTheNotification() {
        // The content frame's first child is the screen's root layout, and that layout's first
        // child is the column that holds the buttons.
        ViewGroup column = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(12, column.getChildCount());
        for (int i = 0; i < column.getChildCount(); i++) {
            assertTrue(((Button) column.getChildAt(i)).getText().length() > 0);
        }

        // The home screen asked for a service during setup; the test builds that service and runs
        // one start command (flags 0, start id 1) so the notification is actually posted.
        Intent service = shadowOf(home).getNextStartedService();
        Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Watermark On Photo", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Put your own watermark on photos.", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void applyDialogOpensTheApplyScreenFromCameraOrGalleryAndCreateOpensTheCreateScreen() {
        // The dialog is reopened on each pass because the source tap dismisses it; the extra key
        // checked depends on which source was tapped.
        for (int source : new int[]{R.id.fromCamera, R.id.fromGallery}) {
            press("Apply Watermark");
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(source).performClick();
            assertFalse(dialog.isShowing());
            Intent apply = nextStarted(ApplyWatermarkActivity.class);
            assertTrue(apply.getBooleanExtra(source == R.id.fromCamera ? "PickCamera" : "PickGallery", false));
        }
        press("Create Watermark");
        nextStarted(CreateWatermarkActivity.class);
    }

    @Test
    public void myWorkListsSavedImagesNewestFirstAndTapShowsOne() throws Exception {
        File dir = picturesFolder();
        // Times 1,000,000, 3,000,000 and 2,000,000 ms give the newest-first order new.png,
        // middle.png, old.jpg; new.png sits in a subfolder, so a count of 3 shows that subfolders
        // are listed too.
        writeImage(new File(dir, "old.jpg"), 40, 30, 0xFF0000FF, 1_000_000L);
        writeImage(new File(dir, "mywork/new.png"), 40, 30, 0xFFFF0000, 3_000_000L);
        writeImage(new File(dir, "middle.png"), 40, 30, 0xFF00FF00, 2_000_000L);

        press("My Work");
        MyCollectionActivity work = Robolectric.buildActivity(MyCollectionActivity.class, nextStarted(MyCollectionActivity.class)).setup().get();
        // Lets the grid's posted loading work finish before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ((ViewGroup) work.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, grid.getCount());

        // Child 0 is expected to be the newest file and child 2 the oldest, which checks the sort
        // order.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(work).getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("new.png", ((Uri) preview.getParcelableExtra("extra_uri")).getLastPathSegment());
        grid.getChildAt(2).performClick();
        assertEquals("old.jpg", ((Uri) shadowOf(work).getNextStartedActivity().getParcelableExtra("extra_uri")).getLastPathSegment());

        // No project has its name, so the image shows alone, with no Edit.
        FinalImagePreviewActivity shown = Robolectric.buildActivity(FinalImagePreviewActivity.class, preview).setup().get();
        assertNotNull(((ImageView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
    }

    /**
     * Compares only the blue, green and red bytes (shifts 0, 8, 16), ignoring alpha, with a
     * tolerance below 24 per channel for JPEG loss; for example, an expected blue of 0xFF against
     * a stored 0xF0 differs by 15 and passes.
     */
    static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 24);
        }
    }

    @Test
    public void batchAsksForAnUnlockThenARewardGivesOneBatchOfFive720pPhotos() throws Exception {
        // The apply screen sets its own listener on the shared rewarded ad; back home, the home's counts.
        press("Gallery");
        // Creating, pausing and stopping the apply screen lets it put its listener on the shared
        // ad; pausing and resuming home then gives the ad back a listener whose reward counts
        // toward batches.
        Robolectric.buildActivity(ApplyWatermarkActivity.class, nextStarted(ApplyWatermarkActivity.class)).setup().pause().stop();
        app.pause().resume();
        // Drops the starts recorded so far, so the null check below sees only what the Batch press
        // started.
        shadowOf(home).clearNextStartedActivities();
        press("Batch Watermark");
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertNotNull(unlock.findViewById(R.id.reward_watch_ad_btn));

        // Calls the listener directly instead of playing an ad: a reward followed by close raises
        // the batch count to 1 and starts the batch screen.
        RewardedVideoAdListener ad = WatermarkHomeActivity.rewardedVideoAd.getRewardedVideoAdListener();
        ad.onRewarded(null);
        ad.onRewardedVideoAdClosed();
        assertEquals(1, RewardPrefs.getRewardBatchCount());
        nextStarted(BatchWatermark.class);
        // With a count of 1 the press now starts the batch screen without showing the unlock
        // dialog.
        press("Batch Watermark");
        Intent started = nextStarted(BatchWatermark.class);

        File dir = picturesFolder();
        // Written before the batch screen is built, so the image is already on disk when that
        // screen reads its folder.
        writeImage(new File(dir, "mywork/mark.png"), 200, 100, Color.RED, 1000L);
        BatchWatermark batch = Robolectric.buildActivity(BatchWatermark.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = batch.findViewById(R.id.batchWatermarkList);
        list.getChildAt(0).findViewById(R.id.dialogPagerImageViewOne).performClick();
        Intent pick = shadowOf(batch).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // 2000 × 1500 is 4:3, so scaling it to 720 pixels high gives the 960 × 720 checked below.
        File photo = writeImage(new File(batch.getCacheDir(), "photo.png"), 2000, 1500, Color.BLUE, 1000L);
        ClipData photos = new ClipData("photos", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(photo)));
        // One item plus six more makes seven picked photos, while five outputs are expected, so
        // the test checks how many one batch allows.
        for (int i = 1; i < 7; i++) {
            photos.addItem(new ClipData.Item(Uri.fromFile(photo)));
        }
        Intent result = new Intent();
        result.setClipData(photos);
        shadowOf(batch).receiveResult(pick, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        // Only .jpg files directly in the folder are counted, so mark.png in the subfolder and the
        // earlier PNGs do not count.
        File[] saved = dir.listFiles((folder, name) -> name.endsWith(".jpg"));
        assertEquals(5, saved.length);
        for (File file : saved) {
            Bitmap out = BitmapFactory.decodeFile(file.getPath());
            assertEquals(960, out.getWidth());
            assertEquals(720, out.getHeight());
            // (100, 100) lies in the blue photo area, while (816, 636) is 144 pixels from the
            // right edge and 84 from the bottom, where red is expected.
            assertNear(Color.BLUE, out.getPixel(100, 100));
            assertNear(Color.RED, out.getPixel(816, 636));
        }
        // The batch used up its single credit, so the next press must open a new unlock dialog
        // rather than the one seen before.
        assertEquals(0, RewardPrefs.getRewardBatchCount());
        assertTrue(batch.isFinishing());
        press("Batch Watermark");
        assertNotSame(unlock, ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuItemsSendTheirIntentsOrWithNoAppTheirToast() {
        press("Menu");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        Menu menu = popup.getMenu();
        String unable = home.getString(R.string.unable_to_load_page);

        // No activity resolves the view intent yet, so the menu is expected to fall back to the
        // toast.
        listener.onMenuItemClick(menu.findItem(R.id.privacy_policy));
        assertEquals(unable, ShadowToast.getTextOfLatestToast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy/")), browser);
        listener.onMenuItemClick(menu.findItem(R.id.privacy_policy));
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        listener.onMenuItemClick(menu.findItem(R.id.more_apps));
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());
        listener.onMenuItemClick(menu.findItem(R.id.rate_app));
        assertEquals("market://details?id=com.galnotor.watermark", shadowOf(home).getNextStartedActivity().getDataString());
        listener.onMenuItemClick(menu.findItem(R.id.share_app));
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.galnotor.watermark"));
        listener.onMenuItemClick(menu.findItem(R.id.remove_ads));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.in_app_options_layout).getVisibility());

        // With this set, Robolectric throws for intents that nothing resolves, so the market
        // intents that started before now fail and each shows the same toast, two in total.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowToast.reset();
        listener.onMenuItemClick(menu.findItem(R.id.more_apps));
        listener.onMenuItemClick(menu.findItem(R.id.rate_app));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(unable, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billingAnswersUnpaidAndAPurchaseHandedInUnlocks() throws Exception {
        // No prices were ever filled in, as no billing query has answered in this test.
        assertTrue(WatermarkHomeActivity.skuPrices.isEmpty());
        press("Menu");
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.remove_ads));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping purchase closes the dialog but unlocks nothing on its own; only the purchase
        // handed in next does.
        dialog.findViewById(R.id.iap_purchase_unlock).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(RewardPrefs.isLockedWithoutTrial());

        hand("unlock_watermark_and_stamps", Purchase.PurchaseState.PURCHASED, System.currentTimeMillis(), false);
        assertFalse(RewardPrefs.isLockedWithoutTrial());
        press("Batch Watermark");
        nextStarted(BatchWatermark.class);
    }

    @Test
    public void purchaseStatesUnlockAndRevokeAsHandlePurchasesSays() throws Exception {
        long now = System.currentTimeMillis();
        // A pending purchase shows a confirmation dialog, and accepting it still leaves features
        // locked.
        hand("premium_user_full_access", Purchase.PurchaseState.PENDING, now, false);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(RewardPrefs.isLockedWithoutTrial());

        for (String sku : StickerConstants.premiumFeatures) {
            for (boolean acknowledged : new boolean[]{false, true}) {
                // Every premium product unlocks whether or not it was acknowledged, and a purchase
                // in the unspecified state locks again, so each pass starts locked.
                hand(sku, Purchase.PurchaseState.PURCHASED, now - DAY, acknowledged);
                assertFalse(sku, RewardPrefs.isLockedWithoutTrial());
                hand(sku, Purchase.PurchaseState.UNSPECIFIED_STATE, now, acknowledged);
                assertTrue(sku, RewardPrefs.isLockedWithoutTrial());
            }
        }
        // A monthly pass older than 30 days is consumed, not recorded; other products count for nothing.
        hand("premium_feature_for_month", Purchase.PurchaseState.PURCHASED, now - 31 * DAY, true);
        hand("some_other_product", Purchase.PurchaseState.PURCHASED, now, true);
        // The loop ended locked, so this holds only if neither the month-old pass nor the unknown
        // product unlocks anything.
        assertTrue(RewardPrefs.isLockedWithoutTrial());
    }
}
