/*
 * Turns gdx-ai steering output into force and torque on each physics body of entities that have a
 * SteerComp and no CulledComp. The engine's regular update is a no-op, so iteration only happens
 * when process is called; that runs IteratingSystem.update, which calls processEntity for each
 * matching entity. One static SteeringAcceleration buffer is shared by every entity.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.ecs.MM;

public class SteeringSystem extends IteratingSystem {
	
	private static final SteeringAcceleration<Vector2> steeringOutput = new SteeringAcceleration<>(new Vector2());

	public SteeringSystem() {
		super(Family.all(SteerComp.class).exclude(CulledComp.class).get(), CS.SYSTEM_PRIORITIES.STEERING);
	}

	/**
	 * Package-level entry point; calling super.update bypasses the overridden no-op below.
	 */
	void process(float deltaTime) {
		super.update(deltaTime);
	}

	@Override
	public void update(float deltaTime) {
		// Regular engine updates do nothing; processing is driven through process()
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		SteerComp steer = MM.STEER.get(entity);
		if (steer.behavior == null) return;

		// Calculate steering acceleration

		SteeringBehavior<Vector2> steerBh = steer.behavior;
		SteeringAcceleration<Vector2> steerAccel = steeringOutput;
		steerBh.calculateSteering(steerAccel);

		// Apply steering acceleration to move this agent
		if (!steerAccel.linear.isZero()) {
			// Take only the maximal linear acceleration
			steerAccel.linear.clamp(0, steer.getMaxLinearAcceleration());
			// scl mutates the shared buffer in place; e.g. clamped length 2, deltaTime 0.016 and
			// mass 3 give a force of 2*100*0.016*3 = 9.6.
			steer.body.applyForceToCenter(steerAccel.linear.scl(100 * deltaTime * steer.body.getMass()), true);
		}

		if (Math.abs(steerAccel.angular) > steer.minAngularOutput) {
			steerAccel.angular = MathUtils.clamp(steerAccel.angular, -steer.getMaxAngularAcceleration(), steer.getMaxAngularAcceleration());
			steer.body.applyTorque(-steerAccel.angular * deltaTime * 1000 * steer.body.getInertia(), true);
		}
	}

}
