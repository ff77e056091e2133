package com.torlevio.gg.ecs.entities;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.DamagerComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.fsm.BulletFSM;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.FSMTool;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.SoundTool;

/**
 * Plain projectile: a small dynamic circle pushed once by the shot force. It damages what it
 * hits and removes itself on its first contact, or dies in BulletFSM when its lifetime runs out.
 * Subclasses and specs may swap the default collision, health and FSM after this constructor.
 */
public class Bullet extends GameObject {

    // read by BulletBoulder (radius, health)
    protected final Spec spec;

    private PhysicsComp physicsC;
    private RenderComp renderC;
    private HealthComp healthC;
    private DamagerComp damagerC;
    private FSMComp fsmC;
    private FactionComp factionC;
    private CollisionComp collisionC;


    /**
     * data.position and data.force are only read here; callers may pass vectors they change
     * right after the shot (the player's body position, the recoil force).
     */
    public Bullet(Spec.ShootData data, Spec spec) {
        super(2);
        this.spec = spec;

        setTransformC(data);
        setPhysicsC(data);
        setRenderC();
        setHealthC();
        setDamagerC();
        setFsmC();
        setFactionC(data);
        setCollisionC();

        // transformC was already added by GameObject
        Factory.addComponentsToEntity(getEntity(), physicsC, renderC, healthC, damagerC, fsmC, factionC, collisionC);

        // A force for one physics step (1/45 s), not an impulse: launch speed = force / (45 * mass).
        physicsC.body.applyForceToCenter(data.force, true);
    } //constructor


    private void setTransformC(Spec.ShootData data) {
        transformC.pos.set(data.position);
        // Above items (20) and guns (21), same layer as the club.
        transformC.z = 22;
    } //setTransformC


    private void setPhysicsC(Spec.ShootData data) {
        physicsC = Builder.physicsC();
        physicsC.size = spec.bulRadius;

        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.DynamicBody;
        bDef.position.set(data.position);
        bDef.gravityScale = spec.bulGravityScale;
        bDef.fixedRotation = !spec.bulHasRotation;
        // Continuous collision, so small fast bullets do not tunnel through thin ground.
        bDef.bullet = true;
        physicsC.body = Meat.world.createBody(bDef);

        CircleShape shape = new CircleShape();
        shape.setRadius(spec.bulRadius);

        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fDef.density = spec.bulDensity;
        fDef.restitution = 0.3f;
        fDef.friction = 0.4f;
        // Bullet category (CS.MASK.BULLET); BulletBoulder tests for it to tell its solid fixture.
        fDef.filter.categoryBits = CS.MASK.BULLET;

        physicsC.body.createFixture(fDef);
        shape.dispose();
    } //setPhysicsC


    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get(spec.bulAssetName);
        renderC.canRotate = spec.bulHasRotation;
        // The circle's diameter plus the usual 1/30 border of the sprites.
        renderC.texWidth = spec.bulRadius * 2f + CS.RENDER.BORDER;
        renderC.texHeight = spec.bulRadius * 2f + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;
    } //setRenderC


    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.value = spec.bulHealth;
        healthC.maxValue = spec.bulHealth;
        healthC.damageable = new Damageable() {
            @Override
            public void onDie() {
                // The guard keeps repeated deaths from re-entering DIE.
                if (MM.FSM.get(getEntity()).stateMachine.getCurrentState() != BulletFSM.DIE)
                    MM.FSM.get(getEntity()).stateMachine.changeState(BulletFSM.DIE);
            }
        };
    } //setHealthC


    private void setDamagerC() {
        damagerC = Builder.damagerC();
        damagerC.damage = spec.bulDamage;
        damagerC.lifeTime = spec.bulLifeTime;
        damagerC.attackSound = spec.bulSoundImpact;
        damagerC.particleType = spec.bulParticlesType;
    } //setDamagerC


    private void setFsmC() {
        fsmC = Builder.fsmC();
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), BulletFSM.START);
    } //setFsmC


    // FSMTool.inflictDamage reads the giver's faction, so every bullet needs one.
    private void setFactionC(Spec.ShootData data) {
        factionC = Builder.factionC();
        factionC.faction = data.faction;
    } //setFactionC


    /**
     * Default collision: damage a receiver with health, run the spec's special action, eject
     * impact particles and remove the bullet, all on the first contact only.
     */
    private void setCollisionC() {
        collisionC = Builder.collisionC();
        collisionC.collidable = new Collidable() {
            @Override
            public void onCollisionEnter(CollisionData data) {
                // Several contacts can begin in one step before the removal takes effect.
                if (damagerC.isUsed) return;

                // Only receivers with health are damaged; inflictDamage also needs their faction.
                if (MM.HEALTH.has(data.receiver)
                        && FSMTool.inflictDamage(data.impactor, data.receiver, damagerC.damage) > 0f)
                    SoundTool.makeHitSound(data.impactor, data.receiver);

                // Set by BLACK flies; the action itself checks the receiver.
                if (spec.bulletSpecialAction != null)
                    spec.bulletSpecialAction.commitSpecialAction(data);

                Factory.crParticlesEjector(data.collisionPoint, damagerC.particleType);

                damagerC.isUsed = true;
                // The engine delays the removal until the physics step is over, so the body is
                // not destroyed inside the contact callback.
                Meat.engine.removeEntity(data.impactor);
            }
        };
    } //setCollisionC

} //Bullet class
