/*
 * Damages the entity's health by damageValue every 0.75 seconds and plays a squeeze sound at the
 * entity with each hit. The mod completes once health reaches zero or below.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.Assets;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.tools.AudioManager;

public class ModPressure extends Mod {

    private static final float COOL_DOWN = 0.75f;
    private final float damageValue;

    public ModPressure(Entity entity, float damageValue) {
        super(entity, Type.PRESSURE, false);
        // time is left at 0, so the first hit waits until 0.75 seconds have built up.
        this.damageValue = damageValue;
    }

    @Override
    public void updateMod(float delta) {
        time += delta;
        if (time >= COOL_DOWN) {
            if (MM.HEALTH.has(entity)) {
                HealthComp healthComp = MM.HEALTH.get(entity);
                healthComp.damageable.onTakeDamage(entity, healthComp, damageValue);
                AudioManager.playDistanceSound(Assets.Sounds.C_SQUEEZE.path, entity);
                if (healthComp.value <= 0) {
                    setComplete(true);
                }
            }
            // The surplus carries into the next interval. The sound and the damage happen only
            // when the entity has a health component.
            time -= COOL_DOWN;
        }
    }

    @Override
    public void refreshMod() {
    }
}
