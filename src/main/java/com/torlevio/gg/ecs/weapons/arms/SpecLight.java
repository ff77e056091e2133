/*
 * Configures the light arm, which has the highest magMax of these arms at five. It fires one ball
 * per call through the general bullet factory after turning the launch vector by a small random
 * angle.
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

public class SpecLight extends Spec {

    public SpecLight() {
        gunType = ArmID.LIGHT;
        gunAssetName = "weapons/g_light";
        gunSoundFire = Assets.Sounds.GUN_LIGHT_BALL.path;
        gunCoolDown = 0.5f;
        gunForce = 2f;
        gunChargeTime = 0.3f;
        gunDims.set(0.3f, 0.07f);
        gunLocalOffset.set(0f, 0.05f);
        gunLocalRotation = 10f;
        gunFireOffset = 0.06f;
        gunDensity = 1f;

        bulAssetName = "weapons/b_light";
        bulSoundImpact = Assets.Sounds.DEFAULT.path;
        bulParticlesType = ParticlesType.DEFAULT;
        bulDamage = 8f;

        bulHealth = 5f;
        bulLifeTime = CS.WEAPONRY.BULLET_MAX_TIME;
        bulRadius = 0.05f;
        bulHasRotation = false;
        bulGravityScale = 1f;
        bulDensity = 1f;

        magMax = 5;
        magCapacity = 22;
        magCostBuy = 2;
        magCostSell = 1;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // The int overload of MathUtils.random returns a whole number from -3 to 3 inclusive, so
        // the shot turns by one of seven whole-degree angles. rotateDeg alters the caller's
        // projection in place: for example, (2, 0) turned by 3 becomes about (1.997, 0.105).
        projection.rotateDeg(MathUtils.random(-3, 3));
        Factory.crBullet(new ShootData(point, projection, faction), this);
    }

}
