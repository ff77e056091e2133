/*
 * Ashley listener that tears down an entity's relations and Box2D body when the entity leaves the
 * engine. It holds the World that owns the bodies. Nothing happens on add.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.gdx.physics.box2d.World;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RelationComp;

public class PhysicsEntityListener implements EntityListener {

    private final World world;

    public PhysicsEntityListener(World world) {
        this.world = world;
    }

    @Override
    public void entityAdded(Entity entity) {
    }


    @Override
    public void entityRemoved(Entity entity) {
        // Relation cleanup runs first, and it may remove child entities. Those removals re-enter
        // this listener for each child before the parent's body is destroyed.
        if(MM.RELATION.has(entity)){
            RelationComp relationComp = MM.RELATION.get(entity);
            relationComp.relatable.onRemove(entity, relationComp);
        }
        if(MM.PHYSICS.has(entity)){
            PhysicsComp physicsComp = MM.PHYSICS.get(entity);

            // Destroying the body here keeps the physics world from simulating bodies whose entity
            // no longer exists.
            world.destroyBody(physicsComp.body);

        }

    }
}
