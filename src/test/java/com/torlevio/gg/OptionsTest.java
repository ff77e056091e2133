/*
 * Drives the Options window of a menu through simulated clicks and checks each change in three
 * places: the widget, a fresh read of the "settings" preferences file, and the Vars fields the
 * game reads. One game is started to the menu before all tests and shared between them. Afterwards
 * the settings are reset and Vars reread, so later test classes start from defaults. The helpers
 * find a row's widget through the text of its label and reopen the prefs file from disk.
 */
package com.torlevio.gg;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.torlevio.gg.screens.CreditsScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.ui.custom.CustomCheckBox;
import com.torlevio.gg.ui.custom.CustomSlider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** Options from the menu, saved to the "settings" prefs, applied on Close, Reset to defaults. */
class OptionsTest {
    static GG gg;

    @BeforeAll
    static void start() {
        // Both tests reuse this game, so each one opens Options from whatever menu the previous
        // one left.
        gg = startToMenu();
    }

    @AfterAll
    static void defaults() {
        // Runs after all tests so the opposite values written in the reset test, and the slider
        // tap, do not leak into other test classes.
        Settings.resetSettings();
        Vars.readVars();
    }

    /** The check box or slider on the Options row with this name. */
    static <T extends Actor> T widget(GG gg, String row, Class<T> type) {
        // Looks through the overlay stage of the current screen, which the cast requires to be a
        // ParentScreen, for a Label whose text equals the row name exactly.
        Label name = find(((ParentScreen) gg.getScreen()).ovStage.getRoot(), Label.class, l -> l.getText().toString().equals(row));
        assertNotNull(name, "no row " + row);
        // The label's grandparent is the row container, so its search finds the slider or check
        // box that sits beside the label.
        return find(name.getParent().getParent(), type, a -> true);
    }

    /** What the settings file holds on disk. */
    static Preferences onDisk() {
        // Builds a new HeadlessPreferences on the same file, so an assertion sees only what has
        // been flushed to disk and not the game's in-memory Preferences.
        return new HeadlessPreferences("settings", PREFS_DIR);
    }

    static void openOptions() {
        click(button(gg, "Options"));
        // The frames let the opened window finish appearing before its buttons are searched.
        frames(gg, 15);
    }

    @Test
    void tabsShowTheirRowsAndAChangeIsSavedAtOnceAndAppliedOnClose() {
        openOptions();
        click(button(gg, "Interface"));
        assertTrue(hasLabel(gg, "HUD opacity") && !hasLabel(gg, "Music On"));
        CustomSlider opacity = widget(gg, "Controls opacity", CustomSlider.class);
        click(opacity); // a tap in the middle of the track
        float v = opacity.getValue();
        assertNotEquals(Settings.FloatVal.CONTROLS_OPACITY.defaultVal, v, 1e-3);
        // The value is already on disk while the window is still open, before Close is pressed.
        assertEquals(v, onDisk().getFloat("CONTROLS_OPACITY"), 1e-4);
        click(button(gg, "Other"));
        assertTrue(hasLabel(gg, "Celestial bodies") && !hasLabel(gg, "HUD opacity"));
        click(widget(gg, "Celestial bodies", CustomCheckBox.class));
        // The fallback is true, so this passes only if false was actually stored, not when the key
        // is missing.
        assertFalse(onDisk().getBoolean("CELESTIAL_BODIES", true));
        assertTrue(Vars.Other.celestialBodies, "not applied before Close");
        click(button(gg, "Audio"));
        assertTrue(hasLabel(gg, "Music On"));
        click(button(gg, "Close"));
        assertFalse(Vars.Other.celestialBodies);
        assertEquals(v, Vars.IF.controlsOpacity, 1e-4);
        // Lets the closing window finish so the next test starts from a settled menu.
        frames(gg, 15);
    }

    @Test
    void resetPutsEverySettingBackToItsDefaultAndCloseKeepsThem() {
        for (Settings.BoolVal b : Settings.BoolVal.values()) Settings.prefs.putBoolean(b.toString(), !b.defaultVal);
        // Every stored value is moved off its default, for example a default of 60 becomes 60 *
        // 0.5 + 0.01 = 30.01.
        for (Settings.FloatVal f : Settings.FloatVal.values()) Settings.prefs.putFloat(f.toString(), f.defaultVal * 0.5f + 0.01f);
        Settings.prefs.flush();
        // Rereads Vars so the game runs with the changed values before the menu is rebuilt.
        Vars.readVars();
        click(button(gg, "Credits")); // a new menu, whose Options show the changed values
        // Any click on the credits overlay leads back to a new menu.
        click(waitScreen(gg, CreditsScreen.class).ovStage.getRoot());
        waitScreen(gg, MenuScreen.class);
        openOptions();
        click(button(gg, "Reset"));
        frames(gg, 15);
        assertTrue(hasLabel(gg, "Reset all settings?"));
        click(button(gg, "Yes"));
        click(button(gg, "Close"));
        Preferences disk = onDisk();
        for (Settings.BoolVal b : Settings.BoolVal.values()) assertEquals(b.defaultVal, disk.getBoolean(b.toString()), b.toString());
        for (Settings.FloatVal f : Settings.FloatVal.values()) assertEquals(f.defaultVal, disk.getFloat(f.toString()), 1e-4, f.toString());
        // These are the defaults the reset must restore: music and celestial bodies on, the FPS
        // limit off.
        assertTrue(Vars.Audio.musicEnabled && Vars.Other.celestialBodies && !Vars.Other.limitFPS);
        assertEquals(60, Vars.Other.FPSValue, 1e-4);
        assertEquals(0.13f, Vars.IF.controlsScaling, 1e-4);
        frames(gg, 15);
    }
}
