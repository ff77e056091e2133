package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.HealthComp;

/**
 * Default damage handler. With takeDamage off it passes the damage on to comp.transferEntity, and
 * that entity can pass it on again in the same way.
 */
public class Damageable implements DamageableIF {

    public boolean takeDamage = true;


    public Damageable() {}


    // When damage is not taken, it is passed on to the transfer entity if there is one
    @Override
    public void onTakeDamage(Entity entity, HealthComp comp, float damage) {
        if (takeDamage)
            comp.applyDamage(entity, damage);

        else if (comp.transferEntity != null) {
            final HealthComp c = MM.HEALTH.get(comp.transferEntity);
            if (c != null) {
                c.damageable.onTakeDamage(comp.transferEntity, c, damage);
            }
        }
    }

    @Override
    public void onDie() {}
}
