/*
 * Fires a player-faction fly instead of a bullet, using the same build, FSMTool hand-off and
 * spawn-start state change as the bug arm. It has a longer cooldown, higher force, longer charge
 * and higher buy cost than the bug arm.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.entities.Fly;
import com.torlevio.gg.ecs.fsm.FlyFSM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.FSMTool;

public class SpecSpawnFly extends Spec {

    public SpecSpawnFly() {
        gunType = ArmID.SPAWN_FLY;
        gunAssetName = "weapons/g_spawn_fly";
        gunSoundFire = Assets.Sounds.GUN_SPAWN.path;
        gunCoolDown = 1.3f;
        gunForce = 27f;
        gunChargeTime = 0.8f;
        gunDims.set(0.3f, 0.09f);
        gunLocalOffset.set(0f, 0f);
        gunLocalRotation = 50f;
        gunFireOffset = 0.12f;
        gunDensity = 2f;

        magMax = 2;
        magCapacity = 10;
        magCostBuy = 4;
        magCostSell = 2;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // As with the bug arm, the faction argument gives way to Faction.PLAYER and the first Fly
        // argument is null.
        Entity fly = new Fly(null, point, new Fly.FlyData(Faction.PLAYER)).getEntity();
        FSMTool.tempAbilitiesToPlayerWeapon(fly, projection);
        // The state change comes after FSMTool has received the projection, the same order used
        // for boxes and bugs.
        MM.FSM.get(fly).stateMachine.changeState(FlyFSM.PLAYER_SPAWN_START);
    }

}
