/*
 * Guards for entities whose animation state has no animation, plus a frame time cap and a no-op
 * panel move. The two animation checks return true when they act, so the caller can skip the
 * entity that frame.
 */
package com.torlevio.gg.tools;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.ecs.MM;

public final class FixerTool {
    public static boolean catchAnimationBug(Entity entity, AnimComp animComp) {
        if (!animComp.animations.containsKey(animComp.getState())) {
            // Entities with health have it zeroed rather than being removed directly. Entities
            // without health are removed from the engine.
            if (MM.HEALTH.has(entity)) {
                MM.HEALTH.get(entity).setZero();
            } else {
                Meat.engine.removeEntity(entity);
            }
            return true;
        }
        return false;
    }

    public static boolean catchAnimationBugAndRemove(Entity entity, AnimComp animComp) {
        if (!animComp.animations.containsKey(animComp.getState())) {
            Meat.engine.removeEntity(entity);
            return true;
        }
        return false;
    }

    /**
     * Caps a long frame at CS.MAX_DELTA_TIME so that one slow frame cannot cause a huge simulation
     * step.
     */
    public static float clampDeltaTime(float deltaTime) {
        return Math.min(deltaTime, CS.MAX_DELTA_TIME);
    }

    public static void zeroMoveFactoryPanel(Actor tableF) {
        // Queues a move of zero in both axes, so the actor gets an action but does not change
        // position.
        tableF.addAction(Actions.moveBy(0, 0));
    }
}
