/*
 * Tests gun magazines on one Sandbox level. Before each test the player's weapons are reset: the
 * club slot is selected, control slots 1 and 2 are cleared, and the trunk is emptied. Tests call
 * PlayerTool directly. They read slot state both from Meat.trunk.playerWeapons and from its
 * on-screen mirror in Meat.controls.guns, comparing mags and rs. takeWeapon returns the slot index
 * the gun went into, or -1 when it is refused.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.SandboxScreen;
import com.torlevio.gg.tools.PlayerTool;
import com.torlevio.gg.ui.Slot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import static org.junit.jupiter.api.Assertions.*;

/** Gun magazines (PlayerTool, Slot.WeaponSlot): picking up, reloading, and running dry. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MagazineTest {
    GG gg;
    Entity player;

    @BeforeAll
    void startSandboxLevel() {
        gg = Harness.startToMenu();
        Harness.click(Harness.button(gg, "Sandbox"));
        Harness.waitScreen(gg, SandboxScreen.class);
        Harness.click(Harness.button(gg, "1"));
        player = Harness.waitScreen(gg, GameScreen.class).meat.player;
        // Waits up to 300 frames for slot 0, the club, to be filled.
        Harness.runUntil(gg, () -> Meat.controls.guns.get(0).hasContent, 300); // club in hand
    }

    @BeforeEach
    void noGunsClubInHand() {
        // The club is selected first, so no slot being cleared is the active one.
        Harness.click(Meat.controls.guns.get(0));
        PlayerTool.clearControlSlot(1);
        PlayerTool.clearControlSlot(2);
        Meat.trunk.removeAllWeapons();
    }

    @Test
    void pickingUpTheSameGunAddsMagazinesUpToItsMaximum() {
        assertEquals(1, PlayerTool.takeWeapon(player, ArmID.LIGHT));
        Slot.WeaponSlot light = Meat.trunk.playerWeapons.get(1);
        assertEquals(0, light.mags, "a new gun comes with its loaded magazine only");
        assertEquals(light.spec.magCapacity, light.rs);
        // Each repeated pickup of the same gun returns slot 1 and adds one magazine, magMax times
        // in all.
        for (int i = 1; i <= light.spec.magMax; i++) assertEquals(1, PlayerTool.takeWeapon(player, ArmID.LIGHT));
        assertEquals(light.spec.magMax, Meat.controls.guns.get(1).mags, "the gun slot shows the new magazines");
        assertEquals(-1, PlayerTool.takeWeapon(player, ArmID.LIGHT), "full: no second copy in a free slot");
        assertFalse(Meat.trunk.playerWeapons.get(2).hasContent);

        int[] guns = {ArmID.HEAVY, ArmID.BOULDER, ArmID.HIGH, ArmID.TRIPLE_SOFT};
        // The four other guns fill slots 2 to 5 in order, e.g. HEAVY goes to 2 and TRIPLE_SOFT to
        // 5.
        for (int i = 0; i < guns.length; i++) assertEquals(i + 2, PlayerTool.takeWeapon(player, guns[i]));
        assertEquals(-1, PlayerTool.takeWeapon(player, ArmID.SPAWN_BOX), "five slots full");
    }

    @Test
    void anEmptyMagazineReloadsAndTheLastOneThrowsTheGunAway() {
        PlayerTool.takeWeapon(player, ArmID.LIGHT);
        PlayerTool.takeWeapon(player, ArmID.LIGHT); // one spare magazine
        Harness.click(Meat.controls.guns.get(1));
        WeaponComp weapon = MM.WEAPON.get(player);
        assertEquals(ArmID.LIGHT, weapon.spec.gunType);
        Slot.WeaponSlot slot = Meat.trunk.playerWeapons.get(1);
        int capacity = slot.spec.magCapacity;

        // capacity minus one shots leave rs at 1 with the one spare still unused.
        for (int i = 1; i < capacity; i++) PlayerTool.fireActiveGun(player);
        assertEquals(1, slot.rs);
        assertEquals(1, slot.mags);
        // The last round empties the magazine and reloads from the spare: mags drops to 0 and rs
        // is back at capacity.
        PlayerTool.fireActiveGun(player);
        assertEquals(0, slot.mags, "reloaded from the spare magazine");
        assertEquals(capacity, slot.rs);
        // The weapon's timer after the reload is the gun's cooldown plus one second.
        assertEquals(weapon.spec.gunCoolDown + 1f, weapon.time, 1e-5, "reloading takes a second more");
        assertEquals(capacity, Meat.controls.guns.get(1).rs);
        assertEquals("0", Meat.controls.guns.get(1).labelMain.getText().toString());

        // With no spare left, emptying the magazine removes the gun and selects slot 0, the club,
        // again.
        for (int i = 0; i < capacity; i++) PlayerTool.fireActiveGun(player);
        assertFalse(slot.hasContent, "no magazine left: the gun is gone");
        assertFalse(Meat.controls.guns.get(1).hasContent);
        assertEquals(0, Meat.controls.activeGun);
        assertEquals(ArmID.CLUB, weapon.spec.gunType);
    }
}
