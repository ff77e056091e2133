/*
 * Configures the boulder arm by writing fixed values into the inherited Spec fields for the gun,
 * its projectile and its magazine. It fires by handing the boulder-specific factory method a
 * ShootData built from the call's point, projection and faction. Every value is a literal set once
 * in the constructor.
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

public class SpecBoulder extends Spec {

    public SpecBoulder() {
        gunType = ArmID.BOULDER;
        gunAssetName = "weapons/g_boulder";
        gunSoundFire = Assets.Sounds.GUN_BOULDER.path;
        gunCoolDown = 1.1f;
        gunForce = 18f;
        gunChargeTime = 1.3f;
        gunDims.set(0.3f, 0.09f);
        gunLocalOffset.set(0f, 0f);
        gunLocalRotation = 30f;
        gunFireOffset = 0.13f;
        gunDensity = 3f;

        bulAssetName = "weapons/b_boulder";
        bulSoundImpact = Assets.Sounds.DEFAULT.path;
        bulParticlesType = ParticlesType.DEFAULT;
        bulDamage = 12f;

        bulHealth = 20f;
        bulLifeTime = 4f;
        bulRadius = 0.19f;
        bulHasRotation = false;
        bulGravityScale = 1f;
        bulDensity = 1f;

        magMax = 3;
        magCapacity = 12;
        magCostBuy = 2;
        magCostSell = 1;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // The factory gets this spec together with the shot data, so any change to the fields
        // above affects every boulder fired from it.
        Factory.crBulletBoulder(new ShootData(point, projection, faction), this);
    }
}
