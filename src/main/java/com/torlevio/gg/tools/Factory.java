/*
 * Builds a level's world from a Tiled map and is the central place where entities get created.
 * parseGroupsMetaData copies parallax and color settings from the group layers onto Layers.
 * parseObjectsInMap then walks the map in a fixed sequence: boundary sensors, decorative sprite
 * layers, ground bodies, then the player, spawns, boxes, containers, platforms, logs and logic
 * objects. Physics entities are put together by addComponentsToEntity, which links each Box2D body
 * back to its entity and registers the entity with the engine. The cr* methods create enemies,
 * weapons, items and labels while the game runs. All calls share three static scratch vectors and
 * entitiesMap.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.CS;
import com.torlevio.gg.Layers;
import com.torlevio.gg.MapSprite;
import com.torlevio.gg.Meat;
import com.torlevio.gg.Vars;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.Collidable;
import com.torlevio.gg.ecs.CollisionData;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.data.MyArrays;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.entities.Bug;
import com.torlevio.gg.ecs.entities.Bullet;
import com.torlevio.gg.ecs.entities.BulletBoulder;
import com.torlevio.gg.ecs.entities.Fly;
import com.torlevio.gg.ecs.entities.Platform;
import com.torlevio.gg.ecs.entities.Player;
import com.torlevio.gg.ecs.entities.items.Boost;
import com.torlevio.gg.ecs.entities.items.Box;
import com.torlevio.gg.ecs.entities.items.BoxBig;
import com.torlevio.gg.ecs.entities.items.Clock;
import com.torlevio.gg.ecs.entities.items.Coin;
import com.torlevio.gg.ecs.entities.items.Container;
import com.torlevio.gg.ecs.entities.items.Fuel;
import com.torlevio.gg.ecs.entities.items.Gun;
import com.torlevio.gg.ecs.entities.items.Health;
import com.torlevio.gg.ecs.entities.items.JumpUp;
import com.torlevio.gg.ecs.entities.items.Key;
import com.torlevio.gg.ecs.entities.items.Log;
import com.torlevio.gg.ecs.entities.items.SpeedUp;
import com.torlevio.gg.ecs.entities.items.TurboUp;
import com.torlevio.gg.ecs.entities.logic.KeysCollector;
import com.torlevio.gg.ecs.entities.logic.TimeCounter;
import com.torlevio.gg.ecs.entities.logic.exitDoor.ExitDoor;
import com.torlevio.gg.ecs.entities.minors.ArrivePointer;
import com.torlevio.gg.ecs.entities.minors.Bite;
import com.torlevio.gg.ecs.entities.minors.Club;
import com.torlevio.gg.ecs.entities.minors.Sensor;
import com.torlevio.gg.ecs.entities.others.BirthOfEnemy;
import com.torlevio.gg.ecs.entities.others.MeltingHealthLabel;
import com.torlevio.gg.ecs.entities.others.MeltingLabel;
import com.torlevio.gg.ecs.entities.others.ParticlesEjector;
import com.torlevio.gg.ecs.entities.others.ParticlesEjectorAttached;
import com.torlevio.gg.ecs.entities.others.Spawn;
import com.torlevio.gg.ecs.entities.parallax.Background;
import com.torlevio.gg.ecs.entities.parallax.Cloud;
import com.torlevio.gg.ecs.entities.parallax.Star;
import com.torlevio.gg.ecs.weapons.Spec;
import com.torlevio.gg.pojos.LevelData;
import com.torlevio.gg.pojos.SpriteData;

import java.util.HashMap;
import java.util.Map;

public final class Factory {
    /**
     * Named entities other code can look up. Only "Background" is stored in this class, and
     * dispose empties the map.
     */
    public final static Map<String, Entity> entitiesMap = new HashMap<>();

    /**
     * Scratch vector reused by makeLogs, crMeltingLabel and crMeltingHealthLabel. Each call
     * overwrites it, and every receiver is handed this same instance.
     */
    private static final Vector2 position = new Vector2();
    /**
     * Scratch size vector for makeLogs; every Log built there is handed this same instance.
     */
    private static final Vector2 size = new Vector2();
    /**
     * Scratch offset used by makeLogs when moving from the rotation pivot to the body center.
     */
    private static final Vector2 tempVec = new Vector2();

    /**
     * A PhysicsComp passed here must already hold its body, because the body's user data is set to
     * the entity. Otherwise the call fails on a null body.
     */
    public static void addComponentsToEntity(Entity entity, Component... components) {
        for (Component comp : components) {
            entity.add(comp);
            // Storing the entity as the body's user data lets code that only sees Box2D bodies
            // find the owning entity.
            if (comp instanceof PhysicsComp)
                ((PhysicsComp) comp).body.setUserData(entity);
        }
        // The entity joins the engine only after all its components are attached.
        Meat.engine.addEntity(entity);
    }

    /**
     * Each named group is optional and each property is applied only if present, so missing ones
     * leave the Layers defaults alone. A layer with one of these names that is not a group layer
     * makes the cast throw.
     */
    public static void parseGroupsMetaData(LevelData levelData, Layers layers) {
        MapGroupLayer group;

        // The BG group only supplies the background image and tint; its stars are read later by
        // parseBackgroundLayer.
        group = (MapGroupLayer) levelData.map.getLayers().get("BG");
        if (group != null)
            makeBackground(group);

        group = (MapGroupLayer) levelData.map.getLayers().get("Sky");
        if (group != null) {
            MapProperties layerProps = group.getProperties();
            if (layerProps.containsKey("Factor")) {
                // Factor scales the sky parallax distance, e.g. 0.5 halves it if
                // scaleDistanceFactor multiplies.
                float factor = layerProps.get("Factor", Float.class);
                layers.parallax.get(Layers.Type.SKY).scaleDistanceFactor(factor);
            }
        }

        // Hills accepts three optional properties: Factor for parallax distance, Zoom for base
        // zoom, and Color for the hills tint.
        group = (MapGroupLayer) levelData.map.getLayers().get("Hills");
        if (group != null) {
            MapProperties layerProps = group.getProperties();
            if (layerProps.containsKey("Factor")) {
                float factor = layerProps.get("Factor", Float.class);
                layers.parallax.get(Layers.Type.HILLS).scaleDistanceFactor(factor);
            }
            if (layerProps.containsKey("Zoom")) {
                float zoom = layerProps.get("Zoom", Float.class);
                layers.parallax.get(Layers.Type.HILLS).scaleBaseZoom(zoom);
            }
            if (layerProps.containsKey("Color")) {
                layers.hillsColor = layerProps.get("Color", Color.class);
            }
        }

        // Main only carries a tint and a ColorChange amount, both stored on Layers for use
        // elsewhere.
        group = (MapGroupLayer) levelData.map.getLayers().get("Main");
        if (group != null) {
            MapProperties layerProps = group.getProperties();
            if (layerProps.containsKey("Color")) {
                layers.mainColor = layerProps.get("Color", Color.class);
            }
            if (layerProps.containsKey("ColorChange")) {
                layers.mainColorChange = layerProps.get("ColorChange", Float.class);
            }
        }
    }


    /**
     * The calls below run in a fixed order, so entities enter the engine in that order. Every
     * make* step that calls getObjectsLayer needs the "Objects" group. Ground, Player, Enemies,
     * Platforms and Logs must also exist under it, because only Boxes and Logic are null-checked.
     */
    public static void parseObjectsInMap(LevelData levelData, SpriteParser spriteParser) {
        TiledMap map = levelData.map;
        // levelData.mapW and mapH must already be set, because the boundary rectangles are built
        // from them.
        makeBuffers(levelData);
        parseBackgroundLayer(map);
        parseSkyLayer(levelData);
        parseHillsLayer(levelData, spriteParser);
        parseBackLayer(levelData, spriteParser);
        parseMainLayer(levelData, spriteParser);
        // Static ground bodies from the Ground layer, in both rectangle and polygon form.
        makeGround(map);
        // The player is placed at a random point inside one randomly chosen Player object.
        makePlayer(map);
        makeSpawns(map);
        makeBoxesWithSomeKeys(levelData);
        makeContainers(levelData);
        makePlatforms(map);
        makeLogs(map);
        makeAllOtherBoxes(map);
        makeLogicObjects(map);
    }


    // Sensor walls around the map that zero the health of anything reaching them
    private static void makeBuffers(LevelData levelData) {
        // Each Rectangle holds a center in x,y and a full size. For the left wall: center (-5,
        // mapH/2), 10 wide, mapH+20 tall, so it spans x -10..0 and runs 10 units past the top and
        // bottom edges. The other three walls mirror this just outside the right, top and bottom
        // edges.
        Array<Rectangle> rectArray = new Array<>();
        rectArray.add(new Rectangle(-5, levelData.mapH * 0.5f, 10, levelData.mapH + 20));
        rectArray.add(new Rectangle(levelData.mapW + 5, levelData.mapH * 0.5f, 10, levelData.mapH + 20));
        rectArray.add(new Rectangle(levelData.mapW * 0.5f, levelData.mapH + 5, levelData.mapW + 20, 10));
        rectArray.add(new Rectangle(levelData.mapW * 0.5f, -5, levelData.mapW + 20, 10));

        // One BodyDef, shape and FixtureDef serve all four walls. Box2D copies the shape into each
        // fixture, so reusing and then disposing it once at the end works.
        BodyDef bodyDef = new BodyDef();
        PolygonShape shape = new PolygonShape();
        FixtureDef fixtureDef = new FixtureDef();
        Rectangle buffRect;
        for (int i = 0; i < rectArray.size; i++) {
            buffRect = rectArray.get(i);
            Entity physicsEntity = new Entity();
            // Boundary walls get flag 301, while ground bodies in makeGround get 300.
            physicsEntity.flags = 301;

            PhysicsComp physicsC = Builder.physicsC();

            bodyDef.type = BodyDef.BodyType.StaticBody;
            // bodyDef.position is the body center, which is why the rectangles store centers
            // instead of corners.
            bodyDef.position.set(buffRect.x, buffRect.y);
            physicsC.body = Meat.world.createBody(bodyDef);

            // setAsBox takes half extents, so the full width and height are halved here.
            shape.setAsBox(buffRect.width * .5f, buffRect.height * .5f);
            fixtureDef.shape = shape;
            // As sensors, the walls report contacts without blocking motion, so an object passes
            // into them and triggers the collision callback.
            fixtureDef.isSensor = true;
            fixtureDef.filter.categoryBits = CS.MASK.MAP_BORDER;
            physicsC.body.createFixture(fixtureDef);

            CollisionComp collComp = Builder.collisionC();
            collComp.collidable = new Collidable() {
                @Override
                public void onCollisionEnter(CollisionData data) {
                    // Anything with a health component has its health zeroed on first contact.
                    // Entities without one are ignored, and leaving the wall does nothing.
                    if (MM.HEALTH.has(data.receiver)) MM.HEALTH.get(data.receiver).setZero();
                }

                @Override
                public void onCollisionExit(CollisionData data) {
                }
            };

            Factory.addComponentsToEntity(physicsEntity, physicsC, collComp);
        }
        // The fixtures already hold their own copies of the shape, so the shared PolygonShape can
        // be released.
        shape.dispose();
    }


    /**
     * Only the Stars layer of a visible BG group is read. A hidden or missing group or layer
     * creates nothing.
     */
    private static void parseBackgroundLayer(TiledMap map) {
        MapGroupLayer group = (MapGroupLayer) map.getLayers().get("BG");
        if (group == null || !group.isVisible())
            return;

        MapLayer layer = group.getLayers().get("Stars");
        if (layer == null)
            return;

        for (MapObject mapObj : layer.getObjects()) {
            SpriteData spriteData = MapTool.getSpriteData(map, mapObj.getProperties());
            // Objects whose sprite data has no texture region are skipped silently.
            if (spriteData.region != null)
                new Star(spriteData);
        }
    }


    private static void parseSkyLayer(LevelData levelData) {
        MapGroupLayer group = (MapGroupLayer) levelData.map.getLayers().get("Sky");
        if (group == null || !group.isVisible())
            return;

        // "Sky" is passed so each Cloud knows which parallax group it belongs to.
        makeClouds(group, levelData, "Sky");
    }


    /**
     * Hills are read twice. Static sprites use parallax factor 4, and clouds are read afterwards.
     * A Clouds sublayer without the Dynamic property is also read as static sprites by the first
     * pass.
     */
    private static void parseHillsLayer(LevelData levelData, SpriteParser spriteParser) {
        MapGroupLayer group = (MapGroupLayer) levelData.map.getLayers().get("Hills");
        if (group == null || !group.isVisible())
            return;

        // The 4 used here, against 1.5 for Back and Main, is the layerParallaxFactor handed to
        // each StaticLayer.
        parseStaticObjectsLayer(group, levelData, spriteParser, SpriteParser.HILLS_FACTOR);

        makeClouds(group, levelData, "Hills");
    }


    private static void parseBackLayer(LevelData levelData, SpriteParser spriteParser) {
        MapGroupLayer group = (MapGroupLayer) levelData.map.getLayers().get("Back");
        if (group == null || !group.isVisible())
            return;

        parseStaticObjectsLayer(group, levelData, spriteParser, SpriteParser.BACK_FACTOR);
    }


    private static void parseMainLayer(LevelData levelData, SpriteParser spriteParser) {
        MapGroupLayer group = (MapGroupLayer) levelData.map.getLayers().get("Main");
        if (group == null || !group.isVisible())
            return;

        parseStaticObjectsLayer(group, levelData, spriteParser, SpriteParser.MAIN_FACTOR);
    }


    /**
     * Each visible object sublayer becomes one StaticLayer, registered in
     * spriteParser.staticLayersMap under its MapLayer.
     */
    private static void parseStaticObjectsLayer(MapGroupLayer group, LevelData levelData, SpriteParser spriteParser, float layerParallaxFactor) {
        MapLayers layers = group.getLayers();
        MapLayer layer;
        for (int i = 0; i < layers.size(); i++) {
            layer = layers.get(i);
            if (!layer.isVisible()) continue;

            // Tile, image and dynamic layers are not static sprite layers
            if ((layer instanceof TiledMapTileLayer) || (layer instanceof TiledMapImageLayer)) continue;
            // Only the presence of the Dynamic key matters; its value is never read.
            if (layer.getProperties().containsKey("Dynamic")) continue;

            SpriteParser.StaticLayer staticLayer = new SpriteParser.StaticLayer(levelData, layerParallaxFactor);
            // The StaticLayer is registered before it is filled, keyed by the MapLayer object
            // itself.
            spriteParser.staticLayersMap.put(layer, staticLayer);

            for (MapObject mapObject : layer.getObjects()) {

                MapProperties objectProps = mapObject.getProperties();
                SpriteData spriteData = MapTool.getSpriteData(levelData.map, objectProps);
                if (spriteData.region != null)
                    staticLayer.addSprite(new MapSprite(spriteData));
            }

            // shrinkClusters runs once per layer, after all its sprites are added.
            staticLayer.shrinkClusters();
        }
    }


    /**
     * Needs a Background property naming a key in the loaded images; otherwise no background is
     * made. The Color property is optional and may be null.
     */
    private static void makeBackground(MapGroupLayer group) {
        MapProperties props = group.getProperties();

        Color color = props.get("Color", null, Color.class);

        String str_region = props.get("Background", null, String.class);

        // An unknown image name ends the method with no entity and no map entry.
        if (!Meat.gg.assets.imagesMap.containsKey(str_region))
            return;

        TextureRegion region = Meat.gg.assets.imagesMap.get(str_region);
        if (region == null)
            return;

        // The background entity is created with these fixed offsets and size plus the looked-up
        // region and optional tint.
        Background bg = new Background(-0.016666668f, -0.016666668f, CS.MAIN_VIEW_WIDTH, CS.MAIN_VIEW_HEIGHT, region, color);
        // Registered under "Background" so other code can fetch the entity later.
        entitiesMap.put("Background", bg.getEntity());
    }


    /**
     * Reads only a visible sublayer named "Clouds". layerName is passed to every Cloud built.
     */
    private static void makeClouds(MapGroupLayer group, LevelData levelData, String layerName) {
        MapLayer layer = group.getLayers().get("Clouds");
        if (layer == null || !layer.isVisible())
            return;

        for (MapObject mapObj : layer.getObjects()) {
            MapProperties objectProps = mapObj.getProperties();
            SpriteData spriteData = MapTool.getSpriteData(levelData.map, objectProps);
            if (spriteData.region != null)
                new Cloud(spriteData, levelData, layerName);
        }
    }


    /**
     * Every value from the map is multiplied by unitScale. For example, a rectangle at (480, 240)
     * sized 240x480 becomes a body centered at (2.5, 2.0) with half extents (0.5, 1.0).
     */
    private static void makeGround(TiledMap map) {
        MapLayer layer = getObjectsLayer(map, "Ground");

        RectangleMapObject rectangleMapObject;
        PolygonMapObject polygonMapObject;
        Rectangle geom;
        Polygon polygon;
        float[] vertices;
        Entity wall;
        PhysicsComp physicsC;
        // map units to meters
        float unitScale = CS.INV_SCALE;

        BodyDef bodyDef = new BodyDef();
        PolygonShape shape = new PolygonShape();
        FixtureDef fixtureDef = new FixtureDef();

        for (MapObject mapObject : layer.getObjects().getByType(RectangleMapObject.class)) {
            rectangleMapObject = (RectangleMapObject) mapObject;

            wall = new Entity();
            wall.flags = 300;
            physicsC = Builder.physicsC();

            geom = rectangleMapObject.getRectangle();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            // Tiled rectangles are given by a corner plus size, so half the size is added to get
            // the center Box2D wants.
            bodyDef.position.set((geom.getX() + geom.getWidth() * 0.5f) * unitScale, (geom.getY() + geom.getHeight() * 0.5f) * unitScale);

            physicsC.body = Meat.world.createBody(bodyDef);

            shape.setAsBox(geom.getWidth() * 0.5f * unitScale, geom.getHeight() * 0.5f * unitScale);
            fixtureDef.shape = shape;
            fixtureDef.friction = CS.MAT.FRICTION_GROUND;
            fixtureDef.filter.categoryBits = CS.MASK.GROUND;
            physicsC.body.createFixture(fixtureDef);

            Factory.addComponentsToEntity(wall, physicsC);
        }


        // Polygon vertices stay relative to the polygon's position, which becomes the body
        // position. Box2D polygons accept at most eight vertices.
        for (MapObject mapObject : layer.getObjects().getByType(PolygonMapObject.class)) {
            polygonMapObject = (PolygonMapObject) mapObject;

            wall = new Entity();
            wall.flags = 300;
            physicsC = Builder.physicsC();

            polygon = polygonMapObject.getPolygon();
            vertices = polygon.getVertices();
            // The vertices are scaled in the array returned by getVertices, so each polygon is
            // scaled once per call to makeGround.
            for (int i = 0; i < vertices.length; i++)
                vertices[i] *= unitScale;

            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(polygon.getX() * unitScale, polygon.getY() * unitScale);

            physicsC.body = Meat.world.createBody(bodyDef);

            shape.set(vertices);
            fixtureDef.shape = shape;
            fixtureDef.friction = CS.MAT.FRICTION_GROUND;
            fixtureDef.filter.categoryBits = CS.MASK.GROUND;
            physicsC.body.createFixture(fixtureDef);

            Factory.addComponentsToEntity(wall, physicsC);
        }

        // Released once after both loops, because every fixture keeps its own copy of the shape.
        shape.dispose();
    }


    private static void makePlayer(TiledMap map) {
        MapLayer layer = getObjectsLayer(map, "Player");
        MapObjects objects = layer.getObjects();
        // MathUtils.random(int) includes both bounds, so with 3 objects the index is 0, 1 or 2. An
        // empty Player layer leaves no valid index.
        MapObject mapObj = objects.get(MathUtils.random(objects.getCount() - 1));
        MapProperties props = mapObj.getProperties();
        // A non-rectangle chosen at random creates no player at all.
        if (mapObj instanceof RectangleMapObject) {
            Vector2 pos = MapTool.randPointInRect(props);
            new Player(pos);
        }
    }


    private static void makeSpawns(TiledMap map) {
        MapLayer layer = getObjectsLayer(map, "Enemies");
        for (MapObject mapObj : layer.getObjects()) {
            // Only rectangle objects become spawns; the Spawn reads everything it needs from the
            // object's properties.
            if (mapObj instanceof RectangleMapObject)
                Factory.buildSpawn(mapObj.getProperties());
        }
    }


    private static void makeBoxesWithSomeKeys(LevelData levelData) {
        // The Boolean is the spawnKeyAfterDie flag. This overload always makes SOFT boxes, unlike
        // the HARD boxes from the Boxes layer.
        for (Map.Entry<Vector2, Boolean> entry : levelData.boxesPositions.entrySet())
            Factory.crBox(entry.getKey(), entry.getValue());
    }


    private static void makeContainers(LevelData levelData) {
        for (int i = 0; i < levelData.containerDataArray.size; i++)
            crContainer(levelData.containerDataArray.get(i));
    }


    /**
     * Only polygon objects on Platforms are used; anything else there is ignored.
     */
    private static void makePlatforms(TiledMap map) {
        MapLayer layer = getObjectsLayer(map, "Platforms");
        for (MapObject mapObj : layer.getObjects()) {
            if (mapObj instanceof PolygonMapObject)
                new Platform(new Platform.PlatformData(mapObj));
        }
    }


    private static void makeLogs(TiledMap map) {
        MapLayer layer = getObjectsLayer(map, "Logs");
        float x;
        float y;
        float w;
        float h;
        float orientation;
        int logForm;
        String logMat;
        Log.LogForm lf;
        for (MapObject mapObj : layer.getObjects()) {
            MapProperties props = mapObj.getProperties();

            // The raw x, y, width and height properties must exist as Floats, because the casts
            // throw otherwise. They are scaled into the same units as makeGround.
            x = (Float) props.get("x") * CS.INV_SCALE;
            y = (Float) props.get("y") * CS.INV_SCALE;
            w = (Float) props.get("width") * CS.INV_SCALE;
            h = (Float) props.get("height") * CS.INV_SCALE;
            // rotation is in degrees and defaults to 0 when the object is not rotated.
            orientation = props.get("rotation", 0f, Float.class);
            logForm = props.get("Form", -1, Integer.class);
            logMat = props.get("Material", "none", String.class);

            // Objects without a Form, or with Material missing or "none", are skipped.
            if (logForm < 0 || logMat.equals("none")) continue;

            // Form 0..3 picks SMALL, LONG, BIG or GRAND. Any other non-negative value falls back
            // to SMALL.
            switch (logForm) {
                case 0:
                    lf = Log.LogForm.SMALL;
                    break;
                case 1:
                    lf = Log.LogForm.LONG;
                    break;
                case 2:
                    lf = Log.LogForm.BIG;
                    break;
                case 3:
                    lf = Log.LogForm.GRAND;
                    break;
                default:
                    lf = Log.LogForm.SMALL;
            }

            // Tiled rotates around the top-left corner, the body needs its center
            size.set(w, h);
            // Example: unrotated, with x=1, y=2, w=2, h=0.5, the offset is (1, -0.25) and the
            // pivot is (1, 2.5), giving center (2, 2.25). At 90 degrees the offset rotates to
            // (-0.25, -1).
            tempVec.set(w, -h).scl(0.5f).rotateDeg(-orientation);
            position.set(x, y + h).add(tempVec);

            Log.LogData logData = new Log.LogData(lf, logMat);
            // Multiplying by -π/180 turns the clockwise degrees into counter-clockwise radians.
            // position and size are the shared scratch vectors.
            new Log(position, orientation * -MathUtils.degreesToRadians, size, logData);
        }
    }


    /**
     * The layer is optional, but every object in it needs an ItemType, because equals is called on
     * the property value. Unknown types are ignored, and every box made here is HARD.
     */
    private static void makeAllOtherBoxes(TiledMap map) {
        MapLayer layer = getObjectsLayer(map, "Boxes");
        if (layer == null) return;
        for (MapObject mapObj : layer.getObjects()) {
            MapProperties props = mapObj.getProperties();
            Location2 location2;
            Vector2 point;
            if (props.get("ItemType").equals("BoxArea")) {
                // The Area variants drop the box at a random point inside the object's rectangle,
                // with no rotation.
                point = MapTool.randPointInRect(props);
                new Box(point, 0f, false, new Box.BoxData(Box.BoxType.HARD));

            } else if (props.get("ItemType").equals("BoxBigArea")) {
                point = MapTool.randPointInRect(props);
                new BoxBig(point, 0f, new BoxBig.BoxData(BoxBig.BoxType.HARD));

            } else if (props.get("ItemType").equals("Box")) {
                // Plain Box and BoxBig sit at the object centre; the clockwise Tiled angle is negated, as for logs and containers.
                location2 = MapTool.getLocation2(props);
                new Box(location2.getPosition(), -location2.getOrientation(),
                        false, new Box.BoxData(Box.BoxType.HARD));

            } else if (props.get("ItemType").equals("BoxBig")) {
                location2 = MapTool.getLocation2(props);
                new BoxBig(location2.getPosition(), -location2.getOrientation(), new BoxBig.BoxData(BoxBig.BoxType.HARD));

            }
        }
    }


    private static void makeLogicObjects(TiledMap map) {
        MapLayer layer = getObjectsLayer(map, "Logic");
        if (layer == null) return;

        for (MapObject mapObj : layer.getObjects()) {
            MapProperties props = mapObj.getProperties();
            // The type property chooses the object; a missing type becomes "none" and, like any
            // unknown name, creates nothing.
            String key = props.get("type", "none", String.class);

            // Only ExitDoor uses map geometry, placed at the rectangle's center; KeysCollector and
            // TimeCounter take nothing from the map.
            switch (key) {
                case "ExitDoor":
                    new ExitDoor(MapTool.getRectangleCenter(props));
                    break;
                case "KeysCollector":
                    new KeysCollector();
                    break;
                case "TimeCounter":
                    new TimeCounter();
                    break;
            }
        }
    }


    /**
     * The spawn entity is passed on unchanged to the enemy constructor.
     */
    private static void buildBug(Entity entity, Vector2 pos, Bug.BugData bugData) {
        new Bug(entity, pos, bugData);
    }

    private static void buildFly(Entity entity, Vector2 pos, Fly.FlyData flyData) {
        new Fly(entity, pos, flyData);
    }

    private static void buildSpawn(MapProperties props) {
        new Spawn(props);
    }


    /**
     * Creates the birth object for an enemy of the given type. Mapping the type to a concrete
     * enemy happens in crEnemy.
     */
    public static void crEnemyBirth(Entity spawnEntity, int enemyType, Faction faction, Vector2 _pos) {
        new BirthOfEnemy(spawnEntity, enemyType, faction, _pos);
    }


    /**
     * 100 builds a Bug and 101 builds a Fly. Any other type creates nothing.
     */
    public static void crEnemy(Entity spawnEntity, int enemyType, Faction faction, Vector2 _pos) {
        switch (enemyType) {
            case 100:
                buildBug(spawnEntity, _pos, new Bug.BugData(faction));
                break;

            case 101:
                buildFly(spawnEntity, _pos, new Fly.FlyData(faction));
                break;
        }
    }


    public static void crEnemy(Entity spawnEntity, int enemyType, Vector2 _pos) {
        // A faction is drawn at random from MyArrays.enemyFactions for each enemy.
        Faction faction = MyArrays.enemyFactions.random();
        crEnemy(spawnEntity, enemyType, faction, _pos);
    }


    /**
     * Same type codes as crEnemy, but the data is built with the extra true flag. Unknown types
     * again create nothing.
     */
    public static void crEnemyBoss(Entity spawnEntity, int enemyType, Faction faction, Vector2 _pos) {
        switch (enemyType) {
            case 100:
                buildBug(spawnEntity, _pos, new Bug.BugData(faction, true));
                break;

            case 101:
                buildFly(spawnEntity, _pos, new Fly.FlyData(faction, true));
                break;
        }
    }


    public static void crClub(Entity ownerEntity, float length, Spec spec) {
        new Club(ownerEntity, length, spec);
    }


    /**
     * Unlike crClub, this returns the new entity so the caller can keep it.
     */
    public static Entity crBite(Entity ownerEntity, Spec spec) {
        return new Bite(ownerEntity, spec).getEntity();
    }


    /**
     * factor is passed through to Sensor unchanged; the sensor's size or behavior is decided
     * there.
     */
    public static Entity crSensor(Entity ownerEntity, Sensor.SensorForm sensorForm, float factor) {
        return new Sensor(ownerEntity, sensorForm, factor).getEntity();
    }


    public static Entity crArrivePointer(Entity ownerEntity, float offsetFactor) {
        return new ArrivePointer(ownerEntity, offsetFactor).getEntity();
    }


    /**
     * Bullet and BulletBoulder both take a shot description plus the weapon Spec.
     */
    public static void crBullet(Spec.ShootData data, Spec spec) {
        new Bullet(data, spec);
    }


    public static void crBulletBoulder(Spec.ShootData data, Spec spec) {
        new BulletBoulder(data, spec);
    }


    public static void crGun(Spec spec, Vector2 pos) {
        new Gun(spec, pos);
    }


    /**
     * The first two overloads make HARD boxes that never drop a key. The boolean overload makes a
     * SOFT box whose key drop follows the flag.
     */
    public static void crBox(Vector2 pos) {
        new Box(pos, 0f, false, new Box.BoxData(Box.BoxType.HARD));
    }

    public static void crBox(Vector2 pos, float orientation) {
        new Box(pos, orientation, false, new Box.BoxData(Box.BoxType.HARD));
    }

    public static void crBox(Vector2 pos, boolean spawnKeyAfterDie) {
        new Box(pos, 0f, spawnKeyAfterDie, new Box.BoxData(Box.BoxType.SOFT));
    }


    public static void crContainer(Container.ContainerData containerData) {
        new Container(containerData);
    }


    /**
     * Copies the prefab's form and material into a fresh LogData; orientation is used as given,
     * with no conversion.
     */
    public static void crLog(Vector2 pos, float orientation, Log.LogPrefab prefab) {
        Log.LogData logData = new Log.LogData(prefab.logForm, prefab.material);
        new Log(pos, orientation, prefab.size, logData);
    }


    /**
     * Only the listed types create a pickup; any other ItemType value does nothing.
     */
    public static void crItem(ItemType itemType, Vector2 pos) {
        switch (itemType) {
            case HEALTH:
                new Health(pos);
                break;

            case FUEL:
                new Fuel(pos);
                break;

            case CLOCK:
                new Clock(pos);
                break;

            case SPEED_UP:
                new SpeedUp(pos);
                break;

            case JUMP_UP:
                new JumpUp(pos);
                break;

            case TURBO_UP:
                new TurboUp(pos);
                break;

            case BOOST:
                new Boost(pos);
                break;

            default:

        }
    }

    public static void crKey(Vector2 pos) {
        new Key(pos);
    }


    /**
     * The owner must have render and transform components. The label starts half the texture
     * height above the owner's position, in the shared position vector.
     */
    public static void crMeltingLabel(Entity ownerEntity, TextureRegion texReg, float upDuration, Color color,
                                      int layerNumber) {
        RenderComp rc = MM.RENDER.get(ownerEntity);
        TransformComp tc = MM.TRANSFORM.get(ownerEntity);
        position.set(tc.pos).add(0f, rc.texHeight * 0.5f);
        new MeltingLabel(position, texReg, upDuration, color, layerNumber);
    }


    public static void crMeltingHealthLabel(Entity ownerEntity, float hp) {
        // Labels appear only when showHP is on, and never for less than 1 hit point.
        if (!Vars.Other.showHP) return;
        if (hp < 1f) return;
        RenderComp rc = MM.RENDER.get(ownerEntity);
        TransformComp tc = MM.TRANSFORM.get(ownerEntity);
        // Placed higher than crMeltingLabel, at 0.8 of the texture height. The value is rounded
        // half up, so 12.5 shows as 13.
        position.set(tc.pos).add(0f, rc.texHeight * 0.8f);
        // Whether the owner has a player component is passed on so the label can tell the player's
        // damage apart.
        boolean forPlayer = MM.PLAYER.has(ownerEntity);
        new MeltingHealthLabel(position, MathUtils.round(hp), forPlayer);
    }


    public static Entity crParticlesEjector(Vector2 ejectorPos, ParticlesType ejectorType) {
        return new ParticlesEjector(ejectorPos, ejectorType).getEntity();
    }


    /**
     * offset is handed over as is; the caller's vector goes directly to the attached ejector.
     */
    public static Entity crParticlesEjectorAttached(Entity ownerEntity, Vector2 offset, ParticlesType ejectorType) {
        return new ParticlesEjectorAttached(ownerEntity, offset, ejectorType).getEntity();
    }


    /**
     * Returns the named sublayer of the "Objects" group, or null when no such sublayer exists. A
     * missing "Objects" group throws instead.
     */
    static MapLayer getObjectsLayer(TiledMap map, String key) {
        MapGroupLayer objects = (MapGroupLayer) map.getLayers().get("Objects");
        return objects.getLayers().get(key);
    }


    /**
     * Only the name lookup is cleared; entities and bodies created here are left alone.
     */
    public static void dispose() {
        entitiesMap.clear();
    }


    /**
     * Nested holder for creators kept apart from the cr* methods; it currently makes coins only.
     */
    public static class Creator {
        public static void coin(Vector2 pos) {
            new Coin(pos);
        }

    }

}
