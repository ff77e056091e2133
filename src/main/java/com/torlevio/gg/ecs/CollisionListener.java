/*
 * Box2D contact listener that turns contact events into entity collision callbacks and bump damage
 * for the player. beginContact and endContact fill one shared CollisionData and call each side
 * that has a CollisionComp. The roles are swapped for the second call, so each side sees itself as
 * impactor. beginContact also unpauses culled entities. postSolve passes impulses of entities
 * flagged as the player to a damage routine gated by a cooldown and a pending-contact flag.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PlayerComp;
import com.torlevio.gg.tools.AudioManager;

public class CollisionListener implements ContactListener {

    /**
     * One static instance serves every event. The second side's call overwrites the first side's
     * data, so a callback must copy anything it keeps.
     */
    private static final CollisionData collisionData = new CollisionData();


    @Override
    public void beginContact(Contact contact) {
        final Fixture fixtureA  = contact.getFixtureA();
        final Fixture fixtureB  = contact.getFixtureB();
        final Body bodyA        = fixtureA.getBody();
        final Body bodyB        = fixtureB.getBody();
        // Each body in contact must carry its Entity as user data, since the lookups below need a
        // non-null entity.
        final Entity entityA    = (Entity)bodyA.getUserData();
        final Entity entityB    = (Entity)bodyB.getUserData();

        final CollisionData data = collisionData;
        // Only the first manifold point is kept as the contact point.
        data.setContactPoint(contact.getWorldManifold().getPoints()[0]);

        if (MM.COLLISION.has(entityA)) {
            data.setData(entityA, fixtureA, entityB, fixtureB);
            MM.COLLISION.get(entityA).collidable.onCollisionEnter(data);
        }

        if (MM.COLLISION.has(entityB)) {
            data.setData(entityB, fixtureB, entityA, fixtureA);
            MM.COLLISION.get(entityB).collidable.onCollisionEnter(data);
        }

        // Resume entities
        if (MM.CULLED.has(entityA))
            MM.PAUSE.get(entityA).pausable.unPause(entityA);
        // A culled entity is expected to also have a PauseComp; without one the lookup returns
        // null and the call throws.
        if (MM.CULLED.has(entityB))
            MM.PAUSE.get(entityB).pausable.unPause(entityB);
    }


    @Override
    public void endContact(Contact contact) {
        final Fixture fixtureA  = contact.getFixtureA();
        final Fixture fixtureB  = contact.getFixtureB();
        final Body bodyA        = fixtureA.getBody();
        final Body bodyB        = fixtureB.getBody();
        final Entity entityA    = (Entity)bodyA.getUserData();
        final Entity entityB    = (Entity)bodyB.getUserData();

        final CollisionData data = collisionData;
        data.setContactPoint(contact.getWorldManifold().getPoints()[0]);

        if (MM.COLLISION.has(entityA)) {
            data.setData(entityA, fixtureA, entityB, fixtureB);
            MM.COLLISION.get(entityA).collidable.onCollisionExit(data);
        }

        if (MM.COLLISION.has(entityB)) {
            data.setData(entityB, fixtureB, entityA, fixtureA);
            MM.COLLISION.get(entityB).collidable.onCollisionExit(data);
        }
    }


    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }


    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        final Fixture fixtureA  = contact.getFixtureA();
        final Fixture fixtureB  = contact.getFixtureB();
        final Body bodyA        = fixtureA.getBody();
        final Body bodyB        = fixtureB.getBody();
        final Entity entityA    = (Entity)bodyA.getUserData();
        final Entity entityB    = (Entity)bodyB.getUserData();

        // Flag value 1 marks the player entity
        final int player = 1;
        // The comparison is exact, so an entity with other flag bits set as well is not handled as
        // the player.
        if (entityA.flags == player)
            processPlayerImpulses(entityA, impulse);
        if (entityB.flags == player)
            processPlayerImpulses(entityB, impulse);
    }


    private void processPlayerImpulses(final Entity player, final ContactImpulse impulse) {
        final PlayerComp playerComp = MM.PLAYER.get(player);

        // Control player's heart damage
        boolean processFurther = playerComp.isNewHeartContact;
        // Both conditions must hold. With fewer than two impulse points the method returns before
        // clearing the flag or resetting the cooldown, so a later solve can still deal damage.
        processFurther = processFurther && playerComp.heartCoolDown < 0.0f;

        if (processFurther) {

            // Needs at least two contact points
            if (impulse.getCount() < 2)
                return;

            // Alters the cool down timer for player
            playerComp.heartCoolDown = CS.PLAYER.HEART_COOL_DOWN;
            playerComp.isNewHeartContact = false;

            final float[] normalImpulses = impulse.getNormalImpulses();

            // Get the maximal normal impulse
            final float m = Math.max(normalImpulses[0], normalImpulses[1]);

            // Calculate damage
            if (m > 0.4f && m < 100.0f) {
                // Damage grows quadratically with the larger normal impulse m and is then scaled
                // by 0.8. For example, m = 2 gives 14 + 20 = 34, so 27.2 is applied. An impulse at
                // or below 0.4, or at or above 100, deals nothing, although the cooldown has
                // already been reset.
                final float dmg = 7.0f * m + m * m * 5.0f;
                final HealthComp comp = MM.HEALTH.get(player);
                comp.damageable.onTakeDamage(player, comp, dmg * 0.8f);
                AudioManager.playDistanceSound(Assets.Sounds.PLAYER_BUMP.path, player);
            }
        }
    }
}
