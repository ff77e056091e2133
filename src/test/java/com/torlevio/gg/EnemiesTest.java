/*
 * Plays one sandbox level through a fixed order of tests that spawn enemies, run frames and check
 * their targets, health, deaths and culling. The level is built once for the whole class and
 * shared, so test 1 closes the spawn areas and most tests end with killAll, leaving a quiet map
 * for the next. Before each test the level must still be running and the player's health is
 * refilled, so an earlier fight cannot end the level or skew the hp() checks. Helpers find enemies
 * by predicate and build them through the factory, returning the entity that was not there before.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.SpawnComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.fsm.BugFSM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.Trackers;
import org.junit.jupiter.api.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

/** Spawn areas, bugs and flies, fights, deaths, bosses and the culling of far entities. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EnemiesTest {
    LevelRig r;

    @BeforeAll
    void start() {
        r = LevelRig.sandbox(1);
    }

    @BeforeEach
    void stillPlaying() {
        assertFalse(Meat.logic.isOver(), "the level still runs");
        MM.HEALTH.get(r.player).value = MM.HEALTH.get(r.player).maxValue;
    }

    float hp() { return MM.HEALTH.get(r.player).value; }
    Object state(Entity e) { return MM.FSM.get(e).stateMachine.getCurrentState(); }

    /** The first enemy that matches, or null. */
    Entity enemy(Predicate<Entity> p) {
        for (Entity e : LevelRig.all(EnemyComp.class)) if (p.test(e)) return e;
        return null;
    }

    /** Builds an enemy through the factory, as spawns and containers do, and returns it. */
    Entity make(int type, Faction f, Vector2 pos) {
        // Compares against a snapshot taken before the call; if the factory added no enemy, the
        // result is null.
        List<Entity> before = new ArrayList<>();
        for (Entity e : LevelRig.all(EnemyComp.class)) before.add(e);
        Factory.crEnemy(null, type, f, pos);
        return enemy(e -> !before.contains(e));
    }

    void killAll() {
        // Only enemies that still have health are hit, since a corpse loses that component; the 90
        // frames, 3 s, let the deaths play out.
        for (Entity e : LevelRig.all(EnemyComp.class)) if (MM.HEALTH.has(e)) r.hit(e, 1000);
        r.frames(90);
    }

    long bugBosses() {
        long n = 0;
        for (Entity e : LevelRig.all(EnemyComp.class)) if (e.flags == 100 && MM.ENEMY.get(e).isBoss) n++;
        return n;
    }

    @Test
    @Order(1)
    void aBugFromTheSpawnAreaWakesSensesAndBitesThePlayer() {
        // The offset 15.6 minus the current x lands the player at x 15.6.
        r.teleport(15.6f - r.pos().x, 0.2f); // at the bug spawn area
        Harness.runUntil(r.gg, () -> enemy(e -> e.flags == 100) != null, 450);
        Entity bug = enemy(e -> e.flags == 100);
        assertEquals(Faction.RED, MM.FACTION.get(bug).faction, "the spawn area's faction");
        assertNotNull(MM.RELATION.get(bug).getParent(), "a child of the spawn area");
        float h = hp();
        Harness.runUntil(r.gg, () -> enemy(e -> e.flags == 100 && MM.ENEMY.get(e).getTarget() == r.player) != null, 600);
        // Waits until the player has lost more than 3 health, the sign of a bite.
        Harness.runUntil(r.gg, () -> hp() < h - 3, 300);
        r.teleport(1.5f - r.pos().x, 0.2f);
        // a quiet map for the tests below: the spawn areas close and their enemies die
        for (Entity e : LevelRig.all(SpawnComp.class)) e.remove(SpawnComp.class);
        killAll();
    }

    @Test
    @Order(2)
    void aFlyAttacksThePlayerFromTheAir() {
        Entity fly = make(101, Faction.GREEN, r.pos().add(1.2f, 1.2f));
        float h = hp();
        Harness.runUntil(r.gg, () -> MM.ENEMY.get(fly).getTarget() == r.player, 600);
        Harness.runUntil(r.gg, () -> hp() < h - 3, 600);
        // After firing, the fly's weapon spec must still hold the base lifetime of a fresh
        // ArmID.FLY spec.
        assertEquals(Arms.createSpec(ArmID.FLY).bulLifeTime, MM.WEAPON.get(fly).spec.bulLifeTime, "a shot's lifetime jitter is not kept by the fly's gun");
        killAll();
    }

    @Test
    @Order(3)
    void bugsOfOtherFactionsFightEachOtherButKinDoNot() {
        // Out of the player's sight, these bugs can only take each other as targets.
        Vector2 away = r.pos().add(3.8f, 0.3f); // out of the player's sight
        Entity red = make(100, Faction.RED, away);
        Entity kin = make(100, Faction.RED, away.cpy().add(0.6f, 0));
        r.frames(300);
        // After 300 frames, 10 s, neither red bug has taken the other as its target.
        assertNotSame(kin, MM.ENEMY.get(red).getTarget());
        assertNotSame(red, MM.ENEMY.get(kin).getTarget());
        Entity blue = make(100, Faction.BLUE, away.add(0.3f, 0.3f));
        // Either side picking the other faction satisfies the wait.
        Harness.runUntil(r.gg, () -> MM.ENEMY.get(blue).getTarget() == red || MM.ENEMY.get(blue).getTarget() == kin
            || MM.ENEMY.get(red).getTarget() == blue || MM.ENEMY.get(kin).getTarget() == blue, 600);
        killAll();
    }

    @Test
    @Order(4)
    void aDeadBugFadesOutAndDropsAnItemOrABossButABossNeverABoss() {
        // A chance of 1 makes the drop certain, so exactly one item must be born.
        Trackers.itemTracker.chance = 1;
        Entity bug = make(100, Faction.RED, r.pos().add(1.5f, 0.3f));
        r.frames(40);
        r.clearBorn();
        r.hit(bug, 1000);
        assertEquals(BugFSM.DIE, state(bug));
        assertFalse(MM.HEALTH.has(bug), "a corpse takes no damage");
        r.frames(60);
        assertTrue(r.gone.contains(bug), "it faded out");
        assertEquals(1, r.born(400), "and dropped an item");

        // Items are turned off so the next death can only raise a boss.
        Trackers.itemTracker.chance = 0;
        Trackers.bossTracker.chance = 1;
        bug = make(100, Faction.RED, r.pos().add(1.5f, 0.3f));
        r.frames(40);
        r.clearBorn();
        r.hit(bug, 1000);
        r.frames(60);
        Entity boss = enemy(e -> r.born.contains(e) && e.flags == 100 && MM.ENEMY.get(e).isBoss);
        assertNotNull(boss, "a boss rose from it");
        assertEquals(Faction.RED, MM.FACTION.get(boss).faction);
        assertEquals(40, MM.HEALTH.get(boss).maxValue, 0.01f);
        r.frames(40);
        long bosses = bugBosses();
        r.hit(boss, 1000);
        r.frames(60);
        // Killing the boss lowers the boss count by exactly one, so no new boss rose from it.
        assertEquals(bosses - 1, bugBosses(), "a boss does not raise another");
        Trackers.bossTracker.chance = 0;
    }

    @Test
    @Order(5)
    void farIdleThingsArePausedAndWakeWhenTheCameraComes() {
        // Box and bug sit near x 20, far from the player near x 1.5, so both lie outside the
        // camera.
        Factory.crBox(new Vector2(21f, 0.8f));
        Entity hardBox = LevelRig.last(411);
        Entity bug = make(100, Faction.RED, new Vector2(20f, 1.2f));
        Harness.runUntil(r.gg, () -> state(bug) == BugFSM.IDLE, 150);
        r.frames(30);
        assertTrue(MM.CULLED.has(hardBox) && MM.CULLED.has(bug), "paused far from the camera");
        assertFalse(MM.PHYSICS.get(hardBox).body.isAwake());
        Vector2 held = MM.PHYSICS.get(bug).body.getPosition().cpy();
        r.frames(30);
        assertEquals(held, MM.PHYSICS.get(bug).body.getPosition(), "a paused bug hangs where it was");

        r.teleport(19f - r.pos().x, 0.2f);
        Harness.runUntil(r.gg, () -> !MM.CULLED.has(hardBox) && !MM.CULLED.has(bug), 120);
        Harness.runUntil(r.gg, () -> state(bug) != BugFSM.IDLE, 120);
        // Going back to x 1.5 must cull the box again.
        r.teleport(1.5f - r.pos().x, 0.2f);
        Harness.runUntil(r.gg, () -> MM.CULLED.has(hardBox), 120);
        killAll();
    }

    @Test
    @Order(6)
    void aSteerCompRecycledFromADeadPlatformCarriesNothingOver() {
        // Waits until the platform's steering has a behavior, so the component has state that
        // could be carried over.
        Entity platform = LevelRig.last(401);
        Harness.runUntil(r.gg, () -> MM.STEER.get(platform).behavior != null, 400);
        SteerComp used = MM.STEER.get(platform);
        FSMTool.inflictDamage(r.player, platform, 1000);
        r.frames(1); // it dies, a new one takes its place, and its components go back to the pools
        Entity bug = make(100, Faction.RED, r.pos().add(1.5f, 0.3f));
        SteerComp s = MM.STEER.get(bug);
        // The bug's steer component is the very one the dead platform used, so each field checked
        // below must have been reset rather than kept.
        assertSame(used, s, "the pool hands the platform's component to the bug");
        assertNull(s.behavior);
        assertNull(s.arrivePointer);
        assertSame(MM.PHYSICS.get(bug).body, s.body);
        assertTrue(s.minAngularOutput > 0, "the platform's zero threshold is not kept");
    }
}
