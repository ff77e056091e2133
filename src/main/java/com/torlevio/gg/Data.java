/*
 * Stores game progress and settings in a libGDX Preferences file through static methods. Three
 * enums name the integer, boolean and string keys and carry each key's default value. Getters look
 * a key up by its constant's name and return that default when the key is absent. Setters only
 * stage values until flush writes them out. The file in use is picked when the class loads and can
 * be switched with setPrefs.
 */
package com.torlevio.gg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

//==================================================================================================
// This class provides logic for non-volatile storage that can be used in the game to store values.
// Storing and retrieving settings values uses this singleton access to preferences file.
//==================================================================================================

class Data {
    /**
     * Runs when the class is first used, so Gdx.app must exist by then; the file name comes from
     * Account.getDataSource().
     */
    private static Preferences prefs = Gdx.app.getPreferences(Account.getDataSource().value);

    /**
     * The value in each constant is the default returned before anything is stored, for example
     * MONEY reads as 0 on a fresh file.
     */
    public enum IntVal {
        MONEY(0), BONUS(0), LEVEL_UNLOCKED(0),
        LEVEL_TRIES_PREV(0),
        COINS_COLLECTED(0);

        private final int value;

        IntVal(int value) {
            this.value = value;
        }
    }

    /**
     * The key string is the enum constant's name, such as "MONEY", so renaming a constant orphans
     * values already saved under the old name.
     */
    static int getInt(IntVal key) {
        return prefs.getInteger(key.toString(), key.value);
    }

    /**
     * Preferences buffers the value; it stays in memory until flush is called.
     */
    static void putInt(IntVal key, int value) {
        prefs.putInteger(key.toString(), value);
    }

    public enum BoolVal {
        ACTIVE(false), NEW_STORE(false), ALLOW_BUYING(false), ALLOW_WATCH_AD(false);

        private final boolean value;

        BoolVal(boolean value) {
            this.value = value;
        }
    }

    static boolean getBool(BoolVal key) {
        return prefs.getBoolean(key.toString(), key.value);
    }

    static void putBool(BoolVal key, boolean value) {
        prefs.putBoolean(key.toString(), value);
    }

    public enum StringVal {
        PLAYER_VITALS(""),
        PLAYER_WEAPONS(""),
        PLAYER_ITEMS(""),
        STORE_WEAPONS(""),
        STORE_ITEMS("");

        private final String value;

        StringVal(String value) {
            this.value = value;
        }
    }

    static String getString(StringVal key) {
        return prefs.getString(key.toString(), key.value);
    }

    static void putString(StringVal key, String value) {
        prefs.putString(key.toString(), value);
    }

    /**
     * Writes every key's default explicitly and then flushes, so the reset is on disk when this
     * returns.
     */
    static void resetAllToDefault() {
        prefs.putBoolean(BoolVal.ACTIVE.toString(), BoolVal.ACTIVE.value);
        prefs.putBoolean(BoolVal.NEW_STORE.toString(), BoolVal.NEW_STORE.value);

        prefs.putBoolean(BoolVal.ALLOW_BUYING.toString(), BoolVal.ALLOW_BUYING.value);
        prefs.putBoolean(BoolVal.ALLOW_WATCH_AD.toString(), BoolVal.ALLOW_WATCH_AD.value);

        prefs.putInteger(IntVal.MONEY.toString(), IntVal.MONEY.value);
        prefs.putInteger(IntVal.BONUS.toString(), IntVal.BONUS.value);
        prefs.putInteger(IntVal.LEVEL_UNLOCKED.toString(), IntVal.LEVEL_UNLOCKED.value);
        prefs.putInteger(IntVal.LEVEL_TRIES_PREV.toString(), IntVal.LEVEL_TRIES_PREV.value);
        prefs.putInteger(IntVal.COINS_COLLECTED.toString(), IntVal.COINS_COLLECTED.value);

        prefs.putString(StringVal.PLAYER_VITALS.toString(), StringVal.PLAYER_VITALS.value);
        prefs.putString(StringVal.PLAYER_WEAPONS.toString(), StringVal.PLAYER_WEAPONS.value);
        prefs.putString(StringVal.PLAYER_ITEMS.toString(), StringVal.PLAYER_ITEMS.value);
        prefs.putString(StringVal.STORE_WEAPONS.toString(), StringVal.STORE_WEAPONS.value);
        prefs.putString(StringVal.STORE_ITEMS.toString(), StringVal.STORE_ITEMS.value);

        flush();
    }

    static void flush() {
        prefs.flush();
    }

    // Switches to another preferences file.
    static void setPrefs(String name) {
        // Later get and put calls read and write the newly named file.
        prefs = Gdx.app.getPreferences(name);
    }
}
