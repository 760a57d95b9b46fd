/*
 * Home screen that starts the app's services, connects to in-app billing, and sends the user on to
 * the watermark editors, batch mode, art screens and menu actions. On create it starts the billing
 * connection. Once setup succeeds, it replays owned purchases through handlePurchases and fills
 * the static price and SkuDetails maps, which showUnlockDialog later reads to label and launch
 * purchases. handlePurchases is also fed by onPurchasesUpdated, and it turns each purchase state
 * into RewardPrefs flags. Ads load in onResume only while RewardPrefs reports the app as locked
 * without trial, and a rewarded video grants the batch count that batchProcess checks before
 * opening batch mode.
 */
package com.galnotor.watermark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnotor.watermark.custom_art.ShowDifferentArt;
import com.galnotor.watermark.gallery.AppUtils;
import com.galnotor.watermark.gallery.PermissionHelper;
import com.galnotor.watermark.gallery.RewardPrefs;
import com.galnotor.watermark.gallery.StickerConstants;
import com.galnotor.watermark.views.DrawingView;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The activity is itself the purchase listener: setupBillingClient registers it, so every result
 * of a billing flow launched from here comes back through onPurchasesUpdated.
 */
public class WatermarkHomeActivity extends Activity implements PurchasesUpdatedListener {

    /**
     * Public and static, so other classes can reach the same ad object. It is created lazily in
     * loadAds and nulled in onDestroy, so every use here checks for null first.
     */
    public static RewardedVideoAd rewardedVideoAd;
    /**
     * Stays null when loadAds returns early for unlocked users; showInterstitialAd tolerates that.
     */
    private InterstitialAd interstitialAd;
    /**
     * Rebuilt on every onCreate. Its connection finishes asynchronously, so isReady is checked
     * before purchase buttons are offered.
     */
    public static BillingClient billingClient;
    /**
     * SKU id to the formatted price string from the store. It stays empty until the SKU-details
     * query answers, and a later query overwrites entries with the same id.
     */
    public static HashMap<String, String> skuPrices = new HashMap<>();
    /**
     * SKU id to the SkuDetails object that BillingFlowParams needs to launch a purchase; it is
     * filled by the same query as the price map.
     */
    public static HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Used only to log the privacy-policy menu event.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_art_home);
        AppInitializer.initialize(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // The service is started on every creation of this screen, with a title and message passed
        // as extras.
        Intent intent = new Intent(this, NotificationService.class);
        intent.putExtra("title", "Watermark On Photo");
        intent.putExtra("msg", "Put your own watermark on photos.");
        startService(intent);

        // Asks for external-storage write access up front, with the given text as the explanation.
        PermissionHelper.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "Permission required");
        // Only starts the asynchronous connection; owned purchases are restored later in its setup
        // callback, not before onCreate returns.
        setupBillingClient();

        // Static sizes on DrawingView are set here, each constant multiplied by the density scale;
        // for example, a scale of 2 gives 0.116666 and 0.024074.
        DrawingView.sizeScale = 0.058333f * AppUtils.getDensityScale();
        DrawingView.sizeBase = 0.012037f * AppUtils.getDensityScale();
    }

    /**
     * Handles only SKUs listed in StickerConstants.premiumFeatures; others are skipped. PENDING
     * asks the user to continue. PURCHASED but not acknowledged is acknowledged first, with the
     * grant made in the callback. PURCHASED and acknowledged is granted at once. UNSPECIFIED_STATE
     * clears the grant.
     */
    private void handlePurchases(List<Purchase> purchases){

        for (Purchase purchase : purchases) {
            Log.d("WatermarkOnPhoto", "onPurchasesUpdated - purchase : " + purchase);
            if (StickerConstants.premiumFeatures.contains(purchase.getSku())) {
                switch (purchase.getPurchaseState()) {
                    // Each pending premium purchase gets its own dialog, so two pending SKUs show
                    // two dialogs.
                    case Purchase.PurchaseState.PENDING:

                        AlertDialog alert = new AlertDialog.Builder(WatermarkHomeActivity.this).create();
                        alert.setTitle("Purchase Pending...");
                        alert.setMessage("Dear User, you have an purchase pending on your account. Do you want to go ahead with the purchase ?");
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                BillingFlowParams.Builder builder = null;
                                // Picks the stored SkuDetails matching the pending SKU; any SKU
                                // other than the two named cases uses the unlock product's
                                // details.
                                switch (purchase.getSku()){
                                    case "premium_feature_for_month" :
                                        builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get("premium_feature_for_month"));
                                        break;
                                    case "premium_user_full_access" :
                                        builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get("premium_user_full_access"));
                                        break;
                                    default:
                                        builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get("unlock_watermark_and_stamps"));
                                }

                                BillingFlowParams flowParams = builder.build();
                                // The call returns once the store's purchase screen is launched;
                                // the outcome arrives later through onPurchasesUpdated, which runs
                                // handlePurchases again.
                                BillingResult billingResult = billingClient.launchBillingFlow(WatermarkHomeActivity.this, flowParams);
                                Log.d("JSON_DATA", "onClick: Billing Response Code : " + billingResult.getResponseCode());
                                AppUtils.handleBillingResult(billingResult);
                            }
                        });
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();

                        // Moves to the next purchase; nothing follows the switch inside the loop,
                        // so this acts the same as break.
                        continue;

                    case Purchase.PurchaseState.PURCHASED:
                        // The grant waits for the store to confirm acknowledgment; if the response
                        // code is not OK, no flag is set in that callback.
                        if(!purchase.isAcknowledged()){
                            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                            builder.setPurchaseToken(purchase.getPurchaseToken());
                            AcknowledgePurchaseParams acknowledgeParams = builder.build();

                            AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {

                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    Log.d("WatermarkOnPhoto", "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
                                    Log.d("WatermarkOnPhoto", "onAcknowledgePurchaseResponse: " + billingResult.getDebugMessage());
                                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                        switch (purchase.getSku()){
                                            case "unlock_watermark_and_stamps" :
                                                // The unlock product is granted by a single flag in
                                                // RewardPrefs.
                                                RewardPrefs.set3DayAccess(true);

                                                break;
                                            case "premium_feature_for_month" :

                                                long currentTime = System.currentTimeMillis();
                                                // The monthly product is a consumable valid for
                                                // 2592000000 ms, which is 30 × 24 × 60 × 60 × 1000,
                                                // or thirty days from purchase time. For example,
                                                // bought 10 days ago gives 864000000, which is
                                                // inside the window, so the purchase time is stored;
                                                // bought 31 days ago falls outside the window, so
                                                // the purchase is consumed.
                                                if ((currentTime - purchase.getPurchaseTime() > 0) && (currentTime - purchase.getPurchaseTime() < 2592000000l)) {
                                                    //Still Premium feature is valid
                                                    RewardPrefs.putTimestamp("CONSUMABLE_MONTHYLY", purchase.getPurchaseTime());
                                                } else {
                                                    //Premium access is over
                                                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                                                    builder.setPurchaseToken(purchase.getPurchaseToken());
                                                    ConsumeParams consumeParams = builder.build();
                                                    // Consuming removes the purchase from the owned list
                                                    // so the month can be bought again; the response is
                                                    // only logged.
                                                    billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                                        @Override
                                                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                                            Log.d("WatermarkOnPhoto", "onConsumeResponse: Got the response  " + purchaseToken);
                                                        }
                                                    });
                                                }
                                                break;
                                            case "premium_user_full_access":
                                                RewardPrefs.setPremiumUser(true);
                                                break;
                                            default:
                                                break;
                                        }
                                        Log.d("WatermarkOnPhoto", "onAcknowledgePurchaseResponse: Setting purchase successfull..... unlocking all the stickers..");
                                    }
                                }
                            };
                            // The acknowledgment is asynchronous, so the grant above runs whenever
                            // the store answers, after this loop has moved on.
                            billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
                            // Skips the direct grant below, since the callback above performs it
                            // after acknowledgment.
                            continue;
                        }

                        // Already-acknowledged purchases are granted at once with the same per-SKU
                        // rules as the acknowledgment callback. Because setup replays owned
                        // purchases on each connection, these flags are set again on each app
                        // start.
                        switch (purchase.getSku()) {
                            case "unlock_watermark_and_stamps":

                                RewardPrefs.set3DayAccess(true);
                                Log.d("WatermarkOnPhoto", "checkPurchases : Setting purchase successfull..... unlocking all the stickers..");

                                break;
                            case "premium_feature_for_month":

                                long currentTime = System.currentTimeMillis();
                                // Uses the same thirty-day window as the acknowledgment path:
                                // still inside it stores the purchase time, outside it consumes
                                // the purchase.
                                if ((currentTime - purchase.getPurchaseTime() > 0)
                                        && (currentTime - purchase.getPurchaseTime() < 2592000000l)) {
                                    //Still Premium feature is valid
                                    RewardPrefs.putTimestamp("CONSUMABLE_MONTHYLY", purchase.getPurchaseTime());
                                } else {
                                    //Premium access is over
                                    Log.d("WatermarkOnPhoto", "checkPurchases: Requesting consumed 1 month premium access");
                                    ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                                    builder.setPurchaseToken(purchase.getPurchaseToken());
                                    ConsumeParams consumeParams = builder.build();
                                    billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                            Log.d("WatermarkOnPhoto", "onConsumeResponse: Got the response  " + purchaseToken);
                                        }
                                    });

                                }
                                break;
                                case "premium_user_full_access" :
                                    Log.d("WatermarkOnPhoto", "checkPurchases: Setting premium user");
                                    RewardPrefs.setPremiumUser(true);
                                    break;

                            default:
                                break;
                        }

                        break;

                    // An unspecified state clears each product's grant: both flags are set to
                    // false and the monthly timestamp is moved back by exactly the thirty-day
                    // window used above.
                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        switch (purchase.getSku()) {
                            case "unlock_watermark_and_stamps":

                                RewardPrefs.set3DayAccess(false);
                                break;
                            case "premium_feature_for_month":
                                RewardPrefs.putTimestamp("CONSUMABLE_MONTHYLY", System.currentTimeMillis() - 2592000000l);
                                break;
                            case "premium_user_full_access" :
                                RewardPrefs.setPremiumUser(false);
                                break;

                            default:
                                break;
                        }
                        break;

                }
            }
        }
    }

    /**
     * Builds a full-screen translucent dialog. With billing ready it shows two product tabs, three
     * price-labelled purchase buttons and a switch to the rewarded-ad section; without billing it
     * shows only the rewarded-ad section.
     */
    private void showUnlockDialog(boolean isBatchProcess) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.reward_dialog_batch_process);
        // The static client can be null or still connecting; isReady is false until setup has
        // finished, in which case only the ad section is shown.
        if(billingClient != null && billingClient.isReady()) {
            dialog.findViewById(R.id.iap_dialog_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.VISIBLE);
            // Swaps the dialog from the purchase options to the rewarded-ad section.
            dialog.findViewById(R.id.buy_options).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.findViewById(R.id.llRewardMain).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.GONE);
                }
            });
            TextView btnUnlocked = dialog.findViewById(R.id.iap_button_title_unlocked);
            TextView btnPremium = dialog.findViewById(R.id.iap_button_title_premium);
            LinearLayout premiumLayout = dialog.findViewById(R.id.iap_premium_layout);
            LinearLayout unlockedLayout = dialog.findViewById(R.id.iap_unlock_layout);

            // Tab toggle: the chosen tab gets the selected background, black text and its focus
            // icon, while the other gets white text. The tag line and the visible product layout
            // follow the chosen tab.
            dialog.findViewById(R.id.iap_button_unlocked).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundResource(R.drawable.gradient_iap_title_left_selected);
                    dialog.findViewById(R.id.iap_button_premium).setBackgroundResource(R.drawable.gradient_iap_title_right);
                    ((TextView) dialog.findViewById(R.id.iap_selected_tab_tag_line)).setText(R.string.unlock_watermark_tag_line);
                    premiumLayout.setVisibility(View.GONE);
                    unlockedLayout.setVisibility(View.VISIBLE);
                    btnUnlocked.setTextColor(Color.BLACK);
                    btnPremium.setTextColor(Color.WHITE);
                    Drawable drawableUnlockOne;
                    Drawable drawablePremiumOne;

                    // Context.getDrawable(int) exists from API 21; older versions fall back to
                    // Resources.getDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawableUnlockOne = getDrawable(R.drawable.unlocked_icon);
                        drawablePremiumOne = getDrawable(R.drawable.premium_icon);
                    } else {
                        drawableUnlockOne = getResources().getDrawable(R.drawable.unlocked_icon);
                        drawablePremiumOne = getResources().getDrawable(R.drawable.premium_icon);
                    }
                    btnUnlocked.setCompoundDrawablesWithIntrinsicBounds(drawableUnlockOne,null,null,null);
                    btnPremium.setCompoundDrawablesWithIntrinsicBounds(drawablePremiumOne,null,null,null);
                }
            });
            // Mirror of the unlock tab handler: selects the premium tab and shows the premium
            // layout.
            dialog.findViewById(R.id.iap_button_premium).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundResource(R.drawable.gradient_iap_title_right_selected);
                    dialog.findViewById(R.id.iap_button_unlocked).setBackgroundResource(R.drawable.gradient_iap_title_left);
                    ((TextView) dialog.findViewById(R.id.iap_selected_tab_tag_line)).setText(R.string.premium_access_tag_line);
                    unlockedLayout.setVisibility(View.GONE);
                    premiumLayout.setVisibility(View.VISIBLE);
                    btnUnlocked.setTextColor(Color.WHITE);
                    btnPremium.setTextColor(Color.BLACK);
                    Drawable drawableUnlockOne;
                    Drawable drawablePremiumOne;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawableUnlockOne = getDrawable(R.drawable.unlocked_icon_white);
                        drawablePremiumOne = getDrawable(R.drawable.premium_icon_focus);
                    } else {
                        drawableUnlockOne = getResources().getDrawable(R.drawable.unlocked_icon_white);
                        drawablePremiumOne = getResources().getDrawable(R.drawable.premium_icon_focus);
                    }
                    btnUnlocked.setCompoundDrawablesWithIntrinsicBounds(drawableUnlockOne,null,null,null);
                    btnPremium.setCompoundDrawablesWithIntrinsicBounds(drawablePremiumOne,null,null,null);

                }
            });

            Button purchaseUnlock = dialog.findViewById(R.id.iap_purchase_unlock);
            // The label reads the price stored under this SKU id by the SKU-details query.
            purchaseUnlock.setText("Unlock for " + skuPrices.get("unlock_watermark_and_stamps"));
            purchaseUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each purchase button launches the flow for its own SKU and closes the
                    // dialog; the result reaches handlePurchases through onPurchasesUpdated.
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get("unlock_watermark_and_stamps"));
                    BillingFlowParams flowParams = builder.build();
                    BillingResult billingResult = billingClient.launchBillingFlow(WatermarkHomeActivity.this, flowParams);
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + billingResult.getResponseCode());
                    Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + billingResult.getDebugMessage());
                    AppUtils.handleBillingResult(billingResult);
                    dialog.dismiss();
                }
            });

            Button purchaseOneMonth = dialog.findViewById(R.id.iap_purchase_1);
            purchaseOneMonth.setText("Premium Access (1 Month) - " + skuPrices.get("premium_feature_for_month"));
            // Inside this lambda, this is the activity itself, so no qualified
            // WatermarkHomeActivity.this is needed, unlike in the anonymous classes above.
            purchaseOneMonth.setOnClickListener(view -> {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get("premium_feature_for_month"));
                BillingFlowParams flowParams = builder.build();
                BillingResult billingResult = billingClient.launchBillingFlow(this, flowParams);
                Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + billingResult.getResponseCode());
                Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + billingResult.getDebugMessage());
                AppUtils.handleBillingResult(billingResult);
                dialog.dismiss();
            });

            Button purchaseBecomePremium = dialog.findViewById(R.id.iap_purchase_2);
            // Full access is sold as a separate SKU; a successful purchase sets the premium-user
            // flag in handlePurchases.
            purchaseBecomePremium.setText("Become a Premium User for - " + skuPrices.get("premium_user_full_access"));
            purchaseBecomePremium.setOnClickListener(view -> {
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get("premium_user_full_access"));
                BillingFlowParams flowParams = builder.build();
                BillingResult billingResult = billingClient.launchBillingFlow(this, flowParams);
                Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + billingResult.getResponseCode());
                Log.d("WatermarkOnPhoto", "onClick: Billing Response Code : " + billingResult.getDebugMessage());
                AppUtils.handleBillingResult(billingResult);
                dialog.dismiss();
            });
        }else {
            // Billing is unavailable, so the purchase options are hidden and only the rewarded-ad
            // section is shown.
            dialog.findViewById(R.id.llRewardMain).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.in_app_options_layout).setVisibility(View.GONE);
        }


        ImageView buttonVideo = dialog.findViewById(R.id.reward_watch_ad_btn);
        buttonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward itself is handled by the listener registered in loadAds. If no ad has
                // loaded yet, a toast is shown instead, and the dialog closes either way.
                if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                } else {
                    Toast.makeText(WatermarkHomeActivity.this, "Unable to Show Ad. Please Try Again Later.", 0).show();
                }

                dialog.dismiss();
            }
        });
        ImageView buttonClose = dialog.findViewById(R.id.reward_dilog_close_btn);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void setupBillingClient() {
        Log.d("WatermarkOnPhoto", "checkBilling: ");
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        // Registers this activity to receive purchase results.
        billingClientBuilder.setListener(this);
        // Allows purchases in the PENDING state to be delivered, which handlePurchases then offers
        // to continue.
        billingClientBuilder.enablePendingPurchases();
        billingClientBuilder.setListener(this);
        billingClient = billingClientBuilder.build();
        Log.d("WatermarkOnPhoto", "checkBilling: Starting connection");
        // The connection is asynchronous; everything that needs a ready client runs inside
        // onBillingSetupFinished.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("WatermarkOnPhoto", "onBillingSetupFinished: ");
                // On any code other than OK, nothing is restored and both maps stay empty, so
                // purchase buttons show no price.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                    // Asks for in-app details of every SKU in StickerConstants.premiumFeatures.
                    params.setSkusList(StickerConstants.premiumFeatures);
                    params.setType(BillingClient.SkuType.INAPP);
                    /*
                     * Check for the already purchased items from play store and setup for user accordingly
                     * */
                    List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();
                    // Owned purchases are replayed through handlePurchases so that RewardPrefs
                    // matches what the store reports at each connection.
                    if(purchases != null)
                        handlePurchases(purchases);
                    // Details arrive asynchronously and are stored under their SKU id in both
                    // maps; a null list leaves the maps unchanged.
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            Log.d("WatermarkOnPhoto", "onSkuDetailsResponse: for SKU unconsumable");
                            if(skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    skuPrices.put(sku, price);
                                    skuDetailsMap.put(sku, skuDetails);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }

        });
    }

    //ad related work
    private void loadAds(){
        // Users who are not locked without trial get no ads at all: the rewarded and interstitial
        // ads are never created here.
        if(!RewardPrefs.isLockedWithoutTrial()){
            Log.d("WatermarkOnPhoto", "loadAdmobInterstital: Returning without initializing Ads");
            return;
        }
        // Reuses the shared instance when it exists and creates one only after onDestroy has
        // cleared it.
        if (rewardedVideoAd == null)
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set on every call, replacing any listener set earlier.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // A finished reward is recorded, and the batch count is set to 1, which
                // batchProcess and onRewardedVideoAdClosed read.
                RewardPrefs.recordRewardUnlock();
                RewardPrefs.setRewardBatchCount(1);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing without a granted batch loads a fresh ad for the next try. With a batch
                // granted, batch mode opens directly.
                if (RewardPrefs.getRewardBatchCount() <= 0) {
                    loadRewardedAd();
                } else {
                    Toast.makeText(WatermarkHomeActivity.this, "Congratulations, You may apply watermark on 5 images(HD 720p) in a batch. Enjoy!!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(WatermarkHomeActivity.this, BatchWatermark.class);
                    startActivity(intent);
                }
            }
        });
        // Each resume while locked loads a rewarded ad and a new interstitial.
        loadRewardedAd();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_mediation_interstitial_start));
        interstitialAd.loadAd(AdRequestBuilder.create(this));
    }

    /**
     * Needs rewardedVideoAd to be non-null; it is called only after loadAds has created the ad.
     */
    private void loadRewardedAd(){
        Log.d("WatermarkOnPhoto", "loadRewardedVideoAd: ");
        rewardedVideoAd.loadAd(getString(R.string.admob_mediation_rewarded), AdRequestBuilder.create(this));
    }

    @Override
    public void onDestroy() {
        // The ad is released before the activity is torn down.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
            // A home screen created again asks for a new ad object.
            rewardedVideoAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Forwards the activity's pause to the ad so it can pause itself, and the matching resume
        // below restarts it.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        super.onResume();

        // Initialized before loadAds, which reads RewardPrefs.isLockedWithoutTrial.
        RewardPrefs.init(this);
        // The editors put their own listener on the shared rewarded ad: this screen's is set again.
        loadAds();
    }

    /**
     * Shows the interstitial only if one has loaded; otherwise it does nothing, and no reload is
     * requested here.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    //ad related work end

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Result codes are only logged; any purchase list that comes back, whatever the code, goes
        // to handlePurchases.
        Log.d("WatermarkOnPhoto", "onPurchasesUpdated: " + billingResult.getResponseCode());
        Log.d("WatermarkOnPhoto", "onPurchasesUpdated: " + billingResult.getDebugMessage());
        // Cancelled or failed flows can give a null list, in which case nothing changes.
        if(purchases != null){
            handlePurchases(purchases);
        }
    }

    /**
     * Takes a View so layouts can bind it by onClick; the popup menu passes null, which the body
     * never reads.
     */
    public void rateApp(View v) {
        AppUtils.openStoreLink(this, true);
    }

    public void moreApps(View v) {
        AppUtils.openStoreLink(this, false);
    }

    /**
     * The boolean extra tells ApplyWatermarkActivity to start from the camera, and the gallery
     * handler below sets its own extra instead.
     */
    public void btnCameraClick(View v) {
        Intent cameraIntent = new Intent(this, ApplyWatermarkActivity.class);
        cameraIntent.putExtra("PickCamera", true);
        startActivity(cameraIntent);
    }

    public void btnGalleryClick(View v) {
        Intent galleryIntent = new Intent(this, ApplyWatermarkActivity.class);
        galleryIntent.putExtra("PickGallery", true);
        startActivity(galleryIntent);
    }

    /**
     * A two-choice dialog whose buttons reuse the camera and gallery handlers and then close.
     */
    public void btnApplyWatermark(View v) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.gallery_camera_dialog);
        dialog.findViewById(R.id.fromCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCameraClick(v);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.fromGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGalleryClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void btnCreateWatermark(View v) {
        Intent galleryIntent = new Intent(this, CreateWatermarkActivity.class);
        galleryIntent.putExtra("PickGallery", true);
        startActivity(galleryIntent);
        // The interstitial, if loaded, is shown after the next screen has been started; btnMyWork
        // does the same.
        showInterstitialAd();
    }

    public void btnMyWork(View v) {
        startActivity(new Intent(this, MyCollectionActivity.class));
        showInterstitialAd();
    }

    public void shareApp(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The share text ends with a store address built from this class's Java package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Created by this awesome app https://play.google.com/store/apps/details?id=" + this.getClass().getPackage().getName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_collage)));
    }

    public void batchProcess(View v){

        Intent batchProcesIntent;
        // Users locked without trial need a positive batch count, otherwise they get the unlock
        // dialog. For example, a count of 0 shows the dialog, and after a rewarded video sets it
        // to 1 batch mode opens. Every other user opens batch mode directly.
        if(RewardPrefs.isLockedWithoutTrial()){
            Log.d("WatermarkOnPhoto", "batchProcess: isToShowAds true");
            if (RewardPrefs.getRewardBatchCount() <= 0){
                Log.d("WatermarkOnPhoto", "batchProcess: Batch Count is less than or equal to 0");
                showUnlockDialog(true);
                return;
            }
            Log.d("WatermarkOnPhoto", "batchProcess: Batch count is more than 0");
            batchProcesIntent = new Intent(WatermarkHomeActivity.this, BatchWatermark.class);
        } else {
            batchProcesIntent = new Intent(WatermarkHomeActivity.this, BatchWatermark.class);
        }
        startActivity(batchProcesIntent);

    }

    public void showArtCollection(View v) {
        Intent intent = new Intent(this, ShowDifferentArt.class);
        intent.putExtra("keep_original_text", true);
        startActivity(intent);
    }

    /**
     * Asks for text in a dialog and opens the art screen with it, allowing at most three words.
     */
    public void showCustomArt(View v) {
        // When called on the main thread, as a view click is, the runnable runs straight away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(WatermarkHomeActivity.this);
                dialog.setContentView(R.layout.enter_text_layout);
                // A transparent window background leaves only the layout's own drawing visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                final EditText editText = dialog.findViewById(R.id.popup_edit_text_name);
                View cancel = dialog.findViewById(R.id.popup_btn_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                View ok = dialog.findViewById(R.id.popup_btn_ok);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String input = editText.getText().toString();
                        // Empty input skips the art screen and just closes the dialog below.
                        if (input != null && input.length() > 0) {
                            // Words are counted after splitting on single spaces and dropping
                            // empty pieces. For example, "a  b c d" gives four words, so the toast
                            // appears and the dialog stays open.
                            String[] list = input.split(" ");
                            Vector<String> aList = new Vector<>();
                            String str;
                            for (int i = 0; i < list.length; i++) {
                                str = list[i].trim();
                                if (str.length() > 0) {
                                    aList.add(str);
                                }
                            }
                            if (aList.size() > 3) {
                                // Too many words: keep the dialog open so the user can edit the text
                                Toast.makeText(WatermarkHomeActivity.this, R.string.enter_name_hint, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(WatermarkHomeActivity.this, ShowDifferentArt.class);
                                    // The text is passed exactly as typed, with its original
                                    // spacing, not the trimmed words.
                                    intent.putExtra("user_text", input);
                                    startActivity(intent);
                                }
                            });
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Popup action menu: each known item returns true once handled, and unknown ids return false.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.action_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.privacy_policy:
                        // Logs an analytics event, then opens the policy page only if some
                        // activity can handle the view intent; otherwise a toast is shown.
                        firebaseAnalytics.logEvent("user_clicked_privacy_policy", null);
                        Uri webpage = Uri.parse("https://privacy.example/privacy-policy/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        if (intent.resolveActivity(WatermarkHomeActivity.this.getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(WatermarkHomeActivity.this, WatermarkHomeActivity.this.getResources().getString(R.string.unable_to_load_page), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case R.id.more_apps:
                        moreApps(null);
                        return true;
                    case R.id.rate_app:
                        rateApp(null);
                        return true;
                    case R.id.remove_ads:
                        // Remove ads opens the same unlock dialog as batch mode, showing purchases
                        // when billing is ready.
                        showUnlockDialog(false);
                        return true;
                    case R.id.share_app:
                        shareApp(null);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }
}
