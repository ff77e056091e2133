/*
 * Creates a melee hit area welded to its parent's body: a dynamic circle pushed toward the side
 * the parent faces, with the parent's faction and a damage value taken from the Spec. The physics
 * setup reads the parent's PhysicsComp and RenderComp, so the parent must have both. The first
 * contact with an entity that has a HealthComp damages it, runs the spec's special action if one
 * is set, turns off the parent's weapon, plays sound and particles, marks the damager used and
 * removes the impactor. Components are built in order and attached together at the end.
 */
package com.torlevio.gg.ecs.entities.minors;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.DamagerComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.ModTool;
import com.torlevio.gg.tools.RandTool;

public class Bite extends GameObject {
    private final Entity parent;
    private final Spec spec;

    private RelationComp relationC;
    private TransformComp transformC;
    private PhysicsComp physicsC;
    private HealthComp healthC;
    private DamagerComp damagerC;
    private FactionComp factionC;
    private CollisionComp collisionC;

    public Bite(final Entity parent, final Spec spec) {
        super(202);
        this.parent = parent;
        this.spec = spec;

        setRelationC();
        setTransformC();
        setPhysicsC();
        setHealthC();
        setDamagerC();
        setFactionC();
        setCollisionC();

        Factory.addComponentsToEntity(getEntity(), relationC, transformC, physicsC, healthC, damagerC, factionC, collisionC);
    }

    private void setRelationC() {
        relationC = Builder.relationC();
        relationC.setParent(getEntity(), parent);
        relationC.relatable = new Relatable();
    }

    private void setTransformC() {
        transformC = Builder.transformC();
        transformC.pos.set(MM.TRANSFORM.get(parent).pos);
    }

    private void setPhysicsC() {
        physicsC = Builder.physicsC();
        final PhysicsComp parentPhysicsC = MM.PHYSICS.get(parent);
        // The circle's size is tied to the parent's size: a parent size of 1.0 gives a half size
        // of 0.5, a radius of 0.9 and an offset of ±0.5.
        final float halfSize = parentPhysicsC.size * 0.5f;

        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(parentPhysicsC.body.getPosition());
        // A fixed rotation keeps the physics step from spinning this body.
        bodyDef.fixedRotation = true;
        physicsC.body = Meat.world.createBody(bodyDef);

        final CircleShape shape = new CircleShape();
        shape.setRadius(halfSize * 1.8f);
        // The offset's sign follows the parent's facing, so a parent facing left puts the circle
        // on its negative x side.
        final Vector2 headOffset = new Vector2(!MM.RENDER.get(parent).faceRight ? -halfSize : halfSize, 0);
        shape.setPosition(headOffset);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // Density 0.1 gives the circle little mass, e.g. about 0.1 * π * 0.81 ≈ 0.25 for a radius
        // of 0.9.
        fixtureDef.density = 0.1f;
        // The ENEMY category bit decides which fixtures this sensor area can touch, through the filter
        // masks of other fixtures.
        fixtureDef.filter.categoryBits = CS.MASK.ENEMY;
        physicsC.body.createFixture(fixtureDef);

        final WeldJointDef weldJointDef = new WeldJointDef();
        final Vector2 anchor = new Vector2();
        // The anchor is the circle's centre in world coordinates at creation, so the weld holds
        // the head offset fixed relative to the parent.
        anchor.set(parentPhysicsC.body.getPosition()).add(headOffset);
        weldJointDef.initialize(parentPhysicsC.body, physicsC.body, anchor);
        Meat.world.createJoint(weldJointDef);

        // Box2D copies the shape into the fixture, so the native shape can be freed once the
        // fixture exists.
        shape.dispose();
    }

    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.transferEntity = parent;
        healthC.value = 5;
        healthC.maxValue = 5;
        healthC.barVisible = false;
        healthC.damageable = new Damageable() {
            @Override
            public void onTakeDamage(Entity entity, HealthComp health, float damage) {
                super.onTakeDamage(entity, health, damage);
            }
        };
        healthC.damageable.takeDamage = false;
    }

    private void setDamagerC() {
        damagerC = Builder.damagerC();
        damagerC.damage = spec.bulDamage;
        damagerC.attackSound = spec.bulSoundImpact;
        damagerC.particleType = spec.bulParticlesType;
        final FactionComp factionC = MM.FACTION.get(parent);
        // This assignment writes into the Spec object that was passed in, so the action stays on
        // that Spec and is also seen by onCollisionEnter below.
        if (factionC.faction == Faction.BLACK) {
            spec.bulletSpecialAction = new Spec.SpecialAction() {
                @Override
                public void commitSpecialAction(final CollisionData data) {
                    // The action runs only when the receiver's flags equal 1, and then with
                    // probability 0.5; it slows the receiver by the reciprocal of SPEED_UP's value
                    // and passes 15.
                    if (data.receiver.flags == 1 && RandTool.isEvent(0.5f)) {
                        ModTool.modSpeedDown(data.receiver, 1.0f/ ItemType.SPEED_UP.value, 15);
                    }
                }
            };
        }
    }

    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = MM.FACTION.get(parent).faction;
    }

    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(final CollisionData data) {
                // After the first handled hit, any further contacts reported for this body are
                // ignored until it is removed.
                if (damagerC.isUsed) return;

                // A contact with an entity that has no HealthComp does nothing and leaves the bite
                // unused.
                if (MM.HEALTH.has(data.receiver)) {
                    FSMTool.inflictDamage(data.impactor, data.receiver, damagerC.damage);
                    if (spec.bulletSpecialAction != null) spec.bulletSpecialAction.commitSpecialAction(data);
                    // The parent must have a weapon component here, or get() finds nothing to
                    // switch off.
                    MM.WEAPON.get(parent).isActive = false;

                    // The impact sound plays only when the receiver is not itself a damager, with
                    // its pitch taken from the parent's material.
                    if (!MM.DAMAGER.has(data.receiver)) {
                        final float pitch = MM.MATERIAL.get(parent).getPitch();
                        AudioManager.playDistanceSoundWithPitch(damagerC.attackSound, data.impactor, pitch);
                    }
                    Factory.crParticlesEjector(data.collisionPoint, damagerC.particleType);

                    damagerC.isUsed = true;
                    // Removes the impactor entity from the engine once the hit is spent.
                    Meat.engine.removeEntity(data.impactor);
                }
            }
        };
    }
}
