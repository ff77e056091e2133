package com.torlevio.gg.ecs;

/*
    Default implementation of collidable.
    Do nothing for contacts
 */

public abstract class Collidable implements CollisionIF {
    @Override
    public void onCollisionEnter(CollisionData data) {}
    @Override
    public void onCollisionExit(CollisionData data) {}
}
