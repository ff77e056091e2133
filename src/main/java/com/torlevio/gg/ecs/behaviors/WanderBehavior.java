/*
 * Picks a random point on a circle around wanderCenter, re-picking every few seconds, and steers
 * toward it linearly or by turning.
 */
package com.torlevio.gg.ecs.behaviors;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class WanderBehavior extends SteeringBehavior<Vector2> {
    public float targetOrientation = 0f;
    public float updateTargetTime = 5f;
    public float lastTime = 0f;
    private final Vector2 targetPosition = new Vector2();
    public Vector2 wanderCenter = new Vector2();
    public float wanderRadius;
    private final float weight;
    public boolean isLinear;

    private final Vector2 arriveDir = new Vector2();

    public WanderBehavior(Steerable<Vector2> owner, boolean isLinear, float wanderRadius, float weight) {
        super(owner);

        this.isLinear = isLinear;
        this.weight = weight;
        this.wanderRadius = wanderRadius;
        // The first target is the spawn position. The center is copied here too, and callers can
        // reassign it later.
        targetPosition.set(owner.getPosition());
        wanderCenter.set(owner.getPosition());
    }

    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering) {

        steering.setZero();
        // lastTime starts at 0, which is not below 0, so the first call keeps the spawn position.
        // The first random target is picked on the second call.
        if(lastTime<0){
            targetOrientation = MathUtils.random(-MathUtils.PI, MathUtils.PI);
            // The owner converts the random angle into a direction, which is then scaled by
            // wanderRadius from the center.
            targetPosition.set(wanderCenter).mulAdd(owner.angleToVector(arriveDir, targetOrientation), wanderRadius);
            // With the default 5, the next retarget comes after 3.5–6.5 seconds.
            lastTime = updateTargetTime * MathUtils.random(0.7f, 1.3f);
        }
        lastTime -= GdxAI.getTimepiece().getDeltaTime();
        arriveDir.set(targetPosition).sub(owner.getPosition());

        if (isLinear) {
            steering.linear.set(arriveDir).scl(weight);
        } else {
            // Angular mode turns using only the x offset to the target, scaled by weight.
            steering.angular = weight * arriveDir.x;
        }

        return steering;
    }
}
