/*
 * Configures the fly arm, whose gun sprite path is the same as its bullet path, with zero charge
 * time and a small, light ball. It fires by passing a ShootData of the call's point, projection
 * and faction to the general bullet factory.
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

public class SpecFly extends Spec {

    public SpecFly() {
        gunType = ArmID.FLY;
        gunAssetName = "weapons/b_fly";
        gunSoundFire = Assets.Sounds.ENEMY_FLY_FIRE.path;
        gunCoolDown = 0.5f;
        gunForce = 0.7f;
        gunChargeTime = 0f;

        bulAssetName = "weapons/b_fly";
        bulSoundImpact = Assets.Sounds.DEFAULT.path;
        bulParticlesType = ParticlesType.DEFAULT;
        bulDamage = 5f;

        bulHealth = 5f;
        bulLifeTime = 1.4f;
        bulRadius = 0.04f;
        bulHasRotation = false;
        // A gravity scale of 0 leaves the ball untouched by world gravity, so it flies straight
        // while balls with scale 1 fall.
        bulGravityScale = 0f;
        bulDensity = 0.7f;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        Factory.crBullet(new ShootData(point, projection, faction), this);
    }

}
