/*
 * Mutable record of one contact. The contact listener fills it with the entity whose callback runs
 * as impactor, the other entity as receiver, both fixtures and a contact point.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;

public class CollisionData {

    public Entity impactor;
    public Fixture impactorFixture;
    public Entity receiver;
    public Fixture receiverFixture;
    public Vector2 collisionPoint = new Vector2();


    void setData(final Entity impactor, final Fixture impactorFixture,
                 final Entity receiver, final Fixture receiverFixture) {

        this.impactor = impactor;
        this.impactorFixture = impactorFixture;
        this.receiver = receiver;
        this.receiverFixture = receiverFixture;
    }

    /**
     * Copies the coordinates into the owned vector, so the caller may reuse its own vector.
     */
    void setContactPoint(final Vector2 vec) {
        this.collisionPoint.set(vec);
    }
}
