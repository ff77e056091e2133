/*
 * Plays Sandbox map 1 through one shared LevelRig and checks HUD text, meter drawing, and the
 * route from keys through the exit door to a win. A separate campaign level is then lost on the
 * clock. PER_CLASS lifecycle with Order annotations runs tests 1 to 3 in sequence on the same
 * level. Test 1 picks up one key, so test 3 needs only one more to reach 2/2, and test 3 wins the
 * level. Test 4 starts its own game from the menu.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.logic.exitDoor.DoorPortal;
import com.torlevio.gg.ecs.scripts.ExitDoorScript;
import com.torlevio.gg.ecs.scripts.TimeCounterScript;
import com.torlevio.gg.screens.CampaignScreen;
import com.torlevio.gg.screens.CampaignStartScreen;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.RewardLevelScreen;
import com.torlevio.gg.screens.SandboxScreen;
import com.torlevio.gg.systems.HUDSystem;
import com.torlevio.gg.tools.EntitiesTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.ModTool;
import org.junit.jupiter.api.*;

import java.lang.reflect.Proxy;

import static org.junit.jupiter.api.Assertions.*;

/** Keys, the exit door and its portal, the level clock, the HUD and the first notification. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LevelLogicTest {
    /**
     * Shared by the ordered tests; each continues from the state the previous one left.
     */
    LevelRig r;

    @BeforeAll
    void start() {
        r = LevelRig.sandbox(1);
    }

    /**
     * True when any Label under the root has exactly this text, so "1" does not match "1/2".
     */
    static boolean shows(Group root, String text) {
        return Harness.find(root, Label.class, l -> l.getText().toString().equals(text)) != null;
    }

    /**
     * The HUD labels are read from the stage of HUDSystem's vitals.
     */
    Group hud() { return Meat.engine.getSystem(HUDSystem.class).vitals.getStage().getRoot(); }

    @Test
    @Order(1)
    void theHudShowsVitalsGoldKeysTimeAndMods() {
        assertTrue(shows(Meat.controls.getStage().getRoot(), "Free mode"), "the first notification");
        assertTrue(shows(hud(), "100/100") && shows(hud(), "500/500"), "health and fuel");
        assertTrue(shows(hud(), "0/2"), "keys");
        assertTrue(shows(hud(), "0"), "gold");
        // Flag 501 is the time counter, as MapsTest lists it.
        TimeCounterScript clock = MM.getComp(TimeCounterScript.class, EntitiesTool.findEntityByFlag(501));
        // 95.7 seconds shows as "01:35": 95 seconds is one minute 35, and the fraction is dropped.
        clock.setTimer(95.7f);
        r.frames(1);
        assertTrue(shows(hud(), "01:35"), "time");

        MM.HEALTH.get(r.player).value = 40;
        r.pc().fuel = 250;
        // The coin and key are spawned 0.4 above the player so they are collected within the 40
        // frames that follow.
        Factory.Creator.coin(r.pos().add(0, 0.4f));
        Factory.crKey(r.pos().add(0, 0.4f));
        // The 150 passed here reads "149" on the HUD after the 40 frames.
        ModTool.modSpeedUp(r.player, 1.5f, 150f);
        r.frames(40);
        assertTrue(shows(hud(), "40/100") && shows(hud(), "250/500"));
        assertTrue(shows(hud(), "1") && shows(hud(), "1/2"), "gold and keys counted");
        assertTrue(shows(hud(), "149"), "the speed-up's seconds left");
    }

    /** glDrawArrays calls in one frame; the meters draw their bars in one such batch. */
    int shapeDraws() {
        // The real GL is kept both to forward calls to and to restore afterwards.
        GL20 gl = Gdx.gl20;
        int[] n = {0};
        // The proxy counts every glDrawArrays call and forwards each call to the real GL
        // unchanged.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
            (proxy, m, args) -> {
                if (m.getName().equals("glDrawArrays")) n[0]++;
                return m.invoke(gl, args);
            });
        r.frames(1);
        // Both fields are restored so later frames no longer go through the counter.
        Gdx.gl = Gdx.gl20 = gl;
        return n[0];
    }

    @Test
    @Order(2)
    void theChargeMetersAreDrawnUnlessSwitchedOff() {
        HUDSystem hud = Meat.engine.getSystem(HUDSystem.class);
        int on = shapeDraws();
        Vars.IF.fireOn = Vars.IF.jumpOn = Vars.IF.turboOn = false;
        hud.updateMeters(); // as the options window does on Close
        int off = shapeDraws();
        // The meter flags are switched back on so later tests draw with the meters present.
        Vars.IF.fireOn = Vars.IF.jumpOn = Vars.IF.turboOn = true;
        hud.updateMeters();
        // Switching all three meters off removes exactly one draw call, which matches their bars
        // sharing one batch.
        assertEquals(on - 1, off);
    }

    @Test
    @Order(3)
    void allKeysOpenTheExitDoorAndStandingInItsPortalWinsTheLevel() {
        // Flag 415 is the exit door.
        Entity door = EntitiesTool.findEntityByFlag(415);
        ExitDoorScript script = MM.getComp(ExitDoorScript.class, door);
        Vector2 at = MM.TRANSFORM.get(door).pos;
        // This second key, added to the one from the first test, reaches the 2/2 the door needs.
        Factory.crKey(r.pos().add(0, 0.4f));
        r.frames(40);
        assertTrue(shows(hud(), "2/2"));
        // teleport moves by an offset, so the target minus the current position is passed, landing
        // 1.2 left of the door where the portal enters its UPDATE state.
        r.teleport(at.x - 1.2f - r.pos().x, 0.1f);
        Harness.runUntil(r.gg, () -> MM.FSM.get(script.doorPortal).stateMachine.getCurrentState() == DoorPortal.DoorPortalFSM.UPDATE, 300);
        // Standing beside the portal does not end the level.
        assertFalse(Meat.logic.isOver());
        // Moving onto the door's x wins the level within 150 frames.
        r.teleport(at.x - r.pos().x, 0.05f);
        Harness.runUntil(r.gg, Meat.logic::isWon, 150);
        // A won Sandbox level returns to the Sandbox screen.
        Harness.waitScreen(r.gg, SandboxScreen.class);
    }

    @Test
    @Order(4)
    void campaignLevelOneOpensWithItsHintAndIsLostWhenTheClockRunsOut() {
        GG gg = Harness.startToMenu();
        Harness.click(Harness.button(gg, "Campaign"));
        Harness.waitScreen(gg, CampaignScreen.class);
        Harness.click(Harness.button(gg, "New Campaign"));
        Harness.waitScreen(gg, CampaignStartScreen.class);
        // Four seconds pass before skip is clicked.
        Harness.seconds(gg, 4);
        Harness.click(Harness.button(gg, "skip"));
        Harness.waitScreen(gg, CampaignScreen.class);
        Harness.click(Harness.button(gg, "1"));
        Harness.frames(gg, 20);
        // Yes confirms starting level 1.
        Harness.click(Harness.button(gg, "Yes"));
        Harness.waitScreen(gg, GameScreen.class);
        // After two seconds the level's hint notification is on the controls stage.
        Harness.seconds(gg, 2);
        assertTrue(shows(Meat.controls.getStage().getRoot(), "Find keys to activate exit door!"));

        TimeCounterScript clock = MM.getComp(TimeCounterScript.class, EntitiesTool.findEntityByFlag(501));
        // With one second left, running out should mark the level lost within 60 frames.
        clock.setTimer(1);
        Harness.runUntil(gg, Meat.logic::isLost, 60);
        Harness.waitScreen(gg, RewardLevelScreen.class);
    }
}
