/*
 * Pooled component tying an entity to a scene2d Actor, an Updatable and a HUDSystem.HUDPlace.
 * reset clears only the actor and the updatable.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.Updatable;
import com.torlevio.gg.systems.HUDSystem;

public class HUDComp implements Component, Pool.Poolable {

    public Updatable updatable;
    public Actor actor;
    public HUDSystem.HUDPlace hudPlace;

    @Override
    public void reset() {
        updatable = null;
        actor = null;
    }
}
