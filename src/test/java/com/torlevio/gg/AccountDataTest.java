/*
 * Round-trips player progress through the libGDX preference sets that Account and Data keep, then
 * reads it back. The game boots to the menu once, and every test shares that instance, the static
 * Account fields and the prefs files. Each test therefore begins by selecting the CAMPAIGN source
 * and creating a new campaign account. The three direct tests write, reset and read Account by
 * hand. The two level tests click through the real screens and must end back on the menu, which
 * exitLevelToMenu does, so the next test can find its buttons.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.screens.SandboxScreen;
import com.torlevio.gg.tools.PlayerTool;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/** Progress written to and read back from the prefs sets (Account, Data). */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AccountDataTest {
    GG gg;

    /**
     * PER_CLASS lets this be an instance method, so the game is started only once for all tests.
     */
    @BeforeAll
    void boot() {
        gg = Harness.startToMenu();
    }

    static Account.Weapon weapon(int id, int mags, int rs) {
        Account.Weapon w = new Account.Weapon();
        w.weaponID = id; w.mags = mags; w.rs = rs;
        return w;
    }

    /**
     * The account stores the item's id, not the enum constant.
     */
    static Account.Item item(ItemType type, int qty) {
        Account.Item i = new Account.Item();
        i.itemID = type.id; i.qty = qty;
        return i;
    }

    @Test
    void everyMainFieldSurvivesAWriteAndARestart() throws Exception {
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        // The chained assignment sets all three flags to true.
        Account.newStore = Account.allowBuying = Account.allowWatchAd = true;
        Account.money = 123; Account.bonus = 4; Account.levelUnlocked = 7; Account.levelTriesPrev = 1; Account.coinsCollected = 9;
        Account.healthValue = 33.5f; Account.healthMax = 60; Account.healthRegenRate = 0.2f; Account.fuelValue = 150.25f; Account.fuelMax = 250;
        // Slots 2 and 5 leave gaps on purpose; the key check below shows the gaps survive.
        Account.playerWeapons.put(2, weapon(101, 3, 7));
        Account.playerWeapons.put(5, weapon(302, 0, 14));
        Account.playerItems.put(1, item(ItemType.CLOCK, 2));
        Account.playerItems.put(4, item(ItemType.TURBO_UP, 3));
        Account.writeMainDataToPrefs();
        // flushed to the file, not only held in memory
        String file = new String(Files.readAllBytes(new File(System.getProperty("user.home"), Harness.PREFS_DIR + "campaign").toPath()));
        // The desktop backend stores preferences as Java properties XML, so the entry appears as
        // key="MONEY">123<. On failure the message prints the whole file.
        assertTrue(file.contains("\"MONEY\">123<"), file);

        // init stands for the restart, so every value checked below must come from the prefs file.
        Account.init();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.readMainDataFromPrefs();
        // activeCampaign is never set by this test; it has to come back from what
        // createNewCampaignAccount stored.
        assertTrue(Account.activeCampaign && Account.newStore && Account.allowBuying && Account.allowWatchAd);
        assertArrayEquals(new int[]{123, 4, 7, 1, 9},
            new int[]{Account.money, Account.bonus, Account.levelUnlocked, Account.levelTriesPrev, Account.coinsCollected});
        assertArrayEquals(new float[]{33.5f, 60, 0.2f, 150.25f, 250},
            new float[]{Account.healthValue, Account.healthMax, Account.healthRegenRate, Account.fuelValue, Account.fuelMax});
        // Comparing the key sets as text checks both the slot numbers and their order.
        assertEquals("[2, 5]", Account.playerWeapons.keySet().toString());
        Account.Weapon w = Account.playerWeapons.get(2);
        assertArrayEquals(new int[]{101, 3, 7}, new int[]{w.weaponID, w.mags, w.rs});
        assertEquals(302, Account.playerWeapons.get(5).weaponID);
        assertEquals("[1, 4]", Account.playerItems.keySet().toString());
        assertEquals(ItemType.TURBO_UP.id, Account.playerItems.get(4).itemID);
        assertEquals(3, Account.playerItems.get(4).qty);
    }

    @Test
    void aNewCampaignIsStoredWithItsStockAndDeletingItLeavesOnlyDefaults() {
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        Account.init();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        // Reading the main and store sets after init gives exactly the defaults of a new campaign.
        // For example, 15 money, level 1, 40 health, 200 max fuel, one magazine of weapon 100 in
        // the store and an empty trunk.
        Account.readMainDataFromPrefs();
        Account.readStoreDataFromPrefs();
        assertTrue(Account.activeCampaign);
        assertEquals(15, Account.money);
        assertEquals(1, Account.levelUnlocked);
        assertEquals(40, Account.healthValue);
        assertEquals(200, Account.fuelMax);
        assertEquals(100, Account.storeWeapons.get(100).weaponID);
        assertEquals(1, Account.storeWeapons.get(100).mags);
        assertEquals(1, Account.storeItems.get(ItemType.HEALTH.id).qty);
        assertTrue(Account.playerWeapons.isEmpty() && Account.playerItems.isEmpty());

        // every saved key goes back to its default, not only the ones a new campaign touches
        for (Data.IntVal k : Data.IntVal.values()) Data.putInt(k, 77);
        for (Data.BoolVal k : Data.BoolVal.values()) Data.putBool(k, true);
        for (Data.StringVal k : Data.StringVal.values()) Data.putString(k, "1e101e2e3x");
        Account.deleteCampaignAccount();
        // The key name is the failure message, so a failure names the key that was not reset.
        for (Data.IntVal k : Data.IntVal.values()) assertEquals(0, Data.getInt(k), k.name());
        for (Data.BoolVal k : Data.BoolVal.values()) assertFalse(Data.getBool(k), k.name());
        for (Data.StringVal k : Data.StringVal.values()) assertEquals("", Data.getString(k), k.name());
        // The in-memory fields are reset as well, not only the stored keys.
        assertFalse(Account.activeCampaign);
        assertEquals(0, Account.money);
        assertTrue(Account.playerWeapons.isEmpty() && Account.playerItems.isEmpty()
            && Account.storeWeapons.isEmpty() && Account.storeItems.isEmpty());
    }

    @Test
    void eachDataSourceKeepsItsOwnPrefs() {
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        Account.money = 21;
        Account.writeMainDataToPrefs();
        Account.setDataSource(Account.DataSource.RESERVE);
        Account.money = 42;
        Account.writeMainDataToPrefs();

        // Reading the two prefs files by name, bypassing Account, shows each source writes to its
        // own file.
        assertEquals(21, Gdx.app.getPreferences("campaign").getInteger("MONEY"));
        assertEquals(42, Gdx.app.getPreferences("reserve").getInteger("MONEY"));
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        // After the source switches back, readMainDataFromPrefs loads the matching file again: 21,
        // then 42.
        Account.readMainDataFromPrefs();
        assertEquals(21, Account.money);
        Account.setDataSource(Account.DataSource.RESERVE);
        Account.readMainDataFromPrefs();
        assertEquals(42, Account.money);
    }

    @Test
    void aSandboxLevelNeverSavesProgress() {
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        Preferences sandbox = Gdx.app.getPreferences("sandbox");
        // The sandbox set is emptied first, so any entry found at the end was written during this
        // test.
        sandbox.clear();
        sandbox.flush();
        Harness.click(Harness.button(gg, "Sandbox"));
        Harness.waitScreen(gg, SandboxScreen.class);
        // Opening the sandbox screen switches Account to the DUMMY source.
        assertEquals(Account.DataSource.DUMMY, Account.getDataSource());
        Harness.click(Harness.button(gg, "1"));
        Harness.waitScreen(gg, GameScreen.class);
        Harness.seconds(gg, 1);
        gg.pause(); // the app going to the background saves a campaign level
        gg.resume();
        // gg.pause opened the pause window that exitLevelToMenu expects.
        exitLevelToMenu(SandboxScreen.class);

        assertTrue(sandbox.get().isEmpty(), "sandbox prefs written: " + sandbox.get());
        // The campaign set still holds the new account's 15 money and level 1, so the sandbox run
        // changed nothing there.
        assertEquals(15, Gdx.app.getPreferences("campaign").getInteger("MONEY"));
        assertEquals(1, Gdx.app.getPreferences("campaign").getInteger("LEVEL_UNLOCKED"));
    }

    @Test
    void aCampaignLevelSavesTrunkAndVitalsButNeverBelowTheFloor() {
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        Harness.click(Harness.button(gg, "Campaign"));
        Harness.waitScreen(gg, CampaignScreen.class);
        Harness.click(Harness.button(gg, "1"));
        // Yes confirms the level start.
        Harness.click(Harness.button(gg, "Yes"));
        Entity player = Harness.waitScreen(gg, GameScreen.class).meat.player;
        // Waits until the first control gun slot holds a weapon, so the level's starting kit is in
        // place before the trunk is changed; 300 is the wait limit.
        Harness.runUntil(gg, () -> Meat.controls.guns.get(0).hasContent, 300);
        // Health 5 and fuel 10 are below the save floors of 20 and 100 that the asserts expect.
        MM.HEALTH.get(player).value = 5;
        MM.PLAYER.get(player).fuel = 10;
        PlayerTool.takeWeapon(player, ArmID.HEAVY);
        PlayerTool.takeWeapon(player, ArmID.LIGHT);
        // The asserts below imply that HEAVY lands in trunk slot 1, which this call empties, and
        // LIGHT in slot 2.
        Meat.trunk.removeWeapon(1);
        PlayerTool.takeItem(ItemType.CLOCK);
        // Pausing during a campaign level writes the save that the lines below read back.
        gg.pause();

        Account.init();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.readMainDataFromPrefs();
        assertEquals(20, Account.healthValue, "health is saved as at least 20");
        assertEquals(100, Account.fuelValue, "fuel is saved as at least 100");
        assertEquals(40, Account.healthMax);
        // The new account's 15 money minus the level's cost of 5 gives 10.
        assertEquals(10, Account.money, "level 1 cost 5");
        assertTrue(Account.allowBuying && Account.newStore, "a played level opens the store");
        assertEquals("[2]", Account.playerWeapons.keySet().toString(), "empty slots are not saved");
        assertEquals(ArmID.LIGHT, Account.playerWeapons.get(2).weaponID);
        assertEquals(ItemType.CLOCK.id, Account.playerItems.get(1).itemID);
        gg.resume();
        exitLevelToMenu(CampaignScreen.class);
    }

    /** Pause window (already open) → Exit level → Yes → the level end screen → Menu. */
    private void exitLevelToMenu(Class<? extends ParentScreen> after) {
        // Ten frames pass before each click, so the window and then its confirmation dialog are
        // shown and take input.
        Harness.frames(gg, 10);
        Harness.click(Harness.button(gg, "Exit level"));
        Harness.frames(gg, 10);
        Harness.click(Harness.button(gg, "Yes"));
        Harness.waitScreen(gg, after);
        Harness.click(Harness.button(gg, "Menu"));
        Harness.waitScreen(gg, MenuScreen.class);
    }
}
