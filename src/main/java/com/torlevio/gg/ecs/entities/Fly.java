/*
 * Builds a flying enemy entity from a FlyData profile. FlyData starts from defaults, scales them
 * by the faction's multipliers and applies extra factors for bosses. The constructor calls one
 * setter per component and then adds them all to the entity. Several setters depend on earlier
 * ones: the enemy component needs the transform, steering needs the physics body, rendering needs
 * the animations, and faction setup overwrites the health regen rate. The health and pause
 * callbacks drive the shared state machine: damage, death and pausing all depend on its current
 * state.
 */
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
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.Pausable;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.fsm.FlyFSM;
import com.torlevio.gg.ecs.weapons.ArmID;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.ModTool;
import com.torlevio.gg.tools.RandTool;
import com.torlevio.gg.tools.TransTool;

public class Fly extends GameObject{
    
    /**
     * Defaults are scaled by the faction multipliers first, and the boss constructor applies its
     * own factors afterwards. Example with healthSc 2: 17 becomes 34, and a boss then adds 20 for
     * a total of 54.
     */
    public static class FlyData {
        public boolean isBoss = false;
        public float healthMaxValue = 17;
        public float damageScale = 1;
        public float size = CS.ENT.SIZE_FLY;
        public float maxLinearAcceleration = CS.STEER.MAX_LINEAR_ACCELERATION;
        public float viewDistance = CS.ENEMY.VIEW_DIST;
        public Faction faction;
        public float pitch;
        
        public FlyData(Faction faction, boolean isBoss) {
            this(faction);
            if (isBoss) {
                this.isBoss = true;
                healthMaxValue += 20;
                damageScale *= 1.8f;
                size *= 1.3f;
                maxLinearAcceleration *= 1.4f;
                viewDistance *= 1.3f;
                // pitch was copied from the faction by the delegated constructor, so a boss ends
                // at 0.8 of the faction pitch.
                pitch *= 0.8f;
            }
        }
        
        public FlyData(Faction faction) {
            this.faction = faction;
            healthMaxValue *= faction.healthSc;
            damageScale *= faction.damageSc;
            size *= faction.sizeSc;
            maxLinearAcceleration *= faction.speedSc;
            viewDistance *= faction.viewSc;
            pitch = faction.pitch;
        }
    }
    //==========================================================
    private final FlyData data;
    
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
    
    public Fly(Entity owner, Vector2 position, FlyData data) {
        super(101); 
        this.data = data;
        
        setRelationC(owner);
        setTransformC(position);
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
        
        // Components are added only after every one of them is configured.
        Factory.addComponentsToEntity(getEntity(), relationC, transformC, physicsC, animC,
                renderC, materialC, enemyC, steerC, weaponC, healthC, fsmC, factionC, pauseC);
        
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
        // With zero gravity scale and linear damping of 3, the body slows to a stop unless
        // steering keeps accelerating it.
        bDef.gravityScale = 0;
        
        physicsC.body = Meat.world.createBody(bDef);
        physicsC.size = data.size;
        
        physicsC.body.setLinearDamping(3);
        physicsC.body.setAngularDamping(1);
        
        //задаем форму_
        CircleShape shape = new CircleShape();
        shape.setRadius(physicsC.size);
        //задаем физические нюансы
        FixtureDef fDef = new FixtureDef();
        fDef.shape = shape;
        fDef.density = 2f;
        fDef.restitution = 0.1f;
        fDef.friction = 0.15f;
        //задаем категорийный бит_
        Filter filter = fDef.filter;
        filter.categoryBits = CS.MASK.ENEMY;
        
        physicsC.body.createFixture(fDef);
        // Box2D copies the shape into the fixture, so the shape can be disposed right away.
        shape.dispose();
    } //setPhysicsC
    
    
    private void setAnimC() {
        animC = Builder.animC();
        animC.animations.put(0, null);
        animC.animations.put(14, Meat.gg.assets.flyFly);
        animC.animations.put(22, Meat.gg.assets.flySeek);
        animC.animations.put(20, Meat.gg.assets.flyShoot);

        animC.setState(0);
    } //setAnimC
    
    
    private void setRenderC() {
        renderC = Builder.renderC();
        // The sprite is sized from the first frame of the animation stored under key 14, so that
        // entry must not be null. Example: a region 100 pixels wide with size 0.5 gives a texWidth
        // of 1.05.
        renderC.textureRegion = animC.animations.get(14).getKeyFrame(0);
        renderC.canRotate = false;
        renderC.texWidth = renderC.textureRegion.getRegionWidth() * data.size * 0.021f;
        renderC.texHeight = renderC.textureRegion.getRegionHeight() * data.size * 0.022f;
        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;
        
        final float MARGIN = 0.03f;
        float rand;
        
        // Each colour channel gets its own random offset within ±0.03; a faction red of 0.5 ends
        // up between 0.47 and 0.53.
        rand = MathUtils.random(-MARGIN, MARGIN);
        float r = data.faction.color.r - rand;
        rand = MathUtils.random(-MARGIN, MARGIN);
        float g = data.faction.color.g - rand;
        rand = MathUtils.random(-MARGIN, MARGIN);
        float b = data.faction.color.b - rand;
        
        renderC.setTint(r, g, b, 1);
    } //setRenderC
    
    
    private void setMaterialC() {
        materialC = Builder.materialC();
        materialC.hitSound = Assets.Sounds.ENEMY_FLY_HIT.path;
        materialC.dieSound = Assets.Sounds.ENEMY_FLY_DIE.path;
        materialC.setPitch(data.pitch);
    } //setMaterialC
    
    
    private void setEnemyC() {
        enemyC = Builder.enemyC();
        // Relies on transformC having been built by the earlier setter.
        enemyC.setOwnerTransformC(transformC);
        enemyC.viewDistance = data.viewDistance;
        enemyC.isBoss = data.isBoss;
        
    } //setEnemyC
    
    
    private void setSteerC() {
        steerC = Builder.steerC();
        steerC.body = physicsC.body;
        steerC.setMaxLinearAcceleration(data.maxLinearAcceleration);
    } //setSteerC
    
    
    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.value = data.healthMaxValue;
        healthC.maxValue = data.healthMaxValue;

        // 0.5 is only the default; setFactionC replaces it for the PLAYER faction.
        healthC.isRegen = true;
        healthC.regenRate = 0.5f;
        
        healthC.barVisible = true;
        healthC.showMeltingLabel = true;
        
        healthC.damageable = new Damageable() {
            @Override
            public void onTakeDamage(Entity receiver, HealthComp healthC, float damage) {
                // A hit while wandering switches the state machine to ALERT before the default
                // damage handling runs.
                if (fsmC.stateMachine.getCurrentState() == FlyFSM.WANDER)
                    fsmC.stateMachine.changeState(FlyFSM.ALERT);
                super.onTakeDamage(receiver, healthC, damage);
            }
            
            @Override
            public void onDie() {
                // The global state is cleared first so that messages stop being handled, and the
                // guard keeps DIE from being entered twice.
                fsmC.stateMachine.setGlobalState(null); //отключаем GlobalState (для обратотки сообщений)_
                if (fsmC.stateMachine.getCurrentState() != FlyFSM.DIE)
                    fsmC.stateMachine.changeState(FlyFSM.DIE);
            }
        };
        
    } //setHealthC
    
    
    private void setWeaponC() {
        weaponC = Builder.tWeaponC();
        weaponC.spec = Arms.createSpec(ArmID.FLY);
        // Damage is scaled by both the faction factor and, for bosses, the 1.8 boss factor folded
        // into damageScale.
        weaponC.spec.bulDamage *= data.damageScale;
        
        if (data.faction == Faction.BLACK) {
            // Only flies of the black faction get a bullet special action.
            weaponC.spec.bulletSpecialAction = new Spec.SpecialAction() {
                @Override
                public void commitSpecialAction(CollisionData data) {
                    // The parameter named data shadows the FlyData field here. When the receiver's
                    // flags equal 1, half of the hits on average apply modJumpDown with the
                    // reciprocal of the JUMP_UP item value and 15 as passed.
                    if ((data.receiver.flags == 1) && RandTool.isEvent(0.5f))
                        ModTool.modJumpDown(data.receiver, 1f / ItemType.JUMP_UP.value, 15);
                }
            };
        }
    } //setWeaponC
    
    
    private void setFsmC() {
        fsmC = Builder.fsmC();
        // The machine starts in START with no global state.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), FlyFSM.START, null);
    } //setFsmC
    
    
    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = data.faction;
        
        if (factionC.faction == Faction.PLAYER) {
            // For the PLAYER faction the rate set in setHealthC is replaced by the spawn rate, and
            // bosses get four times that rate.
            healthC.regenRate = CS.ENEMY.SPAWN_REGEN_RATE;
            if (data.isBoss)
                healthC.regenRate *= 4;
        }
    } //setFactionC
    
    
    private void setPauseC() {
        pauseC = Builder.pauseC();
        // Pausing is refused with false unless the machine is in IDLE. When it is accepted, the
        // machine stops listening for message types 0 and 2 before the default pause runs.
        // Unpausing always re-registers the machine for the same two types and then defers to the
        // default.
        pauseC.pausable = new Pausable() {
            @Override
            public boolean pause(Entity receiver) {
                //ставим на паузу только в состоянии простоя_
                if (fsmC.stateMachine.getCurrentState() != FlyFSM.IDLE)
                    return false;
                //снимаем с регистрации только если состояние простоя_
                MessageManager.getInstance().removeListener(fsmC.stateMachine, 0, 2);
                return super.pause(receiver);
            }
            
            @Override
            public boolean unPause(Entity receiver) {
                //снова регистрируем автомат в мессенджере_
                MessageManager.getInstance().addListeners(fsmC.stateMachine, 0, 2);
                return super.unPause(receiver);
            }
        };
    } //setPauseC
    
} //Fly class
