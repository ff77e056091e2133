/*
 * Pooled sound data for an entity: the Sound, its pitch, a sound id that starts and resets at -1,
 * and audible and stuck flags.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Pool;

public class AudioComp implements Component, Pool.Poolable {

    public Sound sound;
    public float pitch = 1.0f;
    public long soundID = -1;
    public boolean isAudible = false;
    public boolean isStuck = false;

    @Override
    public void reset() {
        pitch = 1.0f;
        soundID = -1;
        isAudible = false;
        isStuck = false;
    }
}
