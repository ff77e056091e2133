/*
 * Applies an angular correction proportional to the agent's current orientation, with a small dead
 * zone around zero.
 */
package com.torlevio.gg.ecs.behaviors;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

public class RotationStabilizationBehavior extends SteeringBehavior<Vector2> {

    private static final float ANGLE_TOLERANCE = 0.001f;
    private final float weight;

    public RotationStabilizationBehavior(Steerable<Vector2> owner, float weight) {
        super(owner);
        this.weight = weight;
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering) {

        steering.setZero();
        // Below 0.001 the angular output stays zero, which avoids jitter around the resting angle.
        if (Math.abs(owner.getOrientation()) > ANGLE_TOLERANCE) {
            // The sign of weight decides the direction; for example, orientation 0.2 with weight
            // -5 gives angular -1.
            steering.angular = owner.getOrientation() * weight;
        }
        return steering;
    }
}
