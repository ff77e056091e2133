/*
 * Turns a map object's properties into a spawn entity. Faction, area and enemy flag come from
 * MapTool, while the limits and cooldown are read from named properties. Its relation component
 * has no parent set.
 */
package com.torlevio.gg.ecs.entities.others;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.components.RelationComp;
import com.torlevio.gg.components.SpawnComp;
import com.torlevio.gg.ecs.Builder;
import com.torlevio.gg.ecs.GameObject;
import com.torlevio.gg.ecs.Relatable;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.MapTool;

public class Spawn extends GameObject {
    public RelationComp relationC;
    private SpawnComp spawnC;

    public Spawn(MapProperties properties) {
        setRelationC();
        setSpawnC(properties);

        Factory.addComponentsToEntity(getEntity(),relationC, spawnC);
    }

    private void setRelationC() {
        relationC = Builder.relationC();
        relationC.relatable = new Relatable();
    }

    private void setSpawnC(MapProperties properties) {
        spawnC = new SpawnComp();
        spawnC.setFaction(MapTool.defineFaction(properties));
        spawnC.rectangle = MapTool.defineRectangle(properties);
        spawnC.enemyFlag = MapTool.defineEnemyFlag(properties);

        // Each value must be stored with the cast type, or the cast throws ClassCastException.
        spawnC.enemiesLimit = (Integer) properties.get("EnemiesLimit");
        spawnC.enemiesMax = (Integer) properties.get("EnemiesMax");
        spawnC.coolDown = (Float) properties.get("CoolDown");
        // The first timer is jittered by plus or minus 20 percent; e.g. a cooldown of 10 starts
        // between 8 and 12.
        spawnC.time = spawnC.coolDown * MathUtils.random(0.8f, 1.2f);
    }
}
