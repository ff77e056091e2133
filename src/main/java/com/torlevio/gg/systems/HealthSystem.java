/*
 * Applies death and regeneration, each frame, to every non-culled entity that has health.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.HealthComp;
import com.torlevio.gg.ecs.MM;

public class HealthSystem extends IteratingSystem{

    public HealthSystem() {
        super(Family.all(HealthComp.class).exclude(CulledComp.class).get(), CS.SYSTEM_PRIORITIES.HEALTH);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        HealthComp healthC = MM.HEALTH.get(entity);

        // A value at or below zero is set to zero; an entity with a damageable gets onDie and
        // skips regeneration, while one without falls through and can regenerate from zero.
        if (healthC.value <= 0) {
            healthC.setZero();

            if (healthC.damageable != null) {
                healthC.damageable.onDie();
                return;
            }
        }

        if (healthC.isRegen) {
            // Regeneration is linear in time and capped at maxValue; e.g. a rate of 2 over 0.5 s
            // adds 1.
            healthC.value += healthC.regenRate * deltaTime;
            if (healthC.value > healthC.maxValue)
                healthC.value = healthC.maxValue;
        }

    }
}
