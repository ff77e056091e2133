/*
 * Drives a spawn-effect entity that plays its birth animation and then replaces itself with an
 * enemy. START moves to BIRTH on the first update, and BIRTH waits until the current animation has
 * finished. DIE then creates the enemy held in the FSMComp's object field, using the spawner's
 * flags, faction and position.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.AnimComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.TransformComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.Faction;
import com.torlevio.gg.tools.Factory;

// BIRTH OF ENEMY - создание enemy на уровне
public enum BirthOfEnemyFSM implements State<Entity> {
    START {
        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(BIRTH);
        }
    },

    BIRTH {
        @Override
        public void update(Entity entity) {
            AnimComp anim = MM.ANIM.get(entity);
            // Each update checks the animation for the AnimComp's current state against the time
            // it has built up.
            if (anim.animations.get(anim.getState()).isAnimationFinished(anim.time)) {
                MM.FSM.get(entity).stateMachine.changeState(DIE);
            }
        }
    },

    DIE {
        @Override
        public void enter(Entity entity) {
            TransformComp transformC = MM.TRANSFORM.get(entity);
            FSMComp fsmC = MM.FSM.get(entity);            // в object хранится создаваемый enemy
            Entity enemy = (Entity) fsmC.object;
            Faction faction = MM.FACTION.get(entity).faction;

            // The enemy is created in enter, while the spawner's components can still be read; the
            // spawner itself is removed on the next update.
            Factory.crEnemy(enemy, entity.flags, faction, transformC.pos);
        }

        @Override
        public void update(Entity entity) {
            Meat.engine.removeEntity(entity);
        }
    };

    @Override public void enter(Entity entity) {}
    @Override public void update(Entity entity) {}
    @Override public void exit(Entity entity) {}
    @Override public boolean onMessage(Entity entity, Telegram telegram) { return false; }
}
