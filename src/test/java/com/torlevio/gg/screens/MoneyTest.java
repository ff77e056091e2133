/*
 * Exercises the campaign store through its buttons: each test builds a campaign account in the
 * static Account fields, saves it to preferences, enters the campaign screen from the menu and
 * opens the store, then taps buy, sell and use and checks money, trunk slots and store stock.
 * Leaving for the menu saves the campaign, so set-up returns to the menu first, and the selling
 * test reads the preferences back after leaving. The game is booted once, and openStore refreshes
 * the screen and store fields for each test.
 */
package com.torlevio.gg.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.torlevio.gg.Account;
import com.torlevio.gg.GG;
import com.torlevio.gg.Harness;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ui.Slot;
import com.torlevio.gg.ui.Store;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import static org.junit.jupiter.api.Assertions.*;

/** Buying, selling and using in the campaign store (ui/Store) and the money limits it keeps. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MoneyTest {
    GG gg;
    /**
     * Replaced by every openStore call, since a new campaign screen is entered each time.
     */
    CampaignScreen screen;
    Store store;

    @BeforeAll
    void boot() {
        gg = Harness.startToMenu();
    }

    /** A played campaign (buying allowed, store kept) with nothing in the trunk or the store. */
    private void account(int money) {
        toMenu(); // leaving the campaign screen saves it, so it goes before the set-up
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount();
        Account.allowBuying = true;
        Account.money = money;
        // The store maps are emptied so the only stock is what the test adds with stock().
        Account.storeWeapons.clear();
        Account.storeItems.clear();
    }

    private void stock(ItemType type, int qty) { Account.storeItems.put(type.id, item(type, qty)); }
    /**
     * Store guns are keyed by weapon id, items by their type id; a stocked gun always gets 1 as
     * its third value.
     */
    private void stock(int gun, int mags) { Account.storeWeapons.put(gun, weapon(gun, mags, 1)); }

    private static Account.Item item(ItemType type, int qty) {
        Account.Item i = new Account.Item(); i.itemID = type.id; i.qty = qty; return i;
    }

    private static Account.Weapon weapon(int gun, int mags, int rs) {
        Account.Weapon w = new Account.Weapon(); w.weaponID = gun; w.mags = mags; w.rs = rs; return w;
    }

    /** Saves the account set up above, opens the campaign screen from the menu and taps Store. */
    private void openStore() {
        // Both parts are written before entering the campaign screen, which presumably builds its
        // store from the saved data rather than from the fields.
        Account.writeMainDataToPrefs();
        Account.writeStoreDataToPrefs();
        Harness.click(Harness.button(gg, "Campaign"));
        screen = Harness.waitScreen(gg, CampaignScreen.class);
        store = screen.store;
        Harness.click(Harness.button(gg, "Store"));
        // A store that is attached to a stage is the sign that the Store tap opened it.
        assertNotNull(store.getStage());
    }

    private void toMenu() {
        // Already at the menu, there is no Menu button to tap, so this returns early.
        if (gg.getScreen() instanceof MenuScreen) return;
        Harness.click(Harness.button(gg, "Menu"));
        Harness.waitScreen(gg, MenuScreen.class);
    }

    private static void tap(Group group, String text) {
        // Only a button whose trimmed text matches exactly is taken; find returns null when none
        // is visible, which the assert below reports.
        TextButton b = Harness.find(group, TextButton.class, t -> t.getText().toString().trim().equals(text));
        assertNotNull(b, "no visible '" + text + "' button");
        Harness.click(b);
    }

    private void buy(Group entry) { tap(entry, "buy"); }

    @Test
    void buyingNeedsMoneyAndRoomAndEmptiesTheStock() {
        // Money 6 covers one 2-cost magazine and then a 4-cost clock, leaving 0 for the 2-cost
        // fuel.
        account(6);
        Account.playerItems.put(1, item(ItemType.HEALTH, 5)); // full
        Account.playerWeapons.put(1, weapon(ArmID.LIGHT, 0, 22));
        stock(ItemType.HEALTH, 2); stock(ItemType.CLOCK, 1); stock(ItemType.FUEL, 3); stock(ArmID.LIGHT, 3);
        openStore();

        buy(store.storeItems.get(ItemType.HEALTH.id));
        assertEquals(6, Account.money, "full trunk slot: nothing bought");
        assertEquals(2, store.storeItems.get(ItemType.HEALTH.id).slot.qty);

        // Money drops from 6 to 4, so a light magazine costs 2; store stock goes from 3 to 2 and
        // the owned gun's spare magazines from 0 to 1.
        buy(store.storeWeapons.get(ArmID.LIGHT));
        assertEquals(1, store.playerWeapons.get(1).mags, "a magazine for the gun already owned");
        assertEquals(2, store.storeWeapons.get(ArmID.LIGHT).slot.mags);
        assertEquals(4, Account.money);

        Store.StoreItem clock = store.storeItems.get(ItemType.CLOCK.id);
        buy(clock); // costs 4: exactly the money left
        assertEquals(0, Account.money);
        assertEquals("0", screen.gold.label.getText().toString());
        // Slot 1 holds the full health item, so slot 2 is the first empty one.
        assertSame(ItemType.CLOCK, store.playerItems.get(2).itemType, "a new item goes to the first empty slot");
        assertEquals(0, clock.slot.qty);
        assertNull(Harness.find(clock, TextButton.class, t -> true), "sold out: the buy button is gone");

        buy(store.storeItems.get(ItemType.FUEL.id)); // costs 2
        assertEquals(0, Account.money, "money never goes below zero");
        // The failed purchase leaves trunk slot 3 empty and the fuel stock at 3.
        assertFalse(store.playerItems.get(3).hasContent);
        assertEquals(3, store.storeItems.get(ItemType.FUEL.id).slot.qty);
    }

    @Test
    void sellingNeedsRoomInTheStoreAndIsSavedOnLeaving() {
        // Money starts at 0, so each sale shows up as a rise of 1 in the asserts below.
        account(0);
        Account.playerItems.put(1, item(ItemType.HEALTH, 1));
        Account.playerItems.put(2, item(ItemType.FUEL, 2));
        Account.playerWeapons.put(1, weapon(ArmID.LIGHT, 1, 5));
        stock(ItemType.HEALTH, 4); stock(ItemType.FUEL, 5); stock(ArmID.LIGHT, 0);
        openStore();
        // The store's own sell button is tapped before any per-slot sell button is used.
        tap(store, "sell");

        tap(store.playerItems.get(1), "sell");
        // Health sells for 1: money goes from 0 to 1 and store stock from 4 to 5.
        assertEquals(1, Account.money);
        assertEquals(5, store.storeItems.get(ItemType.HEALTH.id).slot.qty);
        assertFalse(store.playerItems.get(1).hasContent, "the last unit sold leaves the trunk");

        // Store fuel is already 5, so this sale is refused and the trunk keeps both units.
        tap(store.playerItems.get(2), "sell");
        assertEquals(1, Account.money, "store full of fuel: no sale");
        assertEquals(2, store.playerItems.get(2).qty);

        Slot.WeaponSlot gun = store.playerWeapons.get(1);
        // Selling from the gun removes one spare magazine for 1 money; the light stock goes from 0
        // to 1, which brings back its buy button.
        tap(gun, "sell");
        assertEquals(2, Account.money);
        assertEquals(0, gun.mags);
        assertTrue(gun.hasContent, "the gun stays without spare magazines");
        assertFalse(gun.sellWidget.isVisible());
        assertNotNull(Harness.find(store.storeWeapons.get(ArmID.LIGHT), TextButton.class,
            t -> t.getText().toString().trim().equals("buy")), "back in stock");

        // Leaving saves the campaign; reading the preferences back proves every change above was
        // written.
        toMenu();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.readMainDataFromPrefs();
        Account.readStoreDataFromPrefs();
        assertEquals(2, Account.money);
        // Only slot 2, the unsold fuel, is left in the trunk.
        assertEquals("[2]", Account.playerItems.keySet().toString());
        assertEquals(0, Account.playerWeapons.get(1).mags);
        assertEquals(5, Account.storeItems.get(ItemType.HEALTH.id).qty);
        assertEquals(1, Account.storeWeapons.get(ArmID.LIGHT).mags);
    }

    @Test
    void usingInTheStoreTopsUpVitalsToTheirMaximum() {
        account(0);
        // Health is 10 below its maximum and fuel 10 below its maximum; using one unit of each is
        // expected to reach both maxima.
        Account.healthValue = 30; // max 40
        Account.fuelValue = 190;  // max 200
        Account.playerItems.put(1, item(ItemType.HEALTH, 1));
        Account.playerItems.put(2, item(ItemType.FUEL, 2));
        Account.playerItems.put(3, item(ItemType.SPEED_UP, 1));
        openStore();

        for (int id = 1; id <= 3; id++) {
            Slot.ItemSlot slot = store.playerItems.get(id);
            Harness.click(slot); // select: shows its use button
            Harness.click(slot.useButton);
            // A slot emptied by use loses its selection anyway, so only a slot that still has
            // content is tapped again.
            if (slot.hasContent) Harness.click(slot); // deselect
        }
        assertEquals(40, Account.healthValue);
        assertEquals(200, Account.fuelValue);
        assertFalse(store.playerItems.get(1).hasContent, "last health used up");
        // One fuel is used to reach 200, leaving 1 of the 2.
        assertEquals(1, store.playerItems.get(2).qty);
        assertEquals(1, store.playerItems.get(3).qty, "mods are only used in a level");
    }

    @Test
    void aNewCampaignCannotBuyAndAPlayedOneGetsFreshStockOnce() {
        toMenu();
        Account.setDataSource(Account.DataSource.CAMPAIGN);
        Account.createNewCampaignAccount(); // 15 money, one light magazine in stock
        openStore();
        Store.StoreWeapon light = store.storeWeapons.get(ArmID.LIGHT);
        // On a new campaign the buy button is there but disabled, and tapping it changes neither
        // money nor stock.
        assertTrue(Harness.find(light, TextButton.class, t -> true).isDisabled());
        buy(light);
        assertEquals(15, Account.money);
        assertEquals(1, light.slot.mags);

        // A played campaign: buying is allowed and the newStore flag asks for fresh stock at the
        // next store opening.
        account(15);
        Account.levelUnlocked = 3;
        Account.newStore = true; // a level was played
        openStore();
        assertFalse(Gdx.app.getPreferences("campaign").getBoolean("NEW_STORE"), "the new stock is made once");
        assertTrue(Gdx.app.getPreferences("campaign").getString("STORE_WEAPONS").startsWith("100e100e"), "and saved at once");
        // level 3 sells light, heavy, boulder, high, the three spawn guns and all six items
        assertEquals("[100, 101, 102, 103, 302, 300, 301]", store.storeWeapons.keySet().toString());
        assertEquals(6, store.storeItems.size());
        // Every generated stock stays within 0 and that good's own maximum.
        for (Store.StoreWeapon w : store.storeWeapons.values()) assertTrue(w.slot.mags >= 0 && w.slot.mags <= w.slot.spec.magMax);
        for (Store.StoreItem i : store.storeItems.values()) assertTrue(i.slot.qty >= 0 && i.slot.qty <= i.slot.itemType.maxQty);
        assertTrue(store.storeWeapons.get(ArmID.LIGHT).slot.mags >= 3, "the commonest goods keep 60% of the maximum");
        assertTrue(store.storeItems.get(ItemType.HEALTH.id).slot.qty >= 3);
        // Kept to check that reopening reads this stock back instead of making it again.
        int heavy = store.storeWeapons.get(ArmID.HEAVY).slot.mags;

        toMenu();
        // Entered straight from the menu without set-up, so the saved stock is what gets read.
        Harness.click(Harness.button(gg, "Campaign"));
        screen = Harness.waitScreen(gg, CampaignScreen.class);
        assertEquals(heavy, screen.store.storeWeapons.get(ArmID.HEAVY).slot.mags, "stock read back, not made again");
    }
}
