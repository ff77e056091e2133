/*
 * Plays a sandbox level through its on-screen controls and checks movement, fuel use, jumping,
 * turbo, damage and death. Five ordered tests share one player, so each relies on the position,
 * fuel and health the previous one left. The helpers read health and the state machine's current
 * state through the MM component mappers. The jump helper charges the up button, samples the peak
 * height and waits for landing.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.components.ParticleComp;
import com.torlevio.gg.components.PlayerComp.Direction;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.ecs.entities.items.Log;
import com.torlevio.gg.ecs.fsm.PlayerFSM;
import com.torlevio.gg.screens.SandboxScreen;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.ui.Controls;
import org.junit.jupiter.api.*;

import static org.junit.jupiter.api.Assertions.*;

/** The player driven through the on-screen controls of a sandbox level. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerTest {
    LevelRig r;
    Controls c;

    @BeforeAll
    void start() {
        r = LevelRig.sandbox(1);
        // All control buttons are taken from this one Controls object for the whole class.
        c = Meat.controls;
    }

    float hp() { return MM.HEALTH.get(r.player).value; }
    Object state() { return MM.FSM.get(r.player).stateMachine.getCurrentState(); }

    /** Charges the jump for the given frames and returns how high the hull rose. */
    float jump(int chargeFrames) {
        // Waits up to 60 frames until the player can jump, so a jump never starts in mid-air.
        Harness.runUntil(r.gg, () -> r.pc().canJump, 60);
        float y0 = r.pos().y, top = y0;
        r.hold(c.upButton, chargeFrames);
        for (int i = 0; i < 25; i++) {
            r.frames(1);
            // Keeps the highest y over 25 frames after the charge, which is taken as the jump
            // height.
            top = Math.max(top, r.pos().y);
        }
        // Extra frames let the player land before the next jump or test.
        r.frames(30);
        return top - y0;
    }

    @Test
    @Order(1)
    void drivesJumpsAndTurbosOnFuel() {
        float x0 = r.pos().x, fuel = r.pc().fuel;
        r.hold(c.rightButton, 12);
        assertTrue(r.pos().x > x0 + 0.1f, "moved right");
        assertEquals(PlayerFSM.RUN, state());
        assertTrue(r.pc().fuel < fuel, "driving burns fuel");
        r.frames(20);

        fuel = r.pc().fuel;
        assertTrue(jump(8) > 0.3f, "jumped");
        assertTrue(r.pc().fuel < fuel, "a jump burns fuel");

        fuel = r.pc().fuel;
        float x1 = r.pos().x, v = 0;
        // The button is pressed without a timed hold, so it stays down while the velocity is
        // sampled below.
        LevelRig.press(c.turboButton);
        for (int i = 0; i < 6; i++) {
            r.frames(1);
            // Keeps the largest x-velocity seen over 6 frames, since the push may peak in any one
            // of them.
            v = Math.max(v, r.body().getLinearVelocity().x);
        }
        assertTrue(r.pc().inTurbo);
        assertTrue(v > 0.1f && r.pos().x > x1, "turbo pushes the standing player the way it faces");
        assertTrue(r.pc().fuel < fuel, "turbo burns fuel");
        r.frames(20);
        // The button is still held here, so turbo ends on its own rather than on release.
        assertFalse(r.pc().inTurbo, "turbo lasts 0.4 s per press");
        LevelRig.release(c.turboButton);
        r.frames(30);

        // A finger slides from the left button straight onto the right one.
        LevelRig.press(c.leftButton);
        r.frames(20);
        // Screen coordinates of the right button's centre, for a drag with the same pointer, 0,
        // that pressed the left button.
        Vector2 p = c.rightButton.localToScreenCoordinates(new Vector2(c.rightButton.getWidth() / 2, c.rightButton.getHeight() / 2));
        c.rightButton.getStage().touchDragged((int) p.x, (int) p.y, 0);
        r.frames(20);
        assertEquals(Direction.RIGHT, r.pc().direction);
        // When facing right, the gas offset is the mirrored x of GAS_EFFECT_POSITION.
        assertEquals(-Player.GAS_EFFECT_POSITION.x, gas().localPos.x, 1e-4f, "the gas blows from behind the car");
        c.rightButton.getStage().touchUp((int) p.x, (int) p.y, 0, 0);
        r.frames(30);
    }

    ParticleComp gas() {
        // Returns the player's particle whose local y equals the gas effect's y; null if none is
        // found, which makes the assertion that reads it throw.
        for (Entity e : LevelRig.all(ParticleComp.class)) {
            ParticleComp pc = MM.PARTICLE.get(e);
            if (pc.parent == r.player && pc.localPos.y == Player.GAS_EFFECT_POSITION.y) return pc;
        }
        return null;
    }

    @Test
    @Order(2)
    void aLongerChargeJumpsHigher() {
        float tap = jump(1), full = jump(10);
        // For example, a tap height of 0.4 requires more than 0.6 at full charge.
        assertTrue(full > tap * 1.5f, "tap " + tap + " full " + full);
    }

    @Test
    @Order(3)
    void outOfFuelStallsTheCarUntilRefuelled() {
        // A tiny tank that the 10 frames of driving use up.
        r.pc().fuel = 0.01f;
        r.hold(c.leftButton, 10);
        assertEquals(PlayerFSM.NO_FUEL, state());
        assertFalse(r.pc().isActive);
        r.frames(60);
        // Refuelling after 60 frames of stall must restart the car within 2 frames.
        r.pc().fuel = 50;
        r.frames(2);
        assertEquals(PlayerFSM.IDLE, state(), "fuel within 6 s restarts the car");
        assertTrue(r.pc().isActive);
    }

    @Test
    @Order(4)
    void fallsAndSqueezesHurtButSmallDropsDoNot() {
        float h = hp();
        r.teleport(0, 0.3f);
        r.frames(40);
        // Allows up to 0.5 health of change for the short drop.
        assertEquals(h, hp(), 0.5f, "a short drop does no harm");
        r.teleport(0, 2.5f);
        r.frames(60);
        assertTrue(hp() < h - 1f, "a fall from 2.5 m hurts");

        h = hp();
        // The log is created just above the player's position, so it lands on the hull.
        Factory.crLog(r.pos().add(0, 0.05f), 0f, Log.LogPrefab.LIGHT_LONG);
        r.frames(60);
        assertTrue(hp() < h - 5f, "a log pressing into the hull hurts every 0.75 s");
        r.frames(60);
    }

    @Test
    @Order(5)
    void deathEndsTheLevel() {
        r.pc().fuel = 0;
        r.frames(2);
        assertEquals(PlayerFSM.NO_FUEL, state());
        // The car stays stalled for 150 frames, then must die within 60 more.
        r.frames(150);
        assertEquals(PlayerFSM.NO_FUEL, state());
        Harness.runUntil(r.gg, () -> state() == PlayerFSM.DEAD, 60);
        assertTrue(Meat.logic.isLost());
        Harness.waitScreen(r.gg, SandboxScreen.class);
    }
}
