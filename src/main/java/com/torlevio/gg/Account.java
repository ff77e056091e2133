/*
 * Holds the player's account as static state (money, progress flags, health and fuel vitals, and
 * four slot-keyed maps of owned and store weapons and items) and moves it between the game and a
 * preferences store. Data picks the preferences set for the current DataSource. Read methods load
 * plain values and decode the compact weapon, item and vitals strings, while write methods encode
 * them and flush. Screens pass Store slots or the Meat player entity through the readXToAccount
 * converters before writing. init must run first, since the four maps start null and most methods
 * clear or fill them.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.ui.Slot;
import com.torlevio.gg.ui.Store;

import java.util.LinkedHashMap;
import java.util.Map;

public class Account {

    /**
     * One saved item. The owning map's key is the slot it sits in, so only the item id and count
     * are kept here.
     */
    public static class Item {
        public int itemID;
        public int qty;
    }

    /**
     * One saved weapon. The map key is its slot, and the fields mirror the WeaponSlot values
     * copied in readPlayerWeaponsToAccount.
     */
    public static class Weapon {
        public int weaponID;
        public int mags;
        public int rs;
    }

    /**
     * Each constant carries the name handed to Data.setPrefs, which selects which preferences set
     * all reads and writes use.
     */
    public enum DataSource {
        CAMPAIGN("campaign"),
        DUMMY("sandbox"),
        RESERVE("reserve");

        public String value;
        DataSource(String val) {
            value = val;
        }
    }

    /**
     * Record and field separators for the saved strings. Weapon slot 3 with id 100, mags 2 and rs
     * 1 encodes as "3e100e2e1x". Letters are used because they never occur in the decimal integers
     * being joined.
     */
    private static final String OBJECT_DELIMITER =  "x";
    private static final String ELEMENT_DELIMITER =  "e";

    /**
     * Keyed by slot number. LinkedHashMap keeps insertion order, so the encoded string lists
     * entries in the order the source slots were iterated.
     */
    public static Map<Integer, Weapon> playerWeapons;
    public static Map<Integer, Item> playerItems;
    /**
     * Store maps take their keys from the Store's own maps, or from putDummiesIntoStore when
     * seeding a new campaign.
     */
    public static Map<Integer, Weapon> storeWeapons;
    public static Map<Integer, Item> storeItems;

    public static float healthValue;
    public static float healthMax;
    public static float healthRegenRate;

    public static float fuelValue;
    public static float fuelMax;

    public static int money;
    public static int bonus;
    public static int levelUnlocked;
    public static int levelTriesPrev;
    public static int coinsCollected;

    public static boolean newStore;
    public static boolean allowBuying;
    public static boolean allowWatchAd;
    public static boolean activeCampaign;

    private static DataSource dataSource = DataSource.DUMMY;

    /**
     * Zeroes every field and points Data at the DUMMY preferences. Existing maps are cleared
     * rather than replaced, so the same map instances survive repeated calls.
     */
    public static void init() {
        setDataSource(DataSource.DUMMY);

        activeCampaign = false;
        newStore = false;
        allowBuying = false;
        allowWatchAd = false;
        money = 0;
        bonus = 0;
        levelUnlocked = 0;
        levelTriesPrev = 0;
        coinsCollected = 0;
        healthValue = 0;
        healthMax = 0;
        healthRegenRate = 0;
        fuelValue = 0;
        fuelMax = 0;
        if (playerWeapons != null) {
            playerWeapons.clear();
        } else {
            playerWeapons = new LinkedHashMap<>();
        }
        if (playerItems != null) {
            playerItems.clear();
        } else {
            playerItems = new LinkedHashMap<>();
        }
        if (storeWeapons != null) {
            storeWeapons.clear();
        } else {
            storeWeapons = new LinkedHashMap<>();
        }
        if (storeItems != null) {
            storeItems.clear();
        } else {
            storeItems = new LinkedHashMap<>();
        }
    }

    /**
     * Loads from whichever preferences set setDataSource last selected. Decoding clears the player
     * maps before refilling them, so nothing from a previous account remains.
     */
    public static void readMainDataFromPrefs() {
        activeCampaign = Data.getBool(Data.BoolVal.ACTIVE);
        newStore = Data.getBool(Data.BoolVal.NEW_STORE);
        allowBuying = Data.getBool(Data.BoolVal.ALLOW_BUYING);
        allowWatchAd = Data.getBool(Data.BoolVal.ALLOW_WATCH_AD);

        money = Data.getInt(Data.IntVal.MONEY);
        bonus = Data.getInt(Data.IntVal.BONUS);
        levelUnlocked = Data.getInt(Data.IntVal.LEVEL_UNLOCKED);
        levelTriesPrev = Data.getInt(Data.IntVal.LEVEL_TRIES_PREV);
        coinsCollected = Data.getInt(Data.IntVal.COINS_COLLECTED);

        stringToVitals(Data.getString(Data.StringVal.PLAYER_VITALS));
        stringToWeapons(Data.getString(Data.StringVal.PLAYER_WEAPONS), playerWeapons);
        stringToItems(Data.getString(Data.StringVal.PLAYER_ITEMS), playerItems);
    }

    /**
     * Store maps are not written here, and a single flush at the end commits all puts together.
     */
    public static void writeMainDataToPrefs() {
        Data.putBool(Data.BoolVal.ACTIVE, activeCampaign);
        Data.putBool(Data.BoolVal.NEW_STORE, newStore);
        Data.putBool(Data.BoolVal.ALLOW_BUYING, allowBuying);
        Data.putBool(Data.BoolVal.ALLOW_WATCH_AD, allowWatchAd);

        Data.putInt(Data.IntVal.MONEY, money);
        Data.putInt(Data.IntVal.BONUS, bonus);
        Data.putInt(Data.IntVal.LEVEL_UNLOCKED, levelUnlocked);
        Data.putInt(Data.IntVal.LEVEL_TRIES_PREV, levelTriesPrev);
        Data.putInt(Data.IntVal.COINS_COLLECTED, coinsCollected);

        Data.putString(Data.StringVal.PLAYER_VITALS, vitalsToString());
        Data.putString(Data.StringVal.PLAYER_WEAPONS, weaponsToString(playerWeapons));
        Data.putString(Data.StringVal.PLAYER_ITEMS, itemsToString(playerItems));

        Data.flush();
    }

    /**
     * Replaces both store maps with the decoded contents of the current preferences set.
     */
    public static void readStoreDataFromPrefs() {
        stringToWeapons(Data.getString(Data.StringVal.STORE_WEAPONS), storeWeapons);
        stringToItems(Data.getString(Data.StringVal.STORE_ITEMS), storeItems);
    }

    public static void writeStoreDataToPrefs() {
        Data.putString(Data.StringVal.STORE_WEAPONS, weaponsToString(storeWeapons));
        Data.putString(Data.StringVal.STORE_ITEMS, itemsToString(storeItems));

        Data.flush();
    }

    /**
     * Must be called before reading or writing so the right preferences set is used. Otherwise
     * data lands in the previous source.
     */
    public static void setDataSource(DataSource type) {
        dataSource = type;
        Data.setPrefs(type.value);
    }

    public static DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Resets the current preferences set, sets the campaign starting values (15 money, level 1, 40
     * health, 200 fuel), seeds the store and saves both main and store data. It does not switch
     * the data source itself.
     */
    public static void createNewCampaignAccount() {
        Data.resetAllToDefault();

        activeCampaign = true;
        newStore = false;
        allowBuying = false;
        allowWatchAd = false;

        money = 15;
        bonus = 0;
        levelUnlocked = 1;
        levelTriesPrev = 0;
        coinsCollected = 0;

        healthValue = 40;
        healthMax = 40;
        healthRegenRate = 0.15f;
        fuelValue = 200;
        fuelMax = 200;

        playerWeapons.clear();
        playerItems.clear();
        storeWeapons.clear();
        storeItems.clear();

        putDummiesIntoStore();

        writeMainDataToPrefs();
        writeStoreDataToPrefs();
    }

    /**
     * Fills memory only and writes nothing to preferences, unlike createNewCampaignAccount.
     */
    public static void makeSandboxAccount() {
        activeCampaign = false;
        newStore =  false;
        allowBuying =  false;
        allowWatchAd =  false;

        money = 0;
        bonus = 0;
        levelUnlocked = 0;
        levelTriesPrev = 0;
        coinsCollected = 0;

        healthValue = 100;
        healthMax = 100;
        healthRegenRate = 0.25f;
        fuelValue = 500;
        fuelMax = 500;

        playerWeapons.clear();
        playerItems.clear();
        storeWeapons.clear();
        storeItems.clear();
    }

    /**
     * Same as the sandbox setup except health does not regenerate (rate 0).
     */
    public static void makeTutorialAccount() {
        activeCampaign = false;
        newStore =  false;
        allowBuying =  false;
        allowWatchAd =  false;

        money = 0;
        bonus = 0;
        levelUnlocked = 0;
        levelTriesPrev = 0;
        coinsCollected = 0;

        healthValue = 100;
        healthMax = 100;
        healthRegenRate = 0.0f;
        fuelValue = 500;
        fuelMax = 500;

        playerWeapons.clear();
        playerItems.clear();
        storeWeapons.clear();
        storeItems.clear();
    }

    /**
     * After the reset, reloading pulls the default values back into memory so the static fields
     * match what is now stored.
     */
    public static void deleteCampaignAccount() {
        Data.resetAllToDefault();
        readMainDataFromPrefs();
        readStoreDataFromPrefs();
    }

    /**
     * Nothing is clamped, so money can go negative. A delta of zero takes the else branch and
     * plays the spend sound.
     */
    public static void moneyChange(int delta) {
        money += delta;
        if (delta > 0) {
            AudioManager.playUISound(Assets.Sounds.G_MONEY_GAIN.path);
        } else {
            AudioManager.playUISound(Assets.Sounds.G_MONEY_SPEND.path);
        }
    }

    /**
     * True when spending delta would leave a negative balance. With money 10, delta 15 gives -5
     * and returns true, while delta 10 gives 0 and returns false.
     */
    public static boolean lowMoney(int delta) {
        return (money - delta < 0);
    }

    /**
     * Persists this one flag immediately instead of waiting for a full write.
     */
    public static void allowNewStore(boolean allow) {
        newStore = allow;
        Data.putBool(Data.BoolVal.NEW_STORE, newStore);
        Data.flush();
    }

    public static void setAllowBuying(boolean allow) {
        allowBuying = allow;
        Data.putBool(Data.BoolVal.ALLOW_BUYING, allowBuying);
        Data.flush();
    }

    /**
     * Each group is copied into the account maps before its write call, because the write methods
     * encode whatever the maps hold at that moment.
     */
    public static void saveFromCampaignScreenToPrefs(final Store store) {
            readPlayerWeaponsToAccount(store.playerWeapons);
            readPlayerItemsToAccount(store.playerItems);
            writeMainDataToPrefs();
            readStoreWeaponsToAccount(store.storeWeapons);
            readStoreItemsToAccount(store.storeItems);
            writeStoreDataToPrefs();
    }

    /**
     * Player data comes from the live entity and the static Meat.trunk. Both flags are raised
     * before the write so they are saved with it. Store data is left untouched.
     */
    public static void saveFromGameScreenToPrefs(final Meat meat) {
            readPlayerVitalsToAccount(meat.player);
            readPlayerWeaponsToAccount(Meat.trunk.playerWeapons);
            readPlayerItemsToAccount(Meat.trunk.playerItems);

            allowBuying =  true;
            newStore = true;
            writeMainDataToPrefs();
    }

    public static void saveStoreData(final Store store) {
        readStoreWeaponsToAccount(store.storeWeapons);
        readStoreItemsToAccount(store.storeItems);
        writeStoreDataToPrefs();
    }


    /**
     * Health and fuel are raised to at least the CS.PLAYER minimums, so a player saved at 0 health
     * is stored with MIN_HEALTH instead.
     */
    private static void readPlayerVitalsToAccount(Entity player) {
        HealthComp healthComp = MM.HEALTH.get(player);
        PlayerComp playerComp = MM.PLAYER.get(player);

        healthValue = Math.max(healthComp.value, CS.PLAYER.MIN_HEALTH);
        healthMax = healthComp.maxValue;
        healthRegenRate = healthComp.regenRate;

        fuelValue = Math.max(playerComp.fuel, CS.PLAYER.MIN_FUEL);
        fuelMax = playerComp.maxFuel;
    }

    /**
     * Slots whose hasContent is false are skipped, so empty slots are absent from the map and from
     * the saved string, while filled ones keep their slot key.
     */
    private static void readPlayerWeaponsToAccount(Map<Integer, Slot.WeaponSlot> weapons) {
        playerWeapons.clear();
        Weapon weapon;
        for (Map.Entry<Integer, Slot.WeaponSlot> entry : weapons.entrySet()) {
            if (entry.getValue().hasContent) {
                weapon = new Weapon();
                weapon.weaponID = entry.getValue().spec.gunType;
                weapon.mags = entry.getValue().mags;
                weapon.rs = entry.getValue().rs;
                playerWeapons.put(entry.getKey(), weapon);
            }
        }
    }

    private static void readPlayerItemsToAccount(Map<Integer, Slot.ItemSlot> items) {
        playerItems.clear();
        Item item;
        for (Map.Entry<Integer, Slot.ItemSlot> entry : items.entrySet()) {
            if (entry.getValue().hasContent) {
                item = new Item();
                item.itemID = entry.getValue().itemType.id;
                item.qty = entry.getValue().qty;
                playerItems.put(entry.getKey(), item);
            }
        }
    }

    /**
     * Unlike the player converters, there is no hasContent check here, so every store entry is
     * copied.
     */
    private static void readStoreWeaponsToAccount(Map<Integer, Store.StoreWeapon> weapons) {
        storeWeapons.clear();
        Weapon weapon;
        for (Map.Entry<Integer, Store.StoreWeapon> entry : weapons.entrySet()) {
            weapon = new Weapon();
            weapon.weaponID = entry.getValue().slot.spec.gunType;
            weapon.mags = entry.getValue().slot.mags;
            weapon.rs = entry.getValue().slot.rs;
            storeWeapons.put(entry.getKey(), weapon);
        }
    }

    private static void readStoreItemsToAccount(Map<Integer, Store.StoreItem> items) {
        storeItems.clear();
        Item item;
        for (Map.Entry<Integer, Store.StoreItem> entry : items.entrySet()) {
            item = new Item();
            item.itemID = entry.getValue().slot.itemType.id;
            item.qty = entry.getValue().slot.qty;
            storeItems.put(entry.getKey(), item);
        }
    }


    /**
     * Fields are always in the order health, max health, regen, fuel, max fuel, each followed by
     * "e". For example the campaign start gives "40.0e40.0e0.15e200.0e200.0e".
     */
    private static String vitalsToString() {
        com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
        builder.append(healthValue).append(ELEMENT_DELIMITER); //0
        builder.append(healthMax).append(ELEMENT_DELIMITER);
        builder.append(healthRegenRate).append(ELEMENT_DELIMITER);
        builder.append(fuelValue).append(ELEMENT_DELIMITER);
        builder.append(fuelMax).append(ELEMENT_DELIMITER);
        return builder.toString();
    }

    /**
     * An empty map produces an empty string.
     */
    private static String weaponsToString(Map<Integer, Weapon> weapons) {
        com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();
        for (Map.Entry<Integer, Weapon> entry : weapons.entrySet()) { //put all weapons one by one
            //slot num, weapon id, mags, rs
            builder.append(entry.getKey()).append(ELEMENT_DELIMITER);
            builder.append(entry.getValue().weaponID).append(ELEMENT_DELIMITER);
            builder.append(entry.getValue().mags).append(ELEMENT_DELIMITER);
            builder.append(entry.getValue().rs).append(OBJECT_DELIMITER);
        }
        return builder.toString();
    }

    /**
     * Item slot 0 holding id 5 with qty 2 encodes as "0e5e2x".
     */
    private static String itemsToString(Map<Integer, Item> items) {
        com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder();

        for (Map.Entry<Integer, Item> entry : items.entrySet()) { //put all items one by one
            //slot num, item id, qty
            builder.append(entry.getKey()).append(ELEMENT_DELIMITER);
            builder.append(entry.getValue().itemID).append(ELEMENT_DELIMITER);
            builder.append(entry.getValue().qty).append(OBJECT_DELIMITER);
        }
        return builder.toString();
    }

    private static void stringToVitals(String data) {
        // split drops trailing empty strings, so the trailing "e" written by vitalsToString still
        // yields exactly five fields.
        String[] list = data.split(ELEMENT_DELIMITER);
        // With fewer than five fields the previous vitals stay as they were.
        if (list.length < 5) return;

        healthValue = Float.parseFloat(list[0]);
        healthMax = Float.parseFloat(list[1]);
        healthRegenRate = Float.parseFloat(list[2]);
        fuelValue = Float.parseFloat(list[3]);
        fuelMax = Float.parseFloat(list[4]);
    }

    //convert weapons string to subject hashmap
    private static void stringToWeapons(String data, Map<Integer, Weapon> weapons) {
        // Cleared first so decoding fully replaces the caller's map.
        weapons.clear();
        int key;
        Weapon weapon;
        // The trailing "x" after the last record produces no extra element, so
        // "3e100e2e1x5e101e1e0x" gives two records, for slots 3 and 5.
        String[] weaponsRecord = data.split(OBJECT_DELIMITER);  //weapons records are separated by x symbol
        for (String record : weaponsRecord) {  //iterate over each weapon record
            String[] list = record.split(ELEMENT_DELIMITER);
            // Parsing stops at the first record with fewer than four fields, and records already
            // added stay in the map.
            if (list.length < 4) return;

            weapon = new Weapon();
            // A non-numeric field makes Integer.parseInt throw NumberFormatException, leaving the
            // map partly filled.
            key = Integer.parseInt(list[0]);  //0 key is a slot number
            weapon.weaponID = Integer.parseInt(list[1]);
            weapon.mags = Integer.parseInt(list[2]);
            weapon.rs = Integer.parseInt(list[3]);
            weapons.put(key, weapon);
        }
    }

    //convert items string to subject hashmap
    private static void stringToItems(String data, Map<Integer, Item> items) {
        items.clear();
        int key;
        Item item;
        String[] itemsRecord = data.split(OBJECT_DELIMITER); //item records are separated by x symbol
        for (String record : itemsRecord) {  //iterate over each item record
            String[] list = record.split(ELEMENT_DELIMITER);
            // Same rule as weapons: parsing stops at the first record with fewer than three
            // fields, keeping earlier items.
            if (list.length < 3) return;

            item = new Item();
            key = Integer.parseInt(list[0]); //0 key is a slot number
            item.itemID = Integer.parseInt(list[1]);
            item.qty = Integer.parseInt(list[2]);
            items.put(key, item);
        }
    }

    /**
     * Seeds a fresh campaign store with one weapon stored under key 100 and one health item keyed
     * by its own item id, each with a count of 1.
     */
    private static void putDummiesIntoStore() {
        Weapon weapon = new Weapon();
        weapon.weaponID = 100;
        weapon.mags = 1;
        weapon.rs = 1;
        storeWeapons.put(100, weapon);

        Item item = new Item();
        item.itemID = ItemType.HEALTH.id;
        item.qty = 1;
        storeItems.put(ItemType.HEALTH.id, item);
    }
}
