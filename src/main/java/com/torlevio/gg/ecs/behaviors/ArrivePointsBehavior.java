/*
 * Steering behavior that drives an agent around a looping list of waypoints. Each time a point is
 * reached, it advances the index, moves a separate pointer entity onto the new target, and gives
 * that entity's ArrivePointerScript the current, next and after-next positions. The pull strength
 * depends on distance and speed: a ramping push when stalled, proportional braking near the
 * target, and a fixed pull when far away.
 */
package com.torlevio.gg.ecs.behaviors;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.scripts.ArrivePointerScript;

public class ArrivePointsBehavior extends SteeringBehavior<Vector2> {

    /**
     * 0.05 squared, so a point counts as reached within 0.05 units.
     */
    private static final float ARRIVE_TOLERANCE_SQUARED = 0.0025000002f;
    private static final float MAX_POWER = 20f;
    private final TransformComp pointerTransformC;
    private final ArrivePointerScript pointerScript;
    private Vector2 arrivePoint = new Vector2();
    private final Vector2 arriveDir = new Vector2();
    /**
     * Starts at 5 and is rewritten or ramped while steering.
     */
    private float power = 50f/10;
    private final float stiffness;
    private final Array<Vector2> arrivePoints;
    private int idx;

    /**
     * The agent must be a SteerComp whose arrivePointer entity carries both a TransformComp and an
     * ArrivePointerScript. Because idx is set to initialIdx + 1 before calcNextPoint, the first
     * target is the point after initialIdx; for example, initialIdx 2 with 3 points wraps to point
     * 0.
     */
    public ArrivePointsBehavior(Steerable<Vector2> agent, Array<Vector2> arrivePoints, int initialIdx, float stiffness) {
        super(agent);

        this.stiffness = stiffness;
        this.arrivePoints = arrivePoints;
        Entity pointerEntity = ((SteerComp) agent).arrivePointer;
        pointerTransformC = MM.getComp(TransformComp.class, pointerEntity);
        pointerScript = MM.getComp(ArrivePointerScript.class, pointerEntity);
        this.idx = initialIdx + 1;
        calcNextPoint();
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering) {

        steering.setZero();
        arriveDir.set(arrivePoint).sub(owner.getPosition());

        // The squared distance is measured once and reused by all the branches below.
        float len2 = arriveDir.len2();
        if (len2 < ARRIVE_TOLERANCE_SQUARED) {
            // After a switch, arriveDir still points at the reached point for this frame; the new
            // target takes effect next frame.
            calcNextPoint();
            power = 1f;
        }

        // Braking zone is a radius of about 0.63 units (the square root of 0.4).
        if (len2 < 0.4f) {//braking time

            // Nearly stopped near the target, power grows each frame by delta × 10 × stiffness.
            // The force is not normalized, so it shrinks as the agent closes in.
            if (owner.getLinearVelocity().len2() < 0.1f) {
                power += GdxAI.getTimepiece().getDeltaTime() * 10 * stiffness;
                steering.linear.set(arriveDir).scl(power * stiffness);
                return steering;
            }

            // Power scales with squared distance; for example, len2 0.2 gives 0.2 × 20 + 1 = 5.
            power = (len2) * MAX_POWER + 1;
            steering.linear.set(arriveDir).scl(power * stiffness);
            return steering;
        }

        // Far away but stalled, the push is normalized and ramps up by delta × 2 per frame until
        // the agent moves.
        if (owner.getLinearVelocity().len2() < 0.1f) {
            power += GdxAI.getTimepiece().getDeltaTime() * 2;
            steering.linear.set(arriveDir).nor().scl(power * stiffness);
            return steering;
        }

        // Far away and moving, a fixed pull of 20 is applied and stiffness is ignored.
        steering.linear.set(arriveDir).nor().scl(MAX_POWER);
        return steering;
    }

    private void calcNextPoint() {
        Vector2 currentPos = owner.getPosition().cpy();
        // Wraps to the start so the route loops forever; an empty list would fail on get.
        if (idx >= arrivePoints.size) {
            idx = 0;
        }
        arrivePoint = arrivePoints.get(idx++);
        Vector2 nextPos = arrivePoint.cpy();

        pointerTransformC.pos.set(arrivePoint);

        pointerScript.setCurrentPos(currentPos);
        pointerScript.setNextPos(nextPos);

        calcAfterNextPoint();
    }

    /**
     * Peeks at the following waypoint without advancing idx, wrapping the same way.
     */
    private void calcAfterNextPoint() {
        int idx = this.idx >= arrivePoints.size ? 0 : this.idx;
        Vector2 afterNextPos = arrivePoints.get(idx).cpy();
        pointerScript.setAfterNextPos(afterNextPos);
    }
}
