/*
 * Runs the life of a SpecTripleHard projectile entity. START moves straight to BIRTH, and BIRTH
 * swaps the collision component and waits for a transition to finish. LIVE counts down a lifetime
 * while giving the body random upward kicks, and DIE spawns effects and removes the entity. LIVE
 * keeps its two countdowns in the FSMComp's temp1 and temp2, so nothing else should use those
 * fields during that state.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.PhysicsComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.weapons.arms.SpecTripleHard;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.RandTool;
import com.torlevio.gg.tools.TransTool;

public enum SpecTripleHardFSM implements State<Entity> {

    START() {
        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(BIRTH);
        }
    },

    BIRTH() {
        @Override
        public void enter(Entity entity) {
            // The existing CollisionComp is taken off before
            // SpecTripleHard.makePermanentCollisionC runs on the entity.
            entity.remove(CollisionComp.class);
            SpecTripleHard.makePermanentCollisionC(entity);
        }

        @Override
        public void update(Entity entity) {
            // The entity stays in BIRTH until TransTool.transPhysAnim reports the
            // CS.TRANS.BULLET_TIME transition as done.
            if (TransTool.transPhysAnim(entity, CS.TRANS.BULLET_TIME)) {
                MM.FSM.get(entity).stateMachine.changeState(SpecTripleHardFSM.LIVE);
            }
        }
    },

    LIVE() {
        @Override
        public void enter(Entity entity) {
            // temp1 counts down from the lifeTime on the entity's damager component. temp2 counts
            // down a random 0.5 to 1.5 second wait before the next kick.
            MM.FSM.get(entity).temp1 = MM.DAMAGER.get(entity).lifeTime;
            MM.FSM.get(entity).temp2 = MathUtils.random(0.5f, 1.5f);
        }

        @Override
        public void update(Entity entity) {
            FSMComp fsmComp = MM.FSM.get(entity);
            // Both timers use the gdx-ai timepiece delta rather than a passed-in delta. With 0.016
            // s frames, a temp2 of 0.8 runs out after about 50 updates.
            fsmComp.temp1 -= GdxAI.getTimepiece().getDeltaTime();
            fsmComp.temp2 -= GdxAI.getTimepiece().getDeltaTime();
            if (fsmComp.temp1 < 0.f && fsmComp.stateMachine.getCurrentState() != DIE) {
                fsmComp.stateMachine.changeState(DIE);
            }
            if (fsmComp.temp2 < 0.f) {
                MM.FSM.get(entity).temp2 = MathUtils.random(0.5f, 1.5f);
                PhysicsComp physicsComp = MM.PHYSICS.get(entity);
                // Each kick pushes the body's centre sideways by up to 4 either way and upward by
                // 5 to 15, waking the body if it is asleep.
                physicsComp.body.applyForceToCenter(MathUtils.random(-4f, 4f), MathUtils.random(5f, 15f), true);
            }
        }
    },

    DIE() {
        @Override
        public void enter(Entity entity) {
            FSMComp fsmComp = MM.FSM.get(entity);
            PhysicsComp physicsComp = MM.PHYSICS.get(entity);
            Factory.crParticlesEjector(physicsComp.body.getPosition(), ParticlesType.BULLET_OUT);
            // A coin can drop only when DIE was entered from LIVE, and then only if the
            // CS.CHANCE.TRIPLE_HARD_ON_DIE_COIN roll succeeds.
            if (fsmComp.stateMachine.getPreviousState() == LIVE && RandTool.isEvent(CS.CHANCE.TRIPLE_HARD_ON_DIE_COIN)) {
                Factory.Creator.coin(physicsComp.body.getPosition());
            }
            // Removal comes last, after the body position has been read for the particles and the
            // coin.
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
