/*
 * Pooled component holding a Pausable plus one float and one Object of scratch storage, all
 * cleared on reset.
 */
package com.torlevio.gg.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.torlevio.gg.ecs.Pausable;

public class PauseComp implements Component, Pool.Poolable {

    public Pausable pausable = null;
    public float tempFloat = 0.0f;
    public Object tempObject = null;

    @Override
    public void reset() {
        pausable = null;
        tempFloat = 0.0f;
        tempObject = null;
    }
}
