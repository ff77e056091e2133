/*
 * Spreads fuelChange over duration seconds, adding to a player's fuel a share proportional to each
 * frame's delta, and completes when time reaches duration.
 */
package com.torlevio.gg.ecs.modifiers;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.ecs.MM;

public class ModFuel extends Mod {

    private final float fuelChange;
    private final float duration;

    public ModFuel(Entity entity, float fuelChange, float duration) {
        super(entity, Type.FUEL, false);
        this.fuelChange = fuelChange;
        this.duration = duration;
    }

    @Override
    public void updateMod(float delta) {
        time += delta;
        if (MM.PLAYER.has(entity)) {
            // With fuelChange 30 and duration 3, a 0.5 s frame adds 5. The last frame is not
            // clipped, so time going from 2.9 to 3.1 still adds 2.
            MM.PLAYER.get(entity).fuel += fuelChange * delta / duration;
        }
        if (time >= duration) {
            setComplete(true);
        }
    }

    @Override
    public void refreshMod() {
    }
}
