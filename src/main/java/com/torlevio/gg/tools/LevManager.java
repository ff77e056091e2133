/*
 * Loads a level's Tiled map and fills the shared LevelData with its size, rules, timer, box
 * positions and container contents. setLevel is the single entry point. It disposes the previous
 * map, loads the new one, applies Rules for the pack type and then derives the box and container
 * data from the map's "Items" layer. Rules must be set before box placement, because
 * calcBoxesPositions reads Rules.boxes and Rules.keys.
 */
package com.torlevio.gg.tools;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Rules;
import com.torlevio.gg.ecs.entities.items.Container;
import com.torlevio.gg.pojos.LevelData;
import com.torlevio.gg.pojos.LevelInfo;

import java.util.HashMap;
import java.util.Map;

public class LevManager implements Disposable {
    public enum PackType {CAMPAIGN, SANDBOX, TEMPLATE}

    public Array<LevelInfo> levelsMain = LevelTool.createLevelsMain();
    public Array<LevelInfo> levelsSandbox = LevelTool.createLevelsSandbox();
    public Array<LevelInfo> levelsTemplate = LevelTool.createLevelsTemplate();
    public LevelData levData = new LevelData();

    private final MyTmxMapLoader mapLoader;

    public LevManager(Assets assets) {
        mapLoader = new MyTmxMapLoader(assets);
    }

    /**
     * The path is the pack prefix, then the level number, then ".tmx". For example, CAMPAIGN level
     * 3 loads "maps/pack_campaign/map_3.tmx".
     */
    public void setLevel(PackType packType, LevelInfo levelInfo) {

        // The old map is disposed before levData.map is replaced, because its resources are not
        // freed once the reference is lost.
        if (levData.map != null) levData.map.dispose();

        TmxMapLoader.Parameters parameters = new TmxMapLoader.Parameters();
        parameters.textureMinFilter = Texture.TextureFilter.Linear;
        parameters.textureMagFilter = Texture.TextureFilter.Linear;

        String basePath;
        switch (packType) {
            case CAMPAIGN: {
                basePath = "maps/pack_campaign/map_";
            } break;
            case SANDBOX: {
                basePath = "maps/pack_sandbox/sandbox_";
            } break;
            case TEMPLATE: {
                basePath = "maps/pack_template/template_";
            } break;
            default: {
                basePath = "";
            } break;
        }
        String pathStr = basePath + levelInfo.number + ".tmx";

        levData.levInfo = levelInfo;
        levData.map = mapLoader.load(pathStr, parameters);

        MapProperties props = levData.map.getProperties();
        // Tiles are 128 px and CS.INV_SCALE is 1/240, so one tile is about 0.533 world units. For
        // example, a width of 30 tiles gives 3840 px, which is 16 units.
        int mapPixelWidth = ((int) props.get("width")) * CS.MISC.TILE_WIDTH;
        int mapPixelHeight = ((int) props.get("height")) * CS.MISC.TILE_HEIGHT;
        levData.mapW = mapPixelWidth * CS.INV_SCALE;
        levData.mapH = mapPixelHeight * CS.INV_SCALE;

        switch (packType) {
            case CAMPAIGN: {
                Rules.setRulesForLevel(levelInfo.number);
            } break;
            case SANDBOX:
            case TEMPLATE: {
                Rules.setRulesForSandbox(levelInfo.number);
            } break;
        }

        levData.keysToFind = Rules.keys;
        levData.boxesPositions = calcBoxesPositions(levData.map);
        // The time limit is Rules.time plus one. time starts at that maximum.
        levData.maxTime = Rules.time + 1.0f;
        levData.time = levData.maxTime;

        switch (packType) {
            case CAMPAIGN: {
                LevelTool.defineLevelRules(levData);
            } break;
            case SANDBOX: {
                LevelTool.defineLevelRulesForSandbox(levData);
            } break;
            case TEMPLATE: {
                LevelTool.defineLevelRulesForSandbox(levData);
            } break;
        }

        // Containers are filled last, after the pack's level rules have been applied.
        levData.containerDataArray = calcContainerDataArray(levData);
    }

    /**
     * Returns a map from random box points to whether each box holds a key. Rectangle objects of
     * ItemType "Box" are shuffled, and each area with MinKeys > 0 receives that many keys while
     * keys remain. The shuffle decides which areas win when keys run short. The remaining keys,
     * then the keyless boxes, go to random areas. Each placement lowers the area's MaxBoxes, and
     * an area whose MaxBoxes is below 1 leaves the candidate list. For example, 5 boxes and 2 keys
     * with one area at MinKeys 1 gives one key there, one key at random and 3 empty boxes.
     */
    private Map<Vector2, Boolean> calcBoxesPositions(TiledMap map) {
        Map<Vector2, Boolean> positions = new HashMap<>();
        int numOfBoxes = Rules.boxes;
        int numOfKeys = Rules.keys;
        int numOfNoKeys = numOfBoxes - numOfKeys;

        MapObjects mapObjects = Factory.getObjectsLayer(map, "Items").getObjects();
        Array<MapObject> boxes = new Array<>();
        for (MapObject obj : mapObjects) {
            boolean isBox = obj.getProperties().get("ItemType").equals("Box");
            if (isBox && (obj instanceof RectangleMapObject)) {
                boxes.add(obj);
            }
        }

        if (boxes.size <= 0) return positions;

        boxes.shuffle();

        for (int i = 0; i < boxes.size; i++) {
            MapProperties props = boxes.get(i).getProperties();
            int min = (int) props.get("MinKeys");
            if (min > 0) {
                for (int j = 0; j <min; j++) {
                    if (numOfKeys > 0) {
                        positions.put(MapTool.randPointInRect(props), true);
                        numOfKeys--;
                        if (props.containsKey("MaxBoxes")) {
                            // This changes the loaded map's own properties, so the later loops see
                            // the lowered limit.
                            props.put("MaxBoxes", ((int) props.get("MaxBoxes") - 1));
                        }
                    }
                }
            }
        }

        while (numOfKeys > 0) {
            RectangleMapObject rObj = (RectangleMapObject) boxes.random();
            MapProperties props = rObj.getProperties();
            if (props.containsKey("MaxBoxes")) {
                int maxBoxes = (int) props.get("MaxBoxes");
                if (maxBoxes < 1) {
                    boxes.removeValue(rObj, true);
                    continue;
                }
                props.put("MaxBoxes", (int) props.get("MaxBoxes") - 1);
            }
            positions.put(MapTool.randPointInRect(props), true);
            numOfKeys--;
        }

        while (numOfNoKeys > 0) {
            RectangleMapObject rObj = (RectangleMapObject) boxes.random();
            MapProperties props = rObj.getProperties();
            if (props.containsKey("MaxBoxes")) {
                int maxBoxes = (int) props.get("MaxBoxes");
                if (maxBoxes < 1) {
                    boxes.removeValue(rObj, true);
                    continue;
                }
                props.put("MaxBoxes", (int) props.get("MaxBoxes") - 1);
            }
            positions.put(MapTool.randPointInRect(props), false);
            numOfNoKeys--;
        }
        return positions;
    }

    /**
     * "Container" objects keep their map position and orientation. "ContainerArea" objects give a
     * random point in their rectangle with orientation 0. One BOOST item always goes to a random
     * container. Then each tracked item type rolls count times with its chance, and each success
     * adds one item of that type to a randomly chosen container.
     */
    private Array<Container.ContainerData> calcContainerDataArray(LevelData levData) {
        final int itemsPerContainer = 8;
        Array<Container.ContainerData> arr = new Array<>();
        MapLayer items = Factory.getObjectsLayer(levData.map, "Items");
        for (MapObject obj : items.getObjects()) {
            MapProperties objProps = obj.getProperties();
            String itemType = (String) objProps.get("ItemType");
            if (itemType.equals("Container")) {
                Location2 containerLoc = MapTool.getLocation2(objProps);
                Array<Container.ContainerItem> containerItems = new Array<>(itemsPerContainer);
                arr.add(new Container.ContainerData(containerLoc.getPosition(), containerLoc.getOrientation(), containerItems));
            } else if (itemType.equals("ContainerArea")) {
                Vector2 containerPos = MapTool.randPointInRect(objProps);
                Array<Container.ContainerItem> containerItems = new Array<>(itemsPerContainer);
                arr.add(new Container.ContainerData(containerPos, 0.0f, containerItems));
            }
        }

        // With no containers, the empty array is returned before any random index into it is
        // drawn.
        if (arr.size < 1) return arr;

        Container.ContainerData cData = arr.get(MathUtils.random(arr.size - 1));
        cData.items.add(new Container.ContainerItem(Container.ContainerType.BOOST));
        for (int i = 0; i < Trackers.containerItems.size; i++) {
            Container.ContainerItem item = Trackers.containerItems.get(i);
            for (int j = 0; j < item.count; j++) {
                Container.ContainerType type = item.type;
                boolean eventSucceed = RandTool.isEvent(item.chance);
                if (eventSucceed) {
                    cData = arr.get(MathUtils.random(arr.size - 1));
                    cData.items.add(new Container.ContainerItem(type));
                }
            }
        }
        return arr;
    }

    @Override
    public void dispose() {
        if (levData.map != null)
            levData.map.dispose();
    }
}
