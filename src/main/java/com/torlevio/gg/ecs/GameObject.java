/*
 * Base for game objects, each owning one entity created through Builder and tagged with the given
 * flags. The local setters write the transform and, when the entity has a PhysicsComp, move its
 * Box2D body to match, converting degrees to radians. setParent places the entity under a parent
 * transform and recomputes global position and rotation through the whole subtree.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.TransformComp;

/*
Base of any game object that wraps an entity
and it's subsidiaries.
 */

public abstract class GameObject {

    private final Entity entity;

    protected TransformComp transformC;


    public GameObject() {
        this(0);
    }

    /**
     * Builder's engine must already be set. The flag becomes Entity.flags, which CollisionListener
     * treats as the player when it equals 1.
     */
    public GameObject(int flag) {
        entity = Builder.createEntity();
        entity.flags = flag;

        // All entities must have a transformComp
        entity.add( (transformC = Builder.transformC()) );
    }


    public Entity getEntity() {
        return entity;
    }

    // Setters

    public void setLocalPosition(final float x, final float y) {
        // Only the local position changes here. The body is moved to the same x, y with no parent
        // offset applied.
        transformC.localPos.set(x, y);
        // Update physics position if there's physicsComp
        updatePhysicsPosition(x, y);
    }

    public void setLocalRotation(final float angle) {
        transformC.localRot = angle;
        updatePhysicsRotation(angle);
    }

    public void setLocalTransformation(final float x, final float y,
                                       final float angle) {
        transformC.localPos.set(x, y);
        transformC.localRot = angle;
        updatePhysicsTransformation(x, y, angle);
    }


    private void updatePhysicsPosition(final float x, final float y) {
        if (MM.PHYSICS.has(entity)) {
            final PhysicsComp c = MM.PHYSICS.get(entity);
            c.body.setTransform(x, y, c.body.getAngle());
        }
    }

    private void updatePhysicsRotation(final float angle) {
        if (MM.PHYSICS.has(entity)) {
            final PhysicsComp c = MM.PHYSICS.get(entity);
            // The transform stores degrees while Box2D takes radians; for example, 90 becomes
            // about 1.5708.
            c.body.setTransform(c.body.getPosition(), angle * MathUtils.degRad);
        }
    }

    private void updatePhysicsTransformation(final float x, final float y,
                                             final float angle) {
        if (MM.PHYSICS.has(entity)) {
            final PhysicsComp c = MM.PHYSICS.get(entity);
            c.body.setTransform(x, y, angle * MathUtils.degRad);
        }
    }


    public void setParent(Entity entity) {
        TransformComp tc = MM.TRANSFORM.get(this.entity);
        TransformComp ptc = MM.TRANSFORM.get(entity);

        ptc.addChild(this.entity);

        // Rotates the local offset by the parent's global angle and adds the parent's position.
        // For example, local (1, 0) under a parent at (5, 5) rotated 90 degrees lands at (5, 6),
        // with globalRot = localRot + 90.
        tc.localSystem.set(tc.localPos).rotateDeg(ptc.globalRot);
        tc.pos.set(ptc.pos).add(tc.localSystem);
        tc.globalRot = tc.localRot + ptc.globalRot;

        if (MM.PHYSICS.has(this.entity)) {
            MM.PHYSICS.get(this.entity).body.setTransform(tc.pos,
                    tc.globalRot * MathUtils.degRad);
        }


        if (tc.hasChildren()) {
            for (int i = 0; i < tc.sizeOfChildren(); ++i) {
                Entity e = tc.getChild(i);
                updateChildTransformation(tc, MM.TRANSFORM.get(e), e);
            }
        }
    }


    /**
     * Recurses depth-first, computing each child from its parent's freshly updated pos and
     * globalRot. A cycle in the child lists would recurse without end.
     */
    private void updateChildTransformation(TransformComp parentTransformC,
                                           TransformComp childTransformC, Entity childEntity) {
        TransformComp tc = childTransformC;
        TransformComp ptc = parentTransformC;

        tc.localSystem.set(tc.localPos).rotateDeg(ptc.globalRot);
        tc.pos.set(ptc.pos).add(tc.localSystem);
        tc.globalRot = tc.localRot + ptc.globalRot;

        if (MM.PHYSICS.has(childEntity)) {
            MM.PHYSICS.get(childEntity).body.setTransform(tc.pos,
                    tc.globalRot * MathUtils.degRad);
        }

        if (tc.hasChildren()) {
            for (int i = 0; i < tc.sizeOfChildren(); ++i) {
                Entity e = tc.getChild(i);
                updateChildTransformation(tc, MM.TRANSFORM.get(e), e);
            }
        }
    }
}
