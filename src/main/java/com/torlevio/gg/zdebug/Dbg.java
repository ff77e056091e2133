/*
 * Static debug helpers. Log lines carry a frame counter that callers advance with incFrame and
 * zero with resetFrames. Objects are shortened to the tail of their toString, and maps can be
 * dumped as text. The error path logs, plays an error sound between pauses and exits the app.
 * Developer toggles live in a "devSettings" Preferences store keyed by BoolVal names: readDevVars
 * copies them into Vars, and resetDevSettings writes every default back and flushes.
 */
package com.torlevio.gg.zdebug;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.torlevio.gg.Assets;
import com.torlevio.gg.Meat;
import com.torlevio.gg.systems.DebugSystem;
import com.torlevio.gg.tools.AudioManager;

import java.util.Map;

public final class Dbg {

    public  static final boolean ADS_ON = true;
    public  static final boolean LOG = false;
    public static final boolean WRITE_FILE = false;
    public static final boolean DESKTOP_INPUT = false;
    public static final boolean DEV_ON = false;

    /**
     * Count of trailing toString characters kept as a short id, e.g. "Entity@1a2b3c4d" becomes
     * "1a2b3c4d".
     */
    private static final int SUB_SYMBOLS = 8;


    public static class Vars {
        public static boolean box2DDebug;
        public static boolean skipSplash;
        public static boolean transMain;
        public static boolean transGrass;
    }


    private static int frames = 0;

    /**
     * Set when the class initialises, so Gdx.app must exist before the first call into Dbg or use
     * of its non-constant fields.
     */
    public static Preferences prefs = Gdx.app.getPreferences("devSettings");

    public static void log(String text) {
        Gdx.app.log(DebugTag.DEBUG, frames + " # " + text);
    }

    public static void logEnt(String text, Entity entity) {
        String entityName = entity.toString().substring(entity.toString().length()-SUB_SYMBOLS);
        Gdx.app.log(DebugTag.ENTITY, frames + "# " + text + "      entity ### " + getVarName(entity));
    }

    public static void logEntChild(String text, Entity entity, Entity childEntity) {
        // Unlike getVarName, these substrings have no length check, so each toString must be at
        // least SUB_SYMBOLS characters long.
        String entityName = entity.toString().substring(entity.toString().length()-SUB_SYMBOLS);
        String childName = childEntity.toString().substring(childEntity.toString().length()-SUB_SYMBOLS);
        Gdx.app.log(DebugTag.ENTITY, text + " entity " + entityName + "  child " + childName);
    }

    public static String getClassVarName(Object obj) {
        String className = obj.getClass().getSimpleName();
        String hash = obj.toString();

        // Strings of SUB_SYMBOLS characters or fewer are returned whole.
        if (hash.length() > SUB_SYMBOLS) {
            hash = hash.substring(hash.length() - SUB_SYMBOLS);
        }
        return className + "@" + hash;
    }

    public static String getVarName(Object obj) {
        String hash = obj.toString();

        if (hash.length() > SUB_SYMBOLS) {
            hash = hash.substring(hash.length() - SUB_SYMBOLS);
        }
        return hash;
    }

    public static <K,V> String mapToString(Map<K,V> map) {
        String mapResult = "";
        // The header is the simple class name, "@" and the hex hashCode; each entry's toString
        // then follows, separated by two spaces.
        mapResult = map.getClass().getSimpleName() + "@" + Integer.toHexString(map.hashCode()) + ":  ";
        for (Map.Entry<K,V> entry: map.entrySet()) {
            mapResult = mapResult.concat(entry.toString() + "  ");
        }
        return mapResult;
    }

    public static void resetFrames() {
        frames = 0;
    }

    public static void incFrame() {
        frames++;
    }

    public static int getFrames() {
        return frames;
    }

    private static class DebugTag {
        private static final String DEBUG = "Debug";
        private static final String ENTITY = "Extra";
    }

    public static DebugSystem getSystem() {
        return Meat.engine.getSystem(DebugSystem.class);
    }

    /**
     * The caller's thread is blocked for about two seconds inside exit before the app is asked to
     * close.
     */
    public static void error(String text) {
        Gdx.app.error("Error", text);
        exit();
    }

    private static void exit() {
        try {
            // The pauses put 0.5 s before the error sound and 1.5 s after it, giving the sound
            // time to play before Gdx.app.exit; an interrupt just ends a pause early.
            Thread.sleep(500);
        } catch (InterruptedException ie) {
        }

        AudioManager.playUISound(Assets.Sounds.ERROR.path);

        try {
            Thread.sleep(1500);
        } catch (InterruptedException ie) {
        }

        Gdx.app.exit();
    }

    public static void readDevVars() {
        Dbg.Vars.box2DDebug = getBoolean(Dbg.BoolVal.BOX2D_DEBUG);
        Dbg.Vars.skipSplash = getBoolean(Dbg.BoolVal.SKIP_SPLASH);
        Dbg.Vars.transMain = getBoolean(BoolVal.TRANS_MAIN);
        Dbg.Vars.transGrass = getBoolean(BoolVal.TRANS_GRASS);
    }

    public static void resetDevSettings() {
        prefs.putBoolean(BoolVal.BOX2D_DEBUG.toString(), BoolVal.BOX2D_DEBUG.defaultVal);
        prefs.putBoolean(BoolVal.SKIP_SPLASH.toString(), BoolVal.SKIP_SPLASH.defaultVal);
        prefs.putBoolean(BoolVal.TRANS_MAIN.toString(), BoolVal.TRANS_MAIN.defaultVal);
        prefs.putBoolean(BoolVal.TRANS_GRASS.toString(), BoolVal.TRANS_GRASS.defaultVal);
        prefs.flush();
    }

    public static boolean getBoolean(BoolVal boolVal) {
        // Returns the stored value, or the enum's default when the key was never written.
        return prefs.getBoolean(boolVal.toString(), boolVal.defaultVal);
    }

    /**
     * Keys are the constant names from the default toString, e.g. "BOX2D_DEBUG".
     */
    public enum BoolVal {
        BOX2D_DEBUG(false),
        SKIP_SPLASH(false),
        TRANS_MAIN(false),
        TRANS_GRASS(false);

        private final boolean defaultVal;

        BoolVal(boolean defaultVal) {
            this.defaultVal = defaultVal;
        }
    }
}
