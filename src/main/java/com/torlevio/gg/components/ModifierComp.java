/*
 * Pooled map from a modifier type to a ModPair, filled through addMod and emptied on reset.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.modifiers.Mod;
import com.torlevio.gg.ecs.modifiers.ModPair;

import java.util.HashMap;
import java.util.Map;

public class ModifierComp implements Component, Pool.Poolable {

    public Map<Integer, ModPair> createdMods = new HashMap<>();

    /**
     * Keyed by mod.getType(), so adding a second mod of the same type replaces the first one's
     * pair.
     */
    public void addMod(Mod mod) {
        createdMods.put(mod.getType(), new ModPair(mod));
    }

    @Override
    public void reset() {
        createdMods.clear();
    }
}
