/*
 * Pooled component linking an entity to a Collidable, which is null until set and after reset.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.Collidable;

public class CollisionComp implements Component, Pool.Poolable {

    public Collidable collidable = null;

    @Override
    public void reset() {
        collidable = null;
    }
}
