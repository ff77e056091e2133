/*
 * Exercises the campaign screen's store and trunk through clicks: buying, selling, using, moving,
 * swapping and deleting, and the money, capacity and save rules behind them. openStore starts a
 * campaign with the given gold, buying allowed, health 20, fuel 100 and an empty store stock, runs
 * the test's own stock setup, then opens the store. Each tap clicks and runs one frame so the UI
 * updates before the next check. buy finds an entry's "buy" button and returns null when there is
 * none, which is how sold-out entries show. JUnit builds a new instance for each test, so the gg
 * and store fields start empty every time.
 */
package com.torlevio.gg;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.ui.Slot;
import com.torlevio.gg.ui.Store;
import com.torlevio.gg.ui.dialogs.LevelSelectDialog;
import org.junit.jupiter.api.Test;

import static com.torlevio.gg.Campaigns.*;
import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** The store and trunk on the campaign screen, and the money rules they rest on. */
class StoreTest {
    private GG gg;
    private Store store;

    private static Account.Weapon weapon(int id, int mags) {
        // Every weapon in these tests gets 3 for the third value.
        return Campaigns.weapon(id, mags, 3);
    }

    /** A campaign after its first level: the trunk and the store stock given, the store opened. */
    private void openStore(int money, Runnable stock) {
        CampaignScreen screen = start(() -> {
            Account.money = money;
            Account.allowBuying = true;
            Account.healthValue = 20;
            Account.fuelValue = 100;
            // The store stock is cleared before the test's setup runs, so it holds only what that
            // setup adds.
            Account.storeWeapons.clear();
            Account.storeItems.clear();
            stock.run();
        });
        gg = screen.gg;
        showStore();
    }

    private void showStore() {
        click(button(gg, "Store"));
        frames(gg, 2);
        // The Store actor is looked up again on every opening, since a reopened store is a new
        // actor.
        store = find(gg, Store.class);
    }

    private void tap(Actor a) {
        click(a);
        frames(gg, 1);
    }

    private static TextButton buy(Actor storeEntry) {
        // Searches the entry for a TextButton whose text is exactly "buy".
        return Harness.find((Group) storeEntry, TextButton.class, t -> t.getText().toString().equals("buy"));
    }

    private Slot.WeaponSlot gun(int slot) { return store.playerWeapons.get(slot); }
    private Slot.ItemSlot trunkItem(int slot) { return store.playerItems.get(slot); }

    @Test
    void buySellUseMoveSwapDeleteAndTheStockIsSaved() {
        openStore(10, () -> {
            Account.playerWeapons.put(1, weapon(ArmID.LIGHT, 1));
            Account.playerItems.put(1, item(ItemType.HEALTH, 1));
            Account.playerItems.put(2, item(ItemType.FUEL, 1));
            Account.storeWeapons.put(ArmID.LIGHT, weapon(ArmID.LIGHT, 2));
            Account.storeWeapons.put(ArmID.HEAVY, weapon(ArmID.HEAVY, 1));
            Account.storeItems.put(ItemType.HEALTH.id, item(ItemType.HEALTH, 2));
        });
        tap(buy(store.storeWeapons.get(ArmID.LIGHT)));   // a magazine for the gun in slot 1
        tap(buy(store.storeWeapons.get(ArmID.HEAVY)));   // a new gun into the first empty slot
        tap(buy(store.storeItems.get(ItemType.HEALTH.id)));
        assertEquals(2, gun(1).mags);
        assertEquals(ArmID.HEAVY, gun(2).spec.gunType);
        assertEquals(2, trunkItem(1).qty);
        // A light magazine costs 2, the heavy gun 2 and a health item 3, so 10 - 7 leaves 3.
        assertEquals(10 - 2 - 2 - 3, Account.money);
        assertEquals("3", screen().gold.label.getText().toString());
        // Buying moves stock out of the store: the light magazines drop from 2 to 1.
        assertEquals(1, store.storeWeapons.get(ArmID.LIGHT).slot.mags);
        assertNull(buy(store.storeWeapons.get(ArmID.HEAVY)), "sold out");

        tap(trunkItem(1));
        tap(trunkItem(1).useButton);
        // The second tap on the same slot drops the selection before fuel is chosen.
        tap(trunkItem(1));  // drop the pick
        tap(trunkItem(2));
        tap(trunkItem(2).useButton);
        assertEquals(40, Account.healthValue);  // 20 + 20, up to the maximum 40
        // The fuel item adds 50, from 100 to 150.
        assertEquals(150, Account.fuelValue);
        assertEquals(1, trunkItem(1).qty);
        assertFalse(trunkItem(2).hasContent, "the last unit used empties the slot");

        tap(gun(2));
        // Selecting a gun and then an empty slot moves it there.
        tap(gun(3));   // move
        tap(gun(1));
        // Selecting a gun and then a full slot swaps the two, so heavy goes to 1 and light to 3.
        tap(gun(3));   // swap
        assertFalse(gun(2).hasContent);
        assertEquals(ArmID.HEAVY, gun(1).spec.gunType);
        assertEquals(ArmID.LIGHT, gun(3).spec.gunType);
        assertEquals(2, gun(3).mags);
        tap(gun(1));
        // The delete target is the one Slot whose class is exactly Slot, not one of its
        // subclasses.
        tap(Harness.find(store, Slot.class, s -> s.getClass() == Slot.class)); // delete
        assertFalse(gun(1).hasContent);

        tap(button(gg, "sell"));
        tap(gun(3).sellWidget.button);
        tap(trunkItem(1).sellWidget.button);
        assertEquals(1, gun(3).mags);
        assertFalse(trunkItem(1).hasContent);
        // A light magazine and a health item each sell for 1: 3 + 2 = 5.
        assertEquals(3 + 1 + 1, Account.money);
        // Sold units go back into the store stock.
        assertEquals(2, store.storeWeapons.get(ArmID.LIGHT).slot.mags);
        assertEquals(2, store.storeItems.get(ItemType.HEALTH.id).slot.qty);

        // Closes the store before going to the menu.
        tap(button(gg, "Store"));
        click(button(gg, "Menu"));
        waitScreen(gg, MenuScreen.class);
        // Clears memory, so the reopened campaign shows only what was saved.
        Account.init();
        open(gg);
        showStore();
        assertEquals("5", screen().gold.label.getText().toString());
        assertTrue(hasLabel(gg, "40/40") && hasLabel(gg, "150/200"));
        assertEquals(ArmID.LIGHT, gun(3).spec.gunType);
        assertEquals(1, gun(3).mags);
        // Slot 3 kept the light gun; every other weapon slot is empty.
        for (int s : new int[]{1, 2, 4, 5}) assertFalse(gun(s).hasContent);
        for (int s = 1; s <= 4; s++) assertFalse(trunkItem(s).hasContent);
        assertEquals(2, store.storeWeapons.get(ArmID.LIGHT).slot.mags);
        assertEquals(0, store.storeWeapons.get(ArmID.HEAVY).slot.mags);
        assertEquals(2, store.storeItems.get(ItemType.HEALTH.id).slot.qty);
    }

    @Test
    void buyingNeedsTheGoldAndRoomInTheTrunkAndSellingNeedsRoomInTheStore() {
        openStore(4, () -> {
            Account.playerWeapons.put(1, weapon(ArmID.LIGHT, 1));
            Account.storeWeapons.put(ArmID.LIGHT, weapon(ArmID.LIGHT, 1));
            Account.storeWeapons.put(ArmID.HEAVY, weapon(ArmID.HEAVY, 1));
            Account.storeItems.put(ItemType.HEALTH.id, item(ItemType.HEALTH, 1));
        });
        tap(buy(store.storeItems.get(ItemType.HEALTH.id)));  // 3 of the 4 gold
        tap(buy(store.storeWeapons.get(ArmID.LIGHT)));       // 2: one short
        tap(buy(store.storeWeapons.get(ArmID.HEAVY)));
        // Only the health item was bought: 4 - 3 = 1.
        assertEquals(1, Account.money);
        assertEquals(1, gun(1).mags);
        assertFalse(gun(2).hasContent);
        tap(button(gg, "sell"));
        tap(trunkItem(1).sellWidget.button);                      // +1
        tap(buy(store.storeWeapons.get(ArmID.LIGHT)));       // 2: just enough
        assertEquals(0, Account.money);
        assertEquals(2, gun(1).mags);
        // The health item bought and sold again leaves the store stock where it began.
        assertEquals(1, store.storeItems.get(ItemType.HEALTH.id).slot.qty);

        // A second campaign within the same test, this time with the trunk and the store already
        // full.
        openStore(10, () -> {
            Account.playerWeapons.put(1, weapon(ArmID.LIGHT, 5));
            Account.playerItems.put(1, item(ItemType.HEALTH, 5));
            Account.playerItems.put(2, item(ItemType.FUEL, 1));
            Account.storeWeapons.put(ArmID.LIGHT, weapon(ArmID.LIGHT, 1));
            Account.storeItems.put(ItemType.HEALTH.id, item(ItemType.HEALTH, 1));
            Account.storeItems.put(ItemType.FUEL.id, item(ItemType.FUEL, 5));
        });
        tap(buy(store.storeWeapons.get(ArmID.LIGHT)));       // the gun's magazines are full
        tap(buy(store.storeItems.get(ItemType.HEALTH.id)));  // the health slot is full
        tap(button(gg, "sell"));
        tap(trunkItem(2).sellWidget.button);                      // the store's fuel is full
        // None of the three actions went through, so gold, trunk and store are all unchanged.
        assertEquals(10, Account.money);
        assertEquals(5, gun(1).mags);
        assertEquals(5, trunkItem(1).qty);
        assertEquals(1, trunkItem(2).qty);
        assertEquals(1, store.storeWeapons.get(ArmID.LIGHT).slot.mags);
        assertEquals(5, store.storeItems.get(ItemType.FUEL.id).slot.qty);
    }

    @Test
    void goldSpentInTheStoreCountsWhenALevelIsChosen() {
        openStore(7, () -> Account.storeItems.put(ItemType.HEALTH.id, item(ItemType.HEALTH, 1)));
        tap(buy(store.storeItems.get(ItemType.HEALTH.id)));  // 4 left; level 1 costs 5
        tap(button(gg, "Store"));
        tap(button(gg, "1"));
        frames(gg, 5);
        assertTrue(hasLabel(gg, "Insufficient money!"));
        // The level dialog does not open when the remaining gold is below the level cost.
        assertNull(find(gg, LevelSelectDialog.class));
    }

    @Test
    void aGunBoughtInSellModeOffersNoMagazineToSell() {
        openStore(10, () -> Account.storeWeapons.put(ArmID.HEAVY, weapon(ArmID.HEAVY, 2)));
        tap(button(gg, "sell"));
        tap(buy(store.storeWeapons.get(ArmID.HEAVY)));
        // Even in sell mode, buying a gun puts it in the trunk with 0 spare magazines, so there is
        // nothing to sell.
        assertEquals(0, gun(1).mags, "a new gun comes with its loaded magazine only");
        assertFalse(gun(1).sellWidget.isVisible());
    }

    @Test
    void buyingOpensAfterTheFirstLevelWithANewStock() {
        // A new campaign with no setup, in which buying is not yet allowed.
        gg = start(() -> {}).gg;
        showStore();
        tap(buy(store.storeWeapons.get(ArmID.LIGHT)));
        assertFalse(gun(1).hasContent);
        // The attempt leaves the gun slot empty and the gold at 15.
        assertEquals(15, Account.money);
        tap(button(gg, "Store"));

        play(gg, 1);
        Meat.logic.win();
        waitScreen(gg, CampaignScreen.class);
        showStore();
        // The new stock has been made and the flag cleared both in memory and on disk.
        assertFalse(Account.newStore || disk().getBoolean("NEW_STORE"), "the new stock is made once");
        // Takes the first store item that shows a buy button; orElseThrow fails the test if none
        // does.
        Store.StoreItem entry = store.storeItems.values().stream().filter(e -> buy(e) != null).findFirst().orElseThrow();
        int money = Account.money;
        tap(buy(entry));
        // The price taken is the item type's buyCost, and the item goes into trunk slot 1.
        assertEquals(money - entry.slot.itemType.buyCost, Account.money);
        assertEquals(entry.slot.itemType, trunkItem(1).itemType);
    }

    private CampaignScreen screen() {
        return (CampaignScreen) gg.getScreen();
    }
}
