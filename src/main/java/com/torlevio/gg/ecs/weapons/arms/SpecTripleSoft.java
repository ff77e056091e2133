/*
 * Sets up a weapon that fires three bullets per shot: one in the centre and two side bullets that
 * start a short distance away and angle outward. The constructor fills the inherited gun, bullet
 * and magazine fields. shoot builds one ShootData per bullet from copies of pos and dir, so the
 * caller's vectors are not changed by scl and rotateDeg, which work in place. Each ShootData is
 * passed with this spec to Factory.crBullet.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.Factory;

public class SpecTripleSoft extends Spec
{
    public SpecTripleSoft()
    {
        gunType = ArmID.TRIPLE_SOFT;
        gunAssetName = "weapons/g_triple_soft";
        gunSoundFire = Assets.Sounds.GUN_TRIPLE_SOFT.path;
        gunCoolDown = 0.9f;
        gunForce = 1.6f;
        gunChargeTime = 0.6f;
        gunDims.set(0.35f, 0.08f);
        gunLocalOffset.set(-0.2f, 0.16f);
        gunLocalRotation = 70;
        gunFireOffset = 0.06f;
        gunDensity = 1.8f;

        bulAssetName = "weapons/b_triple_soft";
        bulSoundImpact = Assets.Sounds.DEFAULT.path;
        bulParticlesType = ParticlesType.DEFAULT;
        bulDamage = 16;
        bulHealth = 10;
        bulLifeTime = 2.2f;
        bulRadius = 0.04f;
        bulHasRotation = false;
        bulGravityScale = 0.5f;
        bulDensity = 1.5f;

        magMax = 2;
        magCapacity = 22;
        magCostBuy = 4;
        magCostSell = 2;
    }

    @Override public void shoot(Entity e, float delta, Vector2 pos, Vector2 dir, Faction faction)
    {
        // Random speed multipliers: the centre bullet gets 1.0 to 1.1 times dir, and each side
        // bullet gets 0.95 to 1.05.
        float modSpeed_1 = MathUtils.random(1.0f, 1.1f);
        float modSpeed_2 = MathUtils.random(0.95f, 1.05f);
        float modSpeed_3 = MathUtils.random(0.95f, 1.05f);
        // The int overload gives a whole number of degrees from -2 to 2 for the centre bullet. The
        // side factors scale a 7 degree turn, so side bullets veer between 6.3 and 7.7 degrees.
        float modAngle_1  = MathUtils.random(-2, 2);
        float modAngle_2  = MathUtils.random(0.9f, 1.1f);
        float modAngle_3  = MathUtils.random(0.9f, 1.1f);

        ShootData shootData1 = new ShootData(pos.cpy(),
            dir.cpy().scl(modSpeed_1).rotateDeg(modAngle_1), faction);
        Factory.crBullet(shootData1, this);

        // The spawn offset is dir cut to length 0.1 and turned 25 degrees. For dir (1,0) this is
        // about (0.091, 0.042) from pos. The mirrored bullet below uses -25 and -7 degrees.
        ShootData shootData2 = new ShootData(pos.cpy().add(
            dir.cpy().nor().scl(0.1f).rotateDeg(25)),
            dir.cpy().
            scl(modSpeed_2).rotateDeg(7 * modAngle_2),
            faction);
        Factory.crBullet(shootData2, this);

        ShootData shootData3 = new ShootData(pos.cpy().add(
            dir.cpy().nor().scl(0.1f).rotateDeg(-25)),
            dir.cpy().
            scl(modSpeed_3).rotateDeg(-7 * modAngle_3),
            faction);
        Factory.crBullet(shootData3, this);
    }
}
