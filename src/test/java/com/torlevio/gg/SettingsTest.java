/*
 * Overwrites every stored setting with a non-default value, resets, and checks each getter returns
 * its default again. It then checks that saveTrunkPos updates Vars directly, without a readVars
 * call. It resets again at the end so later tests see defaults.
 */
package com.torlevio.gg;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Reset (Options → Reset) puts back every stored setting, and a saved trunk position reaches Vars at once. */
class SettingsTest {
    @Test
    void resetWritesEveryDefaultBack() {
        Harness.boot();
        // Adding 3.5 moves every float away from its default.
        for (Settings.FloatVal v : Settings.FloatVal.values()) Settings.prefs.putFloat(v.name(), v.defaultVal + 3.5f);
        for (Settings.BoolVal v : Settings.BoolVal.values()) Settings.prefs.putBoolean(v.name(), !v.defaultVal);
        Settings.prefs.flush();

        Settings.resetSettings();
        for (Settings.FloatVal v : Settings.FloatVal.values()) assertEquals(v.defaultVal, Settings.getFloat(v), v.name());
        for (Settings.BoolVal v : Settings.BoolVal.values()) assertEquals(v.defaultVal, Settings.getBoolean(v), v.name());
        Vars.readVars();
        // A negative coordinate stands for "no saved trunk position".
        assertTrue(Vars.IF.trunkX < 0 && Vars.IF.trunkY < 0, "no saved trunk position after a reset");

        Settings.saveTrunkPos(120f, 80f);
        // No readVars call comes between the save and these checks, so saveTrunkPos itself must
        // have updated Vars.
        assertEquals(120f, Vars.IF.trunkX);
        assertEquals(80f, Vars.IF.trunkY);
        Settings.resetSettings();
        Vars.readVars();
    }
}
