/*
 * Checks pickups, the trunk and item use on one sandbox level shared by the whole class, with the
 * trunk taken from Meat.trunk. Items and guns are dropped just above the player and picked up
 * within 40 frames; trunk slots are then tapped to select, move, swap, use or delete their
 * contents, and the controls and player state are checked afterwards. After each test the trunk is
 * closed if open and emptied, so every test starts with empty slots numbered from 1. The test that
 * leaves a pickup lying runs last.
 */
package com.torlevio.gg;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.scripts.KeysCollectorScript;
import com.torlevio.gg.ecs.scripts.TimeCounterScript;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.tools.EntitiesTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.ui.Slot;
import com.torlevio.gg.ui.Trunk;
import org.junit.jupiter.api.*;

import static org.junit.jupiter.api.Assertions.*;

/** Pickups, the in-game trunk and the items used from it. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ItemsTest {
    LevelRig r;
    Trunk trunk;

    @BeforeAll
    void start() {
        r = LevelRig.sandbox(1);
        trunk = Meat.trunk;
    }

    @AfterEach
    void closeTrunk() {
        // Closing goes through the trunk button, the same path a player takes, before the slots
        // are emptied.
        if (trunk.open) Harness.click(Meat.controls.trunkButton);
        trunk.removeAllItems();
        trunk.removeAllWeapons();
    }

    /** Drops the item on the player's roof and lets it be picked up. */
    void drop(ItemType type) {
        Factory.crItem(type, r.pos().add(0, 0.4f));
        // Forty frames, 1.33 s, give the item time to fall and be picked up.
        r.frames(40);
    }

    Slot.ItemSlot item(int id) { return trunk.playerItems.get(id); }

    /** The newest item of this kind weighs what its fixture's density gives. */
    static boolean weighsItsDensity(int flag) {
        Body b = MM.PHYSICS.get(LevelRig.last(flag)).body;
        float mass = b.getMass();
        // resetMassData recomputes the mass from the fixtures' densities, so a mass unchanged
        // within 1e-5 means the body's mass already came from its density.
        b.resetMassData();
        return Math.abs(b.getMass() - mass) < 1e-5f;
    }
    HealthComp health() { return MM.HEALTH.get(r.player); }

    /** Selects the slot and presses its use button. */
    void use(Slot.ItemSlot slot) {
        Harness.click(slot);
        assertTrue(slot.useButton.isVisible(), "a selected item shows its use button");
        Harness.click(slot.useButton);
        Harness.click(trunk); // a tap on the trunk itself ends the selection
    }

    @Test
    void pickupsGoIntoTheTrunkAndAreUsedFromIt() {
        drop(ItemType.HEALTH);
        drop(ItemType.FUEL);
        drop(ItemType.HEALTH);
        // The second health pickup stacks into slot 1 with quantity 2, so fuel takes slot 2.
        assertEquals(ItemType.HEALTH, item(1).itemType);
        assertEquals(2, item(1).qty);
        assertEquals(ItemType.FUEL, item(2).itemType);

        health().value = 50;
        r.pc().fuel = 100;
        Harness.click(Meat.controls.trunkButton);
        assertTrue(trunk.open && trunk.hasParent());
        assertTrue(r.screen.meat.gamePaused, "the open trunk pauses the game");
        use(item(1));
        assertEquals(50 + ItemType.HEALTH.value, health().value, 0.01f);
        assertEquals(1, item(1).qty);
        use(item(2));
        assertEquals(100 + ItemType.FUEL.value, r.pc().fuel, 0.01f);
        assertFalse(item(2).hasContent, "the last unit used empties the slot");

        Harness.click(Meat.controls.trunkButton);
        assertFalse(trunk.hasParent());
        assertFalse(r.screen.meat.gamePaused);
    }

    @Test
    void boostCoinAndKeyAreTakenAtOnce() {
        float maxHp = health().maxValue, maxFuel = r.pc().maxFuel;
        int money = Account.money;
        KeysCollectorScript keys = MM.getComp(KeysCollectorScript.class, EntitiesTool.findEntityByFlag(500));
        int k = keys.getCollectedKeys();
        drop(ItemType.BOOST);
        // == binds tighter than ^, so this holds only when exactly one of max health and max fuel
        // rose, by 10 or by 50.
        assertTrue(health().maxValue == maxHp + 10 ^ r.pc().maxFuel == maxFuel + 50, "a boost raises max health or max fuel");
        Factory.Creator.coin(r.pos().add(0, 0.4f));
        Factory.crKey(r.pos().add(0, 0.4f));
        // The key is weighed right after it is built, before any frame runs.
        assertTrue(weighsItsDensity(410), "a key is as heavy as its density");
        r.frames(40);
        assertEquals(money + 1, Account.money);
        assertEquals(k + 1, keys.getCollectedKeys());
        // Slots 1 to 4 stay empty, so the boost, coin and key were applied on pickup.
        for (int i = 1; i <= 4; i++) assertFalse(item(i).hasContent, "nothing went into the trunk");
    }

    Slot.WeaponSlot gun(int id) { return trunk.playerWeapons.get(id); }

    /** The trunk's delete slot: the one slot that holds neither weapons nor items. */
    Slot deleteSlot() {
        // Searches the trunk's actor tree for a visible slot that is neither a weapon slot nor an
        // item slot.
        return Harness.find(trunk, Slot.class, sl -> !(sl instanceof Slot.WeaponSlot) && !(sl instanceof Slot.ItemSlot));
    }

    @Test
    void trunkItemsMoveSwapAndAreDeleted() {
        drop(ItemType.HEALTH);
        drop(ItemType.FUEL);
        Harness.click(Meat.controls.trunkButton);
        // Tapping a filled slot and then an empty one moves the item; tapping two filled slots
        // swaps them.
        Harness.click(item(1));
        Harness.click(item(3));
        assertFalse(item(1).hasContent);
        assertEquals(ItemType.HEALTH, item(3).itemType);
        Harness.click(item(3));
        Harness.click(item(2));
        assertEquals(ItemType.FUEL, item(3).itemType);
        assertEquals(ItemType.HEALTH, item(2).itemType);
        assertEquals(1, item(2).qty);
        Harness.click(item(2));
        // A selected slot tapped onto the delete slot is emptied and its label cleared.
        Harness.click(deleteSlot());
        assertFalse(item(2).hasContent);
        assertEquals("", item(2).labelMain.getText().toString());
    }

    @Test
    void movingOrDeletingAGunInTheTrunkUpdatesTheControls() {
        Factory.crGun(Arms.createSpec(ArmID.LIGHT), r.pos().add(0, 0.4f));
        r.frames(40);
        Factory.crGun(Arms.createSpec(ArmID.HEAVY), r.pos().add(0, 0.4f));
        assertTrue(weighsItsDensity(200), "a gun is as heavy as its spec's density");
        r.frames(40);
        // The pickups fill gun slots 1 and 2 in order, LIGHT then HEAVY, while control slot 0
        // holds the club.
        Actor control1 = Meat.controls.guns.get(1), control2 = Meat.controls.guns.get(2);
        Harness.click(control1);
        assertEquals(ArmID.LIGHT, MM.WEAPON.get(r.player).spec.gunType);

        Harness.click(Meat.controls.trunkButton);
        Harness.click(gun(1));
        // Moving the active gun to trunk slot 3 takes it off control slot 1, and the player falls
        // back to the club in slot 0.
        Harness.click(gun(3));
        assertFalse(control1.hasParent(), "the gun left control slot 1");
        assertEquals(0, Meat.controls.activeGun, "the club takes over");
        assertEquals(ArmID.CLUB, MM.WEAPON.get(r.player).spec.gunType);

        Harness.click(gun(3));
        Harness.click(gun(2));
        assertEquals(ArmID.LIGHT, gun(2).spec.gunType);
        assertEquals(ArmID.HEAVY, gun(3).spec.gunType);
        assertEquals(ArmID.LIGHT, Meat.controls.guns.get(2).spec.gunType, "control slot 2 shows the swapped gun");

        Harness.click(gun(2));
        Harness.click(deleteSlot());
        assertFalse(gun(2).hasContent);
        assertFalse(control2.hasParent());
    }

    @Test
    void effectItemsAddTimeAndAbilities() {
        TimeCounterScript time = MM.getComp(TimeCounterScript.class, EntitiesTool.findEntityByFlag(501));
        for (ItemType t : new ItemType[]{ItemType.CLOCK, ItemType.SPEED_UP, ItemType.JUMP_UP, ItemType.TURBO_UP}) drop(t);
        // The timer is set after the drops, so the frames spent picking up do not change the
        // starting 100.
        time.setTimer(100);
        Harness.click(Meat.controls.trunkButton);
        // Each effect item sits in its own slot, 1 to 4, in the order dropped.
        for (int i = 1; i <= 4; i++) use(item(i));
        assertEquals(100 + ItemType.CLOCK.value, time.getTimer(), 0.01f);
        assertEquals(ItemType.SPEED_UP.value, r.pc().wheelSpeedFactor, 0.01f);
        assertEquals(ItemType.JUMP_UP.value, r.pc().jumpForceFactor, 0.01f);
        assertEquals(ItemType.TURBO_UP.value, r.pc().turboForceFactor, 0.01f);
    }

    /**
     * Order.DEFAULT + 1 sorts after the other tests, which carry the default order.
     */
    @Test
    @Order(Order.DEFAULT + 1) // last: the clock left lying stays on the roof
    void aFullItemSlotLeavesThePickupLying() {
        int lying = LevelRig.count(400);
        // One clock more than maxQty: slot 1 fills to maxQty and the extra one stays on the ground
        // instead of opening slot 2.
        for (int i = 0; i < ItemType.CLOCK.maxQty + 1; i++) drop(ItemType.CLOCK);
        assertEquals(ItemType.CLOCK.maxQty, item(1).qty);
        assertFalse(item(2).hasContent);
        assertEquals(lying + 1, LevelRig.count(400), "the last clock stays");
    }

    @Test
    void theOpenTrunkIsDraggedByItsTitleBar() {
        Harness.click(Meat.controls.trunkButton);
        Stage stage = trunk.getStage();
        float x0 = trunk.getX(), y0 = trunk.getY();
        // The press lands at mid-width, 10 pixels below the trunk's top edge, in y-down screen
        // coordinates of the 576-pixel screen: a top at stage y 400 gives screen y 186.
        int sx = (int) (x0 + trunk.getWidth() / 2), sy = (int) (576 - (y0 + trunk.getHeight() - 10));
        stage.touchDown(sx, sy, 0, 0);
        // Dragging 100 left and 50 down the screen must move the trunk 100 left and 50 down in
        // stage y.
        stage.touchDragged(sx - 100, sy + 50, 0);
        stage.touchUp(sx - 100, sy + 50, 0, 0);
        assertEquals(x0 - 100, trunk.getX(), 1f);
        assertEquals(y0 - 50, trunk.getY(), 1f);
    }
}
