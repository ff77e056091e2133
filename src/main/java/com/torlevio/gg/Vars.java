/*
 * Holds an in-memory copy of the settings in static fields, grouped into audio, IF and other
 * options. readVars fills every field from Settings, and readTrunkPos refreshes only the two trunk
 * coordinates. Until readVars runs, the fields keep Java defaults (false and 0), except FPSValue.
 */
package com.torlevio.gg;

public class Vars {

    public static class Audio {
        public static boolean musicEnabled;
        public static float musicVolume;
        public static boolean soundEnabled;
        public static float soundVolume;
    }

    public static class IF {
        public static boolean secondFireButtonOn, fireOn, jumpOn, turboOn;
        public static float HUDOpacity, trunkOpacity, controlsOpacity, controlsScaling, controlsOffsetY;
        public static float trunkX, trunkY;
    }

    public static class Other {
        public static boolean celestialBodies, backLayer, showHP, infoPanel, overSpawn, limitFPS;
        /**
         * Preset to 60 to match the FPS_VALUE default, so it is usable even before readVars runs.
         */
        public static float FPSValue = 60;
    }

    /**
     * Package-private, and called by Settings.saveTrunkPos right after the new position is
     * written.
     */
    static void readTrunkPos() {
        IF.trunkX = Settings.getFloat(Settings.FloatVal.TRUNK_X);
        IF.trunkY = Settings.getFloat(Settings.FloatVal.TRUNK_Y);
    }

    /**
     * Needs to run again after settings change outside saveTrunkPos, for example after
     * Settings.resetSettings, or these fields keep the old values. Each field is read with its
     * enum default as the fallback.
     */
    public static void readVars() {
        Audio.musicEnabled = Settings.getBoolean(Settings.BoolVal.MUSIC_ENABLED);
        Audio.musicVolume = Settings.getFloat(Settings.FloatVal.MUSIC_VOLUME);
        Audio.soundEnabled = Settings.getBoolean(Settings.BoolVal.SOUND_ENABLED);
        Audio.soundVolume = Settings.getFloat(Settings.FloatVal.SOUND_VOLUME);

        IF.secondFireButtonOn = Settings.getBoolean(Settings.BoolVal.IF_SECOND_FIRE_BUTTON);
        IF.fireOn = Settings.getBoolean(Settings.BoolVal.IF_FIRE);
        IF.jumpOn = Settings.getBoolean(Settings.BoolVal.IF_JUMP);
        IF.turboOn = Settings.getBoolean(Settings.BoolVal.IF_TURBO);

        IF.HUDOpacity = Settings.getFloat(Settings.FloatVal.HUD_OPACITY);
        IF.trunkOpacity = Settings.getFloat(Settings.FloatVal.TRUNK_OPACITY);
        IF.controlsOpacity = Settings.getFloat(Settings.FloatVal.CONTROLS_OPACITY);
        IF.controlsScaling = Settings.getFloat(Settings.FloatVal.CONTROLS_SCALING);
        IF.controlsOffsetY = Settings.getFloat(Settings.FloatVal.CONTROLS_OFFSET_Y);
        IF.trunkX = Settings.getFloat(Settings.FloatVal.TRUNK_X);
        IF.trunkY = Settings.getFloat(Settings.FloatVal.TRUNK_Y);

        Other.celestialBodies = Settings.getBoolean(Settings.BoolVal.CELESTIAL_BODIES);
        Other.backLayer = Settings.getBoolean(Settings.BoolVal.BACK_LAYERS);
        Other.showHP = Settings.getBoolean(Settings.BoolVal.SHOW_HP);
        Other.infoPanel = Settings.getBoolean(Settings.BoolVal.INFO_PANEL);
        Other.overSpawn = Settings.getBoolean(Settings.BoolVal.OVER_SPAWN);
        Other.limitFPS = Settings.getBoolean(Settings.BoolVal.LIMIT_FPS);
        Other.FPSValue = Settings.getFloat(Settings.FloatVal.FPS_VALUE);
    }

}
