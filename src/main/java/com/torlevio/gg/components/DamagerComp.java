/*
 * Pooled data for an entity that deals damage: the amount, a lifetime, a used flag, an attack
 * sound path and a particle type.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.Assets;
import com.torlevio.gg.ecs.data.ParticlesType;

public class DamagerComp implements Component, Pool.Poolable {

    public float damage = 0.0f;
    public float lifeTime = 0.0f;
    public boolean isUsed = false;
    /**
     * Falls back to the DEFAULT sound path, and reset restores it, so this field is never left
     * null by the component itself.
     */
    public String attackSound = Assets.Sounds.DEFAULT.path;
    public ParticlesType particleType = ParticlesType.EXPLOSION;

    @Override
    public void reset() {
        damage = 0.0f;
        lifeTime = 0.0f;
        isUsed = false;
        attackSound = Assets.Sounds.DEFAULT.path;
        particleType = ParticlesType.EXPLOSION;
    }
}
