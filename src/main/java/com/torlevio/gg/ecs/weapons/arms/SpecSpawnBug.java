/*
 * Fires a player-faction bug instead of a bullet. shoot builds a Bug at the given point, passes it
 * the launch vector through FSMTool and moves its state machine into the player-spawn start state.
 * The constructor sets only gun and magazine values.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.entities.Bug;
import com.torlevio.gg.ecs.fsm.BugFSM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.FSMTool;

public class SpecSpawnBug extends Spec {

    public SpecSpawnBug() {
        gunType = ArmID.SPAWN_BUG;
        gunAssetName = "weapons/g_spawn_bug";
        gunSoundFire = Assets.Sounds.GUN_SPAWN.path;
        gunCoolDown = 0.8f;
        gunForce = 14f;
        gunChargeTime = 0.5f;
        gunDims.set(0.3f, 0.09f);
        gunLocalOffset.set(0f, 0f);
        gunLocalRotation = 30f;
        gunFireOffset = 0.1f;
        gunDensity = 2f;

        magMax = 2;
        magCapacity = 11;
        magCostBuy = 3;
        magCostSell = 2;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // The faction argument is ignored and the bug is always built with Faction.PLAYER. null is
        // passed as the first Bug argument.
        Entity bug = new Bug(null, point, new Bug.BugData(Faction.PLAYER)).getEntity();
        FSMTool.tempAbilitiesToPlayerWeapon(bug, projection);
        MM.FSM.get(bug).stateMachine.changeState(BugFSM.PLAYER_SPAWN_START);
    }

}
