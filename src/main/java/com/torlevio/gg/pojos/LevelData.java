/*
 * Mutable holder for one loaded level: its info, Tiled map, container data, box positions, keys to
 * find, time limit, elapsed time and map size.
 */
package com.torlevio.gg.pojos;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.torlevio.gg.ecs.entities.items.Container;

import java.util.Map;

public class LevelData
{
    public LevelInfo levInfo;
    public TiledMap map;
    public Array<Container.ContainerData> containerDataArray;
    public Map<Vector2, Boolean> boxesPositions;
    public int keysToFind;
    public float maxTime;
    public float time;
    public float mapW;
    public float mapH;
}
