package com.torlevio.gg.ecs.behaviors;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Gives you freedom to add your own weights to different behaviors. Then it sums up all accelerations multiplied by their corresponding weight.
 */
public class BlendBehavior extends SteeringBehavior<Vector2> {
    private final Array<BehaviorAndWeight> list = new Array<BehaviorAndWeight>();
    /**
     * Scratch acceleration reused for every sub-behavior, so the results are summed without
     * allocation each frame.
     */
    private final SteeringAcceleration<Vector2> steering = new SteeringAcceleration<Vector2>(new Vector2());

    public BlendBehavior(Steerable<Vector2> owner) {
        super(owner);
    }

    public BlendBehavior add(SteeringBehavior<Vector2> behavior, float weight) {
        add(new BehaviorAndWeight(behavior, weight));
        return this;
    }

    public void add(BehaviorAndWeight item) {
        // Each added behavior is re-pointed at this blend's owner, replacing any owner it had
        // before.
        item.behavior.setOwner(this.owner);
        list.add(item);
    }


    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering) {
        // The caller's output is zeroed and then accumulates weighted results. For example,
        // accelerations (1,0) and (0,2) with weights 0.5 and 2 sum to (0.5,4). In gdx-ai, a
        // disabled child contributes zero.
        steering.setZero();
        for (int i = 0, n = list.size; i < n; ++i) {
            BehaviorAndWeight item = list.get(i);
            // The child writes into the shared scratch field, not the output. This keeps the
            // running sum from being overwritten.
            item.behavior.calculateSteering(this.steering);
            steering.mulAdd(this.steering, item.weight);
        }
        return steering;
    }

    private static class BehaviorAndWeight {
        private final SteeringBehavior<Vector2> behavior;
        private final float weight;

        private BehaviorAndWeight(SteeringBehavior<Vector2> behavior, float weight) {
            this.behavior = behavior;
            this.weight = weight;
        }
    }


}
