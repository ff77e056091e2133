/*
 * Persists game settings through a libGDX Preferences store named "settings", with one enum for
 * float options and one for boolean options, each constant carrying its own default. Reads use the
 * constant's toString() as the key and fall back to that constant's default when the key is
 * absent. Writers (saveTrunkPos, resetSettings) flush after writing so the values survive
 * restarts. The cached copies in Vars are refreshed by saveTrunkPos itself, while after
 * resetSettings they stay stale until Vars.readVars runs.
 */
package com.torlevio.gg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {

    /**
     * Initialised when the class is first touched, so Gdx.app must already exist by then.
     */
    public static Preferences prefs = Gdx.app.getPreferences("settings");

    public enum FloatVal {
        MUSIC_VOLUME(0.5f),
        SOUND_VOLUME(0.25f),
        HUD_OPACITY(0.8f),
        TRUNK_OPACITY(0.7f),
        CONTROLS_OPACITY(0.7f),
        CONTROLS_SCALING(0.13f),
        CONTROLS_OFFSET_Y(0.0f),
        TRUNK_X(-1.0f),
        TRUNK_Y(-1.0f),
        /**
         * The int literal 60 is widened to 60.0f to fit the float constructor.
         */
        FPS_VALUE(60);

        public final float defaultVal;

        FloatVal(float defaultVal) {
            this.defaultVal = defaultVal;
        }
    }

    public enum BoolVal {
        MUSIC_ENABLED(true),
        SOUND_ENABLED(true),
        IF_SECOND_FIRE_BUTTON(false),
        IF_FIRE(true),
        IF_JUMP(true),
        IF_TURBO(true),
        CELESTIAL_BODIES(true),
        BACK_LAYERS(true),
        SHOW_HP(true),
        INFO_PANEL(false),
        OVER_SPAWN(false),
        LIMIT_FPS(false);

        public final boolean defaultVal;

        BoolVal(boolean defaultVal) {
            this.defaultVal = defaultVal;
        }
    }

    /**
     * Returns the stored value, or defaultVal when nothing has been saved under this key, for
     * example MUSIC_VOLUME gives 0.5f on a fresh install.
     */
    public static float getFloat(FloatVal floatVal) {
        return prefs.getFloat(floatVal.toString(), floatVal.defaultVal);
    }

    public static boolean getBoolean(BoolVal boolVal) {
        return prefs.getBoolean(boolVal.toString(), boolVal.defaultVal);
    }

    /**
     * Calls Vars.readTrunkPos after writing and flushing, so Vars.IF.trunkX and trunkY hold the
     * new position without a full readVars.
     */
    public static void saveTrunkPos(float x, float y) {
        prefs.putFloat(FloatVal.TRUNK_X.toString(), x);
        prefs.putFloat(FloatVal.TRUNK_Y.toString(), y);
        prefs.flush();
        Vars.readTrunkPos();
    }

    /**
     * Writes the default of every constant in both enums and flushes once at the end, so a newly
     * added constant needs its own line here. Vars is not refreshed.
     */
    public static void resetSettings() {
        prefs.putBoolean(BoolVal.MUSIC_ENABLED.toString(), BoolVal.MUSIC_ENABLED.defaultVal);
        prefs.putFloat(FloatVal.MUSIC_VOLUME.toString(), FloatVal.MUSIC_VOLUME.defaultVal);
        prefs.putBoolean(BoolVal.SOUND_ENABLED.toString(), BoolVal.SOUND_ENABLED.defaultVal);
        prefs.putFloat(FloatVal.SOUND_VOLUME.toString(), FloatVal.SOUND_VOLUME.defaultVal);

        prefs.putBoolean(BoolVal.IF_SECOND_FIRE_BUTTON.toString(), BoolVal.IF_SECOND_FIRE_BUTTON.defaultVal);
        prefs.putBoolean(BoolVal.IF_FIRE.toString(), BoolVal.IF_FIRE.defaultVal);
        prefs.putBoolean(BoolVal.IF_JUMP.toString(), BoolVal.IF_JUMP.defaultVal);
        prefs.putBoolean(BoolVal.IF_TURBO.toString(), BoolVal.IF_TURBO.defaultVal);
        prefs.putFloat(FloatVal.HUD_OPACITY.toString(), FloatVal.HUD_OPACITY.defaultVal);
        prefs.putFloat(FloatVal.TRUNK_OPACITY.toString(), FloatVal.TRUNK_OPACITY.defaultVal);
        prefs.putFloat(FloatVal.CONTROLS_OPACITY.toString(), FloatVal.CONTROLS_OPACITY.defaultVal);
        prefs.putFloat(FloatVal.CONTROLS_SCALING.toString(), FloatVal.CONTROLS_SCALING.defaultVal);
        prefs.putFloat(FloatVal.CONTROLS_OFFSET_Y.toString(), FloatVal.CONTROLS_OFFSET_Y.defaultVal);
        prefs.putFloat(FloatVal.TRUNK_X.toString(), FloatVal.TRUNK_X.defaultVal);
        prefs.putFloat(FloatVal.TRUNK_Y.toString(), FloatVal.TRUNK_Y.defaultVal);

        prefs.putBoolean(BoolVal.CELESTIAL_BODIES.toString(), BoolVal.CELESTIAL_BODIES.defaultVal);
        prefs.putBoolean(BoolVal.BACK_LAYERS.toString(), BoolVal.BACK_LAYERS.defaultVal);
        prefs.putBoolean(BoolVal.SHOW_HP.toString(), BoolVal.SHOW_HP.defaultVal);
        prefs.putBoolean(BoolVal.INFO_PANEL.toString(), BoolVal.INFO_PANEL.defaultVal);
        prefs.putBoolean(BoolVal.OVER_SPAWN.toString(), BoolVal.OVER_SPAWN.defaultVal);
        prefs.putBoolean(BoolVal.LIMIT_FPS.toString(), BoolVal.LIMIT_FPS.defaultVal);
        prefs.putFloat(FloatVal.FPS_VALUE.toString(), FloatVal.FPS_VALUE.defaultVal);

        prefs.flush();
    }
}
