package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.Builder;

public class TransformComp implements Component, Pool.Poolable {

    public final Vector2 pos = new Vector2(); // Position in global space (X = right, Y = up)
    public int z = 0;                 // The Z axis coordinate used in rendering order (-Z -> +Z)
    /**
     * This field is private and is only accessed through the getter and setter.
     */
    private float rotation = 0.0f;           // Transform rotation that defines direction of an object.
    public final Vector2 prevPos = new Vector2();

    /**
     * Entities attached through addChild, and GameObject walks this list to move children together
     * with their parent.
     */
    private final Array<Entity> children = new Array<>();

    public final Vector2 localSystem = new Vector2(); // A vector used in local to global space conversions
    public final Vector2 localPos = new Vector2(); // Position in parent space
    public float localRot = 0.0f;
    public float globalRot = 0.0f;

    public float getRotation() {
        return rotation;
    }

    public void setRotation(final float rot) {
        rotation = rot;
    }

    /**
     * Every child gets a ChildComp, and removeChild takes it away again, so the two stay paired.
     */
    public void addChild(final Entity e) {
        children.add(e);
        e.add(Builder.childC());
    }

    /**
     * Does nothing if the entity is not a child, compared by identity.
     */
    public void removeChild(final Entity e) {
        if (children.contains(e, true)) {
            children.removeValue(e, true);
            e.remove(ChildComp.class);
        }
    }

    public boolean hasChildren() {
        return children.size > 0;
    }

    public int sizeOfChildren() {
        return children.size;
    }

    /**
     * Throws when pos is outside the range 0 to sizeOfChildren minus 1.
     */
    public Entity getChild(final int pos) {
        return children.get(pos);
    }


    /**
     * Clears the children list, but the ChildComp on former children is not taken away here.
     */
    @Override
    public void reset() {
        pos.setZero();
        z = 0;
        rotation = 0.0f;
        prevPos.setZero();
        children.clear();
        localSystem.setZero();
        localPos.setZero();
        localRot = 0.0f;
        globalRot = 0.0f;
    }
}
