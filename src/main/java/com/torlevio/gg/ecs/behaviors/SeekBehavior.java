/*
 * Searches for a reachable waypoint near the line to the enemy's target by ray casting at
 * alternating angles. The agent then steers toward that point, linearly or by turning. A new point
 * is chosen when the agent is close and a short cooldown has elapsed, or when a longer cooldown
 * expires. Each chosen point is copied into enemyC.destination. The priority flag carries between
 * searches and biases the next search toward the target's side.
 */
package com.torlevio.gg.ecs.behaviors;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.tools.HelperUtils;
import com.torlevio.gg.tools.RandTool;
import com.torlevio.gg.tools.RayCast;

public class SeekBehavior extends SteeringBehavior<Vector2> {

    /**
     * Cooldowns in seconds, and arrival distance in units.
     */
    private static final float MAX_CD = 5F;
    private static final float MIN_CD = 0.5F;
    private static final float TOLERANCE = 0.3F;

    private final Vector2 arrivePoint = new Vector2();
    private final Vector2 arriveDir = new Vector2();
    private final Vector2 seekDir = new Vector2();
    private final Vector2 obstacleDir = new Vector2();
    private final Vector2 endPoint = new Vector2();
    private float minTime = MIN_CD;
    private float maxTime = MAX_CD;
    private boolean priority = false;
    private final boolean isLinear;
    private final float weight;
    private final EnemyComp enemyC;

    /**
     * Picks the first waypoint immediately, so steering has a target from the first frame.
     */
    public SeekBehavior(Steerable<Vector2> owner, EnemyComp enemyC, boolean isLinear, float weight) {
        super(owner);
        this.isLinear = isLinear;
        this.weight = weight;
        this.enemyC = enemyC;
        calcNewArrivePoint();
        enemyC.destination.set(arrivePoint);
    }


    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering) {
        steering.setZero();

        arriveDir.set(arrivePoint).sub(owner.getPosition());

        // Both timers count down every frame, whether or not the agent has arrived.
        minTime = minTime - GdxAI.getTimepiece().getDeltaTime();
        maxTime = maxTime - GdxAI.getTimepiece().getDeltaTime();

        // Replanning happens when the agent is within 0.3 units and minTime has expired, or
        // unconditionally when maxTime expires. The jitter makes these roughly 0.4–0.6 s and 4–6
        // s.
        if ((arriveDir.len2() < TOLERANCE * TOLERANCE && minTime < 0) || maxTime < 0) {
            minTime = MIN_CD * MathUtils.random(0.8f, 1.2f);
            maxTime = MAX_CD * MathUtils.random(0.8f, 1.2f);
            calcNewArrivePoint();
            enemyC.destination.set(arrivePoint);
        }

        if(isLinear){
            steering.linear.set(arriveDir).scl(weight);
        }else {
            steering.angular = weight * arriveDir.x;
        }

        return steering;
    }

    private void calcNewArrivePoint() {
        Vector2 targetPos = enemyC.getTargetPos();
        Vector2 pos = owner.getPosition();
        // arrivePoint starts at the current position, so any early return leaves the agent with no
        // pull.
        arrivePoint.set(pos);
        // The integer version of random gives a whole-degree step from 20 to 30 inclusive.
        float step = MathUtils.random(20, 30);
        float sign;

        // With priority, the turn side comes from the cross product of the previous search
        // direction and the target direction. In that case endPoint keeps the last probed point,
        // and the first ray is cast there.
        if (priority) {
            Vector2 targetDir = targetPos.cpy().sub(pos);
            float crs = seekDir.crs(targetDir);
            sign = (crs > 0) ? 1 : -1;
        } else {
            endPoint.set(targetPos);
            sign = MathUtils.randomSign();
        }
        float angle = sign * step;

        if (FSMTool.castRayFailed(pos, endPoint)) return;
        // The first probe hit sets a reference distance, clamped to 0.2–0.8. The probe is then
        // stretched to 3.5–5.5 units along that direction.
        seekDir.set(RayCast.collisionPoint).sub(pos);
        float firstHitLen = MathUtils.clamp(seekDir.len(), 0.2f, 0.8f);
        seekDir.nor().scl(MathUtils.random(3.5f, 5.5f));

        // alternate the rotation side with a growing angle until a free direction is found
        for (int i = 2; Math.abs(angle) < 150; angle = -HelperUtils.getFloatSign(angle) * step * i++) {
            // Rotations accumulate on seekDir. With step 25, the angles +25, −50, +75, −100, +125
            // place the probes at +25, −25, +50, −50, +75 degrees from the first direction.
            seekDir.rotateDeg(angle);
            endPoint.set(pos).add(seekDir);

            if (FSMTool.castRayFailed(pos, endPoint)) return;

            // A zero collision point is treated as an unobstructed probe. The agent goes 40–70% of
            // the way, and priority is set for next time with 30% chance.
            if (RayCast.collisionPoint.isZero()) {
                arrivePoint.set(pos).add(seekDir.cpy().scl(MathUtils.random(0.4f, 0.7f)));
                priority = RandTool.isEvent(0.3f);
                return;
            }

            obstacleDir.set(RayCast.collisionPoint).sub(pos);
            float len = obstacleDir.len();

            // The ray hit an enemy more than 0.15 away: the agent stops 40–70% of the way toward
            // it and clears priority.
            if (FSMTool.rayCollidedEnemy() && len > 0.15f) {
                arrivePoint.set(obstacleDir).scl(MathUtils.random(0.4f, 0.7f)).add(pos);
                priority = false;
                return;
            }

            // An obstacle 1.5–2.5 times farther than the first hit marks a more open direction,
            // and priority is kept with 70% chance.
            if (len > firstHitLen * MathUtils.random(1.5f, 2.5f)) {
                arrivePoint.set(obstacleDir).scl(MathUtils.random(0.4f, 0.7f)).add(pos);
                priority = RandTool.isEvent(0.7f);
                return;
            }

            if (i > 8) {
                break;
            }
        }

        // No probe qualified, so the agent backs off 40–70% opposite the last obstacle hit.
        arrivePoint.set(obstacleDir).scl(MathUtils.random(-0.4f, -0.7f)).add(pos);
        priority = false;
    }
}
