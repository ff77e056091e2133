/*
 * Builds a detection zone for an enemy parent: a kinematic sensor polygon, sized from the parent's
 * view distance, whose contacts fill the parent's possibleTargets list. The parent must already
 * carry physics, enemy and faction components, because the physics and faction setup read them
 * during construction. On enter, a receiver that is an enemy or a player and whose faction differs
 * from the impactor's is added to the list. On exit, the receiver is removed whatever its faction.
 */
package com.torlevio.gg.ecs.entities.minors;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.SlaveComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.fsm.SensorFSM;
import com.torlevio.gg.tools.Factory;

public class Sensor extends GameObject {
    public enum SensorForm{HORIZONTAL_HEX, OCTAGON}

    private final Entity parent;
    private RelationComp relationC;
    private SlaveComp slaveC;
    private PhysicsComp physicsC;
    private FSMComp fsmC;
    private FactionComp factionC;
    private CollisionComp collisionC;

    public Sensor(Entity parent, SensorForm form, float multiplier) {
        super(3);
        this.parent = parent;

        setRelationC();
        setSlaveC();
        setPhysicsC(form, multiplier);
        setFsmC();
        setFactionC();
        setCollisionC();

        Factory.addComponentsToEntity(getEntity(), relationC, slaveC, physicsC, fsmC, factionC, collisionC);
    }

    private void setRelationC() {
        relationC = Builder.relationC();
        relationC.setParent(getEntity(), parent);
        relationC.relatable = new Relatable();
    }

    private void setSlaveC() {
        slaveC = Builder.slaveC();
    }

    private void setPhysicsC(SensorForm form, float multiplier) {
        physicsC = Builder.physicsC();
        PhysicsComp parentPhysicsC = MM.PHYSICS.get(parent);

        Vector2[] vertices;
        // Every vertex is a unit shape scaled by this value; e.g. viewDistance 4 and multiplier
        // 1.5 give 6, so the hex spans x from -6 to 6 and y from -2.1 to 3.
        float viewDistance = MM.ENEMY.get(parent).viewDistance * multiplier;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // Copies the parent's current position so the zone starts centred on it; set copies the
        // values rather than keeping Box2D's vector.
        bodyDef.position.set(parentPhysicsC.body.getPosition());
        physicsC.body = Meat.world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        switch (form) {
            case HORIZONTAL_HEX:
                // A wide, flat hexagon that reaches a full viewDistance sideways but only 0.5 up
                // and 0.35 down.
                vertices = new Vector2[6];
                vertices[0] = new Vector2(-0.7f, 0.5f).scl(viewDistance);
                vertices[1] = new Vector2(-1f, 0.1f).scl(viewDistance);
                vertices[2] = new Vector2(-0.7f, -0.35f).scl(viewDistance);
                vertices[3] = new Vector2(0.7f, -0.35f).scl(viewDistance);
                vertices[4] = new Vector2(1f, 0.1f).scl(viewDistance);
                vertices[5] = new Vector2(0.7f, 0.5f).scl(viewDistance);
                break;
            case OCTAGON:
                // Eight vertices is the most a Box2D polygon accepts, so this shape cannot gain
                // more points.
                vertices = new Vector2[8];
                vertices[0] = new Vector2(0,1).scl(viewDistance);
                vertices[1] = new Vector2(-0.7f,0.7f).scl(viewDistance);
                vertices[2] = new Vector2(-1,0).scl(viewDistance);
                vertices[3] = new Vector2(-0.7f,-0.7f).scl(viewDistance);
                vertices[4] = new Vector2(0,-1).scl(viewDistance);
                vertices[5] = new Vector2(0.7f,-0.7f).scl(viewDistance);
                vertices[6] = new Vector2(1,0).scl(viewDistance);
                vertices[7] = new Vector2(0.7f,0.7f).scl(viewDistance);
                break;
            default:
                vertices = new Vector2[4];
                vertices[0] = new Vector2(-1f, 1f).scl(viewDistance);
                vertices[1] = new Vector2(-1f, -1f).scl(viewDistance);
                vertices[2] = new Vector2(1f, -1f).scl(viewDistance);
                vertices[3] = new Vector2(1f, 1f).scl(viewDistance);
                break;
        }
        shape.set(vertices);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = CS.MASK.ENEMY_SENSOR;
        // Contacts are reported with player bodies and with enemies, so possibleTargets can
        // receive entities of both kinds.
        fixtureDef.filter.maskBits = CS.MASK.PLAYER_BODY | CS.MASK.ENEMY;

        physicsC.body.createFixture(fixtureDef);
        shape.dispose();
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();
        // Starts in SensorFSM.START with no global state.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), SensorFSM.START, null);
    }

    private void setFactionC() {
        factionC = Builder.factionC();
        // The faction is copied once, so later changes to the parent's faction are not reflected
        // here.
        factionC.faction = MM.FACTION.get(parent).faction;
    }

    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData collisionData) {
                // Either kind of receiver must also have a faction, because the next line reads it
                // without a check.
                if ((MM.ENEMY.has(collisionData.receiver) || MM.PLAYER.has(collisionData.receiver)) && MM.FACTION.has(collisionData.receiver)) {
                    // Only receivers whose faction differs from the impactor's become targets, and
                    // they are appended with no duplicate check.
                    if (MM.FACTION.get(collisionData.impactor).faction != MM.FACTION.get(collisionData.receiver).faction) {
                        MM.ENEMY.get(parent).possibleTargets.add(collisionData.receiver);
                    }
                }
            }

            @Override
            public void onCollisionExit(CollisionData collisionData) {
                // Skipped once the parent has no enemy component; removal compares by identity and
                // drops the first matching entry.
                if (MM.ENEMY.has(parent)) {
                    if (MM.ENEMY.get(parent).possibleTargets.contains(collisionData.receiver, true)) {
                        MM.ENEMY.get(parent).possibleTargets.removeValue(collisionData.receiver, true);
                    }
                }
            }
        };
    }
}
