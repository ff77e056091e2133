/*
 * Helper calls used by enemy state machines: decision timers, jumps, sight and range checks,
 * damage, sensors and weapon swaps. Sight and obstacle checks share one pattern, where
 * castRayFailed runs a world ray cast and the caller then reads the hit from RayCast's static
 * fields. The four static vectors are scratch space shared by every method here, so each call
 * overwrites them, and a result must be used before the next call. Jumps build an impulse in
 * jumpImpulse, multiply it by body mass, set the jump cooldown and play the jump sound.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.entities.minors.Sensor;

public final class FSMTool {
    private static final Vector2 rayStart = new Vector2();
    private static final Vector2 rayEnd = new Vector2();
    private static final Vector2 diffVec = new Vector2();
    private static final Vector2 jumpImpulse = new Vector2();

    /**
     * Obstacle probe, 0.5 units long and pointing right; isObstacleAhead mirrors it for enemies
     * facing left.
     */
    private static final Vector2 obstacleVisionDir = new Vector2(0.5f, 0.0f);
    /**
     * Lowers the probe start by 0.1 units below the steering position.
     */
    private static final Vector2 obstacleVisionBias = new Vector2(0.0f, -0.1f);

    /**
     * Countdown on dTimerGlobal that returns true once each time it runs out, then rearms with a
     * random period in [D_TIMER_LOW, D_TIMER_HIGH]. makeDecision does the same with the separate
     * dTimer, so the two cadences are independent.
     */
    public static boolean makeGlobDecision(EnemyComp enemy) {
        enemy.dTimerGlobal -= GdxAI.getTimepiece().getDeltaTime();
        if (enemy.dTimerGlobal < 0.0f) {
            enemy.dTimerGlobal = MathUtils.random(CS.ENEMY.D_TIMER_LOW, CS.ENEMY.D_TIMER_HIGH);
            return true;
        }
        return false;
    }

    public static boolean makeDecision(EnemyComp enemy) {
        enemy.dTimer -= GdxAI.getTimepiece().getDeltaTime();
        if (enemy.dTimer < 0.0f) {
            enemy.dTimer = MathUtils.random(CS.ENEMY.D_TIMER_LOW, CS.ENEMY.D_TIMER_HIGH);
            return true;
        }
        return false;
    }

    /**
     * Example: at position (3, 2) facing left, the ray runs from (3, 1.9) to (2.5, 1.9). It counts
     * as an obstacle if the cast left a nonzero collision point.
     */
    public static boolean isObstacleAhead(Entity enemy, SteerComp steerComp) {
        diffVec.set(obstacleVisionDir);
        if (!MM.RENDER.get(enemy).faceRight) {
            //noinspection SuspiciousNameCombination
            diffVec.x = -diffVec.x;
        }
        rayStart.set(steerComp.getPosition()).add(obstacleVisionBias);
        rayEnd.set(rayStart).add(diffVec);

        if (castRayFailed(rayStart, rayEnd)) return false;
        return !RayCast.collisionPoint.isZero();
    }

    /**
     * The four wrappers differ only in the random scale ranges given to internalJump and in
     * whether the jump heads toward the target or the facing direction.
     */
    public static void makeJump(Entity enemy, SteerComp steerComp, EnemyComp enemyComp) {
        float sX = MathUtils.random(0.7f, 1.0f);
        float sY = MathUtils.random(0.7f, 1.0f);
        internalJump(enemy, steerComp, enemyComp, false, sX, sY);
    }

    public static void makeHighJump(Entity enemy, SteerComp steerComp, EnemyComp enemyComp) {
        float sX = MathUtils.random(0.7f, 1.1f);
        float sY = MathUtils.random(1.0f, 1.5f);
        internalJump(enemy, steerComp, enemyComp, false, sX, sY);
    }

    public static void makeJumpToTarget(Entity enemy, SteerComp steerComp, EnemyComp enemyComp) {
        float sX = MathUtils.random(0.7f, 1.0f);
        float sY = MathUtils.random(0.7f, 1.0f);
        internalJump(enemy, steerComp, enemyComp, true, sX, sY);
    }

    public static void makeBigJumpToTarget(Entity enemy, SteerComp steerComp, EnemyComp enemyComp) {
        float sX = MathUtils.random(1.2f, 1.8f);
        float sY = MathUtils.random(1.0f, 1.4f);
        internalJump(enemy, steerComp, enemyComp, true, sX, sY);
    }

    /**
     * The horizontal impulse is the x offset to the destination, clamped to ±JUMP_FORCE. The
     * vertical impulse is three times the y offset, clamped to [0.45, JUMP_FORCE], so even a
     * destination below still gets an upward push. For example, dy = -2 gives -6, which clamps to
     * 0.45, and a random sY of 1.4 to 2.0 then scales it.
     */
    public static void makeJumpToDestination(Entity enemy, SteerComp steerComp, EnemyComp enemyComp) {
        diffVec.set(enemyComp.destination).sub(steerComp.getPosition());
        jumpImpulse.x = MathUtils.clamp(diffVec.x, -CS.ENEMY.JUMP_FORCE, CS.ENEMY.JUMP_FORCE);
        jumpImpulse.y = MathUtils.clamp(diffVec.y * 3.0f, 0.45000002f, CS.ENEMY.JUMP_FORCE);

        float sX = MathUtils.random(0.7f, 1.0f);
        float sY = MathUtils.random(1.4f, 2.0f);

        jumpImpulse.scl(sX, sY);
        MM.RENDER.get(enemy).faceRight = jumpImpulse.x >= 0.0f;
        enemyComp.jumpCD = MathUtils.random(0.8f, 1.2f) * CS.ENEMY.JUMP_COOL_DOWN;
        float mass = steerComp.body.getMass();
        // Scaling by mass makes the velocity change the same for light and heavy bodies, since a
        // body's velocity changes by impulse divided by mass.
        steerComp.body.applyLinearImpulse(jumpImpulse.scl(mass), steerComp.body.getWorldCenter(), true);
        AudioManager.playDistanceSound(Assets.Sounds.ENEMY_JUMP.path, enemy);
    }

    private static void internalJump(Entity enemy, SteerComp steerComp, EnemyComp enemyComp, boolean directionToTarget,
                                     float sX, float sY) {
        RenderComp renderComp = MM.RENDER.get(enemy);
        // The horizontal sign comes from the target's x offset. An offset of exactly 0 gives no
        // horizontal push and leaves the enemy facing right. When the target is higher than it is
        // far sideways (y > |x|), the lift is raised by 1.5. For example, an offset of (1, 3)
        // gives 3 > 1, so the vertical impulse becomes 1.5·sY·JUMP_FORCE.
        if (directionToTarget) {
            float x = enemyComp.getTargetPos().x - steerComp.getPosition().x;
            jumpImpulse.x = HelperUtils.getSign(x) * CS.ENEMY.JUMP_FORCE * sX;
            jumpImpulse.y = sY * CS.ENEMY.JUMP_FORCE;
            float y = enemyComp.getTargetPos().y - steerComp.getPosition().y;
            if (y > Math.abs(x)) {
                jumpImpulse.y *= 1.5f;
            }
            renderComp.faceRight = jumpImpulse.x >= 0.0f;
        } else {
            float x = renderComp.faceRight ? 1.0f : -1.0f;
            jumpImpulse.x = x * CS.ENEMY.JUMP_FORCE * sX;
            jumpImpulse.y = sY * CS.ENEMY.JUMP_FORCE;
        }

        // The cooldown is 0.8 to 1.2 times JUMP_COOL_DOWN, so jumps by a group of enemies do not
        // line up.
        enemyComp.jumpCD = MathUtils.random(0.8f, 1.2f) * CS.ENEMY.JUMP_COOL_DOWN;
        float mass = steerComp.body.getMass();
        steerComp.body.applyLinearImpulse(jumpImpulse.scl(mass), steerComp.body.getWorldCenter(), true);
        AudioManager.playDistanceSound(Assets.Sounds.ENEMY_JUMP.path, enemy);
    }

    public static boolean inWakingBounds(Entity enemy) {
        return PosUtils.isEntityInWakingRect(MM.TRANSFORM.get(enemy).pos);
    }

    /**
     * A return of true only means the two points are equal and no cast was made. Otherwise the
     * hit, if any, is left in RayCast.collisionPoint and RayCast.closestFixture.
     */
    public static boolean castRayFailed(Vector2 rayStart, Vector2 rayEnd) {
        // a zero-length ray cannot be cast
        if (rayStart.x == rayEnd.x && rayStart.y == rayEnd.y) return true;
        // The point is zeroed first so that a miss reads as a zero point; callers rely on that.
        RayCast.collisionPoint.setZero();
        Meat.world.rayCast(RayCast.callback, rayStart, rayEnd);
        // closestFraction is reset after the cast so that the next cast starts looking for the
        // nearest hit along the full ray.
        RayCast.closestFraction = 1.0f;
        return false;
    }

    public static boolean rayCollidedEnemy() {
        return RayCast.closestFixture.getFilterData().categoryBits == CS.MASK.ENEMY;
    }

    /**
     * The target counts as visible only when the first body the ray hits belongs to the target
     * entity, so any fixture in between blocks the view.
     */
    public static boolean isTargetVisible(SteerComp steerComp, EnemyComp enemyComp) {
        rayStart.set(steerComp.getPosition());
        rayEnd.set(enemyComp.getTargetPos());
        if (castRayFailed(rayStart, rayEnd)) return false;

        // closestFixture is left over from earlier casts when this one hit nothing, so a miss is
        // read from the collision point instead.
        if (RayCast.collisionPoint.isZero()) return false;
        Entity visibleEntity = (Entity) RayCast.closestFixture.getBody().getUserData();
        if (visibleEntity == null) return false;
        return enemyComp.getTarget() == visibleEntity;
    }

    public static boolean isTargetInRange(SteerComp steerComp, EnemyComp enemyComp, float rangeMod) {
        diffVec.set(enemyComp.getTargetPos()).sub(steerComp.getPosition());
        // Comparing squared lengths avoids a square root. rangeMod stretches or shrinks
        // viewDistance before it is squared.
        return diffVec.len2() < HelperUtils.toSquare(enemyComp.viewDistance * rangeMod);
    }

    public static boolean canSeePossibleTarget(Entity enemy, Entity target, float viewDistance) {
        return canSeeEntity(enemy, target, viewDistance);
    }

    public static boolean canSeeReceiver(Entity giver, Entity receiver) {
        // The sight distance is 0.8 to 1.2 times the inform range, drawn fresh on every call.
        return canSeeEntity(giver, receiver, MathUtils.random(0.8f, 1.2f) * CS.ENEMY.INFORM_RANGE);
    }

    /**
     * An enemy whose height changed by less than JUMP_TOLERANCE since the previous position is
     * treated as standing, so it may jump.
     */
    public static boolean canJump(Entity enemy) {
        TransformComp transformComp = MM.TRANSFORM.get(enemy);
        return Math.abs(transformComp.pos.y - transformComp.prevPos.y) < CS.ENEMY.JUMP_TOLERANCE;
    }

    /**
     * A horizontal move smaller than WALK_TOLERANCE since the previous position means the enemy
     * did not advance.
     */
    public static boolean isStuckX(Entity enemy) {
        TransformComp transformComp = MM.TRANSFORM.get(enemy);
        return Math.abs(transformComp.pos.x - transformComp.prevPos.x) < CS.ENEMY.WALK_TOLERANCE;
    }

    /**
     * A distance check comes first, and the ray is cast only when the target is inside dist.
     * Visibility then needs the nearest hit's body user data to be the target itself.
     */
    private static boolean canSeeEntity(Entity enemy, Entity target, float dist) {
        Vector2 enemyPos = MM.TRANSFORM.get(enemy).pos;
        Vector2 targetPos = MM.TRANSFORM.get(target).pos;

        diffVec.set(enemyPos).sub(targetPos);
        boolean inRange = diffVec.len2() < HelperUtils.toSquare(dist);
        if (inRange) {

            rayStart.set(enemyPos);
            rayEnd.set(targetPos);
            if (castRayFailed(rayStart, rayEnd)) return false;
            if (RayCast.collisionPoint.isZero()) return false;

            Entity visibleEntity = null;
            // Any exception while reading the hit body's user data leaves visibleEntity null, so
            // the target is reported as not visible.
            try {
                visibleEntity = (Entity) RayCast.closestFixture.getBody().getUserData();
            } catch (Exception ignore) {
            }

            if (visibleEntity == null) {
                return false;
            }
            return target == visibleEntity;
        } else {
            return false;
        }
    }

    public static boolean findTarget(Entity enemy) {
        EnemyComp enemyComp = MM.ENEMY.get(enemy);
        // Only one randomly picked candidate is tested per call. A null pick, or a candidate out
        // of sight, gives false and leaves the current target unchanged.
        Entity target = enemyComp.possibleTargets.random();
        if (target == null) return false;

        if (canSeePossibleTarget(enemy, target, enemyComp.viewDistance)) {
            enemyComp.setTarget(target);
            return true;
        }
        return false;
    }

    /**
     * Damage applies only across factions, so same-faction hits return 0. Otherwise the amount
     * varies by ±10% before it is passed to the receiver's damage handler. For example, 10 becomes
     * 9 to 11, and the varied value is returned.
     */
    public static float inflictDamage(Entity giver, Entity receiver, float dmg) {
        boolean enemyAttack = MM.FACTION.get(giver).faction != MM.FACTION.get(receiver).faction;
        if (enemyAttack) {
            HealthComp healthC = MM.HEALTH.get(receiver);
            dmg *= MathUtils.random(0.9f, 1.1f);
            healthC.damageable.onTakeDamage(receiver, healthC, dmg);
            return dmg;
        } else {
            return 0.0f;
        }
    }

    /**
     * Known targets are cleared before a full-size sensor (factor 1.0) is created. sensorLowOn
     * keeps the targets and uses a 0.6 factor.
     */
    public static void sensorOn(Entity enemy, Sensor.SensorForm form) {
        EnemyComp enemyComp = MM.ENEMY.get(enemy);
        enemyComp.clearTargets();
        enemyComp.setSensor(Factory.crSensor(enemy, form, 1.0f));
        enemyComp.hasSensor = true;
    }

    public static void sensorLowOn(Entity enemy, Sensor.SensorForm form) {
        EnemyComp enemyComp = MM.ENEMY.get(enemy);
        enemyComp.setSensor(Factory.crSensor(enemy, form, 0.6f));
        enemyComp.hasSensor = true;
    }

    /**
     * The hasSensor flag stops a second call from removing a sensor entity that is already gone.
     */
    public static void sensorOff(EnemyComp enemyComp) {
        if (!enemyComp.hasSensor) return;
        Meat.engine.removeEntity(enemyComp.getSensor());
        enemyComp.hasSensor = false;
    }

    /**
     * With use, a bite weapon is built from the standard weapon's spec. Otherwise the stored
     * weapon entity is removed from the engine and the reference is cleared.
     */
    public static void switchBiteWeapon(Entity enemy, WeaponComp standardWeapon, boolean use) {
        if (use) {
            MM.ENEMY.get(enemy).weapon = Factory.crBite(enemy, standardWeapon.spec);
        } else {
            Entity weapon = MM.ENEMY.get(enemy).weapon;
            if (weapon == null) return;
            Meat.engine.removeEntity(weapon);
            MM.ENEMY.get(enemy).weapon = null;
        }
    }

    /**
     * Turns gravity on and pushes the item with the given force. It then attaches a collision
     * handler that, on any contact other than with an enemy sensor fixture, spawns item-out
     * particles at the impactor's body and removes the impactor.
     */
    public static void tempAbilitiesToPlayerWeapon(Entity item, Vector2 impulse) {
        PhysicsComp physicsComp = MM.PHYSICS.get(item);
        physicsComp.body.setGravityScale(1.0f);
        physicsComp.body.applyForceToCenter(impulse, true);
        CollisionComp collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData collision) {
                if (collision.receiverFixture.getFilterData().categoryBits == CS.MASK.ENEMY_SENSOR) return;
                Factory.crParticlesEjector(MM.PHYSICS.get(collision.impactor).body.getPosition(), ParticlesType.ITEM_OUT);
                Meat.engine.removeEntity(collision.impactor);
            }
        };
        item.add(collisionC);
    }
}
