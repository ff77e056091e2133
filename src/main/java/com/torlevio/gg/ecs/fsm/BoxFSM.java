/*
 * Runs a breakable box through one of two starts and a shared death. The player-spawn path strips
 * the CollisionComp and plays a half-second rectangle transition before LIVE, while START goes
 * straight to LIVE. DIE is entered from outside this enum. It drops a key if the item's boolBag
 * flag is set, and otherwise may drop a gun from the weapon tracker roll. It then plays the die
 * sound, emits BOX_BREAK particles and removes the entity.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.CollisionComp;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ParticlesType;
import com.torlevio.gg.ecs.weapons.Arms;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;
import com.torlevio.gg.tools.RandTool;
import com.torlevio.gg.tools.Trackers;
import com.torlevio.gg.tools.TransTool;

// BOX
public enum BoxFSM implements State<Entity> {
    /**
     * This state lasts a single update: it removes the collision component before the transition
     * starts, so the box has none while it appears.
     */
    PLAYER_SPAWN_START {
        @Override
        public void update(Entity entity) {
            // *** на время появления убираем CollisionComp
            entity.remove(CollisionComp.class);

            FSMComp fsmC = MM.FSM.get(entity);
            fsmC.stateMachine.changeState(PLAYER_SPAWN_BIRTH);
        }
    },

    PLAYER_SPAWN_BIRTH {
        @Override
        public void update(Entity entity) {
            // transRect is polled every update with a 0.5 duration and returns true when it
            // finishes; until then the box stays in this state.
            if (TransTool.transRect(entity, 0.5f)) {
                MM.FSM.get(entity).stateMachine.changeState(LIVE);
            }
        }
    },

    START {
        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(LIVE);
        }
    },

    LIVE {
        @Override
        public void update(Entity entity) {

        }
    },

    DIE {
        @Override
        public void enter(Entity entity) {
            MaterialComp materialC = MM.MATERIAL.get(entity);
            Vector2 pos = MM.TRANSFORM.get(entity).pos;

            // A key box never drops a gun, because the weapon roll sits in the else branch.
            if (MM.ITEM.get(entity).boolBag) {
                // *** key
                Factory.crKey(pos);
            }

            else if (Trackers.getChance(Trackers.weaponTracker)) Factory.crGun(
                    Arms.createSpec( (Integer) RandTool.itemFromBasket(Trackers.bWeapons) ),
                    pos
            );

            // *** sound
            AudioManager.playDistanceSoundWithPitch(materialC.dieSound, entity, materialC.getPitch());

            // *** particles
            Factory.crParticlesEjector(
                    pos,
                    ParticlesType.BOX_BREAK
            );

            // Removal comes last so the position and material read above stay usable for the
            // drops, the sound and the particles.
            Meat.engine.removeEntity(entity);
        }
    };

    @Override public void enter(Entity entity) {}
    @Override public void update(Entity entity) {}
    @Override public void exit(Entity entity) {}
    @Override public boolean onMessage(Entity entity, Telegram telegram) { return false; }
}
