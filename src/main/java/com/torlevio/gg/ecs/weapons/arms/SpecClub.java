/*
 * Configures the club arm with fixed gun and hit values. It fires through a factory call that
 * takes the wielder and its angle instead of a launch point, so, unlike the bullet arms, the club
 * never builds a ShootData.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.Factory;

public class SpecClub extends Spec {

    public SpecClub() {
        gunType = ArmID.CLUB;
        gunAssetName = "weapons/w_base";
        gunSoundFire = Assets.Sounds.PLAYER_SLAP.path;
        gunCoolDown = 0.5f;
        gunForce = 0.9f;
        gunChargeTime = 0.6f;
        gunDims.set(0.33f, 0.08f);
        gunLocalOffset.set(0f, 0f);
        gunLocalRotation = 150f;
        gunDensity = 1f;

        bulAssetName = "weapons/b_light";
        bulSoundImpact = Assets.Sounds.ITEM_CLUB_BUMP.path;
        bulParticlesType = ParticlesType.CLUB;
        bulDamage = 10f;

        bulHealth = 20f;
        bulLifeTime = 3f;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // The point, projection and faction arguments are ignored. Only the player entity, its
        // angle and this spec reach the factory.
        Factory.crClub(player, playerAngle, this);
    }

}
