/*
 * Callbacks an entity's collision component receives when a physics contact starts or ends.
 */
package com.torlevio.gg.ecs;

public interface CollisionIF {

    void onCollisionEnter(CollisionData data);

    void onCollisionExit(CollisionData data);
}
