package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.CS;
import com.torlevio.gg.tools.Vector2Utils;

/**
 * The gdx-ai agent of an entity, wrapped around its Box2D body. Position, velocity and angle are
 * read from the body. SteeringSystem runs the behavior and applies its output to the body as
 * force and torque.
 */
public class SteerComp implements Component, Pool.Poolable, Steerable<Vector2> {

    /**
     * Default for minAngularOutput. Angular behaviors output weight times the x offset to their
     * target, so with weight 1 a bug within 5 cm of its target gets no torque and stops rocking
     * around it.
     */
    private static final float MIN_ANGULAR_OUTPUT = 0.05f;

    public Body body = null;
    /**
     * null means no steering; SteeringSystem skips the entity.
     */
    public SteeringBehavior<Vector2> behavior = null;
    /**
     * Marker entity that ArrivePointsBehavior moves to the next point. Only platforms have one.
     */
    public Entity arrivePointer = null;
    /**
     * Angular outputs at or below this apply no torque. Platforms set it to 0 so small rotation
     * corrections still apply.
     */
    public float minAngularOutput = MIN_ANGULAR_OUTPUT;

    private boolean tagged = false;
    private float zeroLinearSpeedThreshold = CS.STEER.ZERO_LINEAR_SPEED_THRESHOLD;
    private float maxLinearSpeed = CS.STEER.MAX_LINEAR_SPEED;
    private float maxLinearAcceleration = CS.STEER.MAX_LINEAR_ACCELERATION;
    private float maxAngularSpeed = CS.STEER.MAX_ANGULAR_SPEED;
    private float maxAngularAcceleration = CS.STEER.MAX_ANGULAR_ACCELERATION;


    /**
     * The body's own vector, which Box2D overwrites on the next call. Callers must not change it
     * and must copy it if they keep it.
     */
    @Override
    public Vector2 getPosition() {
        return body.getPosition();
    }

    /**
     * Same as getPosition: the body's own vector, not a copy.
     */
    @Override
    public Vector2 getLinearVelocity() {
        return body.getLinearVelocity();
    }

    @Override
    public float getAngularVelocity() {
        return body.getAngularVelocity();
    }

    /**
     * Body angle in radians.
     */
    @Override
    public float getOrientation() {
        return body.getAngle();
    }

    @Override
    public void setOrientation(float orientation) {
        body.setTransform(body.getPosition(), orientation);
    }

    /**
     * Radius of the first fixture's shape: the real radius for circle bodies, only the skin for
     * polygons. No behavior of the game reads it.
     */
    @Override
    public float getBoundingRadius() {
        if (body.getFixtureList().size == 0) return 0.0f;
        return body.getFixtureList().first().getShape().getRadius();
    }

    @Override
    public boolean isTagged() {
        return tagged;
    }

    @Override
    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    @Override
    public float vectorToAngle(Vector2 vector) {
        return Vector2Utils.vectorToAngle(vector);
    }

    @Override
    public Vector2 angleToVector(Vector2 outVector, float angle) {
        return Vector2Utils.angleToVector(outVector, angle);
    }

    /**
     * None of the game's behaviors needs a separate Location, so there is none to make.
     */
    @Override
    public Location<Vector2> newLocation() {
        throw new UnsupportedOperationException("SteerComp does not create locations");
    }

    // Limiter. SteeringSystem reads only the two accelerations; the rest is kept for the interface.

    @Override
    public float getZeroLinearSpeedThreshold() {
        return zeroLinearSpeedThreshold;
    }

    @Override
    public void setZeroLinearSpeedThreshold(float value) {
        zeroLinearSpeedThreshold = value;
    }

    @Override
    public float getMaxLinearSpeed() {
        return maxLinearSpeed;
    }

    @Override
    public void setMaxLinearSpeed(float maxLinearSpeed) {
        this.maxLinearSpeed = maxLinearSpeed;
    }

    @Override
    public float getMaxLinearAcceleration() {
        return maxLinearAcceleration;
    }

    @Override
    public void setMaxLinearAcceleration(float maxLinearAcceleration) {
        this.maxLinearAcceleration = maxLinearAcceleration;
    }

    @Override
    public float getMaxAngularSpeed() {
        return maxAngularSpeed;
    }

    @Override
    public void setMaxAngularSpeed(float maxAngularSpeed) {
        this.maxAngularSpeed = maxAngularSpeed;
    }

    @Override
    public float getMaxAngularAcceleration() {
        return maxAngularAcceleration;
    }

    @Override
    public void setMaxAngularAcceleration(float maxAngularAcceleration) {
        this.maxAngularAcceleration = maxAngularAcceleration;
    }


    /**
     * Clears the behavior too, so a reused component does not steer its new body with the
     * previous owner's behavior before a state sets one.
     */
    @Override
    public void reset() {
        body = null;
        behavior = null;
        arrivePointer = null;
        minAngularOutput = MIN_ANGULAR_OUTPUT;

        tagged = false;
        zeroLinearSpeedThreshold = CS.STEER.ZERO_LINEAR_SPEED_THRESHOLD;
        maxLinearSpeed = CS.STEER.MAX_LINEAR_SPEED;
        maxLinearAcceleration = CS.STEER.MAX_LINEAR_ACCELERATION;
        maxAngularSpeed = CS.STEER.MAX_ANGULAR_SPEED;
        maxAngularAcceleration = CS.STEER.MAX_ANGULAR_ACCELERATION;
    }
}
