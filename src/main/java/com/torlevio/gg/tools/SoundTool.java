/*
 * Plays a target entity's material hit sound, positioned from the entity that caused the hit, and
 * maps a charge level to a factor between 0.3 and 1.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.ecs.MM;

public final class SoundTool {

    /**
     * Silent unless the target has a MaterialComp with playHitSound set. The causer, not the
     * target, is passed for the distance.
     */
    public static void makeHitSound(Entity causer, Entity target) {
        if (MM.MATERIAL.has(target)) {
            MaterialComp materialComp = MM.MATERIAL.get(target);
            if (materialComp.playHitSound) {
                AudioManager.playDistanceSoundWithPitch(materialComp.hitSound, causer, materialComp.getPitch());
            }
        }
    }

    /**
     * Linear from 0.3 at zero charge to 1.0 at full charge; for example 50 of 100 gives 0.65. A
     * charge above requiredCharge gives more than 1, and a requiredCharge of 0 yields Infinity or
     * NaN.
     */
    public static float computeSoundChargeFactor(float charge, float requiredCharge) {
        return (0.3f + (0.7f * charge / requiredCharge));
    }
}
