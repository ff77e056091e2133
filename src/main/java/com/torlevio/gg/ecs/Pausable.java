/*
 * Pauses an entity by tagging it with a CulledComp and putting its Box2D body to sleep; unPause
 * reverses both steps.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.CulledComp;

public abstract class Pausable implements PauseIF{

    @Override
    public boolean pause(Entity entity) {
        // The culled marker is added before the physics check, so entities without a body are
        // still tagged.
        entity.add(Builder.culledC());
        if(MM.PHYSICS.has(entity)){
            MM.PHYSICS.get(entity).body.setAwake(false);
        }
        // The return value is true in both methods, so callers cannot detect failure here.
        return true;
    }

    @Override
    public boolean unPause(Entity entity) {
        entity.remove(CulledComp.class);
        if(MM.PHYSICS.has(entity)){
            MM.PHYSICS.get(entity).body.setAwake(true);
        }
        return true;
    }
}
