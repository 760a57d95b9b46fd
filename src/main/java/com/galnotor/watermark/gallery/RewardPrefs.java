package com.galnotor.watermark.gallery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's purchases and rewards, kept in SharedPreferences. Paid access is the unlock purchase,
 * the premium purchase or a monthly pass bought less than 30 days ago; a rewarded video opens
 * the locked content for 24 hours and gives one batch.
 */
public class RewardPrefs {

    static final String MONTHLY_PASS = "CONSUMABLE_MONTHYLY";
    static final long MONTH_MILLIS = 2592000000L;
    static final long DAY_MILLIS = 86400000L;

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("reward_prefs", Context.MODE_PRIVATE);
    }

    /**
     * True while the user has no paid access; the rewarded unlock does not count.
     */
    public static boolean isLockedWithoutTrial() {
        long passAge = System.currentTimeMillis() - prefs.getLong(MONTHLY_PASS, 0);
        boolean monthlyPass = passAge >= 0 && passAge < MONTH_MILLIS;
        return !(prefs.getBoolean("premium_user", false) || prefs.getBoolean("unlock_watermark_and_stamps", false) || monthlyPass);
    }

    /**
     * Set while the unlock purchase of the watermarks and stamps is owned.
     */
    public static void set3DayAccess(boolean access) {
        prefs.edit().putBoolean("unlock_watermark_and_stamps", access).apply();
    }

    public static void setPremiumUser(boolean premium) {
        prefs.edit().putBoolean("premium_user", premium).apply();
    }

    public static void putTimestamp(String key, long time) {
        prefs.edit().putLong(key, time).apply();
    }

    public static void recordRewardUnlock() {
        prefs.edit().putLong("reward_unlock_time", System.currentTimeMillis()).apply();
    }

    public static boolean isRewardUnlockActive() {
        long age = System.currentTimeMillis() - prefs.getLong("reward_unlock_time", 0);
        return age >= 0 && age < DAY_MILLIS;
    }

    public static void setRewardBatchCount(int count) {
        prefs.edit().putInt("reward_batch_count", count).apply();
    }

    public static int getRewardBatchCount() {
        return prefs.getInt("reward_batch_count", 0);
    }
}
