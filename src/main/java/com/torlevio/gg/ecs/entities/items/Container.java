/*
 * Builds a breakable container entity: a dynamic Box2D box placed and rotated from a
 * ContainerData, drawn with the container texture, given 60 health, a NONE faction, an item marker
 * and a state machine that starts in ContainerFSM.START. Each set* method fills one component
 * field, and the constructor attaches them all to the entity in a single call at the end. When
 * health runs out, the damage callback spawns three particle ejectors spread along the box's width
 * and switches the state machine to DIE. The ContainerData, with its optional list of possible
 * contents, is stored on the FSM component.
 */
package com.torlevio.gg.ecs.entities.items;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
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
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.fsm.ContainerFSM;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MiscTool;

public class Container extends GameObject {
    /**
     * Full body size in world units; setAsBox takes half-extents, so the box is built from 0.4 by
     * 0.25.
     */
    private static final Vector2 SIZE = new Vector2(0.8F, 0.5F);
    private final ContainerData data;
    private FactionComp factionC;
    private FSMComp fsmC;
    private HealthComp healthC;
    private ItemComp itemC;
    private MaterialComp materialC;
    private PauseComp pauseC;
    private PhysicsComp physicsC;
    private RenderComp renderC;
    private TransformComp transformC;

    /**
     * The set* calls need no fixed order among themselves, because the health callbacks read fsmC,
     * renderC and transformC when they run, not when they are created; every field must be
     * assigned before addComponentsToEntity receives them.
     */
    public Container(ContainerData data) {
        super(413);
        this.data = data;
        setTransformC();
        setPhysicsC();
        setRenderC();
        setMaterialC();
        setHealthC();
        setItemC();
        setFsmC();
        setFactionC();
        setPauseC();
        Factory.addComponentsToEntity(getEntity(),
                transformC, physicsC, renderC, materialC,
                healthC, itemC, fsmC, factionC, pauseC);
    }

    private void setTransformC() {
        transformC = Builder.transformC();
        // set copies the coordinates, so later changes to data.position do not move this
        // component.
        transformC.pos.set(data.position);
        // radians to degrees
        transformC.setRotation(data.rotation * MathUtils.radiansToDegrees);
        transformC.z = 20;
    }

    private void setPhysicsC() {
        physicsC = Builder.physicsC();
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // BodyDef keeps its default position, so the body starts at the world origin and is moved
        // by setTransform, which takes its angle in radians.
        physicsC.body = Meat.world.createBody(bodyDef);
        physicsC.body.setTransform(data.position, -data.rotation);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(SIZE.x * .5F, SIZE.y * .5F);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 2.5F;
        fixtureDef.restitution = .1F;
        fixtureDef.friction = CS.MAT.FRICTION_ITEM;
        // item collision category
        fixtureDef.filter.categoryBits = CS.MASK.ITEM;
        physicsC.body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the shape's native memory can be released
        // right after createFixture.
        shape.dispose();
    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get("items/container");
        // texture is drawn slightly larger than the body
        renderC.texWidth = SIZE.x + CS.RENDER.BORDER;
        renderC.texHeight = SIZE.y + CS.RENDER.BORDER;
        // The origin is the texture's centre, matching the body whose position is its centre.
        renderC.originX = renderC.texWidth * .5F;
        renderC.originY = renderC.texHeight * .5F;
    }

    private void setMaterialC() {
        materialC = Builder.materialC();
        materialC.hitSound = Assets.Sounds.CONTAINER_HIT.path;
        materialC.dieSound = Assets.Sounds.CONTAINER_BREAK.path;
        materialC.setPitch(1F, 1.2F);
    }

    private void setHealthC() {
        healthC = Builder.healthC();
        healthC.value = 60F;
        healthC.maxValue = 60F;
        healthC.damageable = new Damageable() {
            @Override
            public void onDie() {
                // The state check stops a second onDie call from spawning particles again and
                // re-entering DIE.
                if (fsmC.stateMachine.getCurrentState() != ContainerFSM.DIE) {
                    // With texWidth of about 0.8333, horStep is about 0.2222 and offsetX about
                    // 0.1944, so the ejectors sit at local x of about -0.194, 0.028 and 0.250 on
                    // the box's centre line.
                    float horStep = (renderC.texWidth / 3) * .8F;
                    float offsetX = renderC.texWidth * .5F - horStep;
                    float offsetY = renderC.texHeight * 0;
                    for (int i = 0; i < 3; i++) {
                        Vector2 parts = new Vector2(i * horStep - offsetX, offsetY);
                        // Each offset is rotated by the transform's rotation in degrees and then
                        // added to the position to land in world space.
                        parts.rotateDeg(transformC.getRotation());
                        Factory.crParticlesEjector(parts.add(transformC.pos), ParticlesType.CONTAINER);
                    }
                    fsmC.stateMachine.changeState(ContainerFSM.DIE);
                }
            }

            @Override
            public void onTakeDamage(Entity receiver, HealthComp healthComp, float damage) {
                // Runs the base damage handling first, then tints the sprite through MiscTool.
                super.onTakeDamage(receiver, healthComp, damage);
                MiscTool.tintDamage(healthComp, renderC);
            }
        };
    }

    private void setFsmC() {
        fsmC = Builder.fsmC();
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), ContainerFSM.START);
        // Code holding the FSM component can read the position and item list from here.
        fsmC.object = data;
    }

    private void setItemC() {
        // ItemComp keeps its builder defaults, and no collision component is added, so this entity
        // has none of the pickup callbacks the smaller items use.
        itemC = Builder.itemC();
    }

    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = Faction.NONE;
    }

    private void setPauseC() {
        pauseC = Builder.pauseCompForItems();
    }

    public enum ContainerType {
        BOOST, BOX, BUG, FLY, COIN
    }

    /**
     * Placement for one container; rotation is in radians, since setTransformC converts it to
     * degrees.
     */
    public static class ContainerData {
        public Vector2 position;
        public float rotation;
        public Array<ContainerItem> items;


        public ContainerData(Vector2 position, float rotation, Array<ContainerItem> items) {
            this.position = position;
            this.rotation = rotation;
            this.items = items;
        }

        public ContainerData(Vector2 position, float rotation) {
            // A zero-capacity array, so a container built this way carries no items but its list
            // is never null.
            this(position, rotation, new Array<ContainerItem>(0));
        }

    }

    /**
     * One possible content entry; the short constructor gives a count of 1 and a chance of 1F, and
     * nothing here checks either range.
     */
    public static class ContainerItem {
        public ContainerType type;
        public int count;
        public float chance;

        public ContainerItem(ContainerType type, int count, float chance) {
            this.type = type;
            this.count = count;
            this.chance = chance;
        }

        public ContainerItem(ContainerType type) {
            this(type, 1, 1F);
        }

    }

}
