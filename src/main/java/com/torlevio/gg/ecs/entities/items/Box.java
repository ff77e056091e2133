/*
 * Builds a breakable dynamic crate entity whose physics density, health and texture come from a
 * BoxData chosen by BoxType. The constructor fills each component field in turn from the given
 * position, rotation and data, then attaches all nine components to the entity in one call. Damage
 * tints the sprite through the health callback, and death moves the crate's state machine into DIE
 * only once. The boolBag flag is stored unchanged in the item component.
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
import com.torlevio.gg.ecs.fsm.BoxFSM;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MiscTool;

public class Box extends GameObject {
    public static final Vector2 SIZE = new Vector2(0.4f, 0.4f);
    
    /**
     * Must be assigned before the setters below, because the physics, render and health setters
     * read it.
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
    
    public Box(Vector2 pos, float rot, boolean boolBag, BoxData data) {
        super(411);
        this.data = data;
        setTransformC(pos, rot);
        // The physics body takes rot in radians, while the transform takes the same angle in
        // degrees.
        setPhysicsC(pos, rot);
        setRenderC();
        setMaterialC();
        setHealthC();
        setItemC(boolBag);
        setFsmC();
        setFactionC();
        setPauseC();
        
        Factory.addComponentsToEntity(getEntity(),
            transformC, physicsC, renderC, materialC, healthC, itemC, fsmC, factionC, pauseC);
    }
    
    private void setTransformC(Vector2 pos, float rot) {
        transformC = Builder.transformC();
        transformC.pos.set(pos);
        // Example: rot = π/2 radians gives a transform rotation of 90.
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
        // setAsBox takes half extents, so halving SIZE gives a 0.4 by 0.4 box.
        shape.setAsBox(SIZE.x * .5f, SIZE.y * .5f);
        final FixtureDef fd = new FixtureDef();
        fd.shape = shape;
        fd.density = data.density; // light - low density, heavy - high density (default - 1)
        fd.restitution = .1f;
        fd.friction = CS.MAT.FRICTION_ITEM;
        fd.filter.categoryBits = CS.MASK.ITEM;
        physicsC.body.createFixture(fd);
        // Box2D copies the shape into the fixture, so the shape can be released right after
        // createFixture.
        shape.dispose();
    }
    
    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = data.textureRegion;
        // Drawn slightly larger than the body by the render border, with the origin at the centre
        // so the sprite rotates about the body's middle.
        renderC.texWidth = Box.SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = Box.SIZE.y + CS.RENDER.BORDER;
        renderC.originX = renderC.texWidth * .5f;
        renderC.originY = renderC.texHeight * .5f;
    }
    
    private void setMaterialC() {
        materialC = Builder.materialC();
        materialC.hitSound = Assets.Sounds.BOX_HIT.path;
        materialC.dieSound = Assets.Sounds.BOX_BREAK.path;
        materialC.setPitch(.9f, 1.1f);
    }
    
    private void setHealthC() {
        healthC = Builder.healthC();
        // SOFT keeps 18; HARD gives 18 × 1.25 = 22.5, which is used as both the current and the
        // maximum value.
        final float health = 18f * data.healthScale;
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
                // Guarded so that a second death callback does not restart the DIE state.
                if (MM.FSM.get(Box.this.getEntity()).stateMachine.getCurrentState() != BoxFSM.DIE) {
                    MM.FSM.get(Box.this.getEntity()).stateMachine.changeState(BoxFSM.DIE);
                }
            }
        };
    }
    
    private void setFsmC() {
        fsmC = Builder.fsmC();
        // Starts in START and passes no global state.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), BoxFSM.START);
    }
    
    private void setItemC(boolean bool) {
        itemC = Builder.itemC();
        itemC.boolBag = bool;
    }
    
    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = Faction.NONE;
    }
    
    private void setPauseC() {
        pauseC = Builder.pauseCompForItems();
    }
    
    public static class BoxData {
        /**
         * These are the values SOFT keeps; HARD raises both density and health scale by a quarter.
         */
        float density = 1f;
        float healthScale = 1f;
        TextureRegion textureRegion;
        
        /**
         * Texture and scaling are fixed per type here. The fields are package-private, so only
         * code in this package reads them.
         */
        public BoxData(BoxType type) {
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
