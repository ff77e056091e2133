/*
 * Creates a tiny kinematic Box2D sensor that reacts only to player bodies and sets a pressed flag
 * on its PlayerSensorScript. The constructor builds the physics and collision components, then
 * attaches them to the entity together with a new script. On enter and exit, the collision
 * callback looks the script up on this same entity and sets pressed to true or false. The script
 * must therefore already be attached before any contact occurs.
 */
package com.torlevio.gg.ecs.entities.minors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.scripts.PlayerSensorScript;
import com.torlevio.gg.tools.Factory;

public class PlayerSensor extends GameObject {
    private PhysicsComp physicsC;
    private CollisionComp collisionC;
    /**
     * After the halving, the full box is 0.025 by 0.025 world units; setAsBox halves it again,
     * giving half-extents of 0.0125.
     */
    private final static Vector2 SIZE = new Vector2(0.05f, 0.05f).scl(0.5f);

    public PlayerSensor() {
        setPhysicsC();
        setCollisionC();

        PlayerSensorScript playerSensorScript = new PlayerSensorScript();
        Factory.addComponentsToEntity(getEntity(), physicsC, collisionC, playerSensorScript);
    }

    private void setPhysicsC() {
        physicsC = Builder.physicsC();

        BodyDef def = new BodyDef();
        // No position is set, so the body starts at the world origin.
        def.type = BodyDef.BodyType.KinematicBody;
        physicsC.body = Meat.world.createBody(def);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(SIZE.x * 0.5f, SIZE.y * 0.5f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // A sensor fixture reports contacts but gets no physical response, and the mask limits
        // those contacts to fixtures in the player body category.
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = 512;
        fixtureDef.filter.maskBits = CS.MASK.PLAYER_BODY;

        physicsC.body.createFixture(fixtureDef);
        shape.dispose();
    }

    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData collisionData) {
                // Only receivers whose entity flags equal 1 change the state; contacts with any
                // other player body are ignored.
                if (collisionData.receiver.flags == 1) {
                    PlayerSensorScript playerSensorScript = MM.getComp(PlayerSensorScript.class, PlayerSensor.this.getEntity());
                    playerSensorScript.setPressed(true);
                }
            }

            @Override
            public void onCollisionExit(CollisionData collisionData) {
                if (collisionData.receiver.flags == 1) {
                    PlayerSensorScript playerSensorScript = MM.getComp(PlayerSensorScript.class, PlayerSensor.this.getEntity());
                    playerSensorScript.setPressed(false);
                }
            }
        };
    }
}
