package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.physics.box2d.Body;
import com.torlevio.gg.CS;

public class PlayerComp implements Component {

    public enum Direction {
        LEFT,
        RIGHT,
        STILL;
    }

    public boolean isActive = false;
    public boolean isDead = false;

    public boolean  canJump = false;
    /**
     * Counts the foot sensor contacts currently touching ground, so it should go back to zero once
     * all of them have ended.
     */
    public int      footContacts = 0;
    public Direction direction = Direction.STILL;
    /**
     * Holds the direction from before the latest change, so a turn can be detected by comparing it
     * with direction.
     */
    public Direction directionPrevious = Direction.STILL;
    public boolean  isToFire = false;
    public boolean  isToJump = false;
    public boolean  inTurbo = false;

    public float fireFactor = 0.0f; // The coefficient of bullet force
    public float jumpChargeTime = 0.0f; // The time accumulator when ground contacts > 0
    public float jumpCoolDown = 0.0f; // The time accumulator when helicopter preforms a jump
    public float turboTime = 0.0f; // Time accumulator when helicopter uses a turbo
    public float turboCoolDown = 0.0f; // Cooldown time which accumulates after usage of turbo
    public float fuel = 0.0f; // Turbo fuel
    public float maxFuel = 0.0f;
    public float wheelSpeedFactor = 1.0f;
    public float jumpForceFactor = 1.0f;
    public float turboForceFactor = 1.0f;
    public float maxWheelTorque = CS.PLAYER.MAX_WHEEL_TORQUE;

    public Body wheelCenter;
    public Body wheelLeft;
    public Body wheelRight;

    /**
     * Set on a new contact and cleared after one damage check, so one bump counts as damage at
     * most once.
     */
    public boolean isNewHeartContact = false;
    /**
     * Damage from impulses is only checked while this is below zero, and each hit sets it back to
     * 0.25.
     */
    public float heartCoolDown = 0.0f;
    public float prevVelY = 0.0f;
    public float startY = 0.0f;
}
