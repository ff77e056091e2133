/*
 * Drives a sensor entity through gdx-ai states. START hands over to LIVE on its first update, LIVE
 * pins the sensor's body to its parent's body every update, and DIE does nothing. No per-entity
 * data lives in the constants, so each one can serve every sensor.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.ecs.MM;

public enum SensorFSM implements State<Entity> {

    START() {
        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(SensorFSM.LIVE);
        }
    },

    LIVE() {
        @Override
        public void update(Entity entity) {
            Entity parent = MM.RELATION.get(entity).getParent();
            PhysicsComp parentPhysC = MM.PHYSICS.get(parent);
            PhysicsComp physicsComp = MM.PHYSICS.get(entity);
            // The angle is forced to 0, so the sensor follows the parent's position but never its
            // rotation. The parent found through the relation must have a PhysicsComp.
            physicsComp.body.setTransform(parentPhysC.body.getPosition(), 0);
        }
    },

    DIE() {

    };

    @Override
    public void enter(Entity entity) {
    }

    @Override
    public void update(Entity entity) {
    }

    @Override
    public void exit(Entity entity) {
    }

    @Override
    public boolean onMessage(Entity entity, Telegram telegram) {
        return false;
    }
}
