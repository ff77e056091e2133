/*
 * Pooled health state: current and maximum value, regeneration, bar display settings and an
 * optional floating damage label. applyDamage is the only method here that lowers value, and it
 * keeps value at or above zero.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.Damageable;
import com.torlevio.gg.tools.Factory;

public class HealthComp implements Component, Pool.Poolable {

    public Damageable damageable = null;
    public Entity transferEntity = null;
    public boolean isDamaged = false;
    public float value = 0.0f;
    public float maxValue = 0.0f;
    public boolean isRegen = false;
    public float regenRate = 0.0f;
    public boolean barVisible = false;
    public float barScale = 0.8f;
    /**
     * Evaluates in float as 0.72f * 80 = 57.6, then / 1000 = 0.0576.
     */
    public float barOffset = 0.72f * 80 / 1000;
    public boolean showMeltingLabel = false;
    public Vector2 localPos = new Vector2();

    public void setZero() {
        value = 0.0f;
    }

    /**
     * Value never drops below zero. With 10 left and 15 damage, value becomes -5 and is then
     * clamped to 0. The label, if enabled, still shows the full 15.
     */
    public void applyDamage(Entity entity, float damage) {
        value -= damage;
        if( value < 0 ) {
            setZero();
        }
        if (showMeltingLabel) {
            Factory.crMeltingHealthLabel(entity, damage);
        }
    }


    @Override
    public void reset() {
        damageable = null;
        transferEntity = null;
        isDamaged = false;
        value = 0.0f;
        maxValue = 0.0f;
        isRegen = false;
        regenRate = 0.0f;
        barVisible = false;
        barScale = 0.8f;
        barOffset = 0.72f * 80 / 1000;
        showMeltingLabel = false;
        localPos.setZero();
    }
}
