/*
 * Pooled weapon state with a spec, an active flag and two time accumulators. reset clears all
 * four, so a recycled instance starts inactive.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.weapons.Spec;

public class WeaponComp implements Component, Pool.Poolable {

    public Spec spec = null;

    public boolean isActive = false;
    public float activeTime = 0.0f;
    public float time = 0.0f;


    @Override
    public void reset() {
        spec = null;
        activeTime = 0.0f;
        isActive = false;
        time = 0.0f;
    }
}
