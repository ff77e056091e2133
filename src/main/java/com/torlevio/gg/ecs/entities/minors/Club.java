/*
 * Spawns a swung club: a dynamic box body hinged to its parent by a revolute joint, placed by
 * mirroring an offset to the side the parent faces and set spinning by an angular impulse that
 * grows with fireBoost. Damage also grows with fireBoost, and a ClubFSM state machine starts in
 * START and is switched to DIE when health runs out. setPhysicsC must run before setTransformC,
 * which reads the new body's position and angle. The first handled contact damages a receiver that
 * has health, shows the parent's "weapon" child, plays effects unless a player-wheel fixture was
 * hit, marks the damager used and removes the impactor.
 */
package com.torlevio.gg.ecs.entities.minors;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.DamagerComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.ecs.fsm.ClubFSM;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.SoundTool;

public class Club extends GameObject {
    private final Entity parent;
    private final Spec spec;

    private RelationComp relationC;
    private TransformComp transformC;
    private PhysicsComp physicsC;
    private RenderComp renderC;
    private HealthComp healthC;
    private DamagerComp damagerC;
    private FSMComp fsmC;
    private FactionComp factionC;
    private CollisionComp collisionC;

    public Club(final Entity parent, final float fireBoost, final Spec spec) {
        super(2);
        this.parent = parent;
        this.spec = spec;

        setRelationC();
        setPhysicsC(fireBoost);
        setTransformC();
        setRenderC();
        setHealthC();
        setDamagerC(fireBoost);
        setFsmC();
        setFactionC();
        setCollisionC(fireBoost);

        Factory.addComponentsToEntity(getEntity(), relationC, transformC, physicsC, renderC, healthC, damagerC, fsmC, factionC, collisionC);
    }

    private void setRelationC() {
        relationC = Builder.relationC();
        relationC.setParent(getEntity(), parent);
        relationC.relatable = new Relatable();
    }

    private void setTransformC() {
        transformC = Builder.transformC();
        transformC.pos.set(physicsC.body.getPosition());
        transformC.setRotation(physicsC.body.getAngle() * MathUtils.radiansToDegrees);
        transformC.z = 22;
    }

    private void setPhysicsC(final float fireBoost) {
        physicsC = Builder.physicsC();
        final PhysicsComp parentPhysicsC = MM.PHYSICS.get(parent);
        final boolean faceRight = MM.RENDER.get(parent).faceRight;
        // cpy keeps the mirroring and rotation below from changing the static CLUB_POSITION
        // vector.
        final Vector2 bond = Player.CLUB_POSITION.cpy();
        if (!faceRight) bond.x = -bond.x;
        // Rotating the offset by the parent's angle keeps the hinge point in the same place
        // relative to a tilted parent.
        bond.rotateRad(parentPhysicsC.body.getAngle());
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(parentPhysicsC.body.getPosition()).add(bond);
        final int angle = faceRight ? 60 : -60;
        // Facing right adds (60 + 90) = 150° to the parent's angle; facing left adds (-60 + 90) =
        // 30°.
        bodyDef.angle = parentPhysicsC.body.getAngle() + ((angle + 90) * MathUtils.degreesToRadians);
        physicsC.body = Meat.world.createBody(bodyDef);

        final PolygonShape shape = new PolygonShape();
        // The box has half extents of 0.5 * gunDims.x and 0.4 * gunDims.y and is centred at 0.45 *
        // gunDims.x, so with gunDims.x = 1 it spans -0.05 to 0.95 and the body origin sits near
        // one end, like a handle.
        shape.setAsBox(spec.gunDims.x * 0.5f, spec.gunDims.y * 0.4f, new Vector2(spec.gunDims.x * 0.45f, 0), 0);
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = spec.bulDensity;
        fixtureDef.restitution = 0.9f;
        fixtureDef.friction = 0.9f;
        fixtureDef.filter.categoryBits = 256;
        physicsC.body.createFixture(fixtureDef);

        // create revolute joint
        final RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        // With collideConnected off, the club and its parent do not collide with each other.
        revoluteJointDef.collideConnected = false;
        revoluteJointDef.enableLimit = false;
        // The hinge is the club body's own origin, the handle end of the box.
        final Vector2 anchor = physicsC.body.getPosition();
        revoluteJointDef.initialize(parentPhysicsC.body, physicsC.body, anchor);
        Meat.world.createJoint(revoluteJointDef);

        // The expression reduces to gunForce + 1.2 * fireBoost for a non-zero gunForce: gunForce
        // 10 with fireBoost 5 gives 16 and an impulse of ±0.16.
        final float basis = spec.gunForce + (fireBoost / spec.gunForce * spec.gunForce * 1.2f);
        // In Box2D a negative angular impulse turns clockwise, so a club facing right swings
        // clockwise.
        final float impulse = faceRight ? -basis : basis;
        physicsC.body.applyAngularImpulse(impulse * 0.01f, true);

        shape.dispose();
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("weapons/w_base");
        renderC.texWidth = spec.gunDims.x + CS.RENDER.BORDER;
        renderC.texHeight = spec.gunDims.y + CS.RENDER.BORDER;
        // The rotation origin sits at 8% of the texture width, near the hinge end rather than the
        // middle.
        renderC.originX = renderC.texWidth * 0.08f;
        renderC.originY = renderC.texHeight * 0.5f;
    }

    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.value = 20;
        healthC.maxValue = 20;
        healthC.damageable = new Damageable() {
            @Override
            public void onDie() {
                // The check keeps a repeated onDie call from re-entering the DIE state.
                if (fsmC.stateMachine.getCurrentState() != ClubFSM.DIE) fsmC.stateMachine.changeState(ClubFSM.DIE);
            }
        };
    }

    private void setDamagerC(final float fireBoost) {
        damagerC = Builder.damagerC();
        final float basis1 = spec.bulDamage * 0.6f;
        final float basis2 = fireBoost * spec.bulDamage* 1.2f;
        // Damage is 0.6 * bulDamage + 1.2 * fireBoost * bulDamage: bulDamage 10 with fireBoost 0.5
        // gives 6 + 6 = 12.
        damagerC.damage = basis1 + basis2;
        damagerC.attackSound = spec.bulSoundImpact;
        damagerC.particleType = spec.bulParticlesType;
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();
        // The machine is owned by this entity, starts in START and has no global state.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), ClubFSM.START, null);
    }

    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = MM.FACTION.get(parent).faction;
    }

    private void setCollisionC(final float fireBoost) {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(final CollisionData data) {
                if (damagerC.isUsed) return;

                // Unlike Bite, the steps below run even when the receiver has no HealthComp, so
                // any handled contact uses up the club.
                if (MM.HEALTH.has(data.receiver)) FSMTool.inflictDamage(data.impactor, data.receiver, damagerC.damage);
                // The parent's "weapon" render child is made visible again only if the parent has
                // a render component with that child.
                if (MM.RENDER.has(parent) && MM.RENDER.get(parent).children.containsKey("weapon")) MM.RENDER.get(parent).children.get("weapon").isVisible = true;

                // Hits on a fixture whose category is the player-wheel mask skip sound and
                // particles, but the club is still used up below.
                if (data.receiverFixture.getFilterData().categoryBits != CS.MASK.PLAYER_WHEEL) {
                    SoundTool.makeHitSound(data.impactor, data.receiver);
                    // The charge factor is computed from fireBoost against gunForce and scales the
                    // impact sound.
                    float chargeFactor = SoundTool.computeSoundChargeFactor(fireBoost, spec.gunForce);
                    AudioManager.playDistanceSoundWithChargeFactor(damagerC.attackSound, data.impactor, chargeFactor);
                    Factory.crParticlesEjector(data.collisionPoint, damagerC.particleType);
                }

                damagerC.isUsed = true;
                Meat.engine.removeEntity(data.impactor);
            }
        };
    }
}
