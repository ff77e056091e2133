/*
 * Pooled map from an Entity to the ModPair recorded for it, emptied on reset.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.modifiers.ModPair;

import java.util.HashMap;
import java.util.Map;

public class ImpliedModsComp implements Component, Pool.Poolable {

    public Map<Entity, ModPair> createdMods = new HashMap<>();

    @Override
    public void reset() {
        createdMods.clear();
    }
}
