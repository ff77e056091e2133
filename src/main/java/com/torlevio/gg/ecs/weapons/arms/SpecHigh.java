/*
 * Configures the high arm with fixed gun, ball and magazine values. It fires one ball per call
 * through the general bullet factory with the projection unchanged.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.Factory;

public class SpecHigh extends Spec {

    public SpecHigh() {
        gunType = ArmID.HIGH;
        gunAssetName = "weapons/g_high";
        gunSoundFire = Assets.Sounds.GUN_HIGH.path;
        gunCoolDown = 0.5f;
        gunForce = 1.8f;
        gunChargeTime = 0.4f;
        gunDims.set(0.3f, 0.07f);
        // Shifts the gun by 0.18 on each axis, negative in x, where most of these arms keep the
        // offset at zero.
        gunLocalOffset.set(-0.18f, 0.18f);
        gunLocalRotation = 65f;
        gunFireOffset = 0.06f;
        gunDensity = 1.2f;

        bulAssetName = "weapons/b_high";
        bulSoundImpact = Assets.Sounds.DEFAULT.path;
        bulParticlesType = ParticlesType.DEFAULT;
        bulDamage = 15f;

        bulHealth = 5f;
        // Lifetime uses the shared weaponry maximum, as the heavy and light arms do.
        bulLifeTime = CS.WEAPONRY.BULLET_MAX_TIME;
        bulRadius = 0.045f;
        bulHasRotation = false;
        bulGravityScale = 1f;
        bulDensity = 1f;

        magMax = 3;
        magCapacity = 30;
        magCostBuy = 3;
        magCostSell = 2;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // No spread is added: point and projection go to the factory exactly as received, unlike
        // the heavy and light arms.
        Factory.crBullet(new ShootData(point, projection, faction), this);
    }

}
