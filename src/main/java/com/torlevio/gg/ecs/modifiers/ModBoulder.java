/*
 * Deals damageValue to the entity's health every 0.35 seconds and completes once that health is
 * zero or below.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.ecs.MM;

public class ModBoulder extends Mod {

    private static final float COOL_DOWN = 0.35f;
    private final float damageValue;

    public ModBoulder(Entity entity, float damageValue) {
        super(entity, Type.BOULDER, true);
        this.damageValue = damageValue;
        // Starting at the cool-down makes the very first update deal damage.
        time = COOL_DOWN;
    }

    @Override
    public void updateMod(float delta) {
        time += delta;
        if (time >= COOL_DOWN) {
            if (MM.HEALTH.has(entity)) {
                HealthComp healthComp = MM.HEALTH.get(entity);
                healthComp.damageable.onTakeDamage(entity, healthComp, damageValue);
                if (healthComp.value <= 0) {
                    setComplete(true);
                }
            }
            // Subtracting keeps the overshoot. With 0.1 s frames, time goes 0.45 (hit), 0.10,
            // 0.20, 0.30, 0.40 (hit), 0.05. At most one hit lands per update, and the timer
            // advances even without a HealthComp.
            time -= COOL_DOWN;
        }
    }

    @Override
    public void refreshMod() {
    }
}
