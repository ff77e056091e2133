/*
 * Pooled component holding animations looked up by integer key, a current state number and the
 * time elapsed in that state.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;
import java.util.Map;

public class AnimComp implements Component, Pool.Poolable {

    public Map<Integer, Animation<TextureRegion>> animations = new HashMap<>();
    private int state = 0;
    public float time = 0.0f;

    public int getState() {
        return state;
    }

    /**
     * Time restarts only when the state actually changes, so calling this every frame with the
     * same state lets playback keep advancing.
     */
    public void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        time = 0.0f;
    }

    @Override
    public void reset() {
        // Clears the map, so a reused component starts with no animations.
        animations.clear();
        state = 0;
        time = 0.0f;
    }
}
