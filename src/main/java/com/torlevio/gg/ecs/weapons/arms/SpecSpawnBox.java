/*
 * Fires a hard box instead of a bullet. shoot builds a Box at the given point with the player's
 * body angle, hands it the launch vector through FSMTool, switches its state machine to the
 * player-spawn start state and then prepares its rectangle. The constructor sets only gun and
 * magazine values.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.entities.items.Box;
import com.torlevio.gg.ecs.fsm.BoxFSM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.tools.TransTool;

public class SpecSpawnBox extends Spec {

    public SpecSpawnBox() {
        gunType = ArmID.SPAWN_BOX;
        gunAssetName = "weapons/g_spawn_box";
        gunSoundFire = Assets.Sounds.GUN_SPAWN.path;
        gunCoolDown = 0.6f;
        gunForce = 30f;
        gunChargeTime = 1.1f;
        gunDims.set(0.3f, 0.09f);
        gunLocalOffset.set(0f, 0f);
        gunLocalRotation = 40f;
        gunFireOffset = 0.12f;
        gunDensity = 2f;

        magMax = 2;
        magCapacity = 14;
        magCostBuy = 2;
        magCostSell = 2;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // The angle comes from the player's physics body, so the box spawns turned the same way as
        // the shooter. The faction argument is not used.
        float boxAngle = MM.PHYSICS.get(player).body.getAngle();
        Entity box = new Box(point, boxAngle, false, new Box.BoxData(Box.BoxType.HARD)).getEntity();
        FSMTool.tempAbilitiesToPlayerWeapon(box, projection);
        MM.FSM.get(box).stateMachine.changeState(BoxFSM.PLAYER_SPAWN_START);
        TransTool.prepareRect(box, 0.3f, Box.SIZE.cpy());
    }

}
