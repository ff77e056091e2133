package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.Assets;

/**
 * Pooled material data giving hit and death sound paths and the pitch to play them at, either
 * fixed or picked at random from a range.
 */
public class MaterialComp implements Component, Pool.Poolable {

    public String hitSound = Assets.Sounds.DEFAULT.path;
    public String dieSound = Assets.Sounds.DEFAULT.path;
    public boolean playHitSound = true;
    private boolean isRangedPitch = false;
    private float pitch = 1.0f;
    private float pitchMin = 1.0f;
    private float pitchMax = 1.0f;

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /**
     * Switches to ranged mode, and only reset switches it back, so a later setPitch(float) call
     * has no effect on getPitch until then.
     */
    public void setPitch(float pitchMin, float pitchMax) {
        this.pitchMin = pitchMin;
        this.pitchMax = pitchMax;
        isRangedPitch = true;
    }

    /**
     * In ranged mode each call draws a new value, so with a range of 0.9 to 1.1 two calls can
     * return, say, 0.94 and 1.07. Otherwise it returns the fixed pitch.
     */
    public float getPitch() {
        if (isRangedPitch) {
            return MathUtils.random(pitchMin, pitchMax);
        } else {
            return pitch;
        }
    }

    @Override
    public void reset() {
        hitSound = Assets.Sounds.DEFAULT.path;
        dieSound = Assets.Sounds.DEFAULT.path;
        playHitSound = true;
        isRangedPitch = false;
        pitch = 1.0f;
        pitchMin = 1.0f;
        pitchMax = 1.0f;
    }
}
