/*
 * Builds a larger breakable dynamic crate, built the same way as the smaller crate but with a 0.55
 * body, a base health of 30, lower sound pitch bounds, its own BoxBigFSM states and no item flag.
 * The constructor fills the component fields from position, rotation and a BoxData, then attaches
 * all nine components to the entity in one call. Damage tints the sprite through the health
 * callback, and death moves the state machine into DIE only once. BoxData and BoxType here are
 * nested types separate from the smaller crate's, so a value of one cannot be passed where the
 * other is expected.
 */
package com.torlevio.gg.ecs.entities.items;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.ItemComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.PauseComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.fsm.BoxBigFSM;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MiscTool;

public class BoxBig extends GameObject {
    private static final Vector2 SIZE = new Vector2(.55f, .55f);
    
    /**
     * The physics, render and health setters read this, so it is assigned before they run.
     */
    private final BoxData data;
    
    private FactionComp factionC;
    private FSMComp fsmC;
    private HealthComp healthC;
    private ItemComp itemC;
    private MaterialComp materialC;
    private PauseComp pauseC;
    private PhysicsComp physicsC;
    private RenderComp renderC;
    private TransformComp transformC;
    
    public BoxBig(Vector2 pos, float rot, BoxData data) {
        super(412);
        this.data = data;
        setTransformC(pos, rot);
        // The body takes rot in radians; the transform takes the same angle in degrees.
        setPhysicsC(pos, rot);
        setRenderC();
        setMaterialC();
        setHealthC();
        setItemC();
        setFsmC();
        setFactionC();
        setPauseC();
        
        Factory.addComponentsToEntity(getEntity(),
            transformC, physicsC, renderC, materialC, healthC, itemC, fsmC, factionC, pauseC);
    }
    
    private void setTransformC(Vector2 pos, float rot) {
        transformC = Builder.transformC();
        transformC.pos.set(pos);
        // Converted to degrees for the transform, while the body below keeps the radian value; for
        // example, rot = π gives 180.
        transformC.setRotation(rot * MathUtils.radiansToDegrees);
        transformC.z = 20;
    }
    
    // dynamic
    private void setPhysicsC(Vector2 pos, float rot) {
        physicsC = Builder.physicsC();
        // body
        final BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        physicsC.body = Meat.world.createBody(bd);
        physicsC.body.setTransform(pos, rot);
        // fixture
        final PolygonShape shape = new PolygonShape();
        // Half extents of 0.275 give a 0.55 by 0.55 body.
        shape.setAsBox(SIZE.x * .5f, SIZE.y * .5f);
        final FixtureDef fd = new FixtureDef();
        fd.shape = shape;
        fd.density = data.density; // light - low density, heavy - high density (default - 1)
        fd.restitution = .1f;
        fd.friction = CS.MAT.FRICTION_ITEM;
        fd.filter.categoryBits = CS.MASK.ITEM;
        physicsC.body.createFixture(fd);
        // The fixture holds its own copy of the shape, so disposing it here frees only the
        // temporary native shape.
        shape.dispose();
    }
    
    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = data.textureRegion;
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * .5f;
        renderC.originY = renderC.texHeight * .5f;
    }
    
    private void setMaterialC() {
        materialC = Builder.materialC();
        materialC.hitSound = Assets.Sounds.BOX_HIT.path;
        materialC.dieSound = Assets.Sounds.BOX_BREAK.path;
        // These pitch bounds sit below the smaller crate's range of 0.9 to 1.1.
        materialC.setPitch(0.59999996f, .8f);
    }
    
    private void setHealthC() {
        healthC = Builder.healthC();
        // SOFT gives 30; HARD gives 30 × 1.25 = 37.5, which is used as both the current and the
        // maximum value.
        final float health = 30f * data.healthScale;
        healthC.value = health;
        healthC.maxValue = health;
        healthC.damageable = new Damageable() {
            @Override
            public void onTakeDamage(Entity owner, HealthComp health, float dmg) {
                super.onTakeDamage(owner, health, dmg);
                
                MiscTool.tintDamage(health, renderC);
            }

            @Override
            public void onDie() {
                // Enters DIE only if the machine is not already there, so repeated death callbacks
                // do not re-run its enter logic.
                if (MM.FSM.get(BoxBig.this.getEntity()).stateMachine.getCurrentState() != BoxBigFSM.DIE) {
                    MM.FSM.get(BoxBig.this.getEntity()).stateMachine.changeState(BoxBigFSM.DIE);
                }
            }
        };
    }
    
    private void setFsmC() {
        fsmC = Builder.fsmC();
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), BoxBigFSM.START);
    }
    
    private void setItemC() {
        // Left at the builder's defaults; unlike the smaller crate, no boolBag is set.
        itemC = Builder.itemC();
    }
    
    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = Faction.NONE;
    }
    
    private void setPauseC() {
        pauseC = Builder.pauseCompForItems();
    }
    
    public static class BoxData {
        float density = 1f;
        float healthScale = 1f;
        TextureRegion textureRegion;
        
        public BoxData(BoxType type) {
            // SOFT changes only the texture; HARD also scales density and health by 1.25, both of
            // which are otherwise 1.
            switch (type) {
                case SOFT:
                    textureRegion = Meat.gg.assets.imagesMap.get("items/box_soft");
                    break;
                case HARD:
                    textureRegion = Meat.gg.assets.imagesMap.get("items/box_hard");
                    healthScale = 1.25f;
                    density = 1.25f;
                    break;
                default: break;
            }
        }
    }
    
    public enum BoxType {
        HARD, SOFT;
    }
}
