/*
 * Drives one shared game at the main menu. It covers menu navigation, the quit dialog and the Back
 * key, the credits' tap and timeout, Cosmos rain spawning, and angry stars spawned by taps. After
 * each test the vars are re-read, the rain is unpaused and the app's exited flag is reset. Credits
 * still showing are left by a tap, and the menu is awaited. Rain droplets are private to Cosmos,
 * so they are counted by reflection on its dropletArray field.
 */
package com.torlevio.gg;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.CreditsScreen;
import com.torlevio.gg.screens.MenuScreen;
import com.torlevio.gg.screens.ParentScreen;
import com.torlevio.gg.screens.SandboxScreen;
import com.torlevio.gg.ui.Options;
import com.torlevio.gg.ui.dialogs.QuitGameDialog;
import com.torlevio.gg.ui.dialogs.StartTutorialDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static com.torlevio.gg.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

/** The main menu, the quit dialog, the credits and the Cosmos rain behind them. */
class MenuTest {
    static GG gg;

    @BeforeAll
    static void start() {
        gg = startToMenu();
    }

    @AfterEach
    void backToTheMenu() {
        // Re-reading the vars undoes the celestialBodies changes made by the rain tests.
        Vars.readVars();
        gg.master.pauseRain(false);
        // Clears the exit recorded when a test clicks Yes in the quit dialog.
        app.exited = false;
        // The credits screen is left by tapping its overlay, the same way a player leaves it.
        if (gg.getScreen() instanceof CreditsScreen) click(((ParentScreen) gg.getScreen()).ovStage.getRoot());
        waitScreen(gg, MenuScreen.class);
    }

    /**
     * Searches the super stage first, then the overlay stage, and returns null if neither holds
     * the type.
     */
    static <T extends Actor> T shown(GG gg, Class<T> type) {
        ParentScreen s = (ParentScreen) gg.getScreen();
        T t = find(s.getSuperStage().getRoot(), type, a -> true);
        return t != null ? t : find(s.ovStage.getRoot(), type, a -> true);
    }

    @Test
    void menuButtonsLeadToTheirScreensAndDialogs() {
        click(button(gg, "Options"));
        // Fifteen frames give the window time to appear before it is looked for.
        frames(gg, 15);
        assertNotNull(shown(gg, Options.class));
        click(button(gg, "Close"));
        click(button(gg, "Controls Guide"));
        frames(gg, 15);
        assertNotNull(shown(gg, StartTutorialDialog.class));
        click(button(gg, "No"));
        click(button(gg, "Quit Game"));
        frames(gg, 15);
        assertNotNull(shown(gg, QuitGameDialog.class));
        click(button(gg, "No"));
        // Frames after No let the dialog close before Campaign is clicked.
        frames(gg, 15);
        click(button(gg, "Campaign"));
        waitScreen(gg, CampaignScreen.class);
        click(button(gg, "Menu"));
        waitScreen(gg, MenuScreen.class);
        click(button(gg, "Sandbox"));
        waitScreen(gg, SandboxScreen.class);
        click(button(gg, "Menu"));
        waitScreen(gg, MenuScreen.class);
        click(button(gg, "Credits"));
        waitScreen(gg, CreditsScreen.class);
    }

    @Test
    void quitDialogNoClosesItYesExits() {
        click(button(gg, "Quit Game"));
        frames(gg, 15);
        click(button(gg, "No"));
        frames(gg, 15);
        assertNull(shown(gg, QuitGameDialog.class));
        assertFalse(app.exited);
        ((ParentScreen) gg.getScreen()).keyDown(Input.Keys.BACK); // the Back key asks the same question
        frames(gg, 15);
        // Yes records the exit on the app.
        click(button(gg, "Yes"));
        assertTrue(app.exited);
        // No then closes the dialog, so the menu is clear for the after-each step.
        click(button(gg, "No"));
    }

    @Test
    void creditsReturnToTheMenuOnATapOrAfterThirtySeconds() {
        click(button(gg, "Credits"));
        CreditsScreen credits = waitScreen(gg, CreditsScreen.class);
        assertTrue(hasLabel(gg, "Created by"));
        click(credits.ovStage.getRoot());
        waitScreen(gg, MenuScreen.class);
        click(button(gg, "Credits"));
        waitScreen(gg, CreditsScreen.class);
        // 29 seconds still shows the credits and 31 shows the menu, bracketing the 30-second
        // return.
        seconds(gg, 29);
        assertInstanceOf(CreditsScreen.class, gg.getScreen());
        seconds(gg, 2);
        assertInstanceOf(MenuScreen.class, gg.getScreen());
    }

    // ---- Cosmos: the droplets are private, so they are counted through the field

    static int count(GG gg, int celestialType) {
        try {
            Field f = Cosmos.class.getDeclaredField("dropletArray");
            f.setAccessible(true);
            int n = 0;
            for (Object d : (Array<?>) f.get(gg.master.cosmos)) {
                // celestialType is read from the class named Droplet, so the loop climbs from the
                // droplet's own class up to it.
                Class<?> c = d.getClass();
                while (!c.getSimpleName().equals("Droplet")) c = c.getSuperclass();
                Field t = c.getDeclaredField("celestialType");
                t.setAccessible(true);
                // A negative type counts every droplet.
                if (celestialType < 0 || t.getInt(d) == celestialType) n++;
            }
            return n;
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test rather than returning a wrong count.
            throw new AssertionError(e);
        }
    }

    static final int ASTEROID = 1, STAR = 2, ANGRY_STAR = 11;

    @Test
    void rainBringsAsteroidsAndStarsOnlyWhileCelestialBodiesAreOn() {
        // With celestial bodies off, the droplet count must stay the same over ten seconds.
        Vars.Other.celestialBodies = false;
        int before = count(gg, -1);
        seconds(gg, 10);
        assertEquals(before, count(gg, -1), "nothing spawns with celestial bodies off");
        Vars.Other.celestialBodies = true;
        seconds(gg, 10);
        assertTrue(count(gg, ASTEROID) > 0 && count(gg, STAR) > 0);
        // After pausing, the count must stay the same over another ten seconds.
        gg.master.pauseRain(true);
        int paused = count(gg, -1);
        seconds(gg, 10);
        assertEquals(paused, count(gg, -1), "a paused rain spawns nothing");
    }

    static void tap(InputMultiplexer m, int x, int y) {
        m.touchDown(x, y, 0, 0);
        m.touchUp(x, y, 0, 0);
    }

    @Test
    void tapsOnTheRainSpawnAngryStarsOncePerSecond() {
        // A private multiplexer with the rain listener at index 0 takes the taps, so no other
        // processor sees them.
        InputMultiplexer input = new InputMultiplexer();
        gg.master.addRainListenerToMultiplexer(input, 0);
        seconds(gg, 2);
        tap(input, 480, 288);
        tap(input, 300, 288);
        assertEquals(1, count(gg, ANGRY_STAR), "a second tap within the cooldown is ignored");
        // 1.5 seconds is past the one-second spacing the test name sets, so the next tap spawns.
        seconds(gg, 1.5f);
        tap(input, 480, 288);
        assertEquals(2, count(gg, ANGRY_STAR));
        // Eight seconds later both stars have faded and been removed.
        seconds(gg, 8);
        assertEquals(0, count(gg, ANGRY_STAR), "angry stars fade out and are removed");
        Vars.Other.celestialBodies = false;
        // With celestial bodies off, a tap spawns no star.
        tap(input, 480, 288);
        assertEquals(0, count(gg, ANGRY_STAR), "no stars while celestial bodies are off");
    }
}
