/*
 * Splits the work into two calls: the engine's update only dispatches queued gdx-ai messages,
 * while process(), which a caller must invoke separately, advances the gdx-ai timepiece and then
 * updates each non-culled entity's state machine.
 */
package com.torlevio.gg.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.msg.MessageManager;
import com.torlevio.gg.CS;
import com.torlevio.gg.components.CulledComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.ecs.MM;

public class FSMSystem extends IteratingSystem {
    public FSMSystem() {
        super(Family.all(FSMComp.class).exclude(CulledComp.class).get(), CS.SYSTEM_PRIORITIES.FSM);

        // The shared MessageManager singleton is cleared so that messages left over from an
        // earlier run are dropped.
        MessageManager.getInstance().clear();
    }


    // only dispatches messages; entities are processed in process()
    @Override
    public void update(float deltaTime) {
        MessageManager.getInstance().update();
    }

    void process(float deltaTime) {
        GdxAI.getTimepiece().update(deltaTime);
        // The timepiece is advanced first, so state machines read this frame's time.
        super.update(deltaTime);

    }


    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        MM.FSM.get(entity).update();
    }
}
