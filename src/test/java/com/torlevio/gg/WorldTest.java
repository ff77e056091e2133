/*
 * Checks breakable world objects, a moving platform and the map borders in sandbox level 1,
 * sharing one LevelRig across ordered tests. The class setup turns the player to face right, so
 * club swings reach a box placed to the right. Objects are found by kind through LevelRig.count
 * and last, damaged with hit, and their drops are read with born after clearBorn. The last test
 * kills the player, so its order of 4 keeps it after the others.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.entities.items.BoxBig;
import com.torlevio.gg.ecs.entities.items.Container;
import com.torlevio.gg.ecs.entities.items.Log;
import com.torlevio.gg.ecs.fsm.PlatformFSM;
import com.torlevio.gg.ecs.scripts.KeysCollectorScript;
import com.torlevio.gg.tools.EntitiesTool;
import com.torlevio.gg.tools.Factory;
import org.junit.jupiter.api.*;

import static org.junit.jupiter.api.Assertions.*;

/** Boxes, big boxes, containers, logs, moving platforms and the map borders. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldTest {
    LevelRig r;

    @BeforeAll
    void start() {
        r = LevelRig.sandbox(1);
        r.hold(Meat.controls.rightButton, 4); // face right
        r.frames(20);
    }

    /**
     * Reads the key count from the KeysCollectorScript on the entity flagged 500.
     */
    int keys() {
        return MM.getComp(KeysCollectorScript.class, EntitiesTool.findEntityByFlag(500)).getCollectedKeys();
    }

    @Test
    @Order(1)
    void aSoftBoxBreaksUnderTheClubAndItsKeyIsPickedUp() {
        int boxes = LevelRig.count(411), k = keys();
        // The box sits 0.45 to the right of the player, which is the side the player faces.
        Factory.crBox(r.pos().add(0.45f, 0.1f), true);
        r.frames(20);
        // Swings up to 8 times, stopping as soon as the count of kind 411 falls back to its
        // starting value.
        for (int i = 0; i < 8 && LevelRig.count(411) > boxes; i++) {
            r.hold(Meat.controls.fireButton, 20);
            r.frames(10);
        }
        assertEquals(boxes, LevelRig.count(411), "the box broke");
        // Walking right over the broken box's spot picks up its key.
        r.hold(Meat.controls.rightButton, 15);
        r.frames(20);
        assertEquals(k + 1, keys(), "its key was picked up");
    }

    @Test
    @Order(2)
    void hardBoxesTakeMoreThanSoftOnesAndEachBreakableDropsItsContent() {
        // Vector2.add changes the vector itself, so the second box below is placed 0.5 above the
        // first.
        Vector2 spot = r.pos().add(-0.1f, 0.6f);
        int boxes = LevelRig.count(411);
        Factory.crBox(spot, false);
        // Two frames let the entity exist before last(411) reads it.
        r.frames(2);
        Entity soft = LevelRig.last(411);
        Factory.crBox(spot.add(0, 0.5f));
        r.frames(2);
        Entity hard = LevelRig.last(411);
        // Both boxes take the same 20 damage, and only one of them may break.
        r.hit(soft, 20);
        r.hit(hard, 20);
        assertEquals(boxes + 1, LevelRig.count(411), "only the soft box broke");
        assertTrue(MM.HEALTH.get(hard).value > 0, "the hard box holds");

        new BoxBig(r.pos().add(0, 1.5f), 0f, new BoxBig.BoxData(BoxBig.BoxType.HARD));
        r.frames(2);
        r.clearBorn();
        // A HARD big box hit for 100 must leave exactly one entity of kind 200 or 411.
        r.hit(LevelRig.last(412), 100);
        assertEquals(1, r.born(200) + r.born(411), "a big box leaves a gun or a box");

        int containers = LevelRig.count(413);
        Array<Container.ContainerItem> items = new Array<>();
        items.add(new Container.ContainerItem(Container.ContainerType.COIN));
        items.add(new Container.ContainerItem(Container.ContainerType.BOX));
        Factory.crContainer(new Container.ContainerData(r.pos().add(0, 2.2f), 0f, items));
        r.frames(2);
        r.clearBorn();
        // A container holding a COIN and a BOX item drops one of each and disappears.
        r.hit(LevelRig.last(413), 100);
        assertEquals(1, r.born(400), "the container's coin");
        assertEquals(1, r.born(411), "and its box");
        assertEquals(containers, LevelRig.count(413), "the container is gone");

        int logs = LevelRig.count(414);
        Factory.crLog(r.pos().add(0, 3f), 0f, Log.LogPrefab.LIGHT_SMALL);
        r.frames(2);
        // The log takes 1000 damage and must be gone.
        r.hit(LevelRig.last(414), 1000);
        assertEquals(logs, LevelRig.count(414), "the log broke");
    }

    @Test
    @Order(3)
    void theMovingPlatformTravelsBetweenItsPoints() {
        Entity platform = LevelRig.last(401);
        // Waits up to 400 for the platform's state machine to reach WORK. Then 60 frames must move
        // its body more than 0.3 units.
        Harness.runUntil(r.gg, () -> MM.FSM.get(platform).stateMachine.getCurrentState() == PlatformFSM.WORK, 400);
        Vector2 p0 = MM.PHYSICS.get(platform).body.getPosition().cpy();
        r.frames(60);
        assertTrue(MM.PHYSICS.get(platform).body.getPosition().dst(p0) > 0.3f, "moved from " + p0);
    }

    @Test
    @Order(4)
    void theMapBordersDestroyWhatReachesThem() {
        int boxes = LevelRig.count(411);
        // The box is created at x = -0.3, inside the left border.
        Factory.crBox(new Vector2(-0.3f, 2f), false);
        r.frames(5);
        assertEquals(boxes, LevelRig.count(411), "a box in the border breaks");
        // The player is sent into the border, must end with zero health, and the level must be
        // lost within 120.
        r.teleport(-r.pos().x - 0.5f, 0);
        r.frames(5);
        assertEquals(0, MM.HEALTH.get(r.player).value);
        Harness.runUntil(r.gg, Meat.logic::isLost, 120);
    }
}
