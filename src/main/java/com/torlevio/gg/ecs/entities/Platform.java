/*
 * Builds a moving, breakable platform entity from a Tiled polygon map object. PlatformData reads
 * the object's properties and polygon once, deriving size, density, health, friction, sounds and a
 * random starting vertex. The Platform constructor then builds ten components from that data and
 * attaches them to its entity. When health runs out, the health callback spreads particle ejectors
 * across the top edge and switches the state machine to DIE.
 */
package com.torlevio.gg.ecs.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AudioComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.FactionComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.SteerComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.fsm.PlatformFSM;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MapTool;
import com.torlevio.gg.tools.MiscTool;
import com.torlevio.gg.tools.TransTool;

public class Platform extends GameObject {

    private RelationComp relationC;
    private TransformComp transformC;
    private PhysicsComp physicsC;
    private RenderComp renderC;
    private MaterialComp materialC;
    private SteerComp steerC;
    private HealthComp healthC;
    private FSMComp fsmC;
    private FactionComp factionC;
    private AudioComp audioC;

    /**
     * Kept for the whole life of the platform, because the state machine receives it as its object
     * and the death callback relies on sizes derived from it.
     */
    protected PlatformData data;

    public Platform(PlatformData data) {
        super(401);
        this.data = data;

        // Order matters: setSteerC reads physicsC.body, so setPhysicsC must run before it. The
        // health callback reads fsmC and renderC only when it fires, so those just need to exist
        // by the time damage arrives.
        setRelationC();
        setTransformC();
        setPhysicsC();
        setRenderC();
        setMaterialC();
        setSteerC();
        setHealthC();
        setFsmC();
        setFactionC();
        setAudioC();

        Factory.addComponentsToEntity(getEntity(),
                                      relationC,
                                      transformC,
                                      physicsC,
                                      renderC,
                                      materialC,
                                      steerC,
                                      healthC,
                                      fsmC,
                                      factionC,
                                      audioC);

        // Passes a copy, so anything the helper does to the vector never reaches data.physicsDims,
        // which the physics and render setup also read.
        TransTool.prepareRectHorizontal(getEntity(), CS.TRANS.PLATFORM_FACTOR, data.physicsDims.cpy());
    }


    private void setRelationC() {
        relationC = Builder.relationC();
        relationC.relatable = new Relatable();

    }

    private void setTransformC() {
        transformC = Builder.transformC();
        transformC.pos.set(data.startPosition);
        transformC.z = 30;

    }

    private void setPhysicsC() {
        physicsC = Builder.physicsC();

        BodyDef def = new BodyDef();
        // A dynamic body with zero gravity floats in place and moves only under steering. Heavy
        // linear damping of 25 stops it quickly once acceleration ends.
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(data.startPosition);
        def.gravityScale = 0;

        physicsC.body = Meat.world.createBody(def);
        physicsC.body.setLinearDamping(25);
        physicsC.body.setAngularDamping(1);

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so halving gives a box of exactly width by height centred
        // on the body position.
        shape.setAsBox(data.physicsDims.x * 0.5f, data.physicsDims.y * 0.5f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = data.density;
        fixtureDef.restitution = 0;
        fixtureDef.friction = data.friction;
        // Only the category bit is set, so the mask keeps its default and the platform collides
        // with every category while being reported as GROUND.
        fixtureDef.filter.categoryBits = CS.MASK.GROUND;

        physicsC.body.createFixture(fixtureDef);

        // Box2D copies the shape into the fixture, so the native shape can be freed once
        // createFixture has returned.
        shape.dispose();

    }

    private void setRenderC() {
        renderC = Builder.renderC();
        renderC.textureRegion = Meat.gg.assets.imagesMap.get(data.type.textureName);
        // The texture is padded by BORDER on both axes, and its height is also stretched by 5%, so
        // the art slightly overlaps the physics box.
        renderC.texWidth = data.physicsDims.x + CS.RENDER.BORDER;
        renderC.texHeight = data.physicsDims.y * 1.05f + CS.RENDER.BORDER;

        // A centred origin makes the sprite rotate about the body centre, which matches the
        // centred box fixture.
        renderC.originX = renderC.texWidth * 0.5f;
        renderC.originY = renderC.texHeight * 0.5f;

        renderC.hasChildren = true;

        RenderComp.Child child = new RenderComp.Child();
        renderC.children.put("cog", child);

        child.textureRegion = Meat.gg.assets.imagesMap.get("platforms/cog");

        child.localPos.set(0, 0);
        child.localRotation = 0;

        // The cog is a square sized from the platform height. For example, WOOD_LONG at ScaleY 1
        // gives 0.1666 plus BORDER on each side.
        child.texWidth = data.height + CS.RENDER.BORDER;
        child.texHeight = data.height + CS.RENDER.BORDER;

        child.originX = child.texWidth * 0.5f;
        child.originY = child.texHeight * 0.5f;

    }

    private void setMaterialC() {
        materialC = Builder.materialC();
        materialC.hitSound = data.hitSound;
        materialC.dieSound = data.dieSound;
        materialC.setPitch(0.8f, 1.1f);

    }

    private void setSteerC() {
        steerC = Builder.steerC();
        steerC.body = physicsC.body;
        steerC.minAngularOutput = 0.f;
        steerC.setMaxLinearAcceleration(data.maxLinearAcceleration);

    }

    private void setHealthC() {
        healthC = Builder.healthC();

        healthC.value = data.health;
        healthC.maxValue = data.health;
        healthC.damageable = new com.torlevio.gg.ecs.Damageable() {

            @Override
            public void onDie() {
                // Guard against a second death call while already dying, which would otherwise
                // spawn a second set of ejectors.
                if (fsmC.stateMachine.getCurrentState() == PlatformFSM.DIE) { return; }

                // spreads particle ejectors along the top edge, one per width segment (1..16)
                int numberOfPs = MathUtils.clamp(MathUtils.floor(renderC.texWidth / 0.26666668f), 1, 16);

                // numberOfPs is the texture width divided into segments of about 0.267, clamped to
                // 1..16. For example, a texWidth of 2.6 gives floor(9.75) = 9 ejectors, each 0.289
                // wide.
                float particleWidth = renderC.texWidth / numberOfPs;
                // With jitter r up to 0.3 segments, the first ejector sits at -W/2 + r*pw and the
                // last at W/2 - pw + r*pw. Every ejector therefore stays within the texture width.
                float startX = (renderC.texWidth * 0.5f) - (particleWidth * MathUtils.random(0.3f));
                float yStart = renderC.texHeight * 0.5f;
                for (int i = 0; i < numberOfPs; i++) {
                    Vector2 pPos = new Vector2(i * particleWidth - startX, yStart);
                    // The offset is local to the platform, so it is rotated by the current body
                    // angle before being shifted to the world position.
                    pPos.rotateDeg(transformC.getRotation());
                    Factory.crParticlesEjector(pPos.add(transformC.pos), data.particlesType);
                }

                // Changed only after the ejectors are spawned; the guard above relies on this
                // state to ignore later calls.
                fsmC.stateMachine.changeState(PlatformFSM.DIE);

            }

            @Override
            public void onTakeDamage(Entity entity, HealthComp healthC, float damage) {
                // The default damage handling runs first, then the sprite is tinted using the
                // health values it has just updated.
                super.onTakeDamage(entity, healthC, damage);
                MiscTool.tintDamage(healthC, renderC);

            }
        };

    }

    private void setFsmC() {
        fsmC = Builder.fsmC();
        // The entity owns the machine, START is the initial state, and no global state is set.
        fsmC.stateMachine = new DefaultStateMachine<>(getEntity(), PlatformFSM.START, null);
        // The platform states receive the whole PlatformData, including the arrive points, start
        // index and stiffness.
        fsmC.object = data;


    }

    private void setFactionC() {
        factionC = Builder.factionC();
        factionC.faction = Faction.NONE;
    }

    private void setAudioC() {
        audioC = Builder.audioC();

        // random(1, 3) is inclusive, so each of the three cog loops can be picked. The preset path
        // only matters if the switch matches nothing.
        int tmp = MathUtils.random(1, 3);
        String path = Assets.Sounds.PLATFORM_COG_1.path;
        switch (tmp) {
            case 1: path = Assets.Sounds.PLATFORM_COG_1.path; break;
            case 2: path = Assets.Sounds.PLATFORM_COG_2.path; break;
            case 3: path = Assets.Sounds.PLATFORM_COG_3.path; break;
        }

        audioC.sound = AudioManager.getSound(path);
        audioC.isStuck = true;

    }


    /**
     * Each constant holds the base width, height, density, health and texture. These are scaled by
     * the map's ScaleX and ScaleY in PlatformData.
     */
    public static enum PlatformType {
        WOOD_LONG(2.5f, 0.16666667f, 3, 80, "platforms/wood_long"),
        WOOD_SHORT(1.25f, 0.16666667f, 3, 50, "platforms/wood_short"),
        METAL_LONG(2.5f, 0.25f, 25, 200, "platforms/metal_long"),
        METAL_SHORT(1.25f, 0.25f, 25, 125, "platforms/metal_short");

        public final float w, h;
        public final float dens;
        public final float health;
        public final String textureName;

        PlatformType(float w, float h, float dens, float health,
                     String textureName) {
            this.w = w;
            this.h = h;
            this.dens = dens;
            this.health = health;
            this.textureName = textureName;
        }
    }

    public static class PlatformData {

        public PlatformType type;

        public ParticlesType particlesType;
        public float friction;
        String hitSound;
        String dieSound;


        public Array<Vector2> arrivePoints;
        public float width;
        public float height;
        public float density;
        public float health;
        /**
         * Base acceleration of 10, which the constructor multiplies by the map's SpeedFactor.
         */
        float maxLinearAcceleration = 10.f;
        Vector2 physicsDims;


        public float stiffness;
        public int startIndex;
        public Vector2 startPosition;

        public PlatformData(MapObject mapObject) {
            MapProperties props = mapObject.getProperties();

            // Any unrecognised type name falls back to the wood-long setup. A missing property
            // gives null, and switching on a null String throws NullPointerException.
            switch ((String) props.get("PlatformType")) {

                case "WOOD_LONG" :
                    type = PlatformType.WOOD_LONG;
                    particlesType = ParticlesType.PLATFORM_WOOD_BREAK;
                    friction = CS.MAT.FRICTION_WOOD;
                    hitSound = Assets.Sounds.PLATFORM_WOOD_HIT.path;
                    dieSound = Assets.Sounds.PLATFORM_WOOD_BREAK.path;
                    break;
                case "METAL_LONG" :
                    type = PlatformType.METAL_LONG;
                    particlesType = ParticlesType.PLATFORM_METAL_BREAK;
                    friction = CS.MAT.FRICTION_METAL;
                    hitSound = Assets.Sounds.PLATFORM_METAL_HIT.path;
                    dieSound = Assets.Sounds.PLATFORM_METAL_BREAK.path;
                    break;
                case "WOOD_SHORT" :
                    type = PlatformType.WOOD_SHORT;
                    particlesType = ParticlesType.PLATFORM_WOOD_BREAK;
                    friction = CS.MAT.FRICTION_WOOD;
                    hitSound = Assets.Sounds.PLATFORM_WOOD_HIT.path;
                    dieSound = Assets.Sounds.PLATFORM_WOOD_BREAK.path;
                    break;
                case "METAL_SHORT" :
                    type = PlatformType.METAL_SHORT;
                    particlesType = ParticlesType.PLATFORM_METAL_BREAK;
                    friction = CS.MAT.FRICTION_METAL;
                    hitSound = Assets.Sounds.PLATFORM_METAL_HIT.path;
                    dieSound = Assets.Sounds.PLATFORM_METAL_BREAK.path;
                    break;
                default:
                    type = PlatformType.WOOD_LONG;
                    particlesType = ParticlesType.PLATFORM_WOOD_BREAK;
                    friction = CS.MAT.FRICTION_WOOD;
                    hitSound = Assets.Sounds.PLATFORM_WOOD_HIT.path;
                    dieSound = Assets.Sounds.PLATFORM_WOOD_BREAK.path;
                    break;
            }

            // The map object must be a PolygonMapObject, or the cast throws. Its vertices become
            // the points the platform moves between.
            arrivePoints = MapTool.getPointsFromPolygon(((PolygonMapObject) mapObject).getPolygon());

            // These casts unbox Float properties, so a missing key throws on unboxing instead of
            // falling back to a default.
            float scaleX = (float) props.get("ScaleX");
            float scaleY = (float) props.get("ScaleY");

            width = type.w * scaleX;
            height = type.h * scaleY;
            // Density and health scale with both factors. For example, METAL_SHORT at ScaleX 2 and
            // ScaleY 1 gives width 2.5, height 0.25, density 50 and health 250.
            density = type.dens * scaleX * scaleY;
            health = type.health * scaleX * scaleY;
            physicsDims = new Vector2(width, height);
            maxLinearAcceleration *= (float) props.get("SpeedFactor");
            stiffness = (float) props.get("Stiffness");

            // random is inclusive at both ends, so any vertex can be the start. The chosen point
            // is copied so later position changes leave arrivePoints untouched.
            startIndex = MathUtils.random(0, arrivePoints.size - 1);
            startPosition = arrivePoints.get(startIndex).cpy();

        }

    }

}
