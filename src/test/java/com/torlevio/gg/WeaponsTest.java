/*
 * Tests weapons in sandbox level 1, built by LevelRig and shared by one test instance. Only the
 * first test carries an order, so it runs first, from the starting club and an empty slot 1.
 * fire() collects the kinds of entities born near the player during one held shot, and tests count
 * a given kind in that list. arm() replaces trunk slot 1 with a chosen gun and selects it, so the
 * later tests each work on slot 1. Magazine fields mags and rs are set directly on the slot to
 * reach the reload and drop cases.
 */
package com.torlevio.gg;

import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.PlayerTool;
import com.torlevio.gg.ui.Controls;
import com.torlevio.gg.ui.Slot;
import org.junit.jupiter.api.*;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The club, guns picked up into the weapon slots, firing, magazines and reloads. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WeaponsTest {
    LevelRig r;
    Controls c;

    @BeforeAll
    void start() {
        r = LevelRig.sandbox(1);
        c = Meat.controls;
    }

    int gun() { return MM.WEAPON.get(r.player).spec.gunType; }
    Slot.WeaponSlot slot1() { return Meat.trunk.playerWeapons.get(1); }

    /** Holds fire until the charge releases the shot; returns the kinds of the entities born by the player. */
    List<Integer> fire() {
        // Thirty frames let any earlier cooldown end, and the player's position is taken before
        // firing.
        r.frames(30);
        Vector2 at = r.pos();
        // Clearing the born records means only entities created by this shot are counted.
        r.clearBorn();
        // The three frames after release let the spawned entities be recorded.
        r.hold(c.fireButton, 25);
        r.frames(3);
        List<Integer> kinds = new ArrayList<>();
        // Only births within 0.6 units of the firing spot count, which ignores spawns elsewhere in
        // the level.
        for (int i = 0; i < r.born.size(); i++)
            if (r.bornAt.get(i) != null && r.bornAt.get(i).dst(at) < 0.6f) kinds.add(r.bornKinds.get(i));
        return kinds;
    }

    long count(List<Integer> flags, int flag) { return flags.stream().filter(f -> f == flag).count(); }

    @Test
    @Order(1)
    void clubThenAPickedUpGunInItsSlot() {
        assertEquals(0, c.activeGun);
        assertEquals(ArmID.CLUB, gun());
        float fuel = r.pc().fuel;
        // The club swing is counted as one birth of kind 2, the same kind the light gun's bullet
        // is counted under below.
        assertEquals(1, count(fire(), 2), "the club swings");
        // A swing costs fuel.
        assertTrue(r.pc().fuel < fuel);

        // The gun spawns 0.4 above the player. Forty frames let it reach the player and be picked
        // up.
        Factory.crGun(Arms.createSpec(ArmID.LIGHT), r.pos().add(0, 0.4f));
        r.frames(40);
        assertTrue(slot1().hasContent, "the gun is picked up into slot 1");
        assertTrue(c.guns.get(1).hasParent(), "slot 1 is shown on the controls");
        Harness.click(c.guns.get(1));
        assertEquals(1, c.activeGun);
        assertEquals(ArmID.LIGHT, gun());
        assertEquals(1, count(fire(), 2), "one bullet");
        // One shot leaves rs one below magCapacity, and labelRs shows that count as text.
        assertEquals(slot1().spec.magCapacity - 1, slot1().rs);
        assertEquals("21", c.guns.get(1).labelRs.getText().toString());

        Harness.click(c.guns.get(0));
        assertEquals(ArmID.CLUB, gun());
    }

    /** Puts the gun into trunk slot 1 as a pickup does and makes it the active gun. */
    void arm(int id) {
        // Emptying trunk slot 1 first makes takeWeapon fill slot 1, which the returned 1 confirms.
        Meat.trunk.removeWeapon(1);
        assertEquals(1, PlayerTool.takeWeapon(r.player, id));
        Harness.click(c.guns.get(1));
        assertEquals(id, gun());
    }

    @Test
    void everyGunFiresItsOwnShot() {
        // Each row holds a gun id, the kind its shot is counted under, and how many of that kind
        // one shot must make. The triple guns make three of kind 2.
        int[][] shots = {{ArmID.HEAVY, 2, 1}, {ArmID.BOULDER, 2, 1}, {ArmID.HIGH, 2, 1},
            {ArmID.TRIPLE_SOFT, 2, 3}, {ArmID.TRIPLE_HARD, 2, 3},
            {ArmID.SPAWN_BUG, 100, 1}, {ArmID.SPAWN_FLY, 101, 1}, {ArmID.SPAWN_BOX, 411, 1}};
        for (int[] s : shots) {
            arm(s[0]);
            List<Integer> flags = fire();
            assertEquals(s[2], count(flags, s[1]), "gun " + s[0] + " made " + flags);
            assertEquals(slot1().spec.magCapacity - 1, slot1().rs, "gun " + s[0] + " used a round");
        }
    }

    @Test
    void anEmptyMagazineReloadsAndTheLastOneDropsTheGun() {
        arm(ArmID.HEAVY);
        // With one magazine and one round, the shot empties the magazine, mags drops to 0, and a
        // full magazine is loaded.
        slot1().mags = 1;
        slot1().rs = 1;
        fire();
        assertEquals(0, slot1().mags, "a magazine is used up");
        assertEquals(slot1().spec.magCapacity, slot1().rs, "and a full one loaded");
        // The weapon's time is compared with gunCoolDown to show the reload wait is longer than a
        // normal cooldown.
        assertTrue(MM.WEAPON.get(r.player).time > slot1().spec.gunCoolDown, "reloading takes longer than a cooldown");

        // With mags at 0 and rs at 1, the next shot is the last. The gun then leaves the trunk and
        // the controls, and the hand returns to the club.
        slot1().rs = 1;
        r.frames(30);
        fire();
        assertFalse(slot1().hasContent, "the gun is gone with its last round");
        assertFalse(c.guns.get(1).hasParent());
        assertEquals(0, c.activeGun);
        assertEquals(ArmID.CLUB, gun());
    }

    @Test
    void aPickedUpGunOfAKindHeldAddsAMagazineUntilFull() {
        arm(ArmID.HIGH);
        // A second HIGH gun adds a magazine to slot 1 instead of taking a new slot, and labelMain
        // shows the magazine count.
        Factory.crGun(Arms.createSpec(ArmID.HIGH), r.pos().add(0, 0.4f));
        r.frames(40);
        assertEquals(1, slot1().mags);
        assertEquals("1", c.guns.get(1).labelMain.getText().toString());

        // At magMax a further HIGH gun is refused. The count under kind 200 then rises by one and
        // slot 2 stays empty.
        slot1().mags = slot1().spec.magMax;
        int lying = LevelRig.count(200);
        Factory.crGun(Arms.createSpec(ArmID.HIGH), r.pos().add(0, 0.4f));
        r.frames(40);
        assertEquals(slot1().spec.magMax, slot1().mags);
        assertFalse(Meat.trunk.playerWeapons.get(2).hasContent, "a full gun is not taken into another slot");
        assertEquals(lying + 1, LevelRig.count(200), "it stays on the ground");
    }
}
