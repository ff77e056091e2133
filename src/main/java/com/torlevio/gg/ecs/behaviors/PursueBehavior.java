/*
 * Steers straight toward the enemy's current target, either linearly or by turning.
 */
package com.torlevio.gg.ecs.behaviors;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.components.EnemyComp;

public class PursueBehavior extends SteeringBehavior<Vector2> {

    public boolean isLinear;
    private final float weight;
    private final EnemyComp enemyC;

    public PursueBehavior(Steerable<Vector2> owner, EnemyComp enemyC, boolean isLinear, float weight) {
        super(owner);
        this.isLinear = isLinear;
        this.weight = weight;
        this.enemyC = enemyC;
    }


    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering) {
        steering.setZero();
        // The direction is not normalized, so the pull grows with distance to the target.
        Vector2 dir = enemyC.getTargetPos().sub(owner.getPosition());

        if(isLinear){
            steering.linear.set(dir).scl(weight);
        }else {
            // Angular mode uses only the x offset; for example, a target 3 units to the right with
            // weight 0.5 gives angular 1.5.
            steering.angular = weight * dir.x;
        }

        return steering;
    }
}
