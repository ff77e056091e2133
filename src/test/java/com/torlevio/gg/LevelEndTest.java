/*
 * Checks what happens at the end of a level and of the campaign, and the interstitial ad shown
 * between levels, by driving a whole game through the harness. Results are read from three places:
 * the reward dialog on RewardLevelScreen, the "+" price under a level button, and Account fields
 * or the preferences returned by disk(). A won level pays its reward, unlocks the next level and
 * saves. Losing the newest level makes one replay of the previous level pay more. Winning level
 * nine ends the campaign. Each test gets its game from start, whose lambda sets the account it
 * needs.
 */
package com.torlevio.gg;

import com.torlevio.gg.desktop.StandInAdController;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.CampaignWinScreen;
import com.torlevio.gg.screens.CreditsScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.RewardLevelScreen;
import com.torlevio.gg.screens.ViewAdInterstitialScreen;
import com.torlevio.gg.ui.Price;
import com.torlevio.gg.ui.dialogs.LevelSelectDialog;
import com.torlevio.gg.ui.dialogs.RewardDialog;
import org.junit.jupiter.api.Test;

import static com.torlevio.gg.Campaigns.*;
import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** The end of a level, of the campaign, and the interstitial ad between them. */
class LevelEndTest {
    /** The reward the summary shows. */
    private static String summary(GG gg) {
        // The reward is read only once the reward screen is current, so the dialog exists.
        waitScreen(gg, RewardLevelScreen.class);
        // The predicate accepts any Price, so the first Price found inside the RewardDialog
        // supplies the reward text.
        return Harness.find(find(gg, RewardDialog.class), Price.class, p -> true).costLabel.getText().toString();
    }

    /** The reward a level button offers (the "+" price under its cost). */
    private static String offered(GG gg, int level) {
        // A level button holds more than one Price, so the one whose sign label reads "+" is
        // picked as the reward rather than the cost.
        return Harness.find(button(gg, "" + level), Price.class, p -> p.signLabel.getText().toString().equals("+"))
            .costLabel.getText().toString();
    }

    @Test
    void aWonLevelPaysItsRewardUnlocksTheNextAndSaves() {
        // The empty lambda keeps the default account; the later sums show it starts with 15 gold
        // and level 1 costs 5.
        GG gg = start(() -> {}).gg;
        play(gg, 1);
        Meat.logic.win();
        assertEquals("9", summary(gg));
        assertTrue(hasLabel(gg, "Summary"));
        assertEquals(2, disk().getInteger("LEVEL_UNLOCKED"));
        // Worked sum: 15 starting gold, minus 5 paid for level 1, plus the 9 reward, gives 19, the
        // figure the campaign gold label shows afterwards.
        assertEquals(15 - 5 + 9, disk().getInteger("MONEY"));
        assertTrue(disk().getBoolean("ALLOW_WATCH_AD") && disk().getBoolean("ALLOW_BUYING"));
        CampaignScreen back = waitScreen(gg, CampaignScreen.class);
        assertEquals("19", back.gold.label.getText().toString());
        assertTrue(hasButton(gg, "2") && hasButton(gg, "View Ad"));
    }

    @Test
    void losingTheNewestLevelRaisesTheRewardOfReplayingThePreviousOnce() {
        // Three levels unlocked, so level 3 is the newest and level 2 is the one whose replay
        // reward is raised.
        GG gg = start(() -> { Account.money = 20; Account.levelUnlocked = 3; }).gg;
        play(gg, 3);
        Meat.logic.lose();
        assertEquals("0", summary(gg));
        waitScreen(gg, CampaignScreen.class);
        assertEquals(3, Account.levelUnlocked);
        // The 6 paid for level 3 is kept although the level was lost and paid 0.
        assertEquals(20 - 6, Account.money);
        assertEquals("13", offered(gg, 2)); // 10 + ceil(0.4 * 6)

        // The raised reward is paid once by this replay of level 2.
        play(gg, 2);
        Meat.logic.win();
        assertEquals("13", summary(gg));
        waitScreen(gg, CampaignScreen.class);
        // Worked sum: 14 left, minus 5 for level 2, plus the raised 13, gives 22; the offer then
        // drops back to 10.
        assertEquals(14 - 5 + 13, Account.money);
        assertEquals("10", offered(gg, 2));
        // Clicking the level just won as a replay opens no select dialog.
        click(button(gg, "2"));
        frames(gg, 5);
        assertNull(find(gg, LevelSelectDialog.class), "a won replay closes the previous level");
    }

    @Test
    void winningLevelNineEndsTheCampaignWithTheEpilogueAndCredits() {
        // Starting with level 9 unlocked makes its win the end of the campaign.
        GG gg = start(() -> { Account.money = 12; Account.levelUnlocked = 9; }).gg;
        play(gg, 9);
        Meat.logic.win();
        waitScreen(gg, CampaignWinScreen.class);
        assertFalse(Account.activeCampaign);
        assertFalse(disk().getBoolean("ACTIVE"));
        // Four seconds pass before the skip button is clicked.
        seconds(gg, 4);
        click(button(gg, "skip"));
        CreditsScreen credits = waitScreen(gg, CreditsScreen.class);
        // A tap anywhere on the credits overlay returns to the menu.
        click(credits.ovStage.getRoot());
        waitScreen(gg, MenuScreen.class);
        open(gg);
        // With the campaign no longer active, only New Campaign is offered and no level button.
        assertTrue(hasButton(gg, "New Campaign"));
        assertFalse(hasButton(gg, "1"));
    }

    @Test
    void theSecondLevelEndAfterAHundredSecondsShowsAnInterstitialAd() {
        GG gg = menu();
        // A one-element array lets the anonymous controller count calls from inside its override.
        int[] shown = {0};
        StandInAdController ads = new StandInAdController() {
            @Override public void showInterstitialAd() { shown[0]++; }
        };
        ads.setGame(gg);
        // The previous controller is kept so the finally block can put it back even if an
        // assertion fails.
        IAdController standIn = gg.adController;
        gg.adController = ads;
        // A new AdsManager is built after the swap, with the counting controller already in place.
        gg.adsManager = new AdsManager(gg);
        try {
            start(() -> Account.money = 30);
            play(gg, 1);
            Meat.logic.win();
            waitScreen(gg, RewardLevelScreen.class);
            // runUntil stops after 600 frames even if the reward screen never leaves.
            runUntil(gg, () -> !(gg.getScreen() instanceof RewardLevelScreen), 600);
            assertInstanceOf(CampaignScreen.class, gg.getScreen(), "one level end: no ad yet");
            // Play time of 100 seconds separates the first level end from the second.
            seconds(gg, 100);
            play(gg, 2);
            Meat.logic.win();
            waitScreen(gg, RewardLevelScreen.class);
            runUntil(gg, () -> !(gg.getScreen() instanceof RewardLevelScreen), 600);
            assertInstanceOf(ViewAdInterstitialScreen.class, gg.getScreen());
            waitScreen(gg, CampaignScreen.class);
            // Exactly one interstitial call across both level ends.
            assertEquals(1, shown[0]);
        } finally {
            gg.adController = standIn;
        }
    }
}
