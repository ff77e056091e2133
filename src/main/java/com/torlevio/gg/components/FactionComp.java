/*
 * Pooled component holding an entity's Faction, which is null after reset.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.data.Faction;

public class FactionComp implements Component, Pool.Poolable {

    public Faction faction;

    public void setFaction(Faction faction) {
        this.faction = faction;
    }


    @Override
    public void reset() {
        faction = null;
    }
}
