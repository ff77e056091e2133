/*
 * Runs a boulder projectile's life as a gdx-ai state machine. START goes straight to BIRTH, which
 * adds the boulder's later components and a live particle emitter, then waits for its transition
 * before LIVE. LIVE spins the body with a small torque whose sign comes from FSMComp.tempBool and
 * counts down the damager's lifetime in temp1. DIE spawns death particles and a sound, may drop a
 * coin, and removes the entity from within enter.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Assets;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.entities.BulletBoulder;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.RandTool;
import com.torlevio.gg.tools.TransTool;

public enum BulletBoulderFSM implements State<Entity> {

    START() {
        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(BIRTH);
        }
    },

    BIRTH() {
        @Override
        public void enter(Entity entity) {
            BulletBoulder.laterAddComponents(entity);
            Factory.crParticlesEjectorAttached(entity, new Vector2(), ParticlesType.BOULDER_LIVE);
        }
        @Override
        public void update(Entity entity) {
            if (TransTool.transPhysAnim(entity, CS.TRANS.BOULDER_TIME)) {
                MM.FSM.get(entity).stateMachine.changeState(LIVE);
            }
        }
    },

    LIVE() {
        @Override
        public void enter(Entity entity) {
            FSMComp f = MM.FSM.get(entity);
            // The lifetime is copied into temp1 once, when LIVE is entered.
            f.temp1 = MM.DAMAGER.get(entity).lifeTime;
        }

        @Override
        public void update(Entity entity) {
            FSMComp f = MM.FSM.get(entity);
            PhysicsComp ph =MM.PHYSICS.get(entity);

            // A true tempBool gives negative torque and false gives positive, so each boulder
            // spins one way for its whole life; the torque scales with frame time.
            float rotation = f.tempBool ? -0.5f : 0.5f;
            ph.body.applyTorque(rotation*GdxAI.getTimepiece().getDeltaTime(), true);

            f.temp1-=GdxAI.getTimepiece().getDeltaTime();
            if (f.temp1<=0) {
                f.stateMachine.changeState(DIE);
            }
        }
    },

    DIE() {
        @Override
        public void enter(Entity entity) {
            FSMComp f = MM.FSM.get(entity);
            PhysicsComp ph =MM.PHYSICS.get(entity);

            Factory.crParticlesEjector(ph.body.getPosition(), ParticlesType.BOULDER_DIE);
            // A coin can drop only when the boulder expired from LIVE, not when DIE was entered
            // from any other state.
            if (f.stateMachine.getPreviousState()==LIVE && RandTool.isEvent(CS.CHANCE.BOULDER_ON_DIE_COIN)) {
                Factory.Creator.coin(ph.body.getPosition());
            }
            AudioManager.playDistanceSound(Assets.Sounds.BOULDER_DIE.path, entity);
            // The entity is removed inside enter, so DIE never reaches an update.
            Meat.engine.removeEntity(entity);
        }
    };

    /**
     * These empty defaults let each constant override only the callbacks it needs, and onMessage
     * declines every message.
     */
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
