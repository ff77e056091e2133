/*
 * Checks the rewarded ad offered on the campaign screen: it can only be taken once an ad has
 * loaded, it pays out only when watched to the end, and the result is saved. Setup saves an
 * account that allows watching an ad, with level 2 unlocked, and opens the campaign with a given
 * ad controller. The watch helper goes through the confirm dialog and the reward screens and
 * returns the amount shown. The second test uses an anonymous controller that loads only when
 * allowed to and never shows the ad.
 */
package com.torlevio.gg;

import com.torlevio.gg.desktop.StandInAdController;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.RewardAdScreen;
import com.torlevio.gg.screens.ViewAdRewardScreen;
import com.torlevio.gg.ui.Price;
import com.torlevio.gg.ui.dialogs.RewardDialog;
import com.torlevio.gg.ui.dialogs.ViewAdRewardDialog;
import org.junit.jupiter.api.Test;

import static com.torlevio.gg.Campaigns.*;
import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** The rewarded ad from the campaign screen. */
class RewardAdTest {
    /** Level 2 costs 5: watching pays ceil(5 / 2) = 3. */
    private static GG campaignWithAnAdOffer(IAdController ads) {
        GG gg = menu();
        gg.adController = ads;
        // The lambda changes the Account fields and the result is saved before the campaign opens.
        saveAccount(() -> { Account.allowWatchAd = true; Account.levelUnlocked = 2; });
        return open(gg).gg;
    }

    /** View Ad → Yes, then the reward shown on RewardAdScreen. */
    private static String watch(GG gg) {
        click(button(gg, "View Ad"));
        frames(gg, 5);
        assertNotNull(find(gg, ViewAdRewardDialog.class));
        click(button(gg, "Yes"));
        // Allows up to 300 frames for the ad screen, then waits for the reward screen that follows
        // it.
        runUntil(gg, () -> gg.getScreen() instanceof ViewAdRewardScreen, 300);
        waitScreen(gg, RewardAdScreen.class);
        // The reward is read from the Price widget inside the reward dialog.
        return Harness.find(find(gg, RewardDialog.class), Price.class, p -> true).costLabel.getText().toString();
    }

    @Test
    void viewAdOnceLoadedPaysHalfTheLevelCostAndSavesIt() {
        // Uses the controller a fresh menu already has, so the ad loads on its own schedule.
        GG gg = campaignWithAnAdOffer(menu().adController);
        click(button(gg, "View Ad"));
        frames(gg, 5);
        assertNull(find(gg, ViewAdRewardDialog.class), "no ad is loaded yet");
        // One second is enough for this controller to load an ad.
        seconds(gg, 1);

        assertEquals("3", watch(gg));
        assertTrue(hasLabel(gg, "Reward"));
        // The 15 gold left after setup plus the 3 paid gives 18.
        assertEquals(18, disk().getInteger("MONEY"));
        assertFalse(disk().getBoolean("ALLOW_WATCH_AD"));
        click(button(gg, "OK"));
        CampaignScreen back = waitScreen(gg, CampaignScreen.class);
        assertEquals("18", back.gold.label.getText().toString());
        assertFalse(hasButton(gg, "View Ad"), "one ad per level played");
    }

    @Test
    void noAdLoadedKeepsViewAdInertAndAnAdNotWatchedToTheEndPaysNothing() {
        // An array so the anonymous class can see the flag change after it is built.
        boolean[] loads = {false};
        StandInAdController ads = new StandInAdController() {
            @Override public void checkForRewardedAd() { if (loads[0]) super.checkForRewardedAd(); }
            // Shows nothing, so the ad never reaches its end and no reward is earned.
            @Override public void showRewardedAd() {}
        };
        ads.setGame(menu());
        // The game's own controller, put back in finally so later tests do not get this inert one.
        IAdController standIn = menu().adController;
        GG gg = campaignWithAnAdOffer(ads);
        try {
            // Covers at least one load check while loading is still refused.
            seconds(gg, 7);
            click(button(gg, "View Ad"));
            frames(gg, 5);
            assertNull(find(gg, ViewAdRewardDialog.class));

            loads[0] = true;
            seconds(gg, 12);  // the next check
            assertEquals("0", watch(gg));
            // Both memory and disk keep 15, because the reward was 0.
            assertEquals(15, Account.money);
            assertEquals(15, disk().getInteger("MONEY"));
        } finally {
            gg.adController = standIn;
        }
    }
}
