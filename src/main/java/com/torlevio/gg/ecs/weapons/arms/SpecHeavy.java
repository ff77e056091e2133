/*
 * Configures the heavy arm with fixed gun, ball and magazine values. It fires one ball per call
 * through the general bullet factory after randomly stretching or shrinking the launch vector.
 * Ball lifetime comes from the shared weaponry maximum instead of a local literal.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.Factory;

public class SpecHeavy extends Spec {

    public SpecHeavy() {
        gunType = ArmID.HEAVY;
        gunAssetName = "weapons/g_heavy";
        gunSoundFire = Assets.Sounds.GUN_HEAVY_BALL.path;
        gunCoolDown = 0.9f;
        gunForce = 2.7f;
        gunChargeTime = 0.5f;
        gunDims.set(0.3f, 0.08f);
        gunLocalOffset.set(0f, 0f);
        gunLocalRotation = 15f;
        gunFireOffset = 0.08f;
        gunDensity = 1.5f;

        bulAssetName = "weapons/b_heavy";
        bulSoundImpact = Assets.Sounds.DEFAULT.path;
        bulParticlesType = ParticlesType.DEFAULT;
        bulDamage = 21f;

        bulHealth = 8f;
        bulLifeTime = CS.WEAPONRY.BULLET_MAX_TIME;
        bulRadius = 0.06f;
        bulHasRotation = false;
        bulGravityScale = 1f;
        bulDensity = 1.2f;

        magMax = 4;
        magCapacity = 15;
        magCostBuy = 2;
        magCostSell = 1;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // scl changes the caller's projection in place by a factor from 0.95 to 1.05. A vector of
        // (10, 0) leaves as anything from (9.5, 0) to (10.5, 0), and the caller sees the changed
        // value afterwards.
        projection.scl(MathUtils.random(0.95f, 1.05f));
        Factory.crBullet(new ShootData(point, projection, faction), this);
    }

}
