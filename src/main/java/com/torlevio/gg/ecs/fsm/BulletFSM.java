/*
 * Runs a bullet entity's lifetime as a gdx-ai state machine. START hands over to LIVE on its first
 * update. LIVE copies the damager's lifeTime into FSMComp.temp1 and counts it down by the gdx-ai
 * timepiece delta. DIE spawns a particle burst at the physics body's position and removes the
 * entity from the engine.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.tools.Factory;

public enum BulletFSM implements State<Entity> {

    START() {
        @Override
        public void update(Entity entity) {
	        MM.FSM.get(entity).stateMachine.changeState(LIVE);
        }
    },

    LIVE() {
        @Override
        public void enter(Entity entity) {
	        FSMComp comp = MM.FSM.get(entity);
	        comp.temp1 = MM.DAMAGER.get(entity).lifeTime;
        }

        @Override
        public void update(Entity entity) {
	        FSMComp comp = MM.FSM.get(entity);
            comp.temp1 -= GdxAI.getTimepiece().getDeltaTime();
            // With lifeTime 1.0 and 0.25 s frames, temp1 goes 0.75, 0.5, 0.25, 0, -0.25, so DIE
            // comes on the fifth update, since exactly 0 does not pass the strict test.
            if (comp.temp1 < 0 && comp.stateMachine.getCurrentState() != DIE)
                comp.stateMachine.changeState(DIE);
        }
    },

    DIE() {
        @Override
        public void enter(Entity entity) {
            Vector2 pos = MM.PHYSICS.get(entity).body.getPosition();
	        Factory.crParticlesEjector(pos, ParticlesType.BULLET_OUT);
            Meat.engine.removeEntity(entity);
        }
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
