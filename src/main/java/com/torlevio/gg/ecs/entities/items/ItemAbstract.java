/*
 * Shared base for pickups: builds the transform, a light dynamic Box2D box at the given position,
 * material sounds, 5 health, a state machine starting in ItemFSM.START and a NONE faction, then
 * attaches them to the entity. Subclasses add their own render, item and collision components
 * afterwards and finish by calling prepareAnimation. The protected transformC, physicsC and
 * healthC stay reachable so a subclass can adjust them, as Gun does with its z and fixture
 * density.
 */
package com.torlevio.gg.ecs.entities.items;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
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
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.fsm.ItemFSM;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.TransTool;

public abstract class ItemAbstract extends GameObject {
    private FactionComp factionC;
    private FSMComp fsmC;
    protected HealthComp healthC;
    private MaterialComp materialC;
    protected PhysicsComp physicsC;
    protected TransformComp transformC;

    /**
     * Package-private, so only classes in this package can extend it; id goes straight to
     * GameObject.
     */
    ItemAbstract(int id, Vector2 position, Vector2 size) {
        super(id);
        setTransformC(position);
        setPhysicsC(position, size);
        setMaterialC();
        setHealthC();
        setFsmC();
        setFactionC();
        Factory.addComponentsToEntity(getEntity(),
                transformC, physicsC, materialC,
                healthC, fsmC, factionC);
    }

    private void setTransformC(Vector2 position) {
        transformC = Builder.transformC();
        transformC.pos.set(position);
        transformC.z = 20;
    }

    private void setPhysicsC(Vector2 position, Vector2 size) {
        physicsC = Builder.physicsC();
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Here the position is set on the BodyDef, so the body is created in place with zero
        // rotation and needs no setTransform.
        bodyDef.position.set(position);
        physicsC.body = Meat.world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(size.x * .5F, size.y * .5F);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        // Density 0.5 against the container's 2.5 makes these bodies lighter for the same area;
        // Gun replaces it afterwards.
        fixtureDef.density = .5F;
        fixtureDef.restitution = .1F;
        fixtureDef.friction = CS.MAT.FRICTION_ITEM;
        // item collision category
        fixtureDef.filter.categoryBits = CS.MASK.ITEM;
        physicsC.body.createFixture(fixtureDef);
        // The fixture holds its own copy of the shape, so the shape can be freed now.
        shape.dispose();
    }

    private void setMaterialC() {
        materialC = Builder.materialC();
        materialC.hitSound = Assets.Sounds.ITEM_BREAK.path;
        materialC.dieSound = Assets.Sounds.ITEM_BREAK.path;
        // Hit sounds are switched off, while dieSound still names ITEM_BREAK.
        materialC.playHitSound = false;
        materialC.setPitch(.9F, 1.1F);
    }

    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.value = 5F;
        healthC.maxValue = 5F;
        healthC.damageable = new Damageable() {
            @Override
            public void onDie() {
                // The component is looked up through MM.FSM instead of the fsmC field; the state
                // check keeps repeated onDie calls from re-entering DIE.
                if (MM.FSM.get(getEntity()).stateMachine.getCurrentState() != ItemFSM.DIE) {
                    MM.FSM.get(getEntity()).stateMachine.changeState(ItemFSM.DIE);
                }
            }
        };
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), ItemFSM.START);
    }

    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = Faction.NONE;
    }

    /**
     * Each subclass calls this last in its constructor, after adding its own components, so both
     * TransTool helpers see the finished entity.
     */
    void prepareAnimation() {
        TransTool.gravity(getEntity(), false);
        TransTool.preparePhysAnim(getEntity(), CS.TRANS.ITEM_FACTOR);
    }
}
