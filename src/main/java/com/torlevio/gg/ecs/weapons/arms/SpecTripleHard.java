/*
 * Fires three hard balls per shot, each with its own random speed and angle. shoot builds each
 * Bullet directly from a copied point and projection. prepareBullet then calls
 * TransTool.preparePhysAnim, scales the damager lifetime, starts SpecTripleHardFSM and installs a
 * collider that deals damage and then removes the impactor on first contact. The public static
 * makePermanentCollisionC installs the same damage and particle handling without the removal.
 */
package com.torlevio.gg.ecs.weapons.arms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.DamagerComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.entities.Bullet;
import com.torlevio.gg.ecs.fsm.SpecTripleHardFSM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.SoundTool;
import com.torlevio.gg.tools.TransTool;

public class SpecTripleHard extends Spec {

    public SpecTripleHard() {
        gunType = ArmID.TRIPLE_HARD;
        gunAssetName = "weapons/g_triple_hard";
        gunSoundFire = Assets.Sounds.GUN_TRIPLE_HARD.path;
        gunCoolDown = 1.6f;
        gunForce = 24f;
        gunChargeTime = 1f;
        gunDims.set(0.4f, 0.09f);
        gunLocalOffset.set(-0.2f, 0.16f);
        gunLocalRotation = 53f;
        gunFireOffset = 0.08f;
        gunDensity = 2.6f;

        bulAssetName = "weapons/b_triple_hard";
        bulSoundImpact = Assets.Sounds.DEFAULT.path;
        bulParticlesType = ParticlesType.EXPLOSION_SMALL;
        bulDamage = 14f;

        bulHealth = 14f;
        bulLifeTime = 3.2f;
        bulRadius = 0.12f;
        bulHasRotation = true;
        bulGravityScale = 1f;
        bulDensity = 2f;

        magMax = 2;
        magCapacity = 15;
        magCostBuy = 5;
        magCostSell = 3;
    }

    @Override
    public void shoot(Entity player, float playerAngle, Vector2 point, Vector2 projection, Faction faction) {
        // Ball A speeds up by 0 to 10 percent, while B and C vary by up to 5 percent either way.
        float speedSclA = MathUtils.random(1f, 1.1f);
        float speedSclB = MathUtils.random(0.95f, 1.05f);
        float speedSclC = MathUtils.random(0.95f, 1.05f);

        // Ball A gets an integer turn from -2 to 2 degrees. B and C turn about 7 degrees to
        // opposite sides: from 6.3 to 7.7 and from -7.7 to -6.3.
        float rotateA = MathUtils.random(-2, 2);
        float rotateB = MathUtils.random(0.9f, 1.1f) * 7f;
        float rotateC = MathUtils.random(0.9f, 1.1f) * -7f;

        ShootData shootDataA = new ShootData(
                point.cpy(),
                projection.cpy().scl(speedSclA).rotateDeg(rotateA),
                faction
        );
        Bullet bulletProjA = new Bullet(shootDataA, new SpecTripleHard());
        prepareBullet(bulletProjA);

        // B starts 0.1 from the point, along the shot direction turned 25 degrees. For a
        // projection of (5, 0), that offset is about (0.091, 0.042); C mirrors it at -25 degrees.
        ShootData shootDataB = new ShootData(
                point.cpy().add(projection.cpy().nor().scl(0.1f).rotateDeg(25f)),
                projection.cpy().scl(speedSclB).rotateDeg(rotateB),
                faction
        );
        Bullet bulletProjB = new Bullet(shootDataB, new SpecTripleHard());
        prepareBullet(bulletProjB);

        ShootData shootDataC = new ShootData(
                point.cpy().add(projection.cpy().nor().scl(0.1f).rotateDeg(-25f)),
                projection.cpy().scl(speedSclC).rotateDeg(rotateC),
                faction
        );
        Bullet bulletProjC = new Bullet(shootDataC, new SpecTripleHard());
        prepareBullet(bulletProjC);
    }

    private void prepareBullet(Bullet bulletProj) {
        Entity bullet = bulletProj.getEntity();
        TransTool.preparePhysAnim(bullet, 0.3f);
        // Multiplies the damager's current lifetime by 0.8 to 1.2, so a lifetime of 3.2 becomes
        // 2.56 to 3.84 and each ball expires at its own time.
        MM.DAMAGER.get(bullet).lifeTime *= MathUtils.random(0.8f, 1.2f);
        MM.FSM.get(bullet).stateMachine.changeState(SpecTripleHardFSM.START);
        makeTempCollisionC(bullet);
    }

    /**
     * Replaces the ball's CollisionComp with one whose handler removes cd.impactor from the engine
     * after a contact, so the ball hits only once while this collider is installed.
     */
    private void makeTempCollisionC(Entity bullet) {
        bullet.remove(CollisionComp.class);
        DamagerComp damager = MM.DAMAGER.get(bullet);
        CollisionComp collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData cd) {
                // Damage is tried only on receivers with a health component, and the hit sound
                // plays only when inflictDamage returns more than zero. Particles spawn at the
                // contact point on every contact, and the handler reads the captured damager's
                // values at that moment.
                if (MM.HEALTH.has(cd.receiver)
                        && FSMTool.inflictDamage(cd.impactor, cd.receiver, damager.damage) > 0f) {
                    SoundTool.makeHitSound(cd.impactor, cd.receiver);
                }
                Factory.crParticlesEjector(cd.collisionPoint, damager.particleType);
                Meat.engine.removeEntity(cd.impactor);
            }
        };
        bullet.add(collisionC);
    }

    /**
     * Builds the same handler as makeTempCollisionC minus the removal, so the ball keeps damaging
     * and spraying particles on every contact until it is removed elsewhere.
     */
    public static void makePermanentCollisionC(Entity bullet) {
        bullet.remove(CollisionComp.class);
        DamagerComp damager = MM.DAMAGER.get(bullet);
        CollisionComp collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData cd) {
                if (MM.HEALTH.has(cd.receiver)
                        && FSMTool.inflictDamage(cd.impactor, cd.receiver, damager.damage) > 0f) {
                    SoundTool.makeHitSound(cd.impactor, cd.receiver);
                }
                Factory.crParticlesEjector(cd.collisionPoint, damager.particleType);
            }
        };
        bullet.add(collisionC);
    }

}
