/*
 * Checks that campaign progress is written to the prefs at each step and read back unchanged. The
 * first test plays level 2 and reads the disk after the level start, a pause, a resume, a win, a
 * store use and a return to the menu. It then clears Account and reopens the campaign from disk.
 * The second test sets every Account field, writes them, clears and reloads them, compares the
 * values, and checks that writing again leaves the prefs exactly as they were. Two helpers turn
 * the weapon and item maps into text for comparison.
 */
package com.torlevio.gg;

import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.RewardLevelScreen;
import com.torlevio.gg.ui.Store;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static com.torlevio.gg.Campaigns.*;
import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** The campaign saved at each step and loaded again (Account, Data). */
class SaveLoadTest {
    @Test
    void progressIsSavedOnStartPauseLevelEndAndMenuAndLoadedAgain() {
        GG gg = start(() -> {
            Account.money = 20;
            Account.levelUnlocked = 2;
            Account.bonus = 4;
            Account.healthValue = 20;
            Account.playerItems.put(1, item(ItemType.HEALTH, 2));
        }).gg;
        GameScreen game = play(gg, 2);
        // Starting level 2 takes its cost of 5 from the 20 gold and saves at once.
        assertEquals(15, disk().getInteger("MONEY"), "starting a level");
        // Health may differ by up to 1 from the saved 20.
        assertEquals(20, MM.HEALTH.get(game.meat.player).value, 1, "the level starts with the saved vitals");
        assertEquals(2, Meat.trunk.playerItems.get(1).qty, "and the saved trunk");

        MM.HEALTH.get(game.meat.player).value = 33;
        // Pausing the app saves: with health set to 33, the vitals string on disk starts with 33.0
        // and the maximum of 40.0.
        gg.pause();
        assertEquals(0, disk().getInteger("BONUS"), "a game left while paused loses its bonus");
        assertTrue(disk().getString("PLAYER_VITALS").startsWith("33.0e40.0e"), disk().getString("PLAYER_VITALS"));
        gg.resume();
        // Resuming writes the bonus of 4 back.
        assertEquals(4, disk().getInteger("BONUS"));

        Meat.logic.win();
        waitScreen(gg, RewardLevelScreen.class);
        assertEquals(3, disk().getInteger("LEVEL_UNLOCKED"), "level end");
        // The win adds 10 to the 15 left after paying for the level.
        assertEquals(15 + 10, disk().getInteger("MONEY"));

        waitScreen(gg, CampaignScreen.class);
        click(button(gg, "Store"));
        frames(gg, 2);
        Store store = find(gg, Store.class);
        // First selects the trunk slot, then uses its item, which brings health to the 40 shown
        // later.
        click(store.playerItems.get(1));
        click(store.playerItems.get(1).useButton);
        click(button(gg, "Menu"));
        waitScreen(gg, MenuScreen.class);
        assertTrue(disk().getString("PLAYER_VITALS").startsWith("40.0e40.0e"), "leaving to the menu");
        assertEquals("1e1e1x", disk().getString("PLAYER_ITEMS"));

        // Clears the in-memory account so the campaign that opens next can only get its values
        // from disk.
        Account.init();
        CampaignScreen loaded = open(gg);
        // 25 is the 15 + 10 saved at the win.
        assertEquals("25", loaded.gold.label.getText().toString());
        assertTrue(hasLabel(gg, "40/40"));
        assertTrue(hasButton(gg, "3"));
        assertEquals(1, Account.playerItems.get(1).qty);
    }

    @Test
    void everyAccountFieldComesBackFromThePrefs() {
        Campaigns.menu();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        // Starts from a fresh campaign account so only the values set below are present.
        Account.createNewCampaignAccount();
        Account.money = 31; Account.bonus = 2; Account.levelUnlocked = 5; Account.levelTriesPrev = 1; Account.coinsCollected = 3;
        Account.newStore = true; Account.allowBuying = true; Account.allowWatchAd = true;
        Account.healthValue = 27.5f; Account.healthMax = 60; Account.healthRegenRate = 0.25f;
        Account.fuelValue = 120.25f; Account.fuelMax = 300;
        Account.playerWeapons.put(2, weapon(101, 3, 15));
        Account.playerWeapons.put(5, weapon(103, 0, 1));
        Account.playerItems.put(4, item(ItemType.CLOCK, 2));
        Account.storeWeapons.clear();
        Account.storeWeapons.put(102, weapon(102, 2, 1));
        Account.storeItems.clear();
        Account.storeItems.put(ItemType.FUEL.id, item(ItemType.FUEL, 0));
        Account.writeMainDataToPrefs();
        Account.writeStoreDataToPrefs();
        // The TreeMap copy sorts the keys, giving a snapshot that can be compared with the later
        // one regardless of order.
        Map<String, ?> saved = new java.util.TreeMap<>(disk().get());

        Account.init();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        // Both reads are needed: the main data and the store data are kept apart.
        Account.readMainDataFromPrefs();
        Account.readStoreDataFromPrefs();
        assertTrue(Account.activeCampaign && Account.newStore && Account.allowBuying && Account.allowWatchAd);
        assertArrayEquals(new int[]{31, 2, 5, 1, 3},
            new int[]{Account.money, Account.bonus, Account.levelUnlocked, Account.levelTriesPrev, Account.coinsCollected});
        assertArrayEquals(new float[]{27.5f, 60, 0.25f, 120.25f, 300},
            new float[]{Account.healthValue, Account.healthMax, Account.healthRegenRate, Account.fuelValue, Account.fuelMax});
        assertEquals("{2=101/3/15, 5=103/0/1}", weapons(Account.playerWeapons));
        assertEquals("{102=102/2/1}", weapons(Account.storeWeapons));
        assertEquals("{4=3/2}", items(Account.playerItems));
        assertEquals("{2=2/0}", items(Account.storeItems));
        Account.writeMainDataToPrefs();
        Account.writeStoreDataToPrefs();
        // Writing what was just loaded must reproduce every key and value, which shows that
        // loading lost nothing.
        assertEquals(saved, new java.util.TreeMap<>(disk().get()), "saving what was loaded changes nothing");
    }

    private static String weapons(Map<Integer, Account.Weapon> m) {
        StringBuilder b = new StringBuilder();
        // Puts ", " before every entry except the first; entries appear in the map's own iteration
        // order, which the expected strings depend on.
        m.forEach((k, w) -> b.append(b.length() == 0 ? "" : ", ").append(k).append('=').append(w.weaponID).append('/').append(w.mags).append('/').append(w.rs));
        return "{" + b + "}";
    }

    private static String items(Map<Integer, Account.Item> m) {
        StringBuilder b = new StringBuilder();
        // Each entry is written as slot=itemID/qty, for example slot 4 holding 2 of item 3 gives
        // 4=3/2.
        m.forEach((k, i) -> b.append(b.length() == 0 ? "" : ", ").append(k).append('=').append(i.itemID).append('/').append(i.qty));
        return "{" + b + "}";
    }
}
