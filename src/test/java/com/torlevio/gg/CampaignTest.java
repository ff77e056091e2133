/*
 * Drives the campaign screens of a headless game by tapping their buttons, then checks what each
 * screen shows and what the account holds in memory and in the prefs file. Every test reuses the
 * one game from menu() and saves the account it needs before opening the campaign screen, because
 * the game and the campaign prefs are shared across tests. Between taps, frames are rendered until
 * the next dialog or screen is current.
 */
package com.torlevio.gg;

import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.CampaignStartScreen;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.ui.dialogs.LevelSelectDialog;
import com.torlevio.gg.ui.dialogs.NewCampaignDialog;
import com.torlevio.gg.ui.dialogs.SimpleNotifyDialog;
import org.junit.jupiter.api.Test;

import static com.torlevio.gg.Campaigns.*;
import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** The campaign screen, a new campaign, selecting a level. */
class CampaignTest {
    /**
     * Deleting the account leaves only Menu and New Campaign; once an account is saved with 23
     * gold, level 2 and health 30, the gold, the vitals, the store buttons and levels 1 and 2
     * appear.
     */
    @Test
    void campaignScreenShowsOnlyNewCampaignWithoutOneAndEverythingWithOne() {
        GG gg = menu();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.deleteCampaignAccount();
        open(gg);
        assertTrue(hasButton(gg, "Menu") && hasButton(gg, "New Campaign"));
        for (String b : new String[]{"Store", "Catch Gold", "View Ad", "1"}) assertFalse(hasButton(gg, b), b);

        // Going back to the menu before saving makes the campaign screen build anew from the saved
        // account.
        click(button(gg, "Menu"));
        waitScreen(gg, MenuScreen.class);
        saveAccount(() -> { Account.money = 23; Account.levelUnlocked = 2; Account.healthValue = 30; Account.allowWatchAd = true; });
        CampaignScreen screen = open(gg);
        assertEquals("23", screen.gold.label.getText().toString());
        assertTrue(hasLabel(gg, "30/40") && hasLabel(gg, "200/200"), "vitals");
        for (String b : new String[]{"Menu", "New Campaign", "Store", "Catch Gold", "View Ad", "1", "2"}) assertTrue(hasButton(gg, b), b);
        // Level buttons stop at levelUnlocked, so there is no 3 at level 2.
        assertFalse(hasButton(gg, "3"));
    }

    @Test
    void newCampaignAsksBeforeOverwritingThenPlaysThePrologueAndStartsAFreshAccount() {
        CampaignScreen old = start(() -> { Account.money = 99; Account.levelUnlocked = 4; });
        GG gg = old.gg;
        click(button(gg, "New Campaign"));
        frames(gg, 5);
        assertInstanceOf(NewCampaignDialog.class, find(gg, NewCampaignDialog.class));
        // No closes the dialog and leaves the 99 gold untouched.
        click(button(gg, "No"));
        frames(gg, 15);
        assertNull(find(gg, NewCampaignDialog.class));
        assertEquals(99, Account.money);

        click(button(gg, "New Campaign"));
        frames(gg, 5);
        click(button(gg, "Yes"));
        waitScreen(gg, CampaignStartScreen.class);
        // disk() reads the prefs file anew, so these values were flushed and not only cached.
        assertEquals(15, disk().getInteger("MONEY"));
        assertEquals(1, disk().getInteger("LEVEL_UNLOCKED"));
        assertTrue(disk().getBoolean("ACTIVE"));
        assertEquals("40.0e40.0e0.15e200.0e200.0e", disk().getString("PLAYER_VITALS"));
        assertFalse(disk().getString("STORE_WEAPONS").isEmpty() || disk().getString("STORE_ITEMS").isEmpty());
        assertFalse(hasButton(gg, "skip"));
        // skip is absent at first and is tapped after 4 s, which is 120 frames.
        seconds(gg, 4);
        click(button(gg, "skip"));
        CampaignScreen fresh = waitScreen(gg, CampaignScreen.class);
        assertEquals("15", fresh.gold.label.getText().toString());
        assertTrue(hasLabel(gg, "40/40") && hasLabel(gg, "200/200"));
        assertTrue(hasButton(gg, "1"));
        assertFalse(hasButton(gg, "2"));
    }

    @Test
    void levelTooDearSaysInsufficientMoneyAndYesPaysAndLoadsTheLevel() {
        // 5 gold buys level 2 at 5 but not level 3 at 6, so buying level 2 leaves exactly 0.
        CampaignScreen screen = start(() -> { Account.money = 5; Account.levelUnlocked = 3; });
        GG gg = screen.gg;
        click(button(gg, "3")); // costs 6
        frames(gg, 5);
        assertNotNull(find(gg, SimpleNotifyDialog.class));
        assertTrue(hasLabel(gg, "Insufficient money!"));
        click(button(gg, "OK"));
        frames(gg, 15);
        assertNull(find(gg, SimpleNotifyDialog.class));

        click(button(gg, "2")); // costs 5
        frames(gg, 5);
        assertNotNull(find(gg, LevelSelectDialog.class));
        click(button(gg, "Yes"));
        GameScreen game = waitScreen(gg, GameScreen.class);
        assertEquals(0, Account.money);
        assertEquals(0, disk().getInteger("MONEY"));
        assertEquals(2, game.meat.levelData.levInfo.number);
        assertNotNull(game.meat.levelData.map);
        assertNotNull(game.meat.player);
    }

    @Test
    void onlyTheNewestLevelAndTheOneBeforeArePlayableAndThePreviousOnlyUntilTriedTwice() {
        // With level 3 the newest, only levels 2 and 3 open a dialog, and level 2 only while
        // levelTriesPrev is below 2; playing it raises the count from 1 to 2.
        CampaignScreen screen = start(() -> { Account.money = 50; Account.levelUnlocked = 3; Account.levelTriesPrev = 1; });
        GG gg = screen.gg;
        click(button(gg, "1"));
        frames(gg, 5);
        assertNull(find(gg, LevelSelectDialog.class), "level 1 is locked");
        click(button(gg, "2"));
        frames(gg, 5);
        assertNotNull(find(gg, LevelSelectDialog.class), "level 2 can be replayed once more");
        click(button(gg, "Yes"));
        waitScreen(gg, GameScreen.class);
        assertEquals(2, Account.levelTriesPrev);

        // start saves a fresh account, so the tries are set to 2 here again.
        screen = start(() -> { Account.money = 50; Account.levelUnlocked = 3; Account.levelTriesPrev = 2; });
        click(button(screen.gg, "2"));
        frames(screen.gg, 5);
        assertNull(find(screen.gg, LevelSelectDialog.class), "level 2 is locked after two tries");
    }
}
