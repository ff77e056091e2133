/*
 * Runs the life of a boost pickup that alternates between a health look and an energy look. After
 * an appear transition it lives for 24 seconds, flipping the item's boolBag flag and tint every
 * half second. It then flickers for roughly the item die time before vanishing with particles. DIE
 * is entered from outside this enum; it plays the material's die sound if there is one, emits
 * particles and removes the entity. The timers live in the FSMComp's temp1 and temp2, whose
 * meaning changes from state to state.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.torlevio.gg.CS;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.components.RenderComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.entities.items.Boost;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.TransTool;

public enum BoostFSM implements State<Entity> {
    START {
        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(BIRTH);
        }
    },

    BIRTH {
        @Override
        public void update(Entity entity) {
            // transPhysAnim returns true once the ITEM_TIME transition has finished; only then is
            // LIVE entered and gravity(entity, true) applied.
            if (TransTool.transPhysAnim(entity, CS.TRANS.ITEM_TIME)) {
                MM.FSM.get(entity).stateMachine.changeState(LIVE);
                TransTool.gravity(entity, true);
            }
        }
    },

    LIVE {
        @Override
        public void enter(Entity entity) {
            FSMComp fsmC = MM.FSM.get(entity);
            // Both timers are reset every time LIVE is entered.
            fsmC.temp1 = 24.0f;            // TTL(live time)
            fsmC.temp2 = 0.5f;             // period

            // The tint is set on entry so the first half second already shows the phase held in
            // boolBag, without waiting for the first flip.
            RenderComp renderC = MM.RENDER.get(entity);

            // * цвет по текущей фазе
            renderC.setTint(MM.ITEM.get(entity).boolBag ? Boost.COLOR_HEALTH : Boost.COLOR_ENERGY);
        }

        @Override
        public void update(Entity entity) {
            FSMComp fsmC = MM.FSM.get(entity);

            // timer
            fsmC.temp1 -= GdxAI.getTimepiece().getDeltaTime();

            // period
            fsmC.temp2 -= GdxAI.getTimepiece().getDeltaTime();
            // The period is reset to 0.5 instead of carrying the overshoot forward, so a long
            // frame delays later flips; for example, a 0.6 s frame flips once and restarts at 0.5.
            if (fsmC.temp2 < 0.0f) {
                fsmC.temp2 = 0.5f;
                MM.ITEM.get(entity).boolBag = !MM.ITEM.get(entity).boolBag;

                // * цвет по текущей фазе
                RenderComp renderC = MM.RENDER.get(entity);
                renderC.setTint(MM.ITEM.get(entity).boolBag ? Boost.COLOR_HEALTH : Boost.COLOR_ENERGY);
            }

            // Once 24 seconds of timepiece time have passed, the item moves to FLICKERING.
            if (fsmC.temp1 < 0.0f) fsmC.stateMachine.changeState(FLICKERING);
        }
    },

    FLICKERING {
        @Override
        public void enter(Entity entity) {
            FSMComp fsmC = MM.FSM.get(entity);
            // The flicker length varies by up to 10 percent either way around DIE_TIME.
            fsmC.temp1 = MathUtils.random(0.9f, 1.1f) * CS.ITEM.DIE_TIME;      // время мерцания
            // Starting the angle at PI makes the first alpha 0.3 times cos(PI) plus 0.7, which is
            // 0.4, the faint end of the range.
            fsmC.temp2 = MathUtils.PI;                              // угол в радианах
        }

        @Override
        public void update(Entity entity) {
            FSMComp fsmC = MM.FSM.get(entity);
            fsmC.temp1 -= GdxAI.getTimepiece().getDeltaTime();
            // The angle grows by 2π times the flicker frequency each second, so alpha swings
            // between 0.4 and 1.0 that many times per second.
            fsmC.temp2 += GdxAI.getTimepiece().getDeltaTime() * 2.0f * MathUtils.PI * CS.ITEM.FLICKERING_FREQUENCY;

            // * изменение прозрачности tint'a
            float alpha = 0.3f * MathUtils.cos(fsmC.temp2) + 0.7f;
            MM.RENDER.get(entity).setTintAlpha(alpha);

            if (fsmC.temp1 <= 0.0f) {
                // A timed-out item ends here with ITEM_OUT particles and removal, without going
                // through DIE.
                Factory.crParticlesEjector(
                        MM.TRANSFORM.get(entity).pos,
                        ParticlesType.ITEM_OUT
                );

                Meat.engine.removeEntity(entity);
            }
        }
    },

    DIE {
        @Override
        public void enter(Entity entity) {
            // The die sound plays only for entities that carry a MaterialComp.
            if (MM.MATERIAL.has(entity)) {
                MaterialComp materialC = MM.MATERIAL.get(entity);
                AudioManager.playDistanceSoundWithPitch(materialC.dieSound, entity, materialC.getPitch());
            }

            Factory.crParticlesEjector(
                    MM.TRANSFORM.get(entity).pos,
                    ParticlesType.ITEM_DIE
            );

            Meat.engine.removeEntity(entity);
        }
    };

    @Override public void enter(Entity entity) {}
    @Override public void update(Entity entity) {}
    @Override public void exit(Entity entity) {}
    @Override public boolean onMessage(Entity entity, Telegram telegram) { return false; }
}
