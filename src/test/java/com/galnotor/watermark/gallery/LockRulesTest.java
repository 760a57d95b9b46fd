/*
 * Checks which gallery resources AppUtils.isLocked reports as locked for a user who paid nothing,
 * for a one-day reward and for each kind of purchase. RewardPrefs is initialised from the
 * application context before each test and holds all of that state. lockedContentLocked uses the
 * first large watermark as its sample of locked content.
 */
package com.galnotor.watermark.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        RewardPrefs.init(context);
    }

    private boolean lockedContentLocked() {
        return AppUtils.isLocked(context, StickerConstants.watermarkSetLarge[0]);
    }

    @Test
    public void aUserWhoPaidNothingFindsTheLargeSetsLockedAndTheRestFree() {
        // With no purchase, isLockedWithoutTrial is true. Every large watermark and every item of
        // stickerSetA is locked, while the two sampled items from the other sets stay free.
        assertTrue(RewardPrefs.isLockedWithoutTrial());
        for (int res : StickerConstants.watermarkSetLarge) {
            assertTrue(AppUtils.isLocked(context, res));
        }
        for (int res : StickerConstants.stickerSetA) {
            assertTrue(AppUtils.isLocked(context, res));
        }
        assertFalse(AppUtils.isLocked(context, StickerConstants.watermarkIcons[35]));
        assertFalse(AppUtils.isLocked(context, StickerConstants.stickerSetB[24]));
    }

    @Test
    public void aRewardUnlocksForOneDayOnly() {
        // A reward opens the locked content but does not count as paid access, so
        // isLockedWithoutTrial stays true.
        RewardPrefs.recordRewardUnlock();
        assertFalse(lockedContentLocked());
        assertTrue(RewardPrefs.isLockedWithoutTrial());

        // Moving the stored unlock time back by a day plus one second, directly in the
        // reward_prefs file, locks the content again.
        context.getSharedPreferences("reward_prefs", Context.MODE_PRIVATE).edit()
                .putLong("reward_unlock_time", System.currentTimeMillis() - RewardPrefs.DAY_MILLIS - 1000).apply();
        assertTrue(lockedContentLocked());
    }

    @Test
    public void eachPurchaseGivesPaidAccess() {
        RewardPrefs.set3DayAccess(true);
        assertFalse(RewardPrefs.isLockedWithoutTrial());
        assertFalse(lockedContentLocked());
        RewardPrefs.set3DayAccess(false);
        assertTrue(lockedContentLocked());

        RewardPrefs.setPremiumUser(true);
        assertFalse(RewardPrefs.isLockedWithoutTrial());
        RewardPrefs.setPremiumUser(false);

        long now = System.currentTimeMillis();
        // A monthly pass bought one minute short of a month ago is still valid. One bought exactly
        // MONTH_MILLIS ago has expired, so the boundary itself counts as lapsed and the content
        // locks again.
        RewardPrefs.putTimestamp(RewardPrefs.MONTHLY_PASS, now - RewardPrefs.MONTH_MILLIS + 60000);
        assertFalse(RewardPrefs.isLockedWithoutTrial());
        RewardPrefs.putTimestamp(RewardPrefs.MONTHLY_PASS, now - RewardPrefs.MONTH_MILLIS);
        assertTrue(RewardPrefs.isLockedWithoutTrial());
        assertTrue(lockedContentLocked());
    }

    @Test
    public void theRewardedBatchCountPersists() {
        // Robolectric gives each test a fresh application, so the count starts at 0. A value set
        // to 1 must survive a second call to init.
        assertEquals(0, RewardPrefs.getRewardBatchCount());
        RewardPrefs.setRewardBatchCount(1);
        RewardPrefs.init(context);
        assertEquals(1, RewardPrefs.getRewardBatchCount());
    }
}
