package com.torlevio.gg.ecs.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.EnemyComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.PauseComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.components.WeaponComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.Pausable;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.fsm.BugFSM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.TransTool;

/**
 * Ground enemy that moves by rolling: its round body is turned by angular steering (torque) and
 * friction carries it along. It jumps and bites; the behavior lives in BugFSM.
 */
public class Bug extends GameObject {

    public static class BugData {
        public boolean isBoss = false;
        public float healthMaxValue = 20;
        public float damageScale = 1;
        public float size = CS.ENT.SIZE_BUG;
        // The bug steers only by torque, so its speed is set by the angular limit.
        public float maxAngularAcceleration = CS.STEER.MAX_ANGULAR_ACCELERATION;
        public float viewDistance = CS.ENEMY.VIEW_DIST;
        public Faction faction;
        public float pitch;

        /**
         * Boss scaling is applied on top of faction scaling, as for the fly: base health 20 with
         * healthSc 1 gives 40 for a boss.
         */
        public BugData(Faction faction, boolean isBoss) {
            this(faction);
            if (isBoss) {
                this.isBoss = true;
                healthMaxValue += 20;
                damageScale *= 1.8f;
                size *= 1.3f;
                maxAngularAcceleration *= 1.4f;
                viewDistance *= 1.3f;
                // Scales the faction pitch set by the other constructor.
                pitch *= 0.8f;
            }
        }

        public BugData(Faction faction) {
            this.faction = faction;
            // Every stat starts from the field defaults and is multiplied by the faction factors.
            healthMaxValue *= faction.healthSc;
            damageScale *= faction.damageSc;
            size *= faction.sizeSc;
            maxAngularAcceleration *= faction.speedSc;
            viewDistance *= faction.viewSc;
            pitch = faction.pitch;
        }
    }
    //==========================================================
    private final BugData data;

    private RelationComp relationC;
    private TransformComp transformC;
    private PhysicsComp physicsC;
    private AnimComp animC;
    private RenderComp renderC;
    private MaterialComp materialC;
    private EnemyComp enemyC;
    private SteerComp steerC;
    private WeaponComp weaponC;
    private HealthComp healthC;
    private FSMComp fsmC;
    private FactionComp factionC;
    private PauseComp pauseC;

    //==========================================================

    /**
     * The entity is in the engine with all its components when this returns; SpecSpawnBug relies
     * on that.
     */
    public Bug(Entity owner, Vector2 position, BugData data) {
        super(100);
        this.data = data;

        setRelationC(owner);
        setTransformC(position);
        // Called after setTransformC and before setSteerC, which reads physicsC.body.
        setPhysicsC(position);
        setAnimC();
        setRenderC();
        setMaterialC();
        setEnemyC();
        setSteerC();
        setHealthC();
        setWeaponC();
        setFsmC();
        setFactionC();
        setPauseC();

        Factory.addComponentsToEntity(getEntity(), relationC, transformC, physicsC, animC,
                renderC, materialC, enemyC, steerC, weaponC, healthC, fsmC, factionC, pauseC);

        // BugFSM.BIRTH grows the body and sprite back from this scale.
        TransTool.preparePhysAnim(getEntity(), CS.TRANS.ENEMY_FACTOR);
    } //constructor


    private void setRelationC(Entity owner) {
        relationC = Builder.relationC();
        relationC.setParent(getEntity(), owner);
        relationC.isTargetable = true;
        relationC.relatable = new Relatable();
    } //setRelationC


    private void setTransformC(Vector2 position) {
        transformC = Builder.transformC();
        transformC.pos.set(position);
        transformC.z = 11;
    } //setTransformC


    private void setPhysicsC(Vector2 position) {
        physicsC = Builder.physicsC();

        BodyDef bDef = new BodyDef();
        bDef.type = BodyDef.BodyType.DynamicBody;
        bDef.position.set(position);
        // No gravity while it is born; BugFSM.BIRTH turns gravity on and clears the damping.
        // Rotation stays free: the bug moves by rolling.
        bDef.gravityScale = 0;

        physicsC.body = Meat.world.createBody(bDef);
        physicsC.size = data.size;

        physicsC.body.setLinearDamping(3);
        // Limits how fast steering torque can spin the bug up, and so its rolling speed.
        physicsC.body.setAngularDamping(3);

        // Keep a single circle: BIRTH scales the shape radius, and DIE filters the first fixture.
        CircleShape shape = new CircleShape();
        shape.setRadius(physicsC.size);
        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fDef.density = 2f;
        fDef.restitution = 0.1f;
        // High friction, so the spin turns into movement along the ground.
        fDef.friction = 0.9f;
        // Category 32 marks enemies (Sensor mask, ray checks, corpse filter in DIE).
        Filter filter = fDef.filter;
        filter.categoryBits = CS.MASK.ENEMY;

        physicsC.body.createFixture(fDef);
        shape.dispose();
    } //setPhysicsC


    private void setAnimC() {
        animC = Builder.animC();
        // State 0 maps to no animation and is the initial state. The keys are the ones BugFSM
        // sets; PREPARE removes the entity if 23 is missing.
        animC.animations.put(0, null);
        animC.animations.put(10, Meat.gg.assets.bugStand);
        animC.animations.put(11, Meat.gg.assets.bugRun);
        animC.animations.put(12, Meat.gg.assets.bugJump);
        animC.animations.put(13, Meat.gg.assets.bugFall);
        animC.animations.put(21, Meat.gg.assets.bugBite);
        animC.animations.put(23, Meat.gg.assets.bugPrepare);

        animC.setState(0);
    } //setAnimC


    private void setRenderC() {
        renderC = Builder.renderC();
        // Must follow setAnimC; the first frame of animation 10 sizes the texture.
        renderC.textureRegion = animC.animations.get(10).getKeyFrame(0);
        // The body rolls, so the sprite must not turn with it.
        renderC.canRotate = false;
        renderC.texWidth = renderC.textureRegion.getRegionWidth() * data.size * 0.02f;
        renderC.texHeight = renderC.textureRegion.getRegionHeight() * data.size * 0.02f;
        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;

        // Each channel is shifted independently by up to 0.03 so bugs of one faction differ
        // slightly in tint.
        final float MARGIN = 0.03f;
        float r = data.faction.color.r - MathUtils.random(-MARGIN, MARGIN);
        float g = data.faction.color.g - MathUtils.random(-MARGIN, MARGIN);
        float b = data.faction.color.b - MathUtils.random(-MARGIN, MARGIN);

        renderC.setTint(r, g, b, 1);
    } //setRenderC


    private void setMaterialC() {
        materialC = Builder.materialC();
        materialC.hitSound = Assets.Sounds.ENEMY_BUG_HIT.path;
        materialC.dieSound = Assets.Sounds.ENEMY_BUG_DIE.path;
        materialC.setPitch(data.pitch);
    } //setMaterialC


    private void setEnemyC() {
        enemyC = Builder.enemyC();
        // Needs transformC, so setTransformC must run earlier.
        enemyC.setOwnerTransformC(transformC);
        enemyC.viewDistance = data.viewDistance;
        enemyC.isBoss = data.isBoss;
    } //setEnemyC


    private void setSteerC() {
        steerC = Builder.steerC();
        steerC.body = physicsC.body;
        steerC.setMaxAngularAcceleration(data.maxAngularAcceleration);
    } //setSteerC


    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.value = data.healthMaxValue;
        healthC.maxValue = data.healthMaxValue;

        healthC.isRegen = true;
        healthC.regenRate = 0.5f;

        healthC.barVisible = true;
        healthC.showMeltingLabel = true;

        healthC.damageable = new Damageable() {
            @Override
            public void onTakeDamage(Entity receiver, HealthComp healthC, float damage) {
                // Being hit is the only way into ALERT: a wandering bug becomes alert before the
                // base damage handling runs.
                if (fsmC.stateMachine.getCurrentState() == BugFSM.WANDER)
                    fsmC.stateMachine.changeState(BugFSM.ALERT);
                super.onTakeDamage(receiver, healthC, damage);
            }

            @Override
            public void onDie() {
                // The global state is cleared first so no message handling runs while dying.
                fsmC.stateMachine.setGlobalState(null);
                if (fsmC.stateMachine.getCurrentState() != BugFSM.DIE)
                    fsmC.stateMachine.changeState(BugFSM.DIE);
            }
        };

    } //setHealthC


    private void setWeaponC() {
        weaponC = Builder.tWeaponC();
        weaponC.spec = Arms.createSpec(ArmID.BITE);
        // The spec is this bug's own copy, scaled by its damage factor. The BLACK slowdown is
        // added by Bite itself.
        weaponC.spec.bulDamage *= data.damageScale;
    } //setWeaponC


    private void setFsmC() {
        fsmC = Builder.fsmC();
        // BIRTH sets the global state later.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), BugFSM.START, null);
    } //setFsmC


    /**
     * Must run after setHealthC because it overwrites regenRate.
     */
    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = data.faction;

        if (factionC.faction == Faction.PLAYER) {
            // Bugs spawned by the player lose health over time instead of regenerating; bosses
            // four times faster.
            healthC.regenRate = CS.ENEMY.SPAWN_REGEN_RATE;
            if (data.isBoss)
                healthC.regenRate *= 4;
        }
    } //setFactionC


    private void setPauseC() {
        pauseC = Builder.pauseC();
        pauseC.pausable = new Pausable() {
            @Override
            public boolean pause(Entity receiver) {
                // Pauses only in IDLE, and only then stops listening for messages 0 and 2.
                if (fsmC.stateMachine.getCurrentState() != BugFSM.IDLE)
                    return false;
                MessageManager.getInstance().removeListener(fsmC.stateMachine, 0, 2);
                return super.pause(receiver);
            }

            @Override
            public boolean unPause(Entity receiver) {
                MessageManager.getInstance().addListeners(fsmC.stateMachine, 0, 2);
                return super.unPause(receiver);
            }
        };
    } //setPauseC

} //Bug class
