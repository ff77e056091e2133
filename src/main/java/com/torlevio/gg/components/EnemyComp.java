/*
 * Pooled AI state for an enemy: the owner's transform, a current target and its cached transform,
 * candidate targets, a sensor and a weapon entity, and timers and counters seeded from CS.ENEMY.
 * setTarget and clearTargets keep target and targetTransformC in step, and getTargetPos reads
 * whichever one applies. reset restores every field to its construction value so a pooled instance
 * behaves like a new one.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.CS;
import com.torlevio.gg.ecs.MM;

public class EnemyComp implements Component, Pool.Poolable {

    /**
     * Needs to be set through setOwnerTransformC before getTargetPos is called while no target is
     * set.
     */
    private TransformComp ownerTransformC = null;
    /**
     * Starts with capacity 4 and grows as needed.
     */
    public Array<Entity> possibleTargets = new Array<>(4);
    private Entity target = null;
    private TransformComp targetTransformC = null;
    private final Vector2 targetPos = new Vector2();
    private Entity sensor = null;
    public Entity weapon = null;
    public boolean hasSensor = false;

    public Vector2 destination = new Vector2();
    public float viewDistance = CS.ENEMY.VIEW_DIST;
    public float jumpCD = CS.ENEMY.JUMP_COOL_DOWN;
    public float seekTime = CS.ENEMY.SEEK_TIME;
    public int jumpCounter = 0;
    public float dTimerGlobal = CS.ENEMY.D_TIMER;
    /**
     * Starts equal to dTimerGlobal, and reset restores both from CS.ENEMY.D_TIMER.
     */
    public float dTimer = dTimerGlobal;
    public boolean isBoss = false;


    public void setOwnerTransformC(TransformComp transformC) {
        this.ownerTransformC = transformC;
    }

    /**
     * Caches the TransformComp taken from MM.TRANSFORM, so getTargetPos need not look it up on
     * every call.
     */
    public void setTarget(Entity target) {
        this.target = target;
        this.targetTransformC = MM.TRANSFORM.get(this.target);
    }

    public Entity getTarget() {
        return target;
    }

    /**
     * Returns the same Vector2 on every call, overwritten each time, so a caller that keeps the
     * position must copy it. With no target it yields the owner's own position.
     */
    public Vector2 getTargetPos() {
        // if no target - return self pos
        if (target == null) {
            targetPos.set(ownerTransformC.pos);
        } else {
            targetPos.set(targetTransformC.pos);
        }
        return targetPos;
    }

    /**
     * Drops the target and its cached transform together, so getTargetPos falls back to the
     * owner's position.
     */
    public void clearTargets() {
        target = null;
        targetTransformC = null;
    }

    public void setSensor(Entity sensor) {
        this.sensor = sensor;
    }

    public Entity getSensor() {
        return sensor;
    }

    /**
     * Zeroes the vectors in place rather than replacing them, so the component keeps its own
     * instances.
     */
    @Override
    public void reset() {
        ownerTransformC = null;
        possibleTargets.clear();
        target = null;
        targetTransformC = null;
        targetPos.setZero();
        sensor = null;
        weapon = null;
        hasSensor = false;

        destination.setZero();
        viewDistance = CS.ENEMY.VIEW_DIST;
        jumpCD = CS.ENEMY.JUMP_COOL_DOWN;
        seekTime = CS.ENEMY.SEEK_TIME;
        jumpCounter = 0;
        dTimerGlobal = CS.ENEMY.D_TIMER;
        dTimer = dTimerGlobal;
        isBoss = false;
    }
}
