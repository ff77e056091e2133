/*
 * Runs a fixed-timestep loop: frame time accumulates, and for each whole PHYSICS_TIME_STEP the
 * transforms take the bodies' poses, the Box2D world steps, and the steering, input and player
 * systems run with that step. After the loop, the FSM system runs once with the frame delta.
 * Transforms are then blended toward the body poses by the leftover fraction of a step. Culled,
 * child and slave entities are excluded.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.ChildComp;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.SlaveComp;
import com.torlevio.gg.components.TestComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;

public class PhysicsSystem extends IteratingSystem {
	private float accumulator = 0;
	private final float step;

	public PhysicsSystem(){
		super(Family.all(TransformComp.class, PhysicsComp.class).exclude(CulledComp.class, ChildComp.class, SlaveComp.class).get(), CS.SYSTEM_PRIORITIES.PHYSICS);
		step = CS.PHYSICS_TIME_STEP;
	}

	@Override
	public void update(float deltaTime){
		accumulator += deltaTime;
		// Example: with a step of 1/60 s and a frame of 0.04 s, two steps run and about 0.0067 s
		// remains, so alpha is about 0.4. A frame shorter than one step runs no physics, only
		// interpolation.
		while(accumulator >= step){
			accumulator -= step;
			processPhysics();
		}
		Meat.engine.getSystem(FSMSystem.class).process(deltaTime);
		interpolate(accumulator / step);
	}

	private void processPhysics(){// bodies - velocities to positions
		// The transforms are synced before the world steps, so prevPos holds the old pose and pos
		// holds the body pose from the end of the previous step.
		updateEntitiesTransforms();
		// Box2D uses 6 velocity iterations and 2 position iterations for each step.
		Meat.world.step(step, 6, 2);
		// The order is fixed: steering, then input, then the player system, each with the fixed
		// step.
		Meat.engine.getSystem(SteeringSystem.class).process(step);
		Meat.engine.getSystem(InputSystem.class).process(step);
		Meat.engine.getSystem(PlayerSystem.class).process(step);
	}

	/**
	 * The TestComp path writes globalRot directly instead of going through setRotation.
	 */
	private void testUpdateEntitiesTransforms(TransformComp transformC, PhysicsComp physicsC){
		transformC.prevPos.set(transformC.pos);
		transformC.pos.set(physicsC.body.getPosition());
		// MathUtils.radiansToDegrees converts Box2D radians to degrees.
		transformC.globalRot = physicsC.body.getAngle() * MathUtils.radiansToDegrees;
	}

	private void testInterpolate(TransformComp transformC, PhysicsComp physicsC, float alpha){
		// Weights the current body pose by alpha and the stored transform by the rest. Example:
		// with alpha 0.4, body x 10 and pos x 9, pos becomes 9.4.
		transformC.pos.x = physicsC.body.getPosition().x * alpha + transformC.pos.x * (1f - alpha);
		transformC.pos.y = physicsC.body.getPosition().y * alpha + transformC.pos.y * (1f - alpha);
		transformC.globalRot = physicsC.body.getAngle() * MathUtils.radiansToDegrees * alpha + transformC.globalRot * (1f - alpha);
	}

	/**
	 * Entities are fetched by index from getEntities instead of through processEntity, because
	 * update is overridden.
	 */
	private void updateEntitiesTransforms(){
		for(int i=0; i < getEntities().size(); i++){
			Entity entity = getEntities().get(i);
			TransformComp transformC = MM.TRANSFORM.get(entity);
			PhysicsComp physicsC = MM.PHYSICS.get(entity);
			if(MM.hasComp(TestComp.class, entity)){
				testUpdateEntitiesTransforms(transformC, physicsC);
			} else {
				transformC.prevPos.set(transformC.pos);
				transformC.pos.set(physicsC.body.getPosition());
				transformC.setRotation(physicsC.body.getAngle() * MathUtils.radiansToDegrees);
			}
		}
	}

	private void interpolate(float alpha){
		for(int i=0; i < getEntities().size(); i++){
			Entity entity = getEntities().get(i);
			TransformComp transformC = MM.TRANSFORM.get(entity);
			PhysicsComp physicsC = MM.PHYSICS.get(entity);

			if(MM.hasComp(TestComp.class, entity)){
				testInterpolate(transformC, physicsC, alpha);
			} else {
				// Position is blended on each axis separately and written back into pos.
				transformC.pos.x = physicsC.body.getPosition().x * alpha + transformC.pos.x * (1f - alpha);
				transformC.pos.y = physicsC.body.getPosition().y * alpha + transformC.pos.y * (1f - alpha);
				// Rotation is blended linearly in degrees.
				transformC.setRotation(physicsC.body.getAngle() * MathUtils.radiansToDegrees * alpha + transformC.getRotation() * (1f - alpha));
			}
		}
	}

	/**
	 * Left empty because update walks the entity list itself.
	 */
	@Override
	protected void processEntity(Entity entity, float deltaTime){

	}
}
