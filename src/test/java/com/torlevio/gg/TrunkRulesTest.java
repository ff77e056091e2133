/*
 * Drives the trunk through the UI in one sandbox level that all tests share. The class-wide setup
 * boots to the menu, enters sandbox level 1, waits until the club fills gun slot 0, and opens the
 * trunk, which pauses the level. Before each test the club is selected, control slots 1 and 2 are
 * cleared, and all trunk weapons and items are removed, so every test starts with the club in hand
 * and an empty trunk. Tests pick things up through PlayerTool and click trunk slots to select,
 * move, swap, delete or use them. They then check that the control gun slots and the player's
 * weapon follow.
 */
package com.torlevio.gg;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.scripts.TimeCounterScript;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.screens.GameScreen;
import com.torlevio.gg.screens.SandboxScreen;
import com.torlevio.gg.tools.EntitiesTool;
import com.torlevio.gg.tools.PlayerTool;
import com.torlevio.gg.ui.Slot;
import com.torlevio.gg.ui.Trunk;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import static com.torlevio.gg.ecs.data.ItemType.*;
import static org.junit.jupiter.api.Assertions.*;

/** The in-game trunk (ui/Trunk): pickups, move, swap, delete and use, and the gun slots they drive. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TrunkRulesTest {
    GG gg;
    GameScreen screen;
    Entity player;
    Trunk trunk;

    @BeforeAll
    void openTrunkInASandboxLevel() {
        gg = Harness.startToMenu();
        Harness.click(Harness.button(gg, "Sandbox"));
        Harness.waitScreen(gg, SandboxScreen.class);
        Harness.click(Harness.button(gg, "1"));
        screen = Harness.waitScreen(gg, GameScreen.class);
        // Waits, with a limit of 300, until control gun slot 0 has content, so the club is in hand
        // before the player and the trunk are read.
        Harness.runUntil(gg, () -> Meat.controls.guns.get(0).hasContent, 300); // club in hand
        player = screen.meat.player;
        trunk = Meat.trunk;
        Harness.click(Meat.controls.trunkButton);
        assertTrue(trunk.open && screen.meat.gamePaused, "an open trunk pauses the level");
    }

    @BeforeEach
    void emptyTrunkClubInHand() {
        // The club is selected before slots 1 and 2 are cleared, so the next test begins with
        // control slot 0 active.
        Harness.click(Meat.controls.guns.get(0));
        PlayerTool.clearControlSlot(1);
        PlayerTool.clearControlSlot(2);
        trunk.removeAllWeapons();
        trunk.removeAllItems();
    }

    /**
     * The gun type of the player's weapon component, compared against ArmID constants.
     */
    private int gunInHand() { return MM.WEAPON.get(player).spec.gunType; }

    /**
     * Matches only a slot whose class is exactly Slot, which skips the ItemSlot and WeaponSlot
     * subclasses used for the trunk's own slots.
     */
    private Slot deleteSlot() { return Harness.find(trunk, Slot.class, s -> s.getClass() == Slot.class); }

    @Test
    void pickupsStackUpToTheMaximumThenAreRefused() {
        // takeItem returns the item slot id it filled, or -1 when refused. With an empty trunk
        // every HEALTH pickup lands in slot 1 until the stack reaches maxQty.
        for (int i = 0; i < HEALTH.maxQty; i++) assertEquals(1, PlayerTool.takeItem(HEALTH));
        assertEquals(-1, PlayerTool.takeItem(HEALTH), "a full stack takes no more, not even in a free slot");
        assertEquals(HEALTH.maxQty, trunk.playerItems.get(1).qty);
        // After slot 1 the next three item types fill slots 2, 3 and 4. A fifth type is refused,
        // so four item slots are in play here.
        assertEquals(2, PlayerTool.takeItem(FUEL));
        assertEquals(3, PlayerTool.takeItem(CLOCK));
        assertEquals(4, PlayerTool.takeItem(SPEED_UP));
        assertEquals(-1, PlayerTool.takeItem(JUMP_UP), "no free slot");
    }

    @Test
    void movingAndSwappingGunsKeepsTheGunSlotsAndTheGunInHandRight() {
        // takeWeapon returns the trunk weapon slot id. The first gun goes to 1 and the second to
        // 2, and these match control gun slots 1 and 2.
        assertEquals(1, PlayerTool.takeWeapon(player, ArmID.LIGHT));
        assertEquals(2, PlayerTool.takeWeapon(player, ArmID.HEAVY));
        Harness.click(Meat.controls.guns.get(1));
        assertEquals(ArmID.LIGHT, gunInHand());

        // One click selects a slot and a second click moves or swaps into the other. Both hold
        // guns here, so they swap, the control slots swap with them, and the hand follows the
        // active slot.
        Harness.click(trunk.playerWeapons.get(1));
        Harness.click(trunk.playerWeapons.get(2)); // swap
        assertEquals(ArmID.HEAVY, trunk.playerWeapons.get(1).spec.gunType);
        assertEquals(ArmID.LIGHT, trunk.playerWeapons.get(2).spec.gunType);
        assertEquals(ArmID.HEAVY, Meat.controls.guns.get(1).spec.gunType);
        assertEquals(ArmID.LIGHT, Meat.controls.guns.get(2).spec.gunType);
        assertEquals(ArmID.HEAVY, gunInHand(), "the gun slot in use now holds the heavy gun");

        // Trunk slot 4 has no control slot. Moving the active heavy gun there empties control slot
        // 1, and activeGun falls back to 0.
        Harness.click(trunk.playerWeapons.get(1));
        Harness.click(trunk.playerWeapons.get(4)); // move to an empty slot with no gun slot of its own
        assertEquals(ArmID.HEAVY, trunk.playerWeapons.get(4).spec.gunType);
        assertFalse(trunk.playerWeapons.get(1).hasContent);
        assertFalse(Meat.controls.guns.get(1).hasContent);
        assertEquals(0, Meat.controls.activeGun);
        assertEquals(ArmID.CLUB, gunInHand(), "the moved gun leaves the hand");

        // FUEL lands in item slot 1 because the trunk was emptied before the test.
        PlayerTool.takeItem(FUEL);
        Harness.click(trunk.playerItems.get(1));
        Harness.click(trunk.playerWeapons.get(1)); // an item never goes into a gun slot
        assertFalse(trunk.playerWeapons.get(1).hasContent);
        assertSame(FUEL, trunk.playerItems.get(1).itemType);
        Harness.click(trunk.playerItems.get(1));
        Harness.click(trunk.playerItems.get(3));
        assertSame(FUEL, trunk.playerItems.get(3).itemType);
        assertFalse(trunk.playerItems.get(1).hasContent);
    }

    @Test
    void deletingTheGunInHandFallsBackToTheClub() {
        Harness.click(deleteSlot()); // nothing selected: nothing happens
        PlayerTool.takeWeapon(player, ArmID.LIGHT);
        PlayerTool.takeWeapon(player, ArmID.HIGH);
        PlayerTool.takeItem(CLOCK);
        // Control slot 2 holds HIGH because takeWeapon put it into trunk slot 2.
        Harness.click(Meat.controls.guns.get(2));
        assertEquals(ArmID.HIGH, gunInHand());

        // Selecting trunk slot 2 and then the delete slot empties both trunk and control slot 2,
        // drops the hand to the club, and leaves slot 1 alone.
        Harness.click(trunk.playerWeapons.get(2));
        Harness.click(deleteSlot());
        assertFalse(trunk.playerWeapons.get(2).hasContent);
        assertFalse(Meat.controls.guns.get(2).hasContent);
        assertEquals(ArmID.CLUB, gunInHand());
        assertTrue(trunk.playerWeapons.get(1).hasContent);

        // The same select-then-delete removes an item stack.
        Harness.click(trunk.playerItems.get(1));
        Harness.click(deleteSlot());
        assertFalse(trunk.playerItems.get(1).hasContent);
    }

    @Test
    void usingItemsAppliesThemWithinTheirLimits() {
        HealthComp health = MM.HEALTH.get(player);
        // The clock script sits on the entity flagged 501. Its timer is set to 10 so the CLOCK
        // effect can be read as a difference.
        TimeCounterScript clock = MM.getComp(TimeCounterScript.class, EntitiesTool.findEntityByFlag(501));
        // Starting 5 below the maximum, the first HEALTH use must end exactly at maxValue.
        health.value = health.maxValue - 5;
        clock.setTimer(10);
        // Two HEALTH form a stack of 2 in slot 1, CLOCK takes slot 2 and SPEED_UP slot 3; the use
        // ids below follow this layout.
        PlayerTool.takeItem(HEALTH);
        PlayerTool.takeItem(HEALTH);
        PlayerTool.takeItem(CLOCK);
        PlayerTool.takeItem(SPEED_UP);

        use(1);
        assertEquals(health.maxValue, health.value, "health tops up to its maximum");
        assertEquals(1, trunk.playerItems.get(1).qty);
        use(1);
        assertFalse(trunk.playerItems.get(1).hasContent, "the last unit used empties the slot");
        use(2);
        // The expected timer is 10 plus CLOCK.value, within 1e-4.
        assertEquals(10 + CLOCK.value, clock.getTimer(), 1e-4);
        use(3);
        assertTrue(MM.MODIFIER.get(player).createdMods.containsKey(4), "speed up running");
    }

    /**
     * Selects the slot and presses its use button. Only while the slot still has content is it
     * clicked once more, so the selection is not carried into the next use call.
     */
    private void use(int id) {
        Slot.ItemSlot slot = trunk.playerItems.get(id);
        Harness.click(slot);
        Harness.click(slot.useButton);
        if (slot.hasContent) Harness.click(slot);
    }
}
