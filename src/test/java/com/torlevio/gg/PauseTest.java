/*
 * Opens a sandbox level once and runs four ordered tests against the same level. Each test presses
 * on-screen buttons through tap, which clicks and then runs 20 frames so the press takes effect.
 * The order matters: the first three tests each end with the game unpaused, so the next one can
 * press P again. The last test loses the level.
 */
package com.torlevio.gg;

import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.screens.SandboxScreen;
import org.junit.jupiter.api.*;

import static org.junit.jupiter.api.Assertions.*;

/** The P button, the pause window and its Close, Options, Exit level and Quit game. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PauseTest {
    LevelRig r;

    @BeforeAll
    void start() {
        r = LevelRig.sandbox(1);
    }

    void tap(String button) {
        // Clicks the button that currently shows this text, then runs 20 frames so the press can
        // act.
        Harness.click(Harness.button(r.gg, button));
        r.frames(20);
    }

    boolean paused() { return r.screen.meat.gamePaused; }

    @Test
    @Order(1)
    void thePButtonFreezesTheLevelAndCloseResumesIt() {
        // Places the player where it can fall, so frozen physics and running physics can be told
        // apart by position.
        r.teleport(0, 1f);
        tap("P");
        assertTrue(paused());
        assertNotNull(Harness.button(r.gg, "Exit level"), "the pause window is up");
        Vector2 held = r.pos();
        r.frames(30);
        // Vector2 equality is exact, so any movement at all during the pause fails the test.
        assertEquals(held, r.pos(), "nothing falls while paused");
        tap("Close");
        assertFalse(paused());
        r.frames(30);
        // After Close, 30 frames must carry the player more than 0.3 below where it was held.
        assertTrue(r.pos().y < held.y - 0.3f, "the player falls again");
    }

    @Test
    @Order(2)
    void optionsOpenOverThePauseWindow() {
        tap("P");
        tap("Options");
        assertNotNull(Harness.button(r.gg, "Reset"), "the options window");
        tap("Close");
        // Closing the options returns to the pause window, not to the game.
        assertTrue(paused(), "closing the options leaves the game paused");
        tap("Close");
        assertFalse(paused());
    }

    @Test
    @Order(3)
    void quitGameAsksFirst() {
        tap("P");
        tap("Quit game");
        tap("No");
        assertFalse(Harness.app.exited);
        tap("Quit game");
        tap("Yes");
        assertTrue(Harness.app.exited);
        // Clears the flag so later tests start with it false, then Close resumes the game for the
        // next test.
        Harness.app.exited = false;
        tap("Close");
    }

    @Test
    @Order(4)
    void exitLevelAsksFirstThenLosesTheLevel() {
        tap("P");
        tap("Exit level");
        tap("No");
        assertFalse(Meat.logic.isOver());
        tap("Exit level");
        tap("Yes");
        // Only Yes ends the level, and it counts as lost; the level screen then comes back.
        assertTrue(Meat.logic.isLost());
        Harness.waitScreen(r.gg, SandboxScreen.class);
    }
}
