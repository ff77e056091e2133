/*
 * Handles a breakable container whose FSMComp.object holds a Container.ContainerData list of
 * items. START moves to LIVE on its first update, and LIVE does nothing, so the container stays
 * until its state is changed to DIE from elsewhere. On entering DIE it spawns one object per
 * listed item near its transform position, plays its material's die sound with the material's
 * pitch, then removes itself from the engine.
 */
package com.torlevio.gg.ecs.fsm;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.torlevio.gg.Meat;
import com.torlevio.gg.components.FSMComp;
import com.torlevio.gg.components.MaterialComp;
import com.torlevio.gg.ecs.MM;
import com.torlevio.gg.ecs.data.ItemType;
import com.torlevio.gg.ecs.entities.items.Container;
import com.torlevio.gg.tools.AudioManager;
import com.torlevio.gg.tools.Factory;

public enum ContainerFSM implements State<Entity> {

    START() {

        @Override
        public void update(Entity entity) {
            MM.FSM.get(entity).stateMachine.changeState(LIVE);
        }

    },

    LIVE() {


        @Override
        public void update(Entity entity) {
        }
    },

    DIE() {
        @Override
        public void enter(Entity entity) {
            FSMComp fsmComp = MM.FSM.get(entity);
            MaterialComp matComp = MM.MATERIAL.get(entity);
            // The cast requires that a ContainerData was stored in the shared object slot; any
            // other object throws ClassCastException here.
            Container.ContainerData data = (Container.ContainerData) fsmComp.object;
            Vector2 pos = MM.TRANSFORM.get(entity).pos;
            Vector2 posR = new Vector2();
            Vector2 random = new Vector2();
            for (int i = 0; i < data.items.size; i++) {
                Container.ContainerType c = data.items.get(i).type;
                // Each item gets its own offset of up to 0.2 units on each axis, e.g. an offset of
                // (0.1, -0.15) from (3, 5) places the item at (3.1, 4.85).
                random.set(MathUtils.random(-0.2f, 0.2f), MathUtils.random(-0.2f, 0.2f));
                posR.set(pos).add(random);
                switch (c) {
                    case BOX:
                        Factory.crBox(posR);
                        break;
                    case BOOST:
                        Factory.crItem(ItemType.BOOST, posR);
                        break;
                    case BUG:
                        // BUG and FLY go through the same enemy factory call, differing only in
                        // the numeric argument (100 here, 101 for FLY), with null as the first
                        // argument.
                        Factory.crEnemy(null, 100, posR);
                        break;
                    case FLY:
                        Factory.crEnemy(null, 101, posR);
                        break;
                    case COIN:
                        Factory.Creator.coin(posR);
                        break;
                    // Any other container type spawns nothing and the loop moves on.
                    default:
                }
            }
            AudioManager.playDistanceSoundWithPitch(matComp.dieSound, entity, matComp.getPitch());
            // Removal comes after the sound call, which still receives the live entity.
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
