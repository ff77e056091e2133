/*
 * Pooled physics data: a Box2D body, a size factor, scratch floats and two dimension vectors.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class PhysicsComp implements Component, Pool.Poolable {

    public Body body = null;
    public float size = 1.0f;
    /**
     * Starts with capacity 0 and grows on the first add. reset clears it rather than replacing it.
     */
    public Array<Float> tempFloats = new Array<>(0);
    public Vector2 finalDims = new Vector2();
    public Vector2 currentDims = new Vector2();


    @Override
    public void reset() {
        body = null;
        size = 1.0f;
        tempFloats.clear();
        finalDims.setZero();
        currentDims.setZero();
    }
}
