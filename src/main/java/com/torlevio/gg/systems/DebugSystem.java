package com.torlevio.gg.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Disposable;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.zdebug.Dbg;

/**
 * Debug aids: counts frames for Dbg's frame-stamped logs and, when the box2DDebug dev option is
 * on, draws the Box2D bodies over the scene. Highest priority, so it runs after rendering; it is
 * not in Meat's pause list, so it keeps running while the game is paused.
 */
public class DebugSystem extends EntitySystem implements Disposable {

    // Made on first use, so no ShapeRenderer is built while the option is off.
    private Box2DDebugRenderer debugRenderer;


    /**
     * multiplexer and meat are accepted for debug input hooks; nothing uses them yet.
     */
    public DebugSystem(InputMultiplexer multiplexer, Meat meat) {
        super(CS.SYSTEM_PRIORITIES.DEBUG);
    }


    @Override
    public void update(float deltaTime) {
        Dbg.incFrame();

        if (Dbg.Vars.box2DDebug) {
            if (debugRenderer == null)
                debugRenderer = new Box2DDebugRenderer();
            debugRenderer.render(Meat.world, Meat.camera.combined);
        }
    }


    @Override
    public void dispose() {
        if (debugRenderer != null) {
            debugRenderer.dispose();
            debugRenderer = null;
        }
    }
}
