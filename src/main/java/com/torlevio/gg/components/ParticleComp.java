package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

/**
 * Pooled particle data: a pooled effect, whether it is attached, a parent entity and a local
 * position. reset clears everything except the effect.
 */
public class ParticleComp implements Component, Pool.Poolable {

    public ParticleEffectPool.PooledEffect effect;
    public boolean attached = false;
    public Entity parent = null;
    public Vector2 localPos = new Vector2();

    @Override
    public void reset() {
        attached = false;
        parent = null;
        localPos.setZero();
    }
}
