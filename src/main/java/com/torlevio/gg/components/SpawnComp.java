/*
 * Spawner settings: an area rectangle, enemy counts and limits, a cooldown with its time
 * accumulator, and a faction that getFaction may resolve at random.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Rectangle;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.ecs.data.MyArrays;

public class SpawnComp implements Component {

    public Rectangle rectangle;

    public int enemyFlag = 0;
    public int enemiesLimit = 1;
    public int enemiesMax = 1;
    public int spawnedEnemies = 0;

    public float coolDown = 30.0f;
    public float time = 0.0f;

    private Faction faction;


    // ANY resolves to a random enemy faction on each call
    public Faction getFaction() {
        // Until setFaction is called the field is null, and this returns null.
        if (faction == Faction.ANY)
            return MyArrays.enemyFactions.random();
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }
}
