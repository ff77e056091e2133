/*
 * Contract for pausing and resuming a single entity, each reporting success as a boolean.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;

public interface PauseIF {

    boolean pause(Entity entity);

    boolean unPause(Entity entity);

}
