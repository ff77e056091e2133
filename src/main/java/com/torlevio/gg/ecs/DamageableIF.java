/*
 * Contract for how an entity takes damage and reacts to dying.
 */
package com.torlevio.gg.ecs;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.HealthComp;

public interface DamageableIF {
    void onTakeDamage(Entity entity, HealthComp comp, float damage);

    void onDie();
}
